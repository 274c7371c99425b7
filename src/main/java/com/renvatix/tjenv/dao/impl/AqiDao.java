/*
 * Data access for Aqi rows, adding a lookup of the first row whose clientid matches.
 */
package com.renvatix.tjenv.dao.impl;

import android.content.Context;

import com.renvatix.tjenv.vo.Aqi;

import java.util.List;

public class AqiDao extends DBAdapterImpl<Aqi> {

	public AqiDao(Context context) {
		super(context);
	}

	public Aqi findByClientId(Integer clientid){
		Aqi aqi = null;
		try {
			 // Any query error is swallowed, so null means either no matching row or a failed
			 // query.
			 List<Aqi> list = findByParams(" where clientid = "+clientid);
			 aqi = list.size() > 0 ? list.get(0) : null;
		} catch (Exception e) {
		}
		return aqi;
	}	
}
