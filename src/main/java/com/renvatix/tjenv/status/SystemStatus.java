/*
 * Acts as the process-wide Application object that holds air-quality data and the lookup tables
 * used to display it. onCreate records the instance, initializes the map SDK and fills tables
 * keyed by level strings "1" to "6" plus "error": level names, health prompts, colours and
 * drawables. It also builds pollutant labels with shrunken subscripts and per-pollutant value
 * lists. init() starts a worker thread that downloads AQI and station JSON, fills jsonMap, map and
 * staMap, and replaces the rows held by the two DAOs. The getters return these live maps, not
 * copies.
 */
package com.renvatix.tjenv.status;

import android.app.Application;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.renvatix.tjenv.activities.R;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.util.UINecessaryUtil;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.City;
import com.renvatix.tjenv.vo.Station;

import java.io.IOException;
import java.util.ArrayList;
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
import org.json.JSONObject;

public class SystemStatus extends Application {
	private static SystemStatus mInstance = null;
	public boolean m_bKeyRight = true;
	/**
	 * Static, so it is shared across the process; it starts false and changes only through
	 * setFinishInitial.
	 */
	private static boolean finishInitial = false;

	private Map<String, Integer> picMap;
	private Map<Integer, Aqi> map;
	private Map<Integer, Station> staMap;
	private Map<String, String> airLevelMap;
	private Map<String, Integer> colorMap;
	private Map<String, List<Double>> pollListMap;
	private Map<String, String> promptMap;
	private Map<String, SpannableString> pollMap;
	private Map<String, Integer> colorLevelMap;
	private Map<String, String> chartColorMap;
	private City city;
	private Map<String, String> jsonMap;
	private static UINecessaryUtil specialTextUtil;

	private Long datetime;

	/**
	 * Every map is created here, before onCreate runs, so the getters never see a null map unless
	 * a setter is passed null.
	 */
	public SystemStatus() {
		picMap = new HashMap<String, Integer>();
		datetime = 0L;
		staMap = new HashMap<Integer, Station>();
		map = new HashMap<Integer, Aqi>();
		pollListMap = new HashMap<String, List<Double>>();
		promptMap = new HashMap<String, String>();
		airLevelMap = new HashMap<String, String>();
		colorMap = new HashMap<String, Integer>();
		colorLevelMap = new HashMap<String, Integer>();
		pollMap = new HashMap<String, SpannableString>();
		chartColorMap = new HashMap<String, String>();
		jsonMap = new HashMap<String, String>();
	}

	public static boolean isFinishInitial() {
		return finishInitial;
	}

