/*
 * Holds one air-quality reading as a plain serializable bean: an overall index, a pollution level,
 * the critical pollutants, current pollutant values and their 24-hour or 8-hour counterparts, plus
 * a timestamp and a client id. Each accessor only reads or writes its own field, with no parsing,
 * validation or derived values, so callers may fill and read fields in any order.
 */
package com.renvatix.tjenv.vo;

import java.io.Serializable;

/**
 * Implements Serializable so instances can be written to object streams, and every field is a
 * String, Integer or Long, each of which is itself serializable.
 */
public class Aqi implements Serializable {

	private Integer _id;
    /**
     * The index and every pollutant value are kept as text, so callers must parse them before
     * comparing or doing arithmetic, and get null for any value never set.
     */
    private String AQI;
    private String airPollutionLevel;
    private String CriticalPollutants;
    private String SO2;
    private String NO2;
    private String CO;
    private String PM10;
    private String O3;
    private String PM25;
    /**
     * The _24H fields and O3_8H are stored apart from the plain pollutant fields, and setting one
     * never changes the other.
     */
    private String SO2_24H;
    private String NO2_24H;
    private String CO_24H;
    private String PM10_24H;
    private String PM25_24H;
    private String O3_8H;
    /**
     * Boxed Long, so an unset timestamp stays null rather than reading as zero.
     */
    private Long datetime;
    private Integer clientid;
    
    public String getAQI() {
        return this.AQI;
    }

    public void setAQI(String aqi) {
        this.AQI = aqi;
    }

    public String getAirPollutionLevel() {
        return this.airPollutionLevel;
    }

    public void setAirPollutionLevel(String airPollutionLevel) {
        this.airPollutionLevel = airPollutionLevel;
    }

    public String getCriticalPollutants() {
        return this.CriticalPollutants;
    }

    public void setCriticalPollutants(String criticalPollutants) {
        this.CriticalPollutants = criticalPollutants;
    }
    
    public Long getDatetime() {
        return this.datetime;
    }

    public void setDatetime(Long datetime) {
        this.datetime = datetime;
    }
    
    public Integer getClientid() {
        return this.clientid;
    }

    public void setClientid(Integer clientid) {
        this.clientid = clientid;
    }

    public String getSO2()
    {
      return this.SO2;
    }

    public void setSO2(String s)
    {
      this.SO2 = s;
    }

    public String getNO2()
    {
      return this.NO2;
    }

    public void setNO2(String s)
    {
      this.NO2 = s;
    }

    public String getCO()
    {
      return this.CO;
    }

    public void setCO(String s)
    {
      this.CO = s;
    }

    public String getO3()
    {
      return this.O3;
    }

    public void setO3(String s)
    {
      this.O3 = s;
    }

    public String getPM10()
    {
      return this.PM10;
    }

    public void setPM10(String s)
    {
      this.PM10 = s;
    }

    public String getPM25()
    {
      return this.PM25;
    }

    public void setPM25(String s)
    {
      this.PM25 = s;
    }

    public String getSO2_24H()
    {
      return this.SO2_24H;
    }

    public void setSO2_24H(String s)
    {
      this.SO2_24H = s;
    }

    public String getNO2_24H()
    {
      return this.NO2_24H;
    }

    public void setNO2_24H(String s)
    {
      this.NO2_24H = s;
    }

    public String getCO_24H()
    {
      return this.CO_24H;
    }

    public void setCO_24H(String s)
    {
      this.CO_24H = s;
    }

    public String getPM10_24H()
    {
      return this.PM10_24H;
    }

    public void setPM10_24H(String s)
    {
      this.PM10_24H = s;
    }

    public String getPM25_24H()
    {
      return this.PM25_24H;
    }

    public void setPM25_24H(String s)
    {
      this.PM25_24H = s;
    }

	public String getO3_8H() {
		return O3_8H;
	}

	public void setO3_8H(String o3_8h) {
		O3_8H = o3_8h;
	}

	/**
	 * The accessor names keep the field's leading underscore, so property-based tools see this
	 * property as "_id".
	 */
	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

}
