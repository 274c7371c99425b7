/*
 * Shows air-quality cards in a ViewPager: a first card for the city summary, then one card per
 * station id in the "ids" preference. onCreateView builds the pager from rows already in the
 * AqiDao, StationDao and CityDao tables. When a network type is reported, it also starts a worker
 * thread that downloads two JSON answers, rewrites the aqi and city tables, stores the results on
 * the SystemStatus application object and posts to handler. The handler runs on the main thread,
 * rebuilds every card from those results and returns to the last page. onStart redraws the
 * indicator dots and, on starts after the first, rebuilds the cards; onStop resets two
 * preferences, and the "data" preferences file is the state shared by the adapter, the dots and
 * the lifecycle methods.
 */
package com.renvatix.tjenv.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.renvatix.tjenv.dao.impl.AqiDao;
import com.renvatix.tjenv.dao.impl.CityDao;
import com.renvatix.tjenv.dao.impl.StationDao;
import com.renvatix.tjenv.status.FinalContent;
import com.renvatix.tjenv.status.NetStatus;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.util.DateUtil;
import com.renvatix.tjenv.util.UINecessaryUtil;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.City;
import com.renvatix.tjenv.vo.Station;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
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

public class TAB_HostPageActivity extends Fragment {

	/**
	 * Created once in onCreateView and kept for the fragment's life; onStart and the handler swap
	 * its list and notify it.
	 */
	private MyAdapter adapter;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	/**
	 * Row of indicator dots, one child per page, each tagged with its id string ("0" for the city
	 * card); onStart empties and refills it.
	 */
	private ViewGroup limitGroup;
	private AqiDao aqiDao;
	private CityDao cityDao;
	private StationDao stationDao;
	private City city;
	/**
	 * Message codes sent by the download thread; the handler tells success from failure by these
	 * two values.
	 */
	private final int HANDLER_GETJSON_OK = 1;
	private final int HANDLER_GETJSON_FAIL = 2;
	private Context context;
	private RelativeLayout mainview_btn_add;
	private RelativeLayout mainview_btn_setting;
	private SystemStatus app;
	private List<View> views;
	private TextView mainview_title_txt;
	/**
	 * Station rows keyed by client id, loaded once from StationDao in onCreateView; buildView
	 * reads names and areas from it.
	 */
	private Map<Integer, Station> staMap = new HashMap<Integer, Station>();
	/**
	 * Aqi rows keyed by client id, filled from the table in onCreateView; the handler replaces the
	 * whole map with app.getMap() after a download.
	 */
	private Map<Integer, Aqi> map = new HashMap<Integer, Aqi>();
	private ViewGroup container;
	/**
	 * Station ids in page order, without the city card, so a station's page index is its position
	 * here plus one.
	 */
	private List<Integer> clientIds;
	/**
	 * onCreateView sets this false so the onStart right after a new view skips the rebuild;
	 * onStart sets it back to true, so later starts rebuild the cards from the current "ids".
	 */
	private boolean gotostart = true;
	// 获取系统API版本以决定设置背景的方式
	private Integer systemVersion = Build.VERSION.SDK_INT;

