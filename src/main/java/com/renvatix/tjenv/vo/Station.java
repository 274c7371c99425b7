package com.renvatix.tjenv.vo;

import java.io.Serializable;

/**
 * One monitoring station. Every field but _id becomes a column of the Station table, and clientId
 * is the key that the Aqi rows point to.
 */
public class Station implements Serializable {

	private Integer _id;
	private Integer clientId;
	private String stationName;
	// 所在区县
	private String quyudex;
	private String lat;
	private String lng;

	public Station() {
	}

	public Station(Integer clientId, String stationName, String quyudex, String lat, String lng) {
		this.clientId = clientId;
		this.stationName = stationName;
		this.quyudex = quyudex;
		this.lat = lat;
		this.lng = lng;
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public Integer getClientId() {
		return clientId;
	}

	public void setClientId(Integer clientId) {
		this.clientId = clientId;
	}

	public String getStationName() {
		return stationName;
	}

	public void setStationName(String stationName) {
		this.stationName = stationName;
	}

	public String getQuyudex() {
		return quyudex;
	}

	public void setQuyudex(String quyudex) {
		this.quyudex = quyudex;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
