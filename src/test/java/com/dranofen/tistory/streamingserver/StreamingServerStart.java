package com.dranofen.tistory.streamingserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import com.dranofen.tistory.streamingserver.intro.IntroActivity;
import com.dranofen.tistory.streamingserver.service.StreamingServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;

/**
 * The start: runs the app in Robolectric, its host here, from the launcher intent to a running
 * server, doing the host's part and what the phone's user does. Not part of the plain test run:
 * mvn -q test -Dtest=StreamingServerStart -Dstorage=FOLDER -Dseconds=N
 */
@RunWith(RobolectricTestRunner.class)
public class StreamingServerStart {
	/**
	 * Every connection and the phone's Wi-Fi address come from this property, so it must be set.
	 */
	static final String HOST = System.getProperty("streamingserver.host");
	static final int[] MAIN_TEXTS = {R.id.mainText, R.id.mainText1, R.id.mainText2, R.id.mainText3,
			R.id.mainText3_1, R.id.mainText4, R.id.mainText5, R.id.streamingserver_start_button};

	@Test
	public void serve() throws Exception {
		// The storage property is required; the seconds default to 60.
		String storage = System.getProperty("storage");
		long seconds = Long.parseLong(System.getProperty("seconds", "60"));
		ShadowEnvironment.setExternalStorageDirectory(Paths.get(storage).toAbsolutePath());

		MainActivity main = openMainScreen();
		ServiceController<StreamingServerService> service = pressStart(main);
		// Five seconds of looper time reach the server's delayed start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		for (int id : MAIN_TEXTS) {
			System.out.println(((TextView) main.findViewById(id)).getText());
		}
		System.out.println("Serving " + storage + " at http://" + HOST + ":8080/ for " + seconds + " s");
		// The server answers on its own threads while this thread sleeps in real time.
		Thread.sleep(seconds * 1000);
		service.destroy();
	}

	static MainActivity openMainScreen() throws Exception {
		IntroActivity intro = launchIntro();
		allowPermissions(intro);
		return pressOk(intro);
	}

	/** The phone's Wi-Fi address is the served host; the intro starts from the launcher intent. */
	static IntroActivity launchIntro() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		// The Wi-Fi reports HOST, the address that the server is reached at.
		shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(HOST));
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

		// The launcher entry picks the first screen; the cast fails if that screen is not the
		// intro.
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Class<? extends Activity> launched = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
		return (IntroActivity) Robolectric.buildActivity(launched, launcher).setup().get();
	}

	/** The user allows what the intro asked for. */
	static void allowPermissions(IntroActivity intro) {
		ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		int[] results = new int[asked.requestedPermissions.length];
		Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
		// Granting on the application makes later checkSelfPermission calls pass; the result call
		// alone would not.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
	}

	/** Once the ad has answered, OK is pressed and the screen that it opens is started. */
	static MainActivity pressOk(IntroActivity intro) {
		// This runs the queued work, including the ad's answer that makes OK visible.
		shadowOf(Looper.getMainLooper()).idle();
		intro.findViewById(R.id.bt_ok).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	/** The start button is pressed and the service is run with the intent that it sent; it serves 5 s later. */
	static ServiceController<StreamingServerService> pressStart(MainActivity main) {
		main.findViewById(R.id.streamingserver_start_button).performClick();
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Start id 1, as for a first start.
		return Robolectric.buildService(StreamingServerService.class, sent).create().startCommand(0, 1);
	}
}
