/*
 * Sends messages to the Android log at debug, info and error levels under one shared tag, each
 * turning its argument into text first.
 */
package com.dranofen.tistory.streamingserver.util;

import android.util.Log;

public class MyLog {
	/**
	 * Every method checks this switch, so setting it false silences all output.
	 */
	private static final boolean FLAG = true;
	
	private static final String TAG = "dranofen";
	
	public void d(Object obj) {
	    if (FLAG) {
	        // Concatenating with an empty string also handles null, which logs as the text "null".
	        Log.d(TAG, obj + "");
	    }
	}
	
	public void i(Object obj) {
	    if (FLAG) {
	        Log.i(TAG, obj + "");
	    }
	}
	
	public void e(Object obj) {
	    if (FLAG) {
	        Log.e(TAG, obj + "");
	    }
	}
}
