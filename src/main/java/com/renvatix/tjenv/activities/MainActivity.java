/*
 * Hosts the app's five tab fragments and refreshes the shared air-quality data each time it
 * resumes. onCreate builds the fragment list plus the matching tab buttons and icons in the same
 * order, and hands all of them to FragmentTabAdapter, which swaps the content of tab_content. When
 * a network is available, onResume downloads station and city readings on a background thread and
 * rewrites the aqi and city tables. It then stores the results in SystemStatus and messages the
 * home and location-list fragments so they redraw. The add button opens AddStaActivity for a
 * result, and on return the home tab is shown again.
 */
package com.renvatix.tjenv.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.CityDao;
import com.renvatix.tjenv.status.FinalContent;
import com.renvatix.tjenv.status.NetStatus;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.City;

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

public class MainActivity extends FragmentActivity implements OnClickListener {

	private RelativeLayout btnAdd, btnSetting;
	/**
	 * Request code for AddStaActivity, matched in onActivityResult.
	 */
	private static final int ADD_STATION = 0;
	private TextView noticeRedPoint;

	public List<RelativeLayout> getCustomTab_Btn_Group() {
		return customTab_Btn_Group;
	}

	public void setCustomTab_Btn_Group(List<RelativeLayout> customTab_Btn_Group) {
		this.customTab_Btn_Group = customTab_Btn_Group;
	}

	// customTab Group mode
	private List<RelativeLayout> customTab_Btn_Group = new ArrayList<RelativeLayout>();
	/**
	 * Icons are indexed like the buttons and fragments: 0 home, 1 location list, 2 map, 3 trend, 4
	 * forecast.
	 */
	private List<ImageView> customTab_Btn_Icon = new ArrayList<ImageView>();
	/**
	 * Kept as fields, unlike the other three fragments, because onResume's download thread posts
	 * to their handlers.
	 */
	private TAB_HostPageActivity thpa;
	private TAB_LocationListActivity tlla;

	public List<Fragment> fragments = new ArrayList<Fragment>();
	public String hello = "hello ";
	private FragmentTabAdapter tabAdapter;

	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		// 本Activity下,中间内容fragment
		// 1: home 监测站实时数据
		thpa = new TAB_HostPageActivity();
		tlla = new TAB_LocationListActivity();
		fragments.add(thpa);
		fragments.add(tlla);
		fragments.add(new TAB_MapActivity());
		fragments.add(new TAB_TrendActivity());
		fragments.add(new TAB_ForeCastActivity());

		// 以下为Tab的设定

