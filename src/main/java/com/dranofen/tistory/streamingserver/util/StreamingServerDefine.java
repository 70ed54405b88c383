/*
 * Holds the string names for the finish and foreground notification states.
 */
package com.dranofen.tistory.streamingserver.util;

public class StreamingServerDefine {
	
	public static String NotificationStateFinish = "finish";
	public static String NotificationStateForeground = "foreground";
}
