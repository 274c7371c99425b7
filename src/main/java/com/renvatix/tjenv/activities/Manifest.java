/*
 * Holds the name of the custom Baidu location-service permission as a constant.
 */
package com.renvatix.tjenv.activities;

public final class Manifest {

	public static final class permission {

		/**
		 * 访问百度定位服务的自定义权限
		 */
		public static final String	BAIDU_LOCATION_SERVICE	= "android.permission.BAIDU_LOCATION_SERVICE";
	}
}
