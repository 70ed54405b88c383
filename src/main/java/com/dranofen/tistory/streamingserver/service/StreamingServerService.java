/*
 * Runs the embedded web server as a foreground service. Each start command posts a foreground
 * notification, schedules ServerStart on the main looper, and acts on an optional state extra that
 * either shuts everything down or reopens MainActivity. stopService(boolean) is the teardown path
 * used by the Finish state, by onDestroy, by a failed server start and by StreamingServerReceiver
 * through the static mStreamingServerService. It cancels any pending start, stops the server and
 * the service, and may end the process.
 */
package com.dranofen.tistory.streamingserver.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

import com.dranofen.tistory.streamingserver.MainActivity;
import com.dranofen.tistory.streamingserver.R;
import com.dranofen.tistory.streamingserver.util.CustomUtil;
import com.dranofen.tistory.streamingserver.util.StreamingServerCustomNotification;
import com.dranofen.tistory.streamingserver.util.StreamingServerDefine;

import fi.iki.elonen.SimpleWebServer;

import java.io.File;

public class StreamingServerService extends Service {

    private SimpleWebServer mSimpleWebServer;

    private Context mContext;

    private CustomUtil mCustomUtil;

    /**
     * Set on every start command and not cleared in this class.
     */
    public static StreamingServerService mStreamingServerService;

    private StreamingServerCustomNotification mStreamingServerCustomNotification;


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * All server starts run on this handler, so stopService can cancel a pending one by clearing
     * its queue.
     */
    Handler mHandler = new Handler(Looper.getMainLooper());

    private void initInstance(){
        mCustomUtil = new CustomUtil(mContext);
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private void startMyOwnForeground() {
        String CHANNEL_ID = "com.dranofen.tistory.streamingserver";
        String CHANNEL_NAME = "My Background Service";

        NotificationChannel chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
        chan.setLightColor(Color.BLUE);
        chan.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(chan);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        Notification notification = notificationBuilder.setOngoing(true)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(getResources().getString(R.string.notification_text))
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();
        // Uses notification id 2, while the pre-O branch uses 1; either way the service is
        // foreground before the server is scheduled.
        startForeground(2, notification);
    }


    /**
     * Each start command builds new helpers and schedules another server start, which replaces a
     * running server.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        mContext = this;
        mStreamingServerService = this;

        initInstance();

        mStreamingServerCustomNotification = new StreamingServerCustomNotification(mContext, this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startMyOwnForeground();
            mCustomUtil.showToast(mContext.getResources().getString(R.string.background));
        }else {

            Notification notification = new NotificationCompat.Builder(mContext).
                    setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("WifiDisplay")
                    .setContentText(getResources().getString(R.string.notification_text))
                    .setSmallIcon(R.mipmap.ic_launcher).build();

            startForeground(1, notification);
            mCustomUtil.showToast(mContext.getResources().getString(R.string.background));
        }

        // The server starts 5 seconds later on the main looper; a stop within that time cancels it.
        mHandler.postDelayed(new ServerStart(), 5000);


        // A sticky restart delivers a null intent, in which case only the server start is
        // scheduled.
        if (intent != null){
            String state=intent.getStringExtra("state");

            if(state !=null && state.equalsIgnoreCase(StreamingServerDefine.NotificationStateFinish)){

                // The ServerStart posted above is still pending; stopService removes it from
                // mHandler before the process exits.
                stopService(true);

            }else if(state !=null && state.equalsIgnoreCase(StreamingServerDefine.NotificationStateForeground)){

                Intent LaunchIntent = new Intent(mContext, MainActivity.class);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(LaunchIntent);

            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    public void stopService(boolean exitProcess){

        // Foreground state is dropped through the notification helper that was built with this
        // service in onStartCommand.
        if (mStreamingServerCustomNotification != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                mStreamingServerCustomNotification.stopForeground();
            }
        }

        // Removing every callback cancels a ServerStart that has not run yet; without this the
        // server could start after the service stopped.
        mHandler.removeCallbacksAndMessages(null);
        if (mSimpleWebServer!=null){
            mSimpleWebServer.stop();
        }


        stopSelf();

        if (exitProcess){
            // System.exit ends the whole app process, including any open activity, not just this
            // service.
            System.exit(0);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Reuses the teardown so a destroy started by the system also stops the server and any
        // pending start.
        stopService(false);
    }

    /**
     * Binds to the host set by the system property streamingserver.host (the hotspot address
     * 192.168.43.1 by default) on port 8080, in place of a server already running; any failure,
     * including a missing interface, is logged and stops the service.
     */
    class ServerStart implements Runnable {

        @Override
        public void run() {
            try {

                File file = new File(mCustomUtil.getRootPath());

                // Stopping the previous server first releases port 8080; binding the same host and
                // port again would otherwise fail and end in the catch below.
                if (mSimpleWebServer != null) {
                    mSimpleWebServer.stop();
                }

                // The final argument leaves SimpleWebServer's quiet mode off, so served requests
                // are logged.
                mSimpleWebServer = new SimpleWebServer(System.getProperty("streamingserver.host", "192.168.43.1"), 8080, file, false);

                mSimpleWebServer.start();
            } catch (Exception e) {
                e.printStackTrace();
                // A failure here tears down the service but not the process.
                stopService(false);
            }

        }
    }
}
