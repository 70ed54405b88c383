/*
 * Checks the main screen that openMainScreen reaches through the intro. It covers the connect
 * instructions in English and Korean, the banner that holds an AdView, the back-press rule, and
 * two text helpers. The back test calls listServiceAsRunning so that the later presses see a
 * running service.
 */
package com.dranofen.tistory.streamingserver;

import static com.dranofen.tistory.streamingserver.StreamingServerServiceTest.listServiceAsRunning;
import static com.dranofen.tistory.streamingserver.StreamingServerStart.openMainScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranofen.tistory.streamingserver.util.CustomUtil;
import com.facebook.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Reads a TextView's text as a plain string; it throws ClassCastException if the id names
	 * another kind of view.
	 */
	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenTellsHowToConnect() throws Exception {
		MainActivity main = openMainScreen();

		assertEquals("How to Connect from other devices", text(main, R.id.mainText));
		assertEquals("5. Enter 127.0.0.1:8080 in the Chrome address bar", text(main, R.id.mainText4));
		assertTrue(((LinearLayout) main.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
		assertEquals(main.getString(R.string.start_button_text), text(main, R.id.streamingserver_start_button));
	}

	@Test
	@Config(qualifiers = "ko")
	public void koreanMainScreenTellsHowToConnect() throws Exception {
		MainActivity main = openMainScreen();

		assertEquals("다른 기기에서 내 스마트폰에 연결하는 방법", text(main, R.id.mainText));
		assertEquals("5. 크롬 주소창에 127.0.0.1:8080 입력", text(main, R.id.mainText4));
	}

	@Test
	public void backTwiceWithinThreeSecondsFinishes() throws Exception {
		MainActivity main = openMainScreen();

		main.onBackPressed();
		assertEquals(main.getString(R.string.finish), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// Sleeping 3.5 s puts the next press past the three-second window, so it counts as a first
		// press again; with the service now listed as running, the toast changes to the background
		// message.
		Thread.sleep(3500);
		listServiceAsRunning();
		main.onBackPressed();
		assertEquals(main.getString(R.string.finish_background), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// This press comes within three seconds of the previous one, so the activity finishes.
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void textHelpers() {
		CustomUtil util = new CustomUtil(RuntimeEnvironment.getApplication());
		// Both "##" and "$" act as separators, and an empty string gives no parts at all.
		assertArrayEquals(new String[]{"a", "b", "c"}, util.stringSplit("a##b$c"));
		assertArrayEquals(new String[0], util.stringSplit(""));

		TextView view = new TextView(RuntimeEnvironment.getApplication());
		MainActivity.setTextViewColorPartial(view, "Enter 127.0.0.1:8080", "8080", Color.RED);
		Spanned coloured = (Spanned) view.getText();
		ForegroundColorSpan[] spans = coloured.getSpans(0, coloured.length(), ForegroundColorSpan.class);
		assertEquals(1, spans.length);
		assertEquals(Color.RED, spans[0].getForegroundColor());
		assertEquals(16, coloured.getSpanStart(spans[0]));
		assertEquals(20, coloured.getSpanEnd(spans[0]));

		// When the part is absent the text is still set, as a Spanned with no colour span.
		MainActivity.setTextViewColorPartial(view, "no port here", "8080", Color.RED);
		Spanned plain = (Spanned) view.getText();
		assertEquals("no port here", plain.toString());
		assertEquals(0, plain.getSpans(0, plain.length(), ForegroundColorSpan.class).length);
	}
}
