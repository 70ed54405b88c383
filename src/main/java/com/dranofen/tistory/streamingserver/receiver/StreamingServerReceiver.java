/*
 * Listens for hotspot state broadcasts and, when the hotspot turns off while the streaming service
 * is running, stops that service without ending the process; a hotspot turning on is only logged.
 * Both helpers are created lazily on the first broadcast this receiver instance gets.
 */
package com.dranofen.tistory.streamingserver.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dranofen.tistory.streamingserver.service.StreamingServerService;
import com.dranofen.tistory.streamingserver.util.CustomUtil;
import com.dranofen.tistory.streamingserver.util.MyLog;

public class StreamingServerReceiver extends BroadcastReceiver {


    private final String WIFI_AP_STATE_CHANGED="android.net.wifi.WIFI_AP_STATE_CHANGED";
    private final static int WIFI_AP_DISCONNECT=10; //핫스팟 OFF
    private final static int WIFI_AP_CONNECT=13; //핫스팟 ON
    private CustomUtil mCustomUtil;

    private MyLog Log;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(Log == null) Log = new MyLog();

        if(mCustomUtil == null) mCustomUtil = new CustomUtil(context);

        // Broadcasts without extras are ignored; a wifi_state missing from the extras reads as 0,
        // which matches neither state.
        if(intent != null && intent.getExtras() != null){
            String action = intent.getAction();
            if(action.equalsIgnoreCase(WIFI_AP_STATE_CHANGED)){
                int state = intent.getIntExtra("wifi_state", 0);
                if(state == WIFI_AP_CONNECT){
                    Log.d("StreamingServerReceiver WIFI_AP_ON");
                }else if(state == WIFI_AP_DISCONNECT ){
                    // Both checks are needed: the static instance is what receives the call, and
                    // it is set only once the service has handled a start command.
                    if (mCustomUtil.isServiceRunningCheck() && StreamingServerService.mStreamingServerService!=null){
                        StreamingServerService.mStreamingServerService.stopService(false);
                        Log.d("StreamingServerReceiver WIFI_AP_OFF");
                    }
                }
            }
        }
    }
}