	public static void setFinishInitial(boolean finishInitial) {
		SystemStatus.finishInitial = finishInitial;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		SDKInitializer.initialize(getApplicationContext());

		SpannableString PM25 = new SpannableString("PM2.5");
		// Half-size span over indices 2 to 5 of "PM2.5", which covers "2.5" and makes it look like
		// a subscript.
		PM25.setSpan(new RelativeSizeSpan(0.5f), 2, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PM10 = new SpannableString("PM10");
		PM10.setSpan(new RelativeSizeSpan(0.5f), 2, 4,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString SO2 = new SpannableString("SO2");
		SO2.setSpan(new RelativeSizeSpan(0.5f), 2, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString NO2 = new SpannableString("NO2");
		NO2.setSpan(new RelativeSizeSpan(0.5f), 2, 3,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString O3 = new SpannableString("O3");
		O3.setSpan(new RelativeSizeSpan(0.5f), 1, 2,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString CO = new SpannableString("CO");

		SpannableString PPM25 = new SpannableString("颗粒物(PM2.5)");
		// In "颗粒物(PM2.5)" index 6 is "2", so span 6 to 9 shrinks "2.5"; the other Chinese labels
		// below use the same rule, e.g. 7 to 8 in "二氧化硫(SO2)" is the "2".
		PPM25.setSpan(new RelativeSizeSpan(0.5f), 6, 9,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PPM10 = new SpannableString("颗粒物(PM10)");
		PPM10.setSpan(new RelativeSizeSpan(0.5f), 6, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PSO2 = new SpannableString("二氧化硫(SO2)");
		PSO2.setSpan(new RelativeSizeSpan(0.5f), 7, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PNO2 = new SpannableString("二氧化氮(NO2)");
		PNO2.setSpan(new RelativeSizeSpan(0.5f), 7, 8,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PO3 = new SpannableString("臭氧(O3)");
		PO3.setSpan(new RelativeSizeSpan(0.5f), 4, 5,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		SpannableString PCO = new SpannableString("一氧化碳(CO)");

		// Short labels use keys such as "PM25", and the "P"-prefixed keys hold the longer
		// Chinese-name labels; CO and PCO get no span.
		pollMap.put("PM25", PM25);
		pollMap.put("PM10", PM10);
		pollMap.put("SO2", SO2);
		pollMap.put("NO2", NO2);
		pollMap.put("O3", O3);
		pollMap.put("CO", CO);

		pollMap.put("PPM25", PPM25);
		pollMap.put("PPM10", PPM10);
		pollMap.put("PSO2", PSO2);
		pollMap.put("PNO2", PNO2);
		pollMap.put("PO3", PO3);
		pollMap.put("PCO", PCO);

		// promptMap, airLevelMap, colorMap and colorLevelMap share the key set "1" to "6" and
		// "error", so one level string works in all four; any other key yields null.
		promptMap
				.put("1",
						"空气质量令人满意， 基本无空气污染,各类人群可正常活动");
		promptMap
				.put("2",
						"空气质量可以接受，但某些污染物可能对极少数异常敏感人群健康有较弱影响,极少数异常敏感人群应减少户外活动");
		promptMap
				.put("3",
						"易感人群症状有轻度加剧，健康人群出现刺激症状,儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
		promptMap
				.put("4",
						"进一步加剧易感人群症状，可能对健康人群心脏、呼吸系统有影响,儿童、老年人及心脏病、呼吸系统疾病患者应避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
		promptMap
				.put("5",
						"心脏病和肺病患者症状显著加剧，运动耐受力降低，健康人群普遍出现症状,儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
		promptMap
				.put("6",
						"健康人群运动耐受力降低，有明显强烈症状，提前出现某些疾病,儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外运动");

		promptMap.put("error", "仪器校准");

		airLevelMap.put("1", "优");
		airLevelMap.put("2", "良");
		airLevelMap.put("3", "轻度污染");
		airLevelMap.put("4", "中度污染");
		airLevelMap.put("5", "重度污染");
		airLevelMap.put("6", "严重污染");
		airLevelMap.put("error", "/");

		// Alpha 255 makes every level colour fully opaque.
		colorMap.put("1", Color.argb(255, 0, 228, 0));// green
		colorMap.put("2", Color.argb(255, 227, 207, 0));// yellow
		colorMap.put("3", Color.argb(255, 255, 126, 0));// orange
		colorMap.put("4", Color.argb(255, 255, 0, 0));// red
		colorMap.put("5", Color.argb(255, 153, 0, 76));// violet
		colorMap.put("6", Color.argb(255, 126, 0, 35));// maroon
		colorMap.put("error", Color.GRAY);// gray

		// Each pollutant list holds six ascending values starting at 0.
		List<Double> SO2LIST = new ArrayList<Double>();
		SO2LIST.add(0.0d);
		SO2LIST.add(150.0d);
		SO2LIST.add(500.0d);
		SO2LIST.add(650.0d);
		SO2LIST.add(800.0d);
		SO2LIST.add(1600.0d);
		List<Double> NO2LIST = new ArrayList<Double>();
		NO2LIST.add(0.0d);
		NO2LIST.add(100.0d);
		NO2LIST.add(200.0d);
		NO2LIST.add(700.0d);
		NO2LIST.add(1200.0d);
		NO2LIST.add(2340.0d);
		List<Double> COLIST = new ArrayList<Double>();
		COLIST.add(0d);
		COLIST.add(5.0d);
		COLIST.add(10.0d);
		COLIST.add(35.0d);
		COLIST.add(60.0d);
		COLIST.add(90.0d);
		List<Double> O3LIST = new ArrayList<Double>();
		O3LIST.add(0d);
		O3LIST.add(160.0d);
		O3LIST.add(200.0d);
		O3LIST.add(300.0d);
		O3LIST.add(400.0d);
		O3LIST.add(800.0d);
		List<Double> PM10LIST = new ArrayList<Double>();
		PM10LIST.add(0d);
		PM10LIST.add(50.0d);
		PM10LIST.add(150.0d);
		PM10LIST.add(250.0d);
		PM10LIST.add(350.0d);
		PM10LIST.add(420.0d);
		List<Double> PM25LIST = new ArrayList<Double>();
		PM25LIST.add(0d);
		PM25LIST.add(35.0d);
		PM25LIST.add(75.0d);
		PM25LIST.add(115.0d);
		PM25LIST.add(150.0d);
		PM25LIST.add(250.0d);
		pollListMap.put("SO2", SO2LIST);
		pollListMap.put("NO2", NO2LIST);
		pollListMap.put("CO", COLIST);
		pollListMap.put("O3", O3LIST);
		pollListMap.put("PM10", PM10LIST);
		// Keyed "PM2.5" here but "PM25" in pollMap, so callers must use the key that matches the
		// map they query.
		pollListMap.put("PM2.5", PM25LIST);

		colorLevelMap.put("1", R.drawable.green);
		colorLevelMap.put("2", R.drawable.yellow);
		colorLevelMap.put("3", R.drawable.orange);
		colorLevelMap.put("4", R.drawable.red);
		colorLevelMap.put("5", R.drawable.violet);
		colorLevelMap.put("6", R.drawable.maroon);
		colorLevelMap.put("error", R.drawable.gray);

	}

	/**
	 * Builds a new client for each call and performs a blocking GET. Because it blocks, it is only
	 * called from init's worker thread. The body is decoded with the charset from the response's
	 * Content-Type, or ISO-8859-1 if none is given.
	 */
	private String JsonFromHttp(String url) throws ClientProtocolException,
			IOException {
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet doGet = new HttpGet(url);
		HttpResponse response = httpClient.execute(doGet);
		HttpEntity entity = response.getEntity();
		return EntityUtils.toString(entity);
	}

	/**
	 * Each call starts its own thread, and that thread writes straight into the shared maps and
	 * DAOs.
	 */
	public void init() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AqiDao aqiDao = new AqiDao(SystemStatus.this);
				System.out.println(aqiDao.isEmpty());
				StationDao stationDao = new StationDao(SystemStatus.this);
				String aqiStr;
				try {
					// Both downloads finish before anything is parsed. If either throws, control
					// jumps to the catch blocks, and the DAOs keep their old rows because clear()
					// comes later.
					aqiStr = JsonFromHttp("http://203.0.113.12:9000/tjhb2015/buildJsonAction!findAll");
					String staStr = JsonFromHttp("http://203.0.113.12:9000/tjhb2015/buildJsonAction!findAllStations");

					// strip the array brackets and split into one raw JSON
					// object per station, keyed by clientid
					String jsonStr = aqiStr.replace("O3_8H", "O3");
					// This runs after the O3_8H rename, so that key becomes "O3" rather than
					// "O3,8H"; every other underscore in keys or values becomes a comma.
					jsonStr = jsonStr.replace("_", ",");

					// Cutting two characters from each end turns "[{a:1},{b:2}]" into "a:1},{b:2",
					// which the split below turns into "a:1" and "b:2". Text shorter than four
					// characters throws and ends the run in the generic catch.
					jsonStr = jsonStr.substring(2, jsonStr.length() - 2);
					String[] jsons = jsonStr.split("\\},\\{");
					for (int i = 0; i < jsons.length; i++) {
						// getString throws if an object lacks "clientid", which aborts the loop. A
						// duplicate clientid overwrites the earlier entry, and jsonMap is never
						// cleared, so ids from earlier runs stay.
						JSONObject obj = new JSONObject("{" + jsons[i] + "}");
						jsonMap.put(obj.getString("clientid"), "{" + jsons[i]
								+ "}");
					}

					Gson gson = new Gson();
					// Gson parses the unmodified aqiStr, so the Aqi objects see the original keys,
					// while jsonMap holds the rewritten text.
					Aqi[] aqis = gson.fromJson(aqiStr, Aqi[].class);
					Station[] stations = gson.fromJson(staStr,
							Station[].class);
					// The DAOs are cleared only after both arrays parsed, so a parse failure
					// leaves the previous stored rows intact. A failure inside the loops leaves
					// them partly filled.
					aqiDao.clear();
					stationDao.clear();
					for (int i = 0; i < aqis.length; i++) {
						Aqi aqi = aqis[i];
						// map and staMap are not cleared first, so entries whose ids vanish from
						// the new data remain.
						map.put(aqi.getClientid(), aqi);
						aqiDao.addObj(aqi);
					}
					for (int i = 0; i < stations.length; i++) {
						Station station = stations[i];
						staMap.put(station.getClientId(), station);
						stationDao.addObj(station);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is reached after success or after any caught exception, so both DAOs are
				// closed on every path the catches cover.
				aqiDao.close();
				stationDao.close();
			}
		}).start();
	}

	/**
	 * Returns the live map, so a caller sees entries appear while init's thread is still filling
	 * it.
	 */
	public Map<Integer, Aqi> getMap() {
		return map;
	}

	/**
	 * The worker thread reads this field at each put, so a map set here during a download receives
	 * the rest of that download's entries.
	 */
	public void setMap(Map<Integer, Aqi> map) {
		this.map = map;
	}

	public Map<Integer, Station> getStaMap() {
		return staMap;
	}

	public void setStaMap(Map<Integer, Station> staMap) {
		this.staMap = staMap;
	}

	public String getAirLevel(String airLevel) {
		return airLevelMap.get(airLevel);
	}

	/**
	 * Returns null for an unknown level, so unboxing the result into an int throws
	 * NullPointerException.
	 */
	public Integer getColor(String airLevel) {
		return colorMap.get(airLevel);
	}

	/**
	 * Returns the stored list itself, so changing it changes it for every later caller.
	 */
	public List<Double> getPollList(String poll) {
		return pollListMap.get(poll);
	}

	public String getPrompt(String airLevel) {
		return promptMap.get(airLevel);
	}

	public Map<String, SpannableString> getPollMap() {
		return pollMap;
	}

	public void setPollMap(Map<String, SpannableString> pollMap) {
		this.pollMap = pollMap;
	}

	public void setDatetime(Long datetime) {
		this.datetime = datetime;
	}

	public Integer getPicId(String poll) {
		return picMap.get(poll);
	}

	/**
	 * Keys come from Station.getClientId() as stored by init; an id with no station yields null.
	 */
	public Station getSta(Integer key) {
		return staMap.get(key);
	}

	public Integer getColorLevel(String airlevel) {
		return colorLevelMap.get(airlevel);
	}

	public String getChartColor(String xLabel) {
		return chartColorMap.get(xLabel);
	}

	/**
	 * Values are single-object JSON strings with "O3_8H" renamed and underscores turned into
	 * commas, keyed by the clientid string.
	 */
	public Map<String, String> getJsonMap() {
		return jsonMap;
	}

	public void setJsonMap(Map<String, String> jsonMap) {
		this.jsonMap = jsonMap;
	}

	public City getCity() {
		return city;
	}

	public void setCity(City city) {
		this.city = city;
	}
}
