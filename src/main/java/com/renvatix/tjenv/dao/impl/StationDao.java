/*
 * Data access for Station rows through the inherited reflective table mapping.
 */
package com.renvatix.tjenv.dao.impl;

import android.content.Context;

import com.renvatix.tjenv.vo.Station;

public class StationDao extends DBAdapterImpl<Station> {

	public StationDao(Context context) {
		super(context);
	}

}
