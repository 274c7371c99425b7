/*
 * Data access for City rows through the inherited reflective table mapping.
 */
package com.renvatix.tjenv.dao.impl;

import android.content.Context;

import com.renvatix.tjenv.vo.City;

public class CityDao extends DBAdapterImpl<City> {

	public CityDao(Context context) {
		super(context);
	}
}