		// customTab group set
		customTab_Btn_Group.add((RelativeLayout) findViewById(R.id.customtab_btn_homepage));
		customTab_Btn_Group.add((RelativeLayout) findViewById(R.id.customtab_btn_locationlist));
		customTab_Btn_Group.add((RelativeLayout) findViewById(R.id.customtab_btn_map));
		customTab_Btn_Group.add((RelativeLayout) findViewById(R.id.customtab_btn_trend));
		customTab_Btn_Group.add((RelativeLayout) findViewById(R.id.customtab_btn_forecast));
		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_homepage));
		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_locationlist));
		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_map));
		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_trend));
		customTab_Btn_Icon.add((ImageView) findViewById(R.id.customtab_img_forecast));
		// Index i in fragments, customTab_Btn_Group and customTab_Btn_Icon must refer to the same
		// tab, since the adapter receives all three lists together.
		tabAdapter = new FragmentTabAdapter(MainActivity.this, fragments, R.id.tab_content, customTab_Btn_Group, customTab_Btn_Icon);
		// 额外设定的监听器
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
				System.out.println("Extra---- " + index + " checked!!! ");
			}
		});

		btnAdd = (RelativeLayout) findViewById(R.id.main_btn_add);
		btnAdd.setOnClickListener(this);
		btnSetting = (RelativeLayout) findViewById(R.id.main_btn_setting);
		btnSetting.setOnClickListener(this);
		noticeRedPoint = (TextView) findViewById(R.id.main_setting_notice_red_point);
		SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
		// The red point shows while NewVersionExistNotice is true; opening settings clears the
		// flag, and onResume checks it again so the point hides on return.
		if (data.getBoolean("NewVersionExistNotice", false)) {
			noticeRedPoint.setVisibility(View.VISIBLE);
		} else {
			noticeRedPoint.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 更新数据
		SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
		if (data.getBoolean("NewVersionExistNotice", false)) {
			noticeRedPoint.setVisibility(View.VISIBLE);
		} else {
			noticeRedPoint.setVisibility(View.INVISIBLE);
		}
		System.out.println("main activity on resume");
		// getAPNType returns -1 when no network is available; in that case only a toast is shown
		// and the stored data stays as it is.
		int netType = NetStatus.getAPNType(MainActivity.this);
		if (-1 != netType) {
			// The HTTP calls block, so the download runs on its own thread and reaches the UI only
			// through the fragments' handlers.
			new Thread(new Runnable() {
				@Override
				public void run() {
					String url1 = FinalContent.TJHB_URL + "buildJsonAction!findAll";
					String url2 = FinalContent.TJHB_URL + "buildJsonAction!findCityAqiTime";
					AqiDao aqiDao = new AqiDao(MainActivity.this);
					CityDao cityDao = new CityDao(MainActivity.this);
					String jsonCityAqi = null;
					String jsonAqiArray = null;
					SystemStatus app = (SystemStatus) getApplicationContext();
					Map<Integer, Aqi> map = new HashMap<Integer, Aqi>();
					try {
						// 获取json_AqiArray
						jsonAqiArray = JsonFromHttp(url1);
						// 获取json_city,联网所得汇总数据"周边地区aqi"数据中的字段PM2.5异常,需要在处理之后才能解析
						jsonCityAqi = JsonFromHttp(url2).replace("PM2.5", "PM25");
						// Both bodies are parsed before any table is cleared, so a parse failure
						// jumps to the catch block with the stored rows still in place.
						Gson gson = new Gson();
						Aqi[] aqistations = gson.fromJson(jsonAqiArray, Aqi[].class);
						City tj = gson.fromJson(jsonCityAqi, City.class);
						// An empty body parses to null and must not clear the stored rows.
						if (aqistations == null || tj == null)
							throw new IOException("no data in the answer");
						// 先清理aqi数据库表
						aqiDao.clear();
						// 清理文本数据后再创建
						cityDao.clear();
						// 更新(存aqi实时数据: 监测站+city当前汇总数据)
						for (int i = 0; i < aqistations.length; i++) {
							Aqi aqi = aqistations[i];
							// Upserts by client id: an existing row keeps its _id and is updated
							// in place, otherwise the reading is inserted. Every reading also goes
							// into map, keyed by its client id.
							Aqi aqiInBD = aqiDao.findByClientId(aqi.getClientid());// 根据id查找->aqiInBD
							if (null != aqiInBD) {// 如果数据库已有该条数据->更新该条数据
								aqi.set_id(aqiInBD.get_id());
								aqiDao.updateObj(aqi.get_id(), aqi);
							} else {
								aqiDao.addObj(aqi);
							}
							map.put(aqi.getClientid(), aqi);
						}
						// The map is local to this thread until this call, so SystemStatus
						// receives it only after every reading has been written.
						app.setMap(map);
						aqiDao.close();
						app.setCity(tj);

						cityDao.addObj(tj);
						cityDao.close();
						// Both messages use what = 1; the home fragment's message carries that
						// fragment's own handler as obj, and the location list's message carries
						// this activity.
						Message msg1 = new Message();
						msg1.what = 1;
						msg1.obj = thpa.handler;
						thpa.handler.sendMessage(msg1);
						Message msg2 = new Message();
						msg2.what = 1;
						msg2.obj = MainActivity.this;
						tlla.handler.sendMessage(msg2);
					} catch (Exception e) {
						e.printStackTrace();
						aqiDao.close();
						cityDao.close();
					}
				}

			}).start();
		} else {
			Toast.makeText(MainActivity.this, "亲,网络不给力哦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 返回接受数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Neither the result code nor the data is checked, so any return from AddStaActivity,
		// including through its back button, switches the view to the home tab.
		switch (requestCode) {
		case ADD_STATION:
			tabAdapter.showTab(0);
			// 改变图标
			for (int i = 0; i < customTab_Btn_Group.size(); i++) {
				if (i == 0) {
					customTab_Btn_Group.get(i).setClickable(false);
				} else {
					customTab_Btn_Group.get(i).setClickable(true);
				}
			}
			customTab_Btn_Icon.get(0).setBackgroundResource(R.drawable.tabs_icon_homepage_green);
			customTab_Btn_Icon.get(1).setBackgroundResource(R.drawable.tabs_icon_locationlist_gray);
			customTab_Btn_Icon.get(2).setBackgroundResource(R.drawable.tabs_icon_map_gray);
			customTab_Btn_Icon.get(3).setBackgroundResource(R.drawable.tabs_icon_trend_gray);
			customTab_Btn_Icon.get(4).setBackgroundResource(R.drawable.tabs_icon_forecast_gray);
			TextView txt = (TextView) findViewById(R.id.main_txt_title);
			txt.setText("站点实时数据");
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_btn_add:
			// AddStaActivity opens only when a network is available; otherwise the NoNetConnect
			// string is shown as a toast.
			if(NetStatus.getAPNType(this) != -1)
			{
				Intent intentaddsta = new Intent(this, AddStaActivity.class);
				startActivityForResult(intentaddsta, ADD_STATION);
			} else{	
				Toast.makeText(this, getResources().getString(R.string.NoNetConnect), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.main_btn_setting:
			SharedPreferences data = getSharedPreferences("data", MODE_PRIVATE);
			Editor editor = data.edit();
			// Clearing the flag before opening settings makes onResume hide the red point on
			// return.
			editor.putBoolean("NewVersionExistNotice", false);
			editor.commit();
			Intent intentsetting = new Intent(this, SystemSettingActivity.class);
			startActivity(intentsetting);
			break;
		default:
			break;
		}
	}

	public FragmentTabAdapter getTabAdapter() {
		return tabAdapter;
	}

	public void setTabAdapter(FragmentTabAdapter tabAdapter) {
		this.tabAdapter = tabAdapter;
	}

	/**
	 * Performs a blocking GET with a new DefaultHttpClient on each call, so it must run off the
	 * main thread. EntityUtils reads the whole body into a string, which is returned whatever the
	 * status code.
	 */
	private String JsonFromHttp(String url) throws ClientProtocolException, IOException {
		HttpClient client = new DefaultHttpClient();
		HttpGet doGet = new HttpGet(url);
		HttpResponse response = client.execute(doGet);
		HttpEntity entity = response.getEntity();// 返回数据
		return EntityUtils.toString(entity);// 获得json
	}
}
