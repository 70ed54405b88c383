/*
 * Shows an intro screen that, once permissions are granted, loads an interstitial ad behind a
 * non-cancelable progress dialog and then reveals a button that opens MainActivity. The dialog is
 * driven through m_DialogHandler messages: what=1 shows it, and what=2 dismisses it and makes the
 * button visible. Whichever comes first dismisses the dialog: an ad load or error, onPause, or a
 * 7-second timer. Later attempts find it no longer showing and do nothing. The loaded ad is not
 * displayed here; show() is left for callers.
 */
package com.dranofen.tistory.streamingserver.intro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.dranofen.tistory.streamingserver.MainActivity;
import com.dranofen.tistory.streamingserver.R;
import com.dranofen.tistory.streamingserver.util.Utils;

public class IntroActivity extends Activity
{
    /**
     * Holds the last created instance so other classes can reach it; cleared when it is destroyed.
     */
    public static IntroActivity mIntroActivity;
    private InterstitialAd interstitialAd;
    private Button mButton;
    private String TAG = "StreamingServerIntro";
    /**
     * Set to true only when the interstitial is actually displayed, not when it merely loads;
     * public so other classes can read it.
     */
    public boolean isAdLoadedOnce = false;
    private IntroProgressDialog mIntroProgressDialog;
    private int mCount;
    /**
     * True once the 7-second timer fires or the activity pauses or is destroyed; onAdLoaded reads
     * it, though both of its branches send the same dismissal message.
     */
    private boolean mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        mIntroActivity=this;

        mButton = findViewById(R.id.bt_ok);
        mIntroProgressDialog = new IntroProgressDialog(this);
        // Cancelable is false here as in the dialog's own constructor, so the back key cannot
        // close it; only the handler or the timer dismiss it.
        mIntroProgressDialog.setCancelable(false);


        // On API 33 and above the permission check's result is not used here, so the button
        // listener and the ad load are set up only from onRequestPermissionsResult; below 33 they
        // start at once when permissions are already held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Utils.permitted_method(this);
        }else if(Utils.permitted_method(this)){
            init();
            callAD_method();
        }
    }

    private void init(){
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(IntroActivity.this, MainActivity.class);
                startActivity(intent);
                // Finishing the intro keeps the back key in MainActivity from returning to this
                // screen.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; a denial shows a toast and leaves the button without a
        // listener and no ad loading.
        switch (requestCode) {
            case 1:

                if (Utils.permitted_method(this, permissions)) {
                    Log.d(TAG, "permitted_method1!!");
                    init();
                    callAD_method();
                } else {
                    Toast.makeText(this, R.string.string_not_permitted, Toast.LENGTH_SHORT).show();

                }
        }

    }



    private void callAD_method() {

        mExit = false;

        // The dialog is shown through the handler rather than directly, so it appears once the
        // current callback returns and the queued message is handled.
        Message msg = Message.obtain();
        msg.what=1;
        m_DialogHandler.sendMessage(msg);

        // After 7000 ms the wait ends regardless of the ad; if the ad already answered, the dialog
        // is gone and only mExit changes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mExit=true;
                // This method will be executed once the timer is over
                if (mIntroProgressDialog != null && mIntroProgressDialog.isShowing()) {
                    mIntroProgressDialog.dismiss();
                    mButton.setVisibility(View.VISIBLE);
                    Log.d(TAG,"7초가 지나버렸네..");
                }

            }
        }, 7000); // Delay in milliseconds (7 seconds = 7000 ms)
        interstitialAd = new InterstitialAd(this, "YOUR_PLACEMENT_ID");

// Create listeners for the Interstitial Ad
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                isAdLoadedOnce=true;
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorCode());
                Message msg = Message.obtain();
                msg.what=2;
                m_DialogHandler.sendMessage(msg);

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                if(!mExit) {
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed!");
                    Message msg = Message.obtain();
                    msg.what = 2;
                    m_DialogHandler.sendMessage(msg);
                }else{
                    Message msg = Message.obtain();
                    msg.what = 2;
                    m_DialogHandler.sendMessage(msg);
                    Log.d(TAG, "Interstitial ad is loaded and ready to be displayed! onAdLoaded");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        };

        // CacheFlag.ALL asks the ad SDK to precache all of the ad's assets before onAdLoaded; the
        // listener above receives the outcome.
        interstitialAd.loadAd(
                interstitialAd.buildLoadAdConfig()
                        .withAdListener(interstitialAdListener)
                        .withCacheFlags(CacheFlag.ALL)
                        .build());
    }

    public void show(){
        interstitialAd.show();
    }

    @Override
    public void onDestroy() {
        // Marks the wait as over and drops the static reference, then releases the ad if one was
        // created; interstitialAd stays null when permission was never granted.
        mExit=true;
        mIntroActivity = null;
        super.onDestroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    public void onPause(){
        // Leaving the screen also ends the wait, dismissing the dialog and revealing the button.
        mExit=true;
        Message msg = Message.obtain();
        msg.what = 2;
        m_DialogHandler.sendMessage(msg);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Created with no looper argument while the activity is constructed on the main thread, so
     * messages are handled there and may touch the dialog and button.
     */
    public Handler m_DialogHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    mIntroProgressDialog.show();
                    break;

                case 2:
                    // The null and isShowing checks make repeated what=2 messages harmless.
                    if (mIntroProgressDialog != null && mIntroProgressDialog.isShowing()) {
                        mIntroProgressDialog.dismiss();
                        mButton.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

}
