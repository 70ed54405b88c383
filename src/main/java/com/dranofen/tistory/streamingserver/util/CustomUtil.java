package com.dranofen.tistory.streamingserver.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.util.Locale;
import java.util.StringTokenizer;

/*
 * 참고 : Util 기능 위주의 method들을 모음
 */

public class CustomUtil {

	private Context mContext;
	
	public CustomUtil(Context context) {
		mContext = context;
	}
	
	
	
	/**
	 * 
	 * StreamingServerService가 Running 중인지 체크, return T/F
	 * */
	public boolean isServiceRunningCheck() {
	    ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        // Matched by fully qualified class name, so renaming or moving the service class
	        // breaks this check silently; it then always returns false.
	        if ("com.dranofen.tistory.streamingserver.service.StreamingServerService" .equals(service.service.getClassName())) {
	   
	            return true;
	        }
	    }
	    return false;
	}
	
	
	/**
	 * 
	 * Toast 보여주기
	 * */
	public void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}
	
	
	/**
	 * SDCard Root Dir을 가져옴, 실패 시 "/"
	 * */
	public String getRootPath() {
		String rootPath = "/";
		try{
			
			// Concatenating with "" turns the File into its path string; if the call throws, the
			// "/" default is returned instead.
			rootPath = "" + Environment.getExternalStorageDirectory();
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return rootPath;
	}
	
	
	/**
	 * 현재 SystemSetting Locale의 언어 값을 가져옴, 
	 * 예) ko, en
	 * */
	public Locale getLocale() {
		  Locale locale = mContext.getResources().getConfiguration().locale;
		  // Keeps only the language part, so a "ko_KR" setting comes back as plain "ko" and the
		  // country is dropped.
		  return new Locale( locale.getLanguage() );	// return : en, ko, ...., ko-kr은 return 되지 않음.
	}
	
	
	/**
	 * "#"과 "$"를 구분자로 문자열을 나눔
	 */
	public String[] stringSplit(String str) {
	
		// Both '#' and '$' act as delimiters, and empty tokens are skipped: "a##b$c" gives three
		// items, and "" gives an empty array.
		StringTokenizer stringTokenizer = new StringTokenizer(str, "#$");

		String[] str_temp = new String[stringTokenizer.countTokens()];

		for( int i=0; i<str_temp.length; i++ ) {

			str_temp[i] = stringTokenizer.nextToken();

		}

		return str_temp;
	}
	
	
	
	
	
	
	
	
}
