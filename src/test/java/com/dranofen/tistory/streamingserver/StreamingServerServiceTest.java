/*
 * Runs the streaming service in Robolectric and talks to it over real HTTP on HOST port 8080, with
 * a temporary folder holding one file as external storage. Each test presses the start button or
 * starts the service directly. It then idles the main looper 5 s so the delayed server start runs,
 * and fetches over HttpURLConnection; a ConnectException shows that nothing listens. The service
 * is destroyed after each test, however it was started. listServiceAsRunning is shared with
 * MainActivityTest for code that asks ActivityManager which services run.
 */
package com.dranofen.tistory.streamingserver;

import static com.dranofen.tistory.streamingserver.StreamingServerStart.HOST;
import static com.dranofen.tistory.streamingserver.StreamingServerStart.openMainScreen;
import static com.dranofen.tistory.streamingserver.StreamingServerStart.pressStart;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.dranofen.tistory.streamingserver.service.StreamingServerService;
import com.dranofen.tistory.streamingserver.util.StreamingServerDefine;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StreamingServerServiceTest {
	/**
	 * Ten digits come first, so a Range of bytes 2-5 returns exactly "2345".
	 */
	private static final byte[] MOVIE = "0123456789 a movie on the phone".getBytes(StandardCharsets.UTF_8);

	@Rule
	public TemporaryFolder storage = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	private ServiceController<StreamingServerService> service;

	@Before
	public void fillStorage() throws Exception {
		Files.write(storage.newFile("movie.mp4").toPath(), MOVIE);
		ShadowEnvironment.setExternalStorageDirectory(storage.getRoot().toPath());
	}

	@After
	public void destroyService() {
		// Stays null when a test fails before any service was built.
		if (service != null) {
			service.destroy();
		}
	}

	@Test
	public void startButtonStartsAndStopsTheService() throws Exception {
		TextView button = openMainScreen().findViewById(R.id.streamingserver_start_button);

		button.performClick();
		assertEquals(app.getString(R.string.stop_button_text), button.getText().toString());
		assertEquals(app.getString(R.string.toast_start), ShadowToast.getTextOfLatestToast());
		// The click only sends the start intent; Robolectric records it, and the test builds the
		// service from that same intent.
		Intent sent = shadowOf(app).getNextStartedService();
		assertEquals(new ComponentName(app, StreamingServerService.class), sent.getComponent());
		service = Robolectric.buildService(StreamingServerService.class, sent).create().startCommand(0, 1);
		// The server listens only once this 5 s delay has run on the main looper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(200, get("/movie.mp4", null).getResponseCode());

		// Listing the service as running lets the second click take the stop path, as the button
		// text and toast then show.
		listServiceAsRunning();
		button.performClick();
		assertEquals(app.getString(R.string.start_button_text), button.getText().toString());
		assertEquals(app.getString(R.string.toast_stop), ShadowToast.getTextOfLatestToast());
		// getResponseCode is where HttpURLConnection actually connects, so a refused connection
		// surfaces there.
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());
	}

	@Test
	public void startedServiceServesTheStorageInTheForeground() throws Exception {
		service = pressStart(openMainScreen());
		Notification notification = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals(app.getString(R.string.notification_text),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		// Right after the start nothing listens yet, since the server comes up only after the
		// delay.
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		HttpURLConnection whole = get("/movie.mp4", null);
		assertEquals(200, whole.getResponseCode());
		assertArrayEquals(MOVIE, read(whole));
		HttpURLConnection range = get("/movie.mp4", "bytes=2-5");
		// A Range request gets 206 Partial Content with both ends inclusive: bytes 2 to 5 are four
		// bytes.
		assertEquals(206, range.getResponseCode());
		assertArrayEquals("2345".getBytes(StandardCharsets.UTF_8), read(range));
		// The root path returns a listing whose text names the stored file.
		assertTrue(new String(read(get("/", null)), StandardCharsets.UTF_8).contains("movie.mp4"));

		service.get().stopService(false);
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());
	}

	@Test
	public void stopCancelsAPendingStartAndEndsARestartedServer() throws Exception {
		service = pressStart(openMainScreen());
		// Stopping before the delay runs leaves nothing listening even after idling, so the
		// pending start is dropped.
		service.get().stopService(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());

		// A plain restart with the first intent is followed by one that carries the foreground
		// state; after the delay the server serves again until stopService ends it.
		service.startCommand(0, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		service.withIntent(new Intent(app, StreamingServerService.class)
				.putExtra("state", StreamingServerDefine.NotificationStateForeground)).startCommand(0, 3);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(200, get("/movie.mp4", null).getResponseCode());
		service.get().stopService(false);
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());
	}

	@Test
	public void hotspotOffStopsTheServer() throws Exception {
		service = pressStart(openMainScreen());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		listServiceAsRunning();

		// With the service listed as running, a hotspot state of 13 leaves the server serving, and
		// a state of 10 stops it.
		hotspotState(13);
		assertEquals(200, get("/movie.mp4", null).getResponseCode());
		hotspotState(10);
		assertThrows(ConnectException.class, () -> get("/", null).getResponseCode());
	}

	@Test
	public void foregroundStateOpensTheMainScreenInANewTask() {
		Intent start = new Intent(app, StreamingServerService.class)
				.putExtra("state", StreamingServerDefine.NotificationStateForeground);
		// startCommand runs the start at once, so the opened activity is recorded without any
		// idling.
		service = Robolectric.buildService(StreamingServerService.class, start).create().startCommand(0, 1);

		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(new ComponentName(app, MainActivity.class), opened.getComponent());
		// The main screen is started from the service's context, which belongs to no activity
		// task, so the new-task flag must be set.
		assertNotEquals(0, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	/**
	 * Makes ActivityManager report StreamingServerService as its only running service, replacing
	 * any earlier list.
	 */
	static void listServiceAsRunning() {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, StreamingServerService.class);
		ActivityManager manager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		shadowOf(manager).setServices(Collections.singletonList(running));
	}

	/**
	 * Idles after the broadcast so the registered receivers run before the test checks the server.
	 */
	private void hotspotState(int state) {
		app.sendBroadcast(new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the connection but does not connect yet; a non-null range goes out as the Range
	 * header.
	 */
	private static HttpURLConnection get(String path, String range) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://" + HOST + ":8080" + path).openConnection();
		if (range != null) {
			connection.setRequestProperty("Range", range);
		}
		return connection;
	}

	/**
	 * Reads the whole body and closes the stream; for a 206 response the body is only the
	 * requested bytes.
	 */
	private static byte[] read(HttpURLConnection connection) throws Exception {
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
