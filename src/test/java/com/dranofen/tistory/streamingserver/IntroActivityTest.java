/*
 * Checks under Robolectric how the intro screen runs from launch to its OK button. It asks for the
 * needed permissions with request code 1. When they are granted, OK opens the main screen; when
 * they are refused, a toast appears and OK does nothing. Both tests start from launchIntro, so the
 * launcher intent and the Wi-Fi address are set up as in a full run.
 */
package com.dranofen.tistory.streamingserver;

import static com.dranofen.tistory.streamingserver.StreamingServerStart.allowPermissions;
import static com.dranofen.tistory.streamingserver.StreamingServerStart.launchIntro;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dranofen.tistory.streamingserver.intro.IntroActivity;
import com.dranofen.tistory.streamingserver.intro.IntroProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

	@Test
	public void allowedIntroShowsOkOnceTheAdAnswers() throws Exception {
		IntroActivity intro = launchIntro();
		ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		// From API 33 the intro asks even before anything is granted, so a request is always
		// recorded and it holds the three media permissions and the notification one.
		assertEquals(1, asked.requestCode);
		assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
				Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO,
				Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.POST_NOTIFICATIONS)));
		View ok = intro.findViewById(R.id.bt_ok);

		allowPermissions(intro);
		// Running only the first queued task shows the progress dialog while the ad's answer is
		// still queued behind it, so OK is not yet visible.
		shadowOf(Looper.getMainLooper()).runOneTask();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof IntroProgressDialog && dialog.isShowing());
		assertNotEquals(View.VISIBLE, ok.getVisibility());

		// Idling runs the ad's no-ad answer, which the ad classes post through the main looper;
		// only then does the dialog close and OK appear.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertEquals(View.VISIBLE, ok.getVisibility());

		ok.performClick();
		Intent opened = shadowOf(intro).getNextStartedActivity();
		assertEquals(new ComponentName(intro, MainActivity.class), opened.getComponent());
		assertTrue(intro.isFinishing());
	}

	@Test
	public void refusedIntroTellsAndOkDoesNothing() throws Exception {
		IntroActivity intro = launchIntro();
		ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
		int[] refused = new int[asked.requestedPermissions.length];
		Arrays.fill(refused, PackageManager.PERMISSION_DENIED);

		intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(intro.getString(R.string.string_not_permitted), ShadowToast.getTextOfLatestToast());

		// Clears activities started earlier, so a null next activity proves that this click
		// started none.
		shadowOf(intro).clearNextStartedActivities();
		intro.findViewById(R.id.bt_ok).performClick();
		assertNull(shadowOf(intro).getNextStartedActivity());
		assertFalse(intro.isFinishing());
	}
}
