/*
 * Shows the loading screen while a background thread fetches air-quality, station and city data
 * into the local database and the SystemStatus application object, checks the database tables and
 * looks for a newer app version. A second thread ticks every 700 ms. Once loading has succeeded
 * and a minimum delay has passed, or once the tick budget runs out, it posts a message so the
 * main-thread handler opens MainActivity and closes this screen. The two threads share the
 * progress flags and the waitingtime_Max counter, so the loader stops retrying as soon as the
 * timer gives up.
 */
package com.renvatix.tjenv.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.CityDao;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.db.AirQualityInfoDB;
import com.renvatix.tjenv.status.FinalContent;
import com.renvatix.tjenv.status.NetStatus;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.City;
import com.renvatix.tjenv.vo.Station;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainLoadingActivity extends Activity {
	private SystemStatus	sys_Status;
	private Thread			t_delayTimeForStatus;		// 用以处理延迟的Thread线程
	/**
	 * Tick budget of the timer thread: 15 ticks of 700 ms, about 10.5 s. It also bounds the loader
	 * loop, which stops once the timer sets it to 0.
	 */
	private int				waitingtime_Max		= 15;
	/**
	 * Minimum ticks before leaving early: starting at 1, it reaches -1 only after the second tick,
	 * so the screen shows for at least about 1.4 s.
	 */
	private int				waitingtime_min		= 1;
	private boolean			hadDB				= false;	// 是否已经准备好DB，并验证完毕，且确保正确性
	private boolean			hadService			= false;	// 是否已经将相关Service打开
	private boolean			finishedCheckNewVersion	= false;	// 是否已经检测新版本
	private boolean			firstUse			= true;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_loading_activity);

		sys_Status = (SystemStatus) getApplication();// 得到系统全局变量信息
		SharedPreferences settings = getSharedPreferences("data", 0);
		// Defaults to true when nothing has been saved yet, so a fresh install runs the full
		// download.
		firstUse = settings.getBoolean("firstuse", true);
		// 开启一个新的线程来完成自己的工作，主线程绘制界面，防止界面卡死
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Failed steps are tried again while the loading screen still waits.
				while ((hadDB == false || hadService == false) && waitingtime_Max > 0) {
					
					/*
					 * 判断就是是否第一次使用，如果不是第一次使用，不会走此步骤
					 */
					if (firstUse == true) {
						// startLoading returns true only when the download threw, so it is tried
						// again on the next pass; no network or success both return false and end
						// these attempts.
						firstUse = startLoading();
					}
					// Runs on every pass, so the station list is fetched again even when the
					// first-use download already stored it.
					initStations();
					if (hadDB == false)
						hadDB = isThereNoMistakeDB();
					// isStartService always returns true, so this flag is set on the first pass.
					if (hadService == false)
						hadService = isStartService();
					// The loop condition ignores this flag, so a failed version check is retried
					// only while the database or service step is still pending.
					if (finishedCheckNewVersion == false)
						finishedCheckNewVersion = CheckNewVersion();
				}
			}
		}).start();

		t_delayTimeForStatus = new Thread(waitInitial);
		t_delayTimeForStatus.start();
	}

	// 校验是否已经完成initial相关工作
	private boolean isFinishInitial() {
		boolean flag = false;
		// Completion needs only the database check and the service flag; the version check plays
		// no part.
		if (hadDB == true && hadService == true) {
			flag = true;
			SystemStatus.setFinishInitial(true);
		}
		return flag;
	}

	// 等待初始化完成（且已达到最小等待时间）或等待超时后，进入主界面
	private Runnable	waitInitial	= new Runnable() {
										@Override
										public void run() {
											while (waitingtime_Max > 0) {
												try {
													Thread.sleep(700);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
												waitingtime_min--;// 是否达到最小所要求的等待时间
												// Example: with initialisation already done, the
												// first tick drops the minimum from 1 to 0, which is
												// not below 0, and the second tick drops it to -1,
												// so the timer leaves after two ticks.
												if (isFinishInitial() && waitingtime_min < 0) {
													// Zeroing the budget ends this loop at once and also
													// stops the loader thread's loop, which tests the
													// same counter.
													waitingtime_Max = 0;
													continue;
												}
												waitingtime_Max--;
											}
											// Sent on success and on timeout alike, so the app
											// always moves on to MainActivity.
											activityHandler.sendEmptyMessage(INTO_MAIN_HOST);
										}
									};

	final int			INTO_MAIN_HOST	= 0x0;
	public Handler		activityHandler	= new Handler() {
											public void handleMessage(Message msg) {
												switch (msg.what) {
												case INTO_MAIN_HOST: // 进入主界面
													// Skips the switch if the activity is already
													// closing, for example when the user left the
													// loading screen before the timer fired.
													if (!isFinishing()) {
														Intent intent = new Intent(MainLoadingActivity.this, MainActivity.class);
														startActivity(intent);
														finish();
													}
													break;
												default:
													super.handleMessage(msg);
												}
											};
										};

	// 获取所有站点信息，保存到数据库和全局变量中
	protected void initStations() {
		StationDao stationDao = new StationDao(this);
		String json;
		try {
			// A network or JSON failure happens before the clear below, so the stored station rows
			// stay untouched; every exception is only logged.
			json = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findAllStations");
			Map<Integer, Station> staMap = new HashMap<Integer, Station>();

			Gson gson = new Gson();

			Station[] result2 = gson.fromJson(json, Station[].class);


			stationDao.clear();
			for (int i = 0; i < result2.length; i++) {
				Station sta = result2[i];
				staMap.put(sta.getClientId(), sta);
				stationDao.addObj(sta);
				SystemStatus st = ((SystemStatus) getApplicationContext());
				st.setStaMap(staMap);
				stationDao.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Performs the first-use download of AQI readings, stations and city data, replaces the three
	 * tables and the global maps, and returns whether it should be tried again.
	 */
	protected boolean startLoading() {
		boolean continue_Startup = true;
		
		AqiDao aqiDao = new AqiDao(this);
		StationDao stationDao = new StationDao(this);
		CityDao cityDao = new CityDao(this);
		
		// A result of -1 from NetStatus.getAPNType means no connection; the preference is not
		// saved then, so the download is tried again at the next launch.
		if (NetStatus.getAPNType(this) == -1) { // 没网络
			continue_Startup = false;
		} else {
			try {
				/*
				 * 从服务器取数据
				 */
				String json = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findAll");
				String cityJson = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findCityAqiTime");
				// Rewrites every "PM2.5" in the city response to "PM25" before Gson maps it onto
				// City, because a JSON key containing a dot cannot match a plain Java field name.
				String cityJson2 = cityJson.replace("PM2.5", "PM25");
				String json2 = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findAllStations");
				Map<Integer, Station> staMap = new HashMap<Integer, Station>();

				Map<Integer, Aqi> map = new HashMap<Integer, Aqi>();

				Gson gson = new Gson();

				Aqi[] result = gson.fromJson(json, Aqi[].class);
				Station[] result2 = gson.fromJson(json2, Station[].class);
				City city = gson.fromJson(cityJson2, City.class);
				aqiDao.clear();
				stationDao.clear();
				cityDao.clear();
				for (int i = 0; i < result.length; i++) {
					Aqi aqi = result[i];
					map.put(aqi.getClientid(), aqi);
					aqiDao.addObj(aqi);
				}

				for (int i = 0; i < result2.length; i++) {
					Station sta = result2[i];
					staMap.put(sta.getClientId(), sta);
					stationDao.addObj(sta);
				}
				cityDao.addObj(city);
				SystemStatus st = ((SystemStatus) getApplicationContext());
				st.setCity(city);
				st.setMap(map);
				st.setStaMap(staMap);
				aqiDao.close();
				stationDao.close();
				cityDao.close();
				
				
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Returning true keeps the download pending for the next pass, and the firstuse
				// preference stays true.
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			// Reached only on success, this marks the download as done for this run and, through
			// the saved preference, for later launches.
			continue_Startup = false;
			SharedPreferences settings = getSharedPreferences("data", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("firstuse", false);
			editor.commit();
		}
		return continue_Startup;
	}

	protected boolean isStartService() {
		return true;
	}

	// 检查版本
	protected boolean CheckNewVersion() {
		// Returns false only when the request or parsing throws; with no network the check counts
		// as done.
		boolean finishedCheck = true;

		if (NetStatus.getAPNType(this) == -1) { // 没网络
			finishedCheck = true;
		} else {
			try {
				String url = FinalContent.TJHB_URL + "buildJsonAction!findVersion?type=renvatix";
				String version_info_str = JsonFromHttp(url);
				System.out.println("loading page----get new version get method---->" + version_info_str);
				JSONObject version_jo = new JSONObject(version_info_str);

				PackageManager pm = getPackageManager();
				PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
				String versionName = pi.versionName;
				int versionCode = pi.versionCode;

				SharedPreferences settings = getSharedPreferences("data", 0);
				String old_version_num = settings.getString("NewVersionNum", "0");

				// Saves the offer only when the server's versionCode differs from the stored one
				// and SystemSettingActivity.isNewer accepts it against the installed versionName,
				// so the same version is not announced twice.
				if (!old_version_num.equals(version_jo.getString("versionCode")) && SystemSettingActivity.isNewer(version_jo.getString("versionCode"), versionName)) {
					SharedPreferences.Editor editor = getSharedPreferences("data", 0).edit();
					editor.putString("NewVersionNum", version_jo.getString("versionCode"));// 更新最新版本号
					editor.putString("NewVersionDate", version_jo.getString("datetime"));// 存放新版本的日期时间
					editor.putString("NewVersionDownloadUrl", version_jo.getString("url"));// 更新最新版本号的下载链接
					editor.putBoolean("NewVersionExistNotice", true);// 是否弹出通知刷新看到这个版本的NEW了
					editor.commit();
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				finishedCheck = false;
			} catch (IOException e) {
				e.printStackTrace();
				finishedCheck = false;
			} catch (Exception e) {
				e.printStackTrace();
				finishedCheck = false;
			}
		}
		return finishedCheck;
	}

	private boolean isThereNoMistakeDB() {
		AirQualityInfoDB db = new AirQualityInfoDB(MainLoadingActivity.this.getApplication());// 得到DB，触发检查DB的操作
		// The result becomes hadDB, so a false answer makes the loader loop try again.
		return db.checkTable();
	}

	private String JsonFromHttp(String url) throws ClientProtocolException, IOException {
		// Creates a new client for every request and returns the whole response body as text;
		// connection failures reach the caller as ClientProtocolException or IOException.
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

}
