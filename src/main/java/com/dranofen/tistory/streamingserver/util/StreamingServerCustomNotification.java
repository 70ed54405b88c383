/*
 * Wraps the streaming service so it can leave foreground state while keeping its notification on
 * screen.
 */
package com.dranofen.tistory.streamingserver.util;

import android.content.Context;

import com.dranofen.tistory.streamingserver.service.StreamingServerService;

public class StreamingServerCustomNotification {
////////////////////////////////////////////////////
// Field
	
	private static final int mNotificationID = 7776;	// NotificationManager의 ID값 고정(그냥 값을 고정)
	private static final int mPendingIntentID = 3505;	// PendingIntent의 ID값 고정
	private static final int mPendingIntentID1 = 3501;
	
	private Context mContext = null;
	/**
	 * Set only by the constructor; stopForeground calls through it, so the service passed in must
	 * not be null.
	 */
	private StreamingServerService mStreamingServerService = null;
	
///////////////////////////////////////////////////
// Construct	
	
	public StreamingServerCustomNotification(Context mContext, StreamingServerService mStreamingServerService) {
		this.mContext = mContext;
		this.mStreamingServerService = mStreamingServerService;
		
	}
	
///////////////////////////////////////////////////
// Method
	
	// Foreground 해제용 (Notification은 유지)
	public void stopForeground() {
		// Passing false removes foreground status but leaves the notification showing, so the user
		// still sees it after the service stops being foreground.
		mStreamingServerService.stopForeground(false);
	}
	
	
	
	
	public void startForeground1() {}
	
	
	
	
	
	
}
