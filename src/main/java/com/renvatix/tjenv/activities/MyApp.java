/*
 * Application object that, on start-up, refreshes the stored AQI and station tables from a fixed
 * server on a background thread. It also keeps lookup maps and a few shared values, read and
 * written through getters and setters. The refresh writes only to the database and fills none of
 * the maps here, so the station map changes only through setStaMap. Every lookup getter returns
 * null for a key that has not been added.
 */
package com.renvatix.tjenv.activities;

import android.app.Application;
import android.text.SpannableString;

import com.google.gson.Gson;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.util.UINecessaryUtil;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.Station;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyApp extends Application {

	/**
	 * Stays null until setMap is called, so findByClientId needs that call first.
	 */
	private Map<String, String>				map;
	private Map<String, Integer>			picMap		= new HashMap<String, Integer>();
	/**
	 * Current station id, starting at 1 until setStationNow changes it.
	 */
	private Integer 						stationNow = 1;
	private Map<Integer, Station>			staMap		= new HashMap<Integer, Station>();
	private Map<String, String>				airLevelMap	= new HashMap<String, String>();
	private Map<String, Integer>			colorMap	= new HashMap<String, Integer>();
	private Map<String, List<Double>>		pollListMap	= new HashMap<String, List<Double>>();
	private Map<String, String>				promptMap	= new HashMap<String, String>();
	private Map<String, SpannableString>	pollMap		= new HashMap<String, SpannableString>();
	private Map<String, Integer>			colorLevelMap		= new HashMap<String, Integer>();
	private Map<String, String>			chartColorMap		= new HashMap<String, String>();

	private Integer							i			= 0;
	private static UINecessaryUtil		specialTextUtil	= null;
	private Boolean							flag		= true;

	private Long							datetime	= 0L;
	private Aqi[]							aqis;	
	
	public void onCreate() {
		super.onCreate();
		// Starts the refresh as soon as the process comes up, before any activity is created.
		init();
	}

	private String JsonFromHttp(String url) throws ClientProtocolException, IOException {
		HttpClient httpClient = new DefaultHttpClient();
		// 2.创建HttpGet对象
		HttpGet doGet = new HttpGet(url);
		// 3.发送请求，得到response
		HttpResponse response = httpClient.execute(doGet);
		// 4.获取服务器返回的结果entiy
		HttpEntity entity = response.getEntity();
		// 5.得到结果并输出
		return EntityUtils.toString(entity);
	}

	public void init() {
		new Thread(new Runnable() {
			public void run() {
				// 此处刷新数据
				AqiDao aqiDao = new AqiDao(MyApp.this);
				// Logs whether the AQI table has rows before this refresh replaces them.
				System.out.println(aqiDao.isEmpty());
				StationDao stationDao = new StationDao(MyApp.this);
				String json;
				try {
					// Both responses are fetched and parsed before anything is cleared, so a
					// network failure keeps the current rows.
					json = JsonFromHttp("http://203.0.113.10:9000/tjhb2015/buildJsonAction!findAll");

					String json2 = JsonFromHttp("http://203.0.113.10:9000/tjhb2015/buildJsonAction!findAllStations");

					Gson gson = new Gson();

					Aqi[] result = gson.fromJson(json, Aqi[].class);
					Station[] result2 = gson.fromJson(json2, Station[].class);
					// An empty body parses to null and must not clear the stored rows.
					if (result == null || result2 == null)
						throw new IOException("no data in the answer");

					// Each refresh replaces every row instead of merging, so a record missing from
					// the response disappears from its table.
					aqiDao.clear();
					stationDao.clear();
					for (int i = 0; i < result.length; i++) {
						Aqi aqi = result[i];
						aqiDao.addObj(aqi);
					}

					for (int i = 0; i < result2.length; i++) {
						Station sta = result2[i];
						stationDao.addObj(sta);
					}

					aqiDao.close();
					stationDao.close();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
					aqiDao.close();
					stationDao.close();
				} catch (IOException e) {
					e.printStackTrace();
					aqiDao.close();
					stationDao.close();
				} catch (Exception e) {
					e.printStackTrace();
					aqiDao.close();
					stationDao.close();
				}

			}
		}).start();

	}

	/**
	 * Returns null for a client id that is not in the map.
	 */
	public String findByClientId(String clientid) {
		return map.get(clientid);
	}

	public Map<String, String> getMap() {
		return map;
	}

	public void setMap(Map<String, String> map) {
		this.map = map;
	}

	public Map<Integer, Station> getStaMap() {
		return staMap;
	}

	public void setStaMap(Map<Integer, Station> staMap) {
		this.staMap = staMap;
	}

	public String getAirLevel(String level) {
		return airLevelMap.get(level);
	}

	public Integer getColor(String level) {
		return colorMap.get(level);
	}

	public List<Double> getPollList(String poll) {
		return pollListMap.get(poll);
	}

	public String getPrompt(String level) {
		return promptMap.get(level);
	}

	public Map<String, SpannableString> getPollMap() {
		return pollMap;
	}

	public void setPollMap(Map<String, SpannableString> pollMap) {
		this.pollMap = pollMap;
	}

	public Integer getI() {
		return i;
	}

	public void setI(Integer i) {
		this.i = i;
	}

	public Boolean getFlag() {
		return flag;
	}

	public void setFlag(Boolean flag) {
		this.flag = flag;
	}

	public Long getDatetime() {
		return datetime;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}

	public Aqi[] getAqis() {
		return aqis;
	}

	/**
	 * Stores the caller's array itself, not a copy, so later changes to that array show through
	 * getAqis.
	 */
	public void setAqis(Aqi[] aqis) {
		this.aqis = aqis;
	}

	public Integer getPicId(String poll) {
		return picMap.get(poll);
	}

	/**
	 * Returns null for an id not in the current station map, which starts empty.
	 */
	public Station getSta(Integer clientId) {
		return staMap.get(clientId);
	}
	public Integer getColorLevel(String level) {
		return colorLevelMap.get(level);
	}

	public Integer getStationNow() {
		return stationNow;
	}

	public void setStationNow(Integer stationNow) {
		this.stationNow = stationNow;
	}

	public String getChartColor(String level) {
		return chartColorMap.get(level);
	}

}
