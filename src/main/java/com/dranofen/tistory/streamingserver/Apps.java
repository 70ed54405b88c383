package com.dranofen.tistory.streamingserver;

import android.app.Application;
import android.content.Context;

/**
 * The application; keeps its context where the activities can reach it.
 */
public class Apps extends Application {
	public static Context mContext;

	@Override
	public void onCreate() {
		super.onCreate();
		// The application context outlives every activity, so keeping it in a static field keeps
		// no activity alive.
		mContext = getApplicationContext();
	}
}
