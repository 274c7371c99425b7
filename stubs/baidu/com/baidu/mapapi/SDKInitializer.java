/*
 * Stand-in for the Baidu map SDK, which is not served and renders with native parts: only the
 * members this app calls. See the README.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	/** The stand-in has no engine to start. */
	public static void initialize(Context context) {
	}
}
