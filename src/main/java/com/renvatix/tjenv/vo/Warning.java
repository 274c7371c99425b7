/*
 * Describes one warning record: its content text, publish state, start and end dates, a grade, an
 * AQI range, pollutants, a type and a level. It has only plain getters and setters and two
 * constructors, and nothing here checks that minAqi is below maxAqi or that the start date
 * precedes the end date.
 */
package com.renvatix.tjenv.vo;

import java.util.Date;

/**
 * 预警
 */
public class Warning {
    // 标题id
    private Integer wid;
    // 标题内容
    private String wcontent;
    // 发布状态
    private Integer wstate;
    // 发布开始时间
    private Date wstartTime;
    //发布结束时间
    private Date wendTime;
    //等级
    private String kindl;
    //最小AQI
    private Integer minAqi;
    //最大AQI
    private Integer maxAqi;
    //污染物
    private String Poll;
    
    //预警类型
    private Integer wtype;
    
    //预警级别
    private Integer yjlevel;
    
    /**
     * Leaves every field null, for callers that fill the record through setters.
     */
    public Warning(){
    	
    }

    /**
     * Sets only content, the two dates and state, so wid, kindl, minAqi, maxAqi, Poll, wtype and
     * yjlevel stay null until set.
     */
    public Warning(String wcontent, Date wstartTime, Date wendTime, Integer wstate) {
        this.wcontent = wcontent;
        this.wstartTime = wstartTime;
        this.wendTime = wendTime;
        this.wstate = wstate;
    }

    public Integer getWid() {
        return wid;
    }

    public void setWid(Integer wid) {
        this.wid = wid;
    }

    public String getWcontent() {
        return wcontent;
    }

    public void setWcontent(String wcontent) {
        this.wcontent = wcontent;
    }

    public Integer getWstate() {
        return wstate;
    }

    public void setWstate(Integer wstate) {
        this.wstate = wstate;
    }

    /**
     * Returns the held Date reference, so changing that Date from outside also changes this
     * record's start time.
     */
    public Date getWstartTime() {
        return wstartTime;
    }

    public void setWstartTime(Date wstartTime) {
        this.wstartTime = wstartTime;
    }

    public Date getWendTime() {
        return wendTime;
    }

    public void setWendTime(Date wendTime) {
        this.wendTime = wendTime;
    }

	public String getKindl() {
		return kindl;
	}

	public void setKindl(String kindl) {
		this.kindl = kindl;
	}
    
    public Integer getMinAqi() {
    	return minAqi;
    }
    
    public void setMinAqi(Integer minAqi) {
    	this.minAqi = minAqi;
    }
    
    public Integer getMaxAqi() {
    	return maxAqi;
    }
    
    public void setMaxAqi(Integer maxAqi) {
    	this.maxAqi = maxAqi;
    }

	public String getPoll() {
		return Poll;
	}

	public void setPoll(String poll) {
		Poll = poll;
	}

	public Integer getWtype() {
		return wtype;
	}

	public void setWtype(Integer wtype) {
		this.wtype = wtype;
	}

	public Integer getYjlevel() {
		return yjlevel;
	}

	public void setYjlevel(Integer yjlevel) {
		this.yjlevel = yjlevel;
	}

}
