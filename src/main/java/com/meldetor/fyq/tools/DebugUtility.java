/*
 * Static debug logging switch: both methods print at error level only while isDebugEnable is true,
 * and they split any text of 4000 or more characters into 4000-character chunks that are logged
 * one after another.
 */
package com.meldetor.fyq.tools;

import android.util.Log;

import com.android.volley.VolleyError;

public class DebugUtility {
	/**
	 * 是否开启调试模式
	 */
	public static boolean isDebugEnable=false;
	/**
	 * 打印log信息,超过4000字符时分段输出
	 */
	public static void showLog(String str){
		if(isDebugEnable){
			// The prefix is added before the length is measured, so it counts toward chunking and
			// the text is never empty.
			str="======"+str;
			
			final int YOUR_LOG_LIMIT = 4000;
			final int YOUR_LOG_MAX = YOUR_LOG_LIMIT - 0;
			final int length = str.length();
			// Chunk count rounds up; for example, 9000 characters give 3 chunks covering 0-4000,
			// 4000-8000 and 8000-9000, while text under 4000 takes one pass and is logged whole.
			final int lengthNeeded = (int)Math.ceil(length / (double) YOUR_LOG_MAX);
			for (int i = 0 ; i < lengthNeeded; i++) {
			    final int end = YOUR_LOG_MAX * (i + 1);
			    if(str.length() < YOUR_LOG_LIMIT){
			    	Log.e("DEBUG", str);
			    }else{
				     final String splitString = (end >= str.length()) ?
				     str.substring(i * YOUR_LOG_MAX) :
				     str.substring(i * YOUR_LOG_MAX, end);
				 
				     Log.e("DEBUG", splitString);
			    }

			}
		}
	}
	
	
	public static void showErrorLog(String str,VolleyError err){
		if(isDebugEnable){
			
			final int YOUR_LOG_LIMIT = 4000;
			final int YOUR_LOG_MAX = YOUR_LOG_LIMIT - 0;
			final int length = str.length();
			// An empty str gives zero chunks, so nothing is logged.
			final int lengthNeeded = (int)Math.ceil(length / (double) YOUR_LOG_MAX);
			for (int i = 0 ; i < lengthNeeded; i++) {
			    final int end = YOUR_LOG_MAX * (i + 1);
			    if(str.length() < YOUR_LOG_LIMIT){
			    	// The error is passed with every chunk, so its stack trace repeats for each
			    	// chunk.
			    	Log.e("VOLLEY_ERROR", str,err);
			    }else{
				     final String splitString = (end >= str.length()) ?
				     str.substring(i * YOUR_LOG_MAX) :
				     str.substring(i * YOUR_LOG_MAX, end);
				 
				     Log.e("VOLLEY_ERROR", splitString,err);
			    }

			}
		}
	}

}
