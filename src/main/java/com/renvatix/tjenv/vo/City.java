/*
 * Holds a city's latest hourly air summary as plain fields, each with a get/set pair named from
 * the field with its first letter upper-cased, following the GetNameUtil rule. Keeping each
 * accessor name matched to its field's exact spelling, such as AQI or CriticalPollutants, keeps
 * that rule true. Each value is stored just as it is set, and nothing is checked or converted.
 */
package com.renvatix.tjenv.vo;

/**
 * The city's summary for the latest hour. Values stay Strings as they arrive; datetime is in
 * seconds.
 */
public class City {

	private Integer _id;
	private String areaName;
	/**
	 * Held as text, so comparing readings as numbers means parsing them first.
	 */
	private String AQI;
	private String airPollutionLevel;
	private String CriticalPollutants;
	private String PM25;
	private String PM10;
	private String SO2;
	private String NO2;
	private String O3;
	private String CO;
	private Long datetime;

	/**
	 * Every field starts as null until its setter runs.
	 */
	public City() {
	}

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAQI() {
		return AQI;
	}

	public void setAQI(String aqi) {
		this.AQI = aqi;
	}

	public String getAirPollutionLevel() {
		return airPollutionLevel;
	}

	public void setAirPollutionLevel(String airPollutionLevel) {
		this.airPollutionLevel = airPollutionLevel;
	}

	public String getCriticalPollutants() {
		return CriticalPollutants;
	}

	public void setCriticalPollutants(String criticalPollutants) {
		this.CriticalPollutants = criticalPollutants;
	}

	public String getPM25() {
		return PM25;
	}

	public void setPM25(String pm25) {
		this.PM25 = pm25;
	}

	public String getPM10() {
		return PM10;
	}

	public void setPM10(String pm10) {
		this.PM10 = pm10;
	}

	public String getSO2() {
		return SO2;
	}

	public void setSO2(String so2) {
		this.SO2 = so2;
	}

	public String getNO2() {
		return NO2;
	}

	public void setNO2(String no2) {
		this.NO2 = no2;
	}

	public String getO3() {
		return O3;
	}

	public void setO3(String o3) {
		this.O3 = o3;
	}

	public String getCO() {
		return CO;
	}

	public void setCO(String co) {
		this.CO = co;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}
}
