/*
 * Main screen of a phone-hosted streaming server: it shows how to reach the server from another
 * device on the same Wi-Fi (this phone's IP with port 8080), toggles StreamingServerService on and
 * off, and shows a banner ad. The button label and exit messages all follow
 * CustomUtil.isServiceRunningCheck(). Back presses go through finishStreamingServer, where
 * mFinishFlag is shared between the UI thread and a short-lived timer thread. When the activity is
 * destroyed with no service running, the whole process is killed.
 */
package com.dranofen.tistory.streamingserver;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.dranofen.tistory.streamingserver.intro.IntroActivity;
import com.dranofen.tistory.streamingserver.service.StreamingServerService;
import com.dranofen.tistory.streamingserver.util.CustomUtil;
import com.dranofen.tistory.streamingserver.util.MyLog;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {
	private MyLog Log;
	private Context mContext;
	private CustomUtil mCustomUtil;
	private TextView mStartButton;
	private TextView mMainText;
	private TextView mMainText1;
	private TextView mMainText2;
	private TextView mMainText3;
	private TextView mMainText3_1;
	private TextView mMainText4;
	private TextView mMainText5;
	private Thread mFinishThread;
	private boolean mFinishFlag=false;
	Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Sets the full text as spannable, then colours the first occurrence of subtext. If subtext is
	 * absent, indexOf returns -1 and setSpan throws; the catch then leaves the text shown without
	 * colour.
	 */
	public static void setTextViewColorPartial(final TextView view, final String fulltext, final String subtext, final int color)
	{
		try {
			view.setText(fulltext, TextView.BufferType.SPANNABLE);
			Spannable str = (Spannable) view.getText();
			final int i = fulltext.indexOf(subtext);

			str.setSpan(new ForegroundColorSpan(color), i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}catch (Exception e){e.printStackTrace();}
	}

	/**
	 * setContentView must come before initInstance and ad_banner, because both look up views from
	 * activity_main.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		mContext = this;

		Log = new MyLog();
		mCustomUtil = new CustomUtil(this);

		initInstance();
		ad_banner();
		try {
			if(IntroActivity.mIntroActivity!=null) {
				IntroActivity.mIntroActivity.show();
			}
		}catch (Exception e){e.printStackTrace();}

	}

	/**
	 * The button label has already been switched by onClick before this runs.
	 */
	private void startService() {
		Intent intent = new Intent(mContext, StreamingServerService.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startService(intent);
	}

	/**
	 * Acts only when the service is reported running and its static instance is set; otherwise
	 * nothing happens.
	 */
	private void stopService() {
		if(mCustomUtil.isServiceRunningCheck()) {
			if (StreamingServerService.mStreamingServerService != null) {
				StreamingServerService.mStreamingServerService.stopService(false);
				Log.d("stopService");
			}
			
		}
	}
	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad view is released before the delayed kill below can end the process.
		if (adView != null) {
			adView.destroy();
		}
		// Without a running server there is nothing left to keep the process alive
		if(!mCustomUtil.isServiceRunningCheck()) {
			// The 100 ms delay lets onDestroy return before the process is killed.
			mHandler.postDelayed(new Runnable(){
				public void run(){
					android.os.Process.killProcess(android.os.Process.myPid());

				}
			}, 100);
		}
	}

	private void initInstance() {
		mStartButton = findViewById(R.id.streamingserver_start_button);
		mStartButton.setText(R.string.start_button_text);
		mStartButton.setOnClickListener(this);

		mMainText = findViewById(R.id.mainText);
		mMainText1 = findViewById(R.id.mainText1);
		mMainText2 = findViewById(R.id.mainText2);
		mMainText3 = findViewById(R.id.mainText3);
		mMainText3_1 = findViewById(R.id.mainText3_1);
		mMainText4 = findViewById(R.id.mainText4);
		mMainText5 = findViewById(R.id.mainText5);

		// The Wi-Fi service is obtained from Apps.mContext rather than from this activity.
		WifiManager wm = (WifiManager) Apps.mContext.getSystemService(WIFI_SERVICE);
		int ip = wm.getConnectionInfo().getIpAddress();

		// The Wi-Fi address is stored with the first octet in the lowest byte
		String got_ip= String.format("%d.%d.%d.%d",
				(ip & 0xff),
				(ip >> 8 & 0xff),
				(ip >> 16 & 0xff),
				(ip >> 24 & 0xff));

		// When the locale is null, none of the instruction texts are set; a language of "ko"
		// (case-insensitive) picks Korean, and any other language picks English.
		if(mCustomUtil.getLocale()!=null) {
			if(mCustomUtil.getLocale().getLanguage().equalsIgnoreCase("ko")) {
				mMainText.setText("다른 기기에서 내 스마트폰에 연결하는 방법");
				mMainText1.setText("1. 사용할 기기들은 같은 와이파이에 접속해야합니다.");
				mMainText2.setText("2. A 스마트폰은 abcde 와이파이에 접속");
				mMainText3.setText("3. B 스마트폰도 abcde 와이파이에 접속");
				mMainText3_1.setText("4. B 스마트폰에 크롬 실행");
				mMainText4.setText("5. 크롬 주소창에 "+got_ip+":8080 입력");
				mMainText5.setText("6. 원하는 파일을 찾아 클릭!!");
			}else {
				mMainText.setText("How to Connect from other devices");
				mMainText1.setText("1. Devices to be used must be connected to the same Wi-Fi");
				mMainText2.setText("2. A smartphone connected to abcde WIFI");
				mMainText3.setText("3. B smartphone connected to abcde WIFI");
				mMainText3_1.setText("4. Launch Chrome on B Smartphone");
				mMainText4.setText("5. Enter "+got_ip+":8080 in the Chrome address bar");
				mMainText5.setText("6. Find the file you want and click!!");
			}
		}
		// Restores the right label when the activity is recreated while the server is still
		// running.
		if(mCustomUtil.isServiceRunningCheck()){
			mStartButton.setText(R.string.stop_button_text);
		}else {
			mStartButton.setText(R.string.start_button_text);
		}

	}
	private AdView adView;
	/**
	 * Adds a 50-dp-high banner to banner_container and loads it; the test device is registered
	 * only when the ad library's BuildConfig.DEBUG is true.
	 */
	private void ad_banner(){
		adView = new AdView(this, "YOUR_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
		if(com.facebook.ads.BuildConfig.DEBUG) {
			android.util.Log.d("appdev", "ad 11");
			AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		}
		LinearLayout adContainer = findViewById(R.id.banner_container);
		adContainer.addView(adView);
		// Every callback only logs; a load failure leaves the container holding an empty banner.
		AdListener adListener = new AdListener() {
			@Override
			public void onError(Ad ad, AdError error) {
				android.util.Log.d("appdev", "11 ad failed to load: " + error.getErrorMessage());    //광고가 나오지 않는 오류
				android.util.Log.d("appdev", "!1 ad failed to load: "+error.getErrorCode());
			}
			@Override
			public void onAdLoaded(Ad ad) {
				android.util.Log.d("appdev", "11 onAdLoaded");
			}

			@Override
			public void onAdClicked(Ad ad) {
				android.util.Log.d("appdev", "11 onAdClicked");
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			android.util.Log.d("appdev", "11 onLoggingImpression");
			}
		};
		AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(adListener).build();
		adView.loadAd(loadAdConfig);

		try {
			if(IntroActivity.mIntroActivity!=null) {
				IntroActivity.mIntroActivity.show();
				android.util.Log.d("appdev", "IntroActivity.mIntroActivity.show()");
			}
		}catch (Exception e){e.printStackTrace();}
	}

	@Override
	public void onClick(View v) {
		// The service state is read at click time, so each click flips to the opposite state and
		// updates the label first.
		if (v.getId() == R.id.streamingserver_start_button) {
			if(mCustomUtil.isServiceRunningCheck()) {
				mStartButton.setText(R.string.start_button_text);

				stopService();

				mCustomUtil.showToast(mContext.getResources().getString(R.string.toast_stop));
			}else {
				mStartButton.setText(R.string.stop_button_text);

				startService();
				mCustomUtil.showToast(mContext.getResources().getString(R.string.toast_start));
			}

		}

	}
	/**
	 * The first call shows a toast, sets mFinishFlag and starts a 3-second thread that clears the
	 * flag again. The message depends on whether the server keeps running in the background. A
	 * call while the flag is still set closes the activity.
	 */
	public void finishStreamingServer(){
		if(!mFinishFlag){
			if(mCustomUtil.isServiceRunningCheck()) {
				mCustomUtil.showToast(mContext.getResources().getString(R.string.finish_background));
			}else {
				mCustomUtil.showToast(mContext.getResources().getString(R.string.finish));
			}
			mFinishFlag=true;
			// A second back press within 3 seconds closes the activity
			mFinishThread=new Thread(){
				@Override
				public void run() {
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
					}
					mFinishFlag=false;
				}
			};
			mFinishThread.start();
		}else{
			// Interrupting the thread cuts its sleep short; it then clears the flag before
			// finish() tears the activity down.
			mFinishThread.interrupt();
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		finishStreamingServer();
	}
}