	public TAB_HostPageActivity() {
		super();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		System.out.println("TAB_HostPageActivity____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TAB_HostPageActivity____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("TAB_HostPageActivity____onCreateView");
		gotostart = false;
		this.inflater = inflater;
		context = container.getContext();
		this.container = container;
		views = new ArrayList<View>();
		clientIds = new ArrayList<Integer>();

		app = ((SystemStatus) container.getContext().getApplicationContext());
		// These casts require the hosting activity to be a MainActivity whose layout holds the
		// title text and the add and setting buttons.
		mainview_title_txt = ((TextView) ((MainActivity) context)
				.findViewById(R.id.main_txt_title));
		mainview_btn_add = (RelativeLayout) ((MainActivity) context)
				.findViewById(R.id.main_btn_add);
		mainview_btn_setting = (RelativeLayout) ((MainActivity) context)
				.findViewById(R.id.main_btn_setting);

		// The DAOs are created before the thread starts because both the thread and the table
		// reads below use them.
		stationDao = new StationDao(context);
		aqiDao = new AqiDao(context);
		cityDao = new CityDao(context);

		// 动态获取数据，如果有网络
		if (-1 != NetStatus.getAPNType(container.getContext())) {
			// The download runs off the main thread, and onCreateView goes on at once to read the
			// old table contents, so the cards first show cached data until the handler replaces
			// them.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 获取json
						String aqiStr = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findAll");
						// Every "PM2.5" in the raw city text becomes "PM25" before Gson parses it
						// into a City; the replace acts on the whole text, values included.
						String cityAqiStr = JsonFromHttp(
								FinalContent.TJHB_URL + "buildJsonAction!findCityAqiTime")
								.replace("PM2.5", "PM25");
						Gson gson = new Gson();
						Aqi[] aqis = gson.fromJson(aqiStr, Aqi[].class);
						City tj = gson.fromJson(cityAqiStr, City.class);
						// getDatetime throws if the city answer parsed to null, and the aqis check
						// throws on a null array; both happen before the tables are cleared, so a
						// failed refresh keeps the old rows.
						tj.getDatetime();
						if (aqis == null)
							throw new IOException("no data in the answer");

						// 每次显示之前都先清空表记录
						aqiDao.clear();
						cityDao.clear();

						// 更新Aqi表数据
						// A map of its own: the main thread fills the field map at the same time.
						Map<Integer, Aqi> map = new HashMap<Integer, Aqi>();
						// For each downloaded record, an existing row with the same client id
						// keeps its _id and is updated; otherwise a new row is added.
						for (int i = 0; i < aqis.length; i++) {
							Aqi aqi = aqis[i];
							// 先判断数据库中是否存在该clientid
							Aqi aqiInBD = aqiDao.findByClientId(aqi
									.getClientid());
							// 如果存在就update，不存在就addObj
							if (null != aqiInBD) {
								aqi.set_id(aqiInBD.get_id());
								aqiDao.updateObj(aqi.get_id(), aqi);
							} else {
								aqiDao.addObj(aqi);
							}
							map.put(aqi.getClientid(), aqi);
						}
						// The new map is handed to the application object; the handler reads it
						// back on the main thread, so this must happen before the message is sent.
						app.setMap(map);
						// 关闭aqiDao数据库连接
						aqiDao.close();

						// 更新City表数据
						app.setCity(tj);
						// The city row is written only after both clear calls, so the table ends
						// with this single downloaded record.
						cityDao.addObj(tj);
						cityDao.close();
						// The OK message is sent last, after both DAOs are closed and app holds
						// the new map and city.
						Message msg = new Message();
						msg.what = HANDLER_GETJSON_OK;
						msg.obj = adapter;
						handler.sendMessage(msg);

					} catch (Exception e) {
						// Any failure, whether network, parse or database, closes both DAOs and
						// sends the fail code, and the handler then only restores the title bar.
						e.printStackTrace();
						aqiDao.close();
						cityDao.close();
						handler.sendEmptyMessage(HANDLER_GETJSON_FAIL);
					}
				}
			}).start();
			// The title shows the loading text and the add and setting buttons are hidden until
			// the handler gets either message.
			showLoadingAnim();
		} else {
			// Without a network there is no loading state, and the cards come only from the local
			// tables.
			Toast.makeText(container.getContext(), "网络不给力哦亲", Toast.LENGTH_SHORT).show();
		}

		// 从数据表中获取数据，首先获取aqi
		try {
			// Any exception here is only logged, so map and staMap may be partly filled and city
			// keeps its old value; an empty city table makes get(0) throw, city stays null, and
			// buildView4city draws its placeholder card.
			List<Aqi> allAqiList = aqiDao.findAll();
			List<Station> allStaList = stationDao.findAll();
			List<City> cityList = cityDao.findAll();

			for (int i = 0; i < allAqiList.size(); i++) {
				Aqi aqi = allAqiList.get(i);
				map.put(aqi.getClientid(), aqi);
				// The same map object is passed on every pass, so app ends up holding the fully
				// filled map.
				app.setMap(map);
			}

			for (int i = 0; i < allStaList.size(); i++) {
				Station station = allStaList.get(i);
				staMap.put(station.getClientId(), station);
				app.setStaMap(staMap);
			}

			// Only the first city row is used.
			city = cityList.get(0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// 加入天津市的信息布局
		views.add(buildView4city(inflater, container));

		// 这里的view指代的是tab_hostpage_fragment
		View view = inflater.inflate(R.layout.tab_hostpage_fragment, null);
		// The pager starts with the city card alone; station cards are added by onStart on later
		// starts or by the handler after a download.
		viewPager = (ViewPager) view.findViewById(R.id.viewpager1);
		adapter = new MyAdapter(views, container.getContext());
		viewPager.setAdapter(adapter);
		limitGroup = (ViewGroup) view.findViewById(R.id.limit);
		// Keeps the dot row drawn above the pager, which shares the same layout.
		limitGroup.bringToFront();
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Builds the id list the way onStart does, "0" first and then the stored ids, and
				// focuses dot i when entry i equals the selected page's tag; with ids "12,7" the
				// list is ["0","12","7"], and selecting the page tagged 7 lights the third dot.
				SharedPreferences data = context.getSharedPreferences("data",
						Context.MODE_PRIVATE);
				String stations = data.getString("ids", null);
				if (stations != null) {
					String[] staIds = ("0," + stations).split(",");
					for (int i = 0; i < staIds.length; i++) {
						ImageView limitImg = (ImageView) limitGroup
								.getChildAt(i).findViewById(
										R.id.tabhost_limit);
						if (staIds[i].equals(views.get(arg0).getTag()
								.toString())) {
							limitImg
									.setImageResource(R.drawable.indicator_focused);
						} else {
							limitImg.setImageResource(R.drawable.indicator);
						}
					}
				}
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TAB_HostPageActivity____onActivityCreated");
	}

	@Override
	public void onStart() {
		// The row is cleared first so that repeated starts do not stack extra dots.
		limitGroup.removeAllViews();
		SharedPreferences data = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		String stations = data.getString("ids", null);
		// setPrimaryItem stores the shown page's tag under station4trend, and onStop resets it to
		// "0", which focuses the first dot.
		String nowStation = data.getString("station4trend", null);
		if (stations != null) {
			// One dot per entry, the dot whose id equals station4trend is focused, and a null
			// station4trend leaves every dot plain.
			String[] staIds = ("0," + stations).split(",");
			for (int i = 0; i < staIds.length; i++) {
				if (staIds[i].equals(nowStation)) {
					View view = inflater.inflate(
							R.layout.tab_hostpage_fragment_limit, null);
					view.setTag(staIds[i]);
					ImageView img = (ImageView) view
							.findViewById(R.id.tabhost_limit);
					img.setImageResource(R.drawable.indicator_focused);
					limitGroup.addView(view);
				} else {
					View view = inflater.inflate(
							R.layout.tab_hostpage_fragment_limit, null);
					view.setTag(staIds[i]);
					ImageView img = (ImageView) view
							.findViewById(R.id.tabhost_limit);
					img.setImageResource(R.drawable.indicator);
					limitGroup.addView(view);
				}
			}
		} else {
			View view = inflater.inflate(R.layout.tab_hostpage_fragment_limit,
					null);
			view.setTag("0");
			ImageView img = (ImageView) view.findViewById(R.id.tabhost_limit);
			img.setImageResource(R.drawable.indicator_focused);
			limitGroup.addView(view);
		}

		// Same rebuild as the handler: the city card first, then one card per stored id, with
		// clientIds kept in the same order.
		if (gotostart) {
			views.clear();
			clientIds.clear();
			views.add(buildView4city(inflater, container));
			if (stations != null) {
				// Unlike the dot list, "0" is not added here, because clientIds holds station ids
				// only.
				String[] stas = stations.split(",");
				for (int i = 0; i < stas.length; i++) {
					views.add(buildView(inflater, container, stas[i]));
					clientIds.add(Integer.parseInt(stas[i]));
				}
			}
			adapter.notifyDataSetChanged();

			// A stored station id opens its page at index plus one; with ids "12,7" and
			// clientIdNow "7", indexOf gives 1 and the pager opens page 2. An id missing from the
			// list gives -1, which opens page 0.
			String clientIdNow = data.getString("clientIdNow", null);
			if (clientIdNow != null && !"0".equals(clientIdNow)) {
				viewPager.setCurrentItem(clientIds.indexOf(Integer
						.parseInt(clientIdNow)) + 1);
			} else {
				viewPager.setCurrentItem(0);
			}
		}
		gotostart = true;

		// The base onStart call comes after the dots and cards are rebuilt.
		super.onStart();

		System.out.println("TAB_HostPageActivity____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("TAB_HostPageActivity____onResume");
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("TAB_HostPageActivity____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("TAB_HostPageActivity____onStop");

		// 还原当前站点和趋势站点的记录
		SharedPreferences data = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// Resetting both keys to "0" makes the next start open the city card and focus the first
		// dot.
		SharedPreferences.Editor editor = data.edit();
		editor.putString("clientIdNow", "0");
		editor.putString("station4trend", "0");
		editor.commit();
	}

	@Override
	public void onDestroyView() {
		System.out.println("TAB_HostPageActivity____onDestroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("TAB_HostPageActivity____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("TAB_HostPageActivity____onDetach");
	}

	// 创建子视图界面
	@SuppressLint("NewApi")
	private View buildView(LayoutInflater inflater, ViewGroup container,
			String clientid) {
		// 设置子视图布局文件
		ScrollView fragmentLayout = (ScrollView) inflater.inflate(
				R.layout.aqicard, container, false);

		// 获取aqi对象和站点信息
		Aqi aqi = map.get(Integer.parseInt(clientid));
		// Both lookups use the parsed client id, and parseInt throws NumberFormatException for a
		// non-numeric stored id.
		Station station = staMap.get(Integer.parseInt(clientid));

		// The full card is drawn when any station rows were loaded; otherwise the placeholder
		// branch draws only the translucent tiles and a default background.
		if (staMap != null && staMap.size() > 0) {
			TextView staName = (TextView) fragmentLayout
					.findViewById(R.id.stationName);
			staName.setText(station.getStationName());
			// The Integer tag becomes the page's id string through toString, which setPrimaryItem
			// and onPageSelected both compare against stored ids.
			fragmentLayout.setTag(Integer.parseInt(clientid));
			TextView area = (TextView) fragmentLayout.findViewById(R.id.area);
			area.setText(station.getQuyudex());

			TextView AQI = (TextView) fragmentLayout.findViewById(R.id.AQI);
			// A trailing ".0" is removed, so "85.0" shows as "85". The same stripped string decides
			// the background below.
			AQI.setText(aqi.getAQI().replaceAll("\\.0$", ""));
			// The AQI text colour and the level label both come from app, keyed by the record's
			// pollution level.
			AQI.setTextColor(app.getColor(aqi.getAirPollutionLevel()));

			TextView level = (TextView) fragmentLayout.findViewById(R.id.level);
			level.setText(app.getAirLevel(aqi.getAirPollutionLevel()));
			TextView updateTime = (TextView) fragmentLayout
					.findViewById(R.id.datetime);
			// Datetime holds seconds, so it is multiplied by 1000 to get the milliseconds Date
			// expects, and the text shows the date to the hour.
			updateTime.setText("更新时间："
					+ DateUtil.utilDate2String(
							new Date(aqi.getDatetime() * 1000L),
							"yyyy-MM-dd HH时"));

			TextView poll = (TextView) fragmentLayout.findViewById(R.id.poll);
			poll.setText(getPrimaryPoll(aqi.getCriticalPollutants()));

			// 每个污染物
			Map<String, SpannableString> pollMap = app.getPollMap();
			LinearLayout pm10 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fpm10);
			// An alpha of 100 out of 255 makes each pollutant tile's background partly
			// see-through.
			pm10.getBackground().setAlpha(100);
			TextView pm10Key = (TextView) pm10.findViewById(R.id.pollvalue);
			// The view with id pollvalue gets the label from pollMap, and the view with id pollkey
			// gets the number.
			pm10Key.setText(pollMap.get("PM10"));
			TextView pm10Val = (TextView) pm10.findViewById(R.id.pollkey);
			String pm10val = aqi.getPM10().replaceAll("\\.0$", "");
			pm10Val.setText(pm10val);

			TextView pm10Col = (TextView) pm10.findViewById(R.id.col);
			pm10Col.setBackgroundColor(getColorByPoll("PM10", pm10val, app));

			LinearLayout pm25 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fpm25);
			pm25.getBackground().setAlpha(100);
			TextView pm25Key = (TextView) pm25.findViewById(R.id.pollvalue);
			pm25Key.setText(pollMap.get("PM25"));
			TextView pm25Val = (TextView) pm25.findViewById(R.id.pollkey);
			String pm25val = aqi.getPM25().replaceAll("\\.0$", "");
			pm25Val.setText(pm25val);

			TextView pm25Col = (TextView) pm25.findViewById(R.id.col);
			// The colour lookup uses the key "PM2.5", while the label lookup above uses "PM25";
			// these are keys into two different maps on app.
			pm25Col.setBackgroundColor(getColorByPoll("PM2.5", pm25val, app));

			LinearLayout so2 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fso2);
			so2.getBackground().setAlpha(100);
			TextView so2Key = (TextView) so2.findViewById(R.id.pollvalue);
			so2Key.setText(pollMap.get("SO2"));
			TextView so2Val = (TextView) so2.findViewById(R.id.pollkey);
			String so2val = aqi.getSO2().replaceAll("\\.0$", "");
			so2Val.setText(so2val);

			TextView so2Col = (TextView) so2.findViewById(R.id.col);
			so2Col.setBackgroundColor(getColorByPoll("SO2", so2val, app));

			LinearLayout no2 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fno2);
			no2.getBackground().setAlpha(100);
			TextView no2Key = (TextView) no2.findViewById(R.id.pollvalue);
			no2Key.setText(pollMap.get("NO2"));
			TextView no2Val = (TextView) no2.findViewById(R.id.pollkey);
			String no2val = aqi.getNO2().replaceAll("\\.0$", "");
			no2Val.setText(no2val);

			TextView no2Col = (TextView) no2.findViewById(R.id.col);
			no2Col.setBackgroundColor(getColorByPoll("NO2", no2val, app));

			LinearLayout o3 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fo3);
			o3.getBackground().setAlpha(100);
			TextView o3Key = (TextView) o3.findViewById(R.id.pollvalue);
			o3Key.setText(pollMap.get("O3"));
			TextView o3Val = (TextView) o3.findViewById(R.id.pollkey);
			String o3val = aqi.getO3().replaceAll("\\.0$", "");
			o3Val.setText(o3val);

			TextView o3Col = (TextView) o3.findViewById(R.id.col);
			o3Col.setBackgroundColor(getColorByPoll("O3", o3val, app));

			LinearLayout co = (LinearLayout) fragmentLayout
					.findViewById(R.id.fco);
			co.getBackground().setAlpha(100);
			// The CO value keeps its ".0", so "1.0" shows as "1.0"; getColorByPoll parses it as a
			// double either way.
			String coval = aqi.getCO();
			TextView coVal = (TextView) co.findViewById(R.id.pollkey);
			coVal.setText(coval);

			TextView coCol = (TextView) co.findViewById(R.id.col);
			coCol.setBackgroundColor(getColorByPoll("CO", coval, app));

			String prompt = UINecessaryUtil.promptMap.get(aqi
					.getAirPollutionLevel());
			// Each prompt is split on commas into four texts, for sport, children, protection and
			// opening windows, and the else branch reads indexes 0 to 3, so a prompt with fewer
			// parts throws there.
			String[] prompts = prompt.split(",");

			TextView sport = (TextView) fragmentLayout
					.findViewById(R.id.sport_content);
			TextView kid = (TextView) fragmentLayout
					.findViewById(R.id.kid_content);
			TextView protection = (TextView) fragmentLayout
					.findViewById(R.id.protection_content);
			TextView openwindow = (TextView) fragmentLayout
					.findViewById(R.id.openwindow_content);
			if ("仪器校准".equals(prompt)) {
				sport.setText("仪器校准");
				kid.setText("仪器校准");
				protection.setText("仪器校准");
				openwindow.setText("仪器校准");
			} else {
				sport.setText(prompts[0]);
				kid.setText(prompts[1]);
				protection.setText(prompts[2]);
				openwindow.setText(prompts[3]);
			}

			// ICE_CREAM_SANDWICH_MR1 is API 15, so API 16 and above use setBackground with a
			// bitmap decoded at reduced size, and older versions pass a resource id; NewApi lint
			// is suppressed for that call.
			if (systemVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				fragmentLayout.setBackground(getBackground(container
						.getContext(), aqi.getAQI().replaceAll("\\.0$", "")));
			} else {
				fragmentLayout
						.setBackgroundResource(getBackgroundResource(container
								.getContext(), aqi.getAQI().replaceAll("\\.0$", "")));
			}
		} else {
			TextView staName = (TextView) fragmentLayout
					.findViewById(R.id.stationName);
			fragmentLayout.setTag(Integer.parseInt(clientid));

			View pm10 = fragmentLayout.findViewById(R.id.fpm10);
			pm10.getBackground().setAlpha(100);

			View pm25 = fragmentLayout.findViewById(R.id.fpm25);
			pm25.getBackground().setAlpha(100);

			View so2 = fragmentLayout.findViewById(R.id.fso2);
			so2.getBackground().setAlpha(100);

			View no2 = fragmentLayout.findViewById(R.id.fno2);
			no2.getBackground().setAlpha(100);

			View o3 = fragmentLayout.findViewById(R.id.fo3);
			o3.getBackground().setAlpha(100);

			View co = fragmentLayout.findViewById(R.id.fco);
			co.getBackground().setAlpha(100);

			// The value "50" falls in the 1 to 100 band of getBackground, so both API branches
			// give the bg_blue image.
			if (systemVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				fragmentLayout
						.setBackground(getBackground(container.getContext(),
								"50"));
			} else {
				fragmentLayout.setBackgroundResource(R.drawable.bg_blue);
			}

		}
		return fragmentLayout;
	};

	/**
	 * 获取首要污染物
	 * 
	 * @param string
	 * @return
	 */
	private SpannableStringBuilder getPrimaryPoll(String string) {
		Map<String, SpannableString> pollMap = app.getPollMap();
		SpannableString span1 = new SpannableString("首要污染物：");
		SpannableString span2 = new SpannableString(",");
		SpannableStringBuilder sb = null;
		// "--" and the no-data text are shown as fixed labels, and everything else is treated as a
		// pollutant list.
		if ("--".equals(string)) {
			sb = new SpannableStringBuilder("首要污染物：--");
		} else if ("数据不足".equals(string)) {
			sb = new SpannableStringBuilder("首要污染物：/");
		} else {
			// O3_8H要转为O3,然后_再转为逗号
			String[] polls = string.replace("O3_8H", "O3").replace("_", ",")
					.split(",");
			// "PM10_O3_8H" becomes "PM10,O3", then ["PM10","O3"], so the result is the prefix, the
			// span for "PPM10", a comma, and the span for "PO3".
			sb = new SpannableStringBuilder();
			sb.append(span1);
			for (int i = 0; i < polls.length; i++) {
				if (i == 0) {
					// Keys get a "P" prefix, which keeps these spans apart from the plain label
					// keys such as "PM10" used on the tiles.
					sb.append(pollMap.get("P" + polls[i]));
				} else {
					sb.append(span2);
					sb.append(pollMap.get("P" + polls[i]));
				}
			}
		}
		return sb;
	}

	/**
	 * 根据污染物包括数值获取对应应该显示的颜色值
	 * 
	 * @param poll
	 * @param val
	 * @param app
	 * @return
	 */
	public int getColorByPoll(String poll, String val, SystemStatus app) {
		// The bounds come from app for the named pollutant and must be in ascending order for the
		// band search to work.
		List<Double> list = app.getPollList(poll);

		int color = 0;
		// "-" and "/" mark missing values and get light grey; any other text that is not a number
		// makes parseDouble throw.
		if ("-".equals(val) || "/".equals(val)) {
			color = Color.argb(255, 200, 200, 200);
		} else {
			Double d = Double.parseDouble(val);
			int count = 0;
			// The loop walks adjacent pairs of bounds, and count becomes the 1-based index of the
			// first band [down, up] that holds d. With bounds [0, 50, 150, 250] and "60", the band
			// [50, 150] is hit at i = 1, so count is 2 and the colour is (255, 255, 0). A value
			// below the first bound, or above the last, never breaks, and count ends at
			// list.size().
			for (int i = 0; i < list.size(); i++) {
				if (i == list.size() - 1) {
					count++;
				} else {
					Double down = list.get(i);
					Double up = list.get(i + 1);
					count++;
					if (d >= down && d <= up) {
						break;
					}
				}
			}
			// Counts 1 to 6 pick six rising colours; a count of 0, from an empty bound list, or
			// above 6, from more than seven bounds, leaves color at 0.
			switch (count) {
			case 1:
				color = Color.argb(255, 0, 228, 0);
				break;
			case 2:
				color = Color.argb(255, 255, 255, 0);
				break;
			case 3:
				color = Color.argb(255, 255, 126, 0);
				break;
			case 4:
				color = Color.argb(255, 255, 0, 0);
				break;
			case 5:
				color = Color.argb(255, 153, 0, 76);
				break;
			case 6:
				color = Color.argb(255, 126, 0, 35);
				break;
			default:
				break;
			}
		}
		return color;
	}

	/**
	 * 根据空气质量指数值返回对应的背景
	 * 
	 * @param aqi
	 * @return
	 */
	private Drawable getBackground(Context context, String aqi) {
		Bitmap bitmap = null;
		Drawable drawable = null;
		// "/" and "-" select the bg_none image; any other text must parse as an integer, so "85.5"
		// would throw.
		if ("/".equals(aqi) || "-".equals(aqi)) {
			bitmap = readBitmap(context, R.drawable.bg_none);
			drawable = new BitmapDrawable(bitmap);
		} else {
			// Examples: "85" gives bg_blue, "150" gives bg_green, and "0" or "250" fall through to
			// bg_brown, because 0 fails the greater-than-zero test.
			Integer val = Integer.parseInt(aqi);
			if (val > 0 && val <= 100) {
				bitmap = readBitmap(context, R.drawable.bg_blue);
				drawable = new BitmapDrawable(bitmap);
			} else if (val > 100 && val <= 200) {
				bitmap = readBitmap(context, R.drawable.bg_green);
				drawable = new BitmapDrawable(bitmap);
			} else {
				bitmap = readBitmap(context, R.drawable.bg_brown);
				drawable = new BitmapDrawable(bitmap);
			}
		}
		return drawable;
	}

	/**
	 * 根据空气质量指数返回对应的ResourceId
	 * 
	 * @param context
	 * @param aqi
	 * @return
	 */
	private int getBackgroundResource(Context context, String aqi) {
		// bg_green is the default, so "/" or "-" give bg_none, 1 to 100 give bg_blue, and every
		// other value, "0" included, returns bg_green.
		int aqiImageId = R.drawable.bg_green;
		if ("/".equals(aqi) || "-".equals(aqi)) {
			aqiImageId = R.drawable.bg_none;
		} else {
			Integer val = Integer.parseInt(aqi);
			if (val > 0 && val <= 100) {
				aqiImageId = R.drawable.bg_blue;
			} else if (val > 100 && val <= 200) {

			}
		}
		return aqiImageId;
	}

	/**
	 * 以省内存的方式读取本地资源的图片
	 * 
	 * @param context
	 * @param resId
	 * @return
	 */
	private Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// A sample size of 10 makes the decoder shrink each side of the image, and the platform
		// rounds the factor down to a power of two, so each side ends up 1/8 of the source.
		opt.inSampleSize = 10;
		opt.inInputShareable = true;
		// 获取资源图片
		InputStream in = context.getResources().openRawResource(resId);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, opt);
		try {
			// The stream is closed after decoding, and a close failure is only logged while the
			// decoded bitmap is still returned.
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 从指定地址获取json数据
	 * 
	 * @param url
	 * @throws IOException
	 * @throws ClientProtocolException
	 * @return
	 */
	private String JsonFromHttp(String url) throws ClientProtocolException,
			IOException {
		// Each call makes one blocking GET with a new client, which is why it is called only from
		// the worker thread; exceptions go to the caller's catch.
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet doGet = new HttpGet(url);
		HttpResponse response = httpClient.execute(doGet);
		HttpEntity entity = response.getEntity();
		// The response body is read into a String using the entity's declared charset.
		return EntityUtils.toString(entity);
	}

	/**
	 * A Handler built without a Looper binds to the creating thread, here the main thread, so
	 * handleMessage may touch views.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_GETJSON_OK:
				// The fields are replaced before the rebuild, because buildView4city and buildView
				// read city and map directly.
				city = app.getCity();
				map = app.getMap();

				// views重建后第一个元素是天津市
				views.clear();
				clientIds.clear();
				views.add(buildView4city(inflater, container));

				SharedPreferences data = context.getSharedPreferences("data",
						Context.MODE_PRIVATE);
				String stations = data.getString("ids", null);
				if (stations != null) {
					String[] stas = stations.split(",");
					for (int i = 0; i < stas.length; i++) {
						views.add(buildView(inflater, container, stas[i]));
						clientIds.add(Integer.parseInt(stas[i]));
					}
				}
				// Setting the adapter again and notifying makes the pager drop its old pages;
				// getItemPosition returning POSITION_NONE makes it re-instantiate every page from
				// the new views.
				adapter.setViews(views);
				viewPager.setAdapter(adapter);
				adapter.notifyDataSetChanged();

				// 每次更新后首页要跳回到上次停留的那个站点
				String clientIdNow = data.getString("clientIdNow", null);
				// Same page choice as in onStart: the index in clientIds plus one, or page 0 when
				// no station is stored or the id is not found.
				if (clientIdNow != null && !"0".equals(clientIdNow)) {
					viewPager.setCurrentItem(clientIds.indexOf(Integer
							.parseInt(clientIdNow)) + 1);
				} else {
					viewPager.setCurrentItem(0);
				}

				// The title bar is restored only after the pages are rebuilt; on failure it is
				// restored without touching the pages.
				dismissLoadingAnim();
				break;

			case HANDLER_GETJSON_FAIL:
				dismissLoadingAnim();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * viewPaper适配器
	 * 
	 */
	class MyAdapter extends PagerAdapter {
		/**
		 * At first this is the fragment's own list object, and setViews can replace it.
		 */
		private List<View> views;
		private Context context;

		public void setViews(List<View> views) {
			this.views = views;
		}

		public List<View> getViews() {
			return views;
		}

		/**
		 * 构造函数
		 * 
		 * @param views
		 * @param context
		 */
		public MyAdapter(List<View> views, Context context) {
			this.views = views;
			this.context = context;
		}

		/**
		 * 图层数量
		 * 
		 * @return
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is the view itself, as returned by instantiateItem.
			return view == object;
		}

		/**
		 * 销毁图层
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

			// Finds the page by the id set in instantiateItem, which equals its position.
			container.removeView(container.findViewById(position));
		}

		/**
		 * 初始化图层
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = views.get(position);
			// The position becomes the view id so that destroyItem can find this child again.
			view.setId(position);
			container.addView(view);

			return view;
		}

		public Object instantiateItem(ViewGroup container, int position,
				int flag) {
			container.addView(views.get(position));
			return views.get(position);
		}

		/**
		 * 图层变化时要调用的方法
		 */
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE tells the pager that no old page keeps its place, so
			// notifyDataSetChanged rebuilds every page; the views are new objects after each
			// rebuild.
			return POSITION_NONE;
		}

		/**
		 * 以viewpage当前显示的站点作为趋势解读站点
		 */
		@Override
		public void setPrimaryItem(ViewGroup container, int position,
				Object object) {
			// The pager calls this for the current page, and its tag ("0" for the city card or a
			// station id) is saved as station4trend, which onStart uses to pick the focused dot.
			SharedPreferences data = context.getSharedPreferences("data",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = data.edit();
			editor.putString("station4trend", views.get(position).getTag()
					.toString());
			editor.commit();
		}
	}

	/**
	 * 创建天津市子视图界面
	 * 
	 * @param inflater
	 * @param container
	 * @return
	 */
	@SuppressLint("NewApi")
	private View buildView4city(LayoutInflater inflater, ViewGroup container) {
		// 设置子视图布局文件
		ScrollView fragmentLayout = (ScrollView) inflater.inflate(
				R.layout.aqicard, container, false);

		// city is null when the city table was empty or unreadable, and then the placeholder
		// branch is drawn.
		if (city != null) {
			TextView staName = (TextView) fragmentLayout
					.findViewById(R.id.stationName);
			staName.setText(city.getAreaName());
			// Tag 0 gives the id string "0", which matches the leading "0" that the dot code puts
			// in its id list.
			fragmentLayout.setTag(0);

			TextView area = (TextView) fragmentLayout.findViewById(R.id.area);
			// INVISIBLE hides the area line but keeps its space in the layout.
			area.setVisibility(View.INVISIBLE);

			TextView AQI = (TextView) fragmentLayout.findViewById(R.id.AQI);
			AQI.setText(city.getAQI().replaceAll("\\.0$", ""));
			AQI.setTextColor(app.getColor(city.getAirPollutionLevel()));

			TextView level = (TextView) fragmentLayout.findViewById(R.id.level);
			level.setText(app.getAirLevel(city.getAirPollutionLevel()));
			TextView updateTime = (TextView) fragmentLayout
					.findViewById(R.id.datetime);
			// The city time has one hour added (60 × 60 × 1000 = 3,600,000 ms), so a record
			// stamped at 14:00 shows 15时; station cards add no hour.
			updateTime.setText("更新时间："
					+ DateUtil.utilDate2String(
							new Date(city.getDatetime() * 1000L + 60 * 60
									* 1000L), "yyyy-MM-dd HH时"));

			TextView poll = (TextView) fragmentLayout.findViewById(R.id.poll);
			poll.setText(getPrimaryPoll(city.getCriticalPollutants()));

			Map<String, SpannableString> pollMap = app.getPollMap();
			// The prompt is looked up by the city's pollution level, and its split results are
			// used further down, the same way as in buildView.
			String prompt = UINecessaryUtil.promptMap.get(city
					.getAirPollutionLevel());
			String[] prompts = prompt.split(",");

			LinearLayout pm10 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fpm10);
			pm10.getBackground().setAlpha(100);
			TextView pm10Key = (TextView) pm10.findViewById(R.id.pollvalue);
			pm10Key.setText(pollMap.get("PM10"));
			TextView pm10Val = (TextView) pm10.findViewById(R.id.pollkey);
			String pm10val = city.getPM10().replaceAll("\\.0$", "");
			pm10Val.setText(pm10val);

			TextView pm10Col = (TextView) pm10.findViewById(R.id.col);
			pm10Col.setBackgroundColor(getColorByPoll("PM10", pm10val, app));

			LinearLayout pm25 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fpm25);
			pm25.getBackground().setAlpha(100);
			TextView pm25Key = (TextView) pm25.findViewById(R.id.pollvalue);
			pm25Key.setText(pollMap.get("PM25"));
			TextView pm25Val = (TextView) pm25.findViewById(R.id.pollkey);
			String pm25val = city.getPM25().replaceAll("\\.0$", "");
			pm25Val.setText(pm25val);

			TextView pm25Col = (TextView) pm25.findViewById(R.id.col);
			pm25Col.setBackgroundColor(getColorByPoll("PM2.5", pm25val, app));

			LinearLayout so2 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fso2);
			so2.getBackground().setAlpha(100);
			TextView so2Key = (TextView) so2.findViewById(R.id.pollvalue);
			so2Key.setText(pollMap.get("SO2"));
			TextView so2Val = (TextView) so2.findViewById(R.id.pollkey);
			String so2val = city.getSO2().replaceAll("\\.0$", "");
			so2Val.setText(so2val);

			TextView so2Col = (TextView) so2.findViewById(R.id.col);
			so2Col.setBackgroundColor(getColorByPoll("SO2", so2val, app));

			LinearLayout no2 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fno2);
			no2.getBackground().setAlpha(100);
			TextView no2Key = (TextView) no2.findViewById(R.id.pollvalue);
			no2Key.setText(pollMap.get("NO2"));
			TextView no2Val = (TextView) no2.findViewById(R.id.pollkey);
			String no2val = city.getNO2().replaceAll("\\.0$", "");
			no2Val.setText(no2val);
			TextView no2Col = (TextView) no2.findViewById(R.id.col);
			no2Col.setBackgroundColor(getColorByPoll("NO2", no2val, app));

			LinearLayout o3 = (LinearLayout) fragmentLayout
					.findViewById(R.id.fo3);
			o3.getBackground().setAlpha(100);
			TextView o3Key = (TextView) o3.findViewById(R.id.pollvalue);
			o3Key.setText(pollMap.get("O3"));
			TextView o3Val = (TextView) o3.findViewById(R.id.pollkey);
			String o3val = city.getO3().replaceAll("\\.0$", "");
			o3Val.setText(o3val);

			TextView o3Col = (TextView) o3.findViewById(R.id.col);
			o3Col.setBackgroundColor(getColorByPoll("O3", o3val, app));

			LinearLayout co = (LinearLayout) fragmentLayout
					.findViewById(R.id.fco);
			co.getBackground().setAlpha(100);
			String coval = city.getCO();
			TextView coVal = (TextView) co.findViewById(R.id.pollkey);
			coVal.setText(coval);

			TextView coCol = (TextView) co.findViewById(R.id.col);
			coCol.setBackgroundColor(getColorByPoll("CO", coval, app));

			TextView sport = (TextView) fragmentLayout
					.findViewById(R.id.sport_content);
			TextView kid = (TextView) fragmentLayout
					.findViewById(R.id.kid_content);
			TextView protection = (TextView) fragmentLayout
					.findViewById(R.id.protection_content);
			TextView openwindow = (TextView) fragmentLayout
					.findViewById(R.id.openwindow_content);

			if ("仪器校准".equals(prompt)) {
				sport.setText("仪器校准");
				kid.setText("仪器校准");
				protection.setText("仪器校准");
				openwindow.setText("仪器校准");
			} else {
				sport.setText(prompts[0]);
				kid.setText(prompts[1]);
				protection.setText(prompts[2]);
				openwindow.setText(prompts[3]);
			}

			if (systemVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				fragmentLayout.setBackground(getBackground(container
						.getContext(), city.getAQI().replaceAll("\\.0$", "")));
			} else {
				fragmentLayout
						.setBackgroundResource(getBackgroundResource(container
								.getContext(), city.getAQI().replaceAll("\\.0$", "")));
			}
		} else {
			// Placeholder card: only the tag, the tile transparency and a default background are
			// set, and no text is filled.
			TextView staName = (TextView) fragmentLayout
					.findViewById(R.id.stationName);
			fragmentLayout.setTag(0);

			View pm10 = fragmentLayout.findViewById(R.id.fpm10);
			pm10.getBackground().setAlpha(100);

			View pm25 = fragmentLayout.findViewById(R.id.fpm25);
			pm25.getBackground().setAlpha(100);

			View so2 = fragmentLayout.findViewById(R.id.fso2);
			so2.getBackground().setAlpha(100);

			View no2 = fragmentLayout.findViewById(R.id.fno2);
			no2.getBackground().setAlpha(100);

			View o3 = fragmentLayout.findViewById(R.id.fo3);
			o3.getBackground().setAlpha(100);

			View co = fragmentLayout.findViewById(R.id.fco);
			co.getBackground().setAlpha(100);

			// The same fallback as the station placeholder: "50" selects bg_blue on newer APIs,
			// and the same image is set by resource id on older ones.
			if (systemVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
				fragmentLayout
						.setBackground(getBackground(container.getContext(),
								"50"));
			} else {
				fragmentLayout.setBackgroundResource(R.drawable.bg_blue);
			}

		}

		return fragmentLayout;
	}

	/**
	 * 隐藏标题栏刷新圈
	 */
	private void dismissLoadingAnim() {
		// 隐藏标题刷新圈
		mainview_title_txt.setText(context.getResources().getString(
				R.string.main_activity_title_hostpage));
		// Undoes showLoadingAnim; it is called on both download outcomes.
		mainview_btn_add.setVisibility(View.VISIBLE);
		mainview_btn_setting.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示标题栏刷新圈
	 */
	private void showLoadingAnim() {
		// 显示标题刷新圈
		mainview_title_txt.setText(context.getResources().getString(
				R.string.main_activity_title_loading));
		// Hides the add and setting buttons while a download runs, and only dismissLoadingAnim
		// shows them again.
		mainview_btn_add.setVisibility(View.INVISIBLE);
		mainview_btn_setting.setVisibility(View.INVISIBLE);
	}
}
