/*
 * Static helpers that send a message to Android's Log at info, error, debug or verbose level under
 * one fixed tag.
 */
package com.simple.myapplication;

import android.util.Log;

public class L {

	public static void i(String message){
		Log.i("bigger", message);
	}

	public static void e(String message){
		Log.e("bigger", message);
	}

	public static void d(String message){
		Log.d("bigger", message);
	}

	public static void v(String message){
		Log.v("bigger", message);
	}
	
}
