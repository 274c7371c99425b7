/*
 * Shows a 24-hour trend of one pollutant for the station id stored under "station4trend", as a
 * column chart for AQI or a line chart for the other pollutants. onCreateView fills the line chart
 * with fixed CO sample values and, when a network is present, starts a background download;
 * onResume starts another download on every resume. Each download thread stores the body in
 * responseText and sends message 1, or 2 on failure, to the handler, which parses the series for
 * pollName and redraws the charts on the handler's thread. Tapping a pollutant button slides the
 * marker under it, updates pollutantType and pollName, and redraws from the stored body without a
 * new request.
 */
package com.renvatix.tjenv.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatix.tjenv.chart.ColumnChart;
import com.renvatix.tjenv.chart.LineChart;
import com.renvatix.tjenv.status.FinalContent;
import com.renvatix.tjenv.status.NetStatus;
import com.renvatix.tjenv.util.DateUtil;
import com.renvatix.tjenv.util.UINecessaryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class TAB_TrendActivity extends Fragment implements View.OnClickListener {
	private ColumnChart columnChart;// 柱状图
	private LineChart lineChart;// 折线图
	/**
	 * Marker that slides under the selected pollutant button; moveBtnCheckedSign animates it and
	 * then fixes its left margin.
	 */
	private TextView btnCheckedSign;// 选中后移动的按钮
	/**
	 * Captured from the container in onCreateView and read by the handler and both download
	 * threads, so downloads need onCreateView to have run first.
	 */
	private Context context;// 上下文

	/**
	 * Id of the selected button; onClick compares against it so a second tap on the same button
	 * does nothing.
	 */
	private int pollutantType = R.id.tab_trend_btn_AQI;// 默认AQI
	/**
	 * Key read from the response object and passed to the charts; "PM25" is changed to "PM2.5"
	 * only for the compare-list lookup.
	 */
	private String pollName = "AQI";

	/**
	 * Message 1 redraws from responseText and message 2 reports a failed download. The Handler is
	 * built with no looper argument, so it runs on the looper of the thread that constructs the
	 * fragment, and the chart calls from the download threads arrive here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Nothing to draw until a download has brought a response.
				if (NetStatus.getAPNType(context) != -1 && responseText != null) {
					List<Float> pollList = new ArrayList<Float>();
					Date nowTime = new Date();

					try {
						// The body must be one JSON object with a single character at each end,
						// such as a one-element array, because those two characters are cut off
						// before parsing.
						JSONObject object = new JSONObject(
								responseText.substring(1, responseText.length() - 1));
						// The value is one comma-separated string; a value of another type fails
						// the cast and is caught below.
						String vals = (String) object.get(pollName);
						String[] arrVal = vals.split(",");
						// lasttime is in seconds and is multiplied by 1000 for Date, e.g. 3600
						// becomes 3,600,000 ms.
						long lasttimeLong = object.getLong("lasttime");
						nowTime = new Date(lasttimeLong * 1000);
						for (int i = 0; i < arrVal.length; i++) {
							String value = arrVal[i];
							// "/" and "-" are plotted as 0; any other text that is not a number
							// throws, and the whole redraw is dropped. For example, "12,/,15"
							// gives [12, 0, 15].
							if ("/".equals(value)||"-".equals(value)) {
								pollList.add(Float.valueOf(0));
							} else {
								pollList.add(Float.parseFloat(value));
							}
						}
					} catch (Exception e) {
						// A body that can't be read leaves the charts as they are.
						e.printStackTrace();
						break;
					}
					// The response uses "PM25" but pollListMap is keyed "PM2.5"; every other name
					// is the same in both.
					String key = ("PM25".equals(pollName)) ? "PM2.5" : pollName;
					List<Double> compare = UINecessaryUtil.pollListMap.get(key);
					List<Float> lastCompareList = new ArrayList<Float>();
					for (int i = 0; i < compare.size(); i++) {
						// Each Double goes through its string form to become a Float, e.g. 35.0
						// becomes "35.0" and then 35.0f.
						lastCompareList.add(Float.parseFloat(String.valueOf(compare.get(i))));
					}
					// Five blank Y titles, the same count the sample chart uses in onCreateView.
					List<String> ytitle = new ArrayList<String>();
					ytitle.add("");
					ytitle.add("");
					ytitle.add("");
					ytitle.add("");
					ytitle.add("");
					List<String> xtitle = new ArrayList<String>();
					// Label i stands for (24 - i) hours before lasttime, so the labels run oldest
					// first and end at lasttime. For example, if lasttime's hour is 14, i = 1 is
					// 23 hours earlier (hour 15 of the day before) and i = 24 is hour 14.
					int horizonCount = 24;
					int step = 1;
					for (int i = 1; i < horizonCount + 1; i++) {
						// With step 1, i % step is always 0, so every i takes this branch and the
						// else branch adds nothing.
						if (i % step == 0) {
							if (!"00:00".equals(DateUtil.utilDate2String(
									new Date(nowTime.getTime() - (horizonCount - i) * 60 * 60 * 1000),
									"HH时"))) {
								xtitle.add(DateUtil.utilDate2String(
										new Date(nowTime.getTime() - (horizonCount - i) * 60 * 60 * 1000),
										"HH时"));
							}

						} else {
							if(!"00:00".equals(DateUtil.utilDate2String(
									new Date(nowTime.getTime() - (horizonCount - i) * 60 * 60 * 1000),
									"HH时"))){
								xtitle.add(" ");
							}
						}
					}
					// Only one chart is visible at a time. The column chart is restyled on every
					// AQI draw, while the line chart keeps the styling and line color set once in
					// onCreateView.
					if ("AQI".equals(pollName)) {
						columnChart.setVisibility(View.VISIBLE);
						lineChart.setVisibility(View.INVISIBLE);
						columnChart.setBackgroudColor(Color.WHITE);
						columnChart.setAxisXColor(Color.LTGRAY);
						columnChart.setAxisYColor(Color.LTGRAY);
						columnChart.setAxisMarginTop(20);
						columnChart.setAxisYTitles(ytitle);
						columnChart.setAxisXTitles(xtitle);
						columnChart.setLongtitudeFontSize(32);
						columnChart.setLongitudeColor(Color.BLACK);
						columnChart.setLongtitudeFontColor(Color.BLACK);
						columnChart.setLatitudeColor(Color.BLACK);
						columnChart.setLatitudeFontSize(32);
						columnChart.setLatitudeFontColor(Color.BLACK);
						columnChart.setDisplayLatitude(false);
						columnChart.setDisplayLongitude(false);
						columnChart.setPollName(pollName);
						columnChart.setPollValues(pollList);
						columnChart.setCompareList(lastCompareList);
						columnChart.notifyEvent(lineChart);
					} else {
						columnChart.setVisibility(View.INVISIBLE);
						lineChart.setVisibility(View.VISIBLE);
						lineChart.setAxisYTitles(ytitle);
						lineChart.setAxisXTitles(xtitle);
						lineChart.setPollName(pollName);
						lineChart.setPollValues(pollList);
						lineChart.setCompareList(lastCompareList);
						lineChart.notifyEvent(lineChart);
					}
				}
				break;
			case 2:
				// The download failed: with no response yet, the sample series is not shown as
				// this station's data.
				if (responseText == null) {
					lineChart.setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	};

	/** --START 生命周期相关 **/
	@Override
	public void onAttach(Activity activity) {
		// This callback and the other lifecycle callbacks below, except onCreateView and onResume,
		// only call through and print their name to standard output.
		super.onAttach(activity);
		System.out.println("TAB_TrendActivity____onAttach");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TAB_TrendActivity____onCreate");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("TAB_TrendActivity____onCreateView");

		// 加载fragment的布局
		View fragmentLayout = inflater.inflate(R.layout.tab_trend_fragment, container, false);
		btnCheckedSign = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_checked_sign);

		context = container.getContext();
		// The download starts only when getAPNType does not return -1, the same test the handler
		// makes before drawing.
		if (-1 != NetStatus.getAPNType(context)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpClient httpClient = new DefaultHttpClient();
					 // A missing preference falls back to station 1, and 0 asks for the city-wide
					 // series instead of one client id.
					 String clientIdNow = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("station4trend",null);
					 Integer clientId = (clientIdNow!=null)?Integer.parseInt(clientIdNow):1;
					 HttpGet doGet;
					 if(clientId==0){
						 doGet = new HttpGet(FinalContent.TJHB_URL + "buildJsonAction!findCityAqi24H");
					 }else{
						 doGet = new HttpGet(FinalContent.TJHB_URL + "buildJsonAction!findAqi24HByClientIds?clientIds="+clientId);
					 }
					try {
						HttpResponse response = httpClient.execute(doGet);
						HttpEntity entity = response.getEntity();
						// Written on this worker thread and read by the handler after message 1
						// arrives.
						responseText = EntityUtils.toString(entity);
						Message msg = new Message();
						msg.what = 1;
						handler.sendMessage(msg);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Message 2 hides the line chart only if no earlier download has stored a
						// body.
						handler.sendEmptyMessage(2);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(2);
					}
				}
			}).start();
		}
		// Until the first response arrives, the line chart shows fixed sample data for CO: 24
		// labels and 24 values, with labels every four hours. A failed download hides it.
		columnChart = (ColumnChart) fragmentLayout.findViewById(R.id.columnchart);
		lineChart = (LineChart) fragmentLayout.findViewById(R.id.linechart);
		List<String> ytitle = new ArrayList<String>();
		ytitle.add("");
		ytitle.add("");
		ytitle.add("");
		ytitle.add("");
		ytitle.add("");
		List<String> xtitle = new ArrayList<String>();
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("13:00");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("17:00");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("21:00");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("01:00");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("05:00");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add(" ");
		xtitle.add("09:00");
		List<Float> pollList = new ArrayList<Float>();
		pollList.add(Float.valueOf(1.2f));
		pollList.add(Float.valueOf(1.7f));
		pollList.add(Float.valueOf(0f));
		pollList.add(Float.valueOf(1.5f));
		pollList.add(Float.valueOf(1.8f));
		pollList.add(Float.valueOf(1f));
		pollList.add(Float.valueOf(0.9f));
		pollList.add(Float.valueOf(0.9f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.7f));
		pollList.add(Float.valueOf(0.7f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(0.8f));
		pollList.add(Float.valueOf(1f));
		pollList.add(Float.valueOf(1.1f));
		pollList.add(Float.valueOf(1.3f));
		pollList.add(Float.valueOf(1.3f));
		pollList.add(Float.valueOf(1.5f));
		pollList.add(Float.valueOf(1.3f));
		pollList.add(Float.valueOf(1.4f));
		lineChart.setBackgroudColor(Color.WHITE);
		lineChart.setAxisXColor(Color.LTGRAY);
		lineChart.setAxisYColor(Color.LTGRAY);
		lineChart.setAxisMarginTop(20);
		lineChart.setAxisYTitles(ytitle);
		lineChart.setAxisXTitles(xtitle);
		lineChart.setLongtitudeFontSize(32);
		lineChart.setLongitudeColor(Color.BLACK);
		lineChart.setLongtitudeFontColor(Color.BLACK);
		lineChart.setLatitudeColor(Color.BLACK);
		lineChart.setLatitudeFontSize(32);
		lineChart.setLatitudeFontColor(Color.BLACK);
		lineChart.setDisplayLatitude(false);
		lineChart.setPollValues(pollList);
		// Compare values for the sample series; the handler replaces them with the list from
		// pollListMap on each redraw.
		List<Float> list = new ArrayList<Float>();
		list.add(Float.valueOf(0));
		list.add(Float.valueOf(5));
		list.add(Float.valueOf(10));
		list.add(Float.valueOf(35));
		list.add(Float.valueOf(60));
		list.add(Float.valueOf(90));
		lineChart.setCompareList(list);
		// Set only here, so this line color stays for every later redraw.
		lineChart.setLineColor(Color.argb(150, 0, 150, 255));
		lineChart.setPollName("CO");

		// All seven buttons share this fragment as click listener. AQI and CO keep their layout
		// text; the other five take their names from pollMap.
		TextView AQI = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_AQI);
		TextView PM25 = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_PM25);
		TextView PM10 = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_PM10);
		TextView SO2 = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_SO2);
		TextView NO2 = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_NO2);
		TextView O3 = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_O3);
		TextView CO = (TextView) fragmentLayout.findViewById(R.id.tab_trend_btn_CO);

		AQI.setOnClickListener(this);
		PM25.setOnClickListener(this);
		PM10.setOnClickListener(this);
		SO2.setOnClickListener(this);
		NO2.setOnClickListener(this);
		O3.setOnClickListener(this);
		CO.setOnClickListener(this);

		// 为污染物汉化
		PM25.setText(UINecessaryUtil.pollMap.get("PM25"));
		O3.setText(UINecessaryUtil.pollMap.get("O3"));
		NO2.setText(UINecessaryUtil.pollMap.get("NO2"));
		SO2.setText(UINecessaryUtil.pollMap.get("SO2"));
		PM10.setText(UINecessaryUtil.pollMap.get("PM10"));

		return fragmentLayout;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TAB_TrendActivity____onActivityCreated");
	}

	@Override
	public void onStart() {
		super.onStart();
		System.out.println("TAB_TrendActivity____onStart");
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("TAB_TrendActivity____onResume");
		// Runs on every resume with no network check, and a failed request sends message 2.
		// Because onCreateView runs before onResume, the first display with a network starts two
		// requests, and each successful one overwrites responseText and triggers a redraw.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				 String clientIdNow = context.getSharedPreferences("data", Context.MODE_PRIVATE).getString("station4trend",null);
				 Integer clientId = (clientIdNow!=null)?Integer.parseInt(clientIdNow):1;
				 HttpGet doGet;
				 if(clientId==0){
					 doGet = new HttpGet(FinalContent.TJHB_URL + "buildJsonAction!findCityAqi24H");
				 }else{
					 doGet = new HttpGet(FinalContent.TJHB_URL + "buildJsonAction!findAqi24HByClientIds?clientIds="+clientId);
				 }
				try {
					HttpResponse response = httpClient.execute(doGet);
					HttpEntity entity = response.getEntity();
					responseText = EntityUtils.toString(entity);
					Message msg = new Message();
					msg.what = 1;
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(2);
				}
			}
		}).start();
	}

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("TAB_TrendActivity____onPause");
	}

	@Override
	public void onStop() {
		super.onStop();
		System.out.println("TAB_TrendActivity____onStop");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("TAB_TrendActivity____onDestroyView");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("TAB_TrendActivity____onDestroy");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("TAB_TrendActivity____onDetach");
	}

	/** --END 生命周期相关 **/
	/** --START 按钮点击监听 **/
	@Override
	public void onClick(View v) {
		if (pollutantType == v.getId())// 解决重复点击问题
			return;
		// The marker moves before the id check in the switch, so it moves for any view passed
		// here.
		moveBtnCheckedSign(v);

		v.getTag().toString();

		// One message is built, and only the branch that matches the view id sends it; an id
		// outside the seven cases moves the marker but redraws nothing.
		Message msg = new Message();
		msg.what = 1;
		// Each case records the button and pollutant key, then redraws from the stored
		// responseText without a new download.
		switch (v.getId()) {
		case R.id.tab_trend_btn_AQI:
			pollutantType = R.id.tab_trend_btn_AQI;
			pollName = "AQI";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_PM25:
			pollutantType = R.id.tab_trend_btn_PM25;
			pollName = "PM25";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_PM10:
			pollutantType = R.id.tab_trend_btn_PM10;
			pollName = "PM10";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_SO2:
			pollutantType = R.id.tab_trend_btn_SO2;
			pollName = "SO2";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_NO2:
			pollutantType = R.id.tab_trend_btn_NO2;
			pollName = "NO2";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_O3:
			pollutantType = R.id.tab_trend_btn_O3;
			pollName = "O3";
			handler.sendMessage(msg);
			break;
		case R.id.tab_trend_btn_CO:
			pollutantType = R.id.tab_trend_btn_CO;
			pollName = "CO";
			handler.sendMessage(msg);
			break;
		}
	}

	/**
	 * Left position the marker was last sent to; starting at 0 means the first move is measured
	 * from a left margin of 0.
	 */
	private int finalPostion_btnCheckedSign_x = 0;

	public void moveBtnCheckedSign(final View targetView) {
		// The distance is measured from the last target, not from the marker's live position. For
		// example, going from 0 to a button at left 180 moves it 180, and then going to a button
		// at left 60 moves it -120.
		float move_distance_x = targetView.getLeft() - finalPostion_btnCheckedSign_x;
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, move_distance_x, 0, 0);// 平移动画
		finalPostion_btnCheckedSign_x = targetView.getLeft();
		// Without fill-after, the marker snaps back to its layout position when the animation
		// ends, so onAnimationEnd moves it by setting the margin.
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(500);
		btnCheckedSign_Animation_Translate.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				// 清除动画，修改控件位置
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCheckedSign.getLayoutParams();
				params.setMargins(finalPostion_btnCheckedSign_x, params.topMargin, params.rightMargin,
						params.bottomMargin);
				btnCheckedSign.setLayoutParams(params);
				btnCheckedSign.clearAnimation();
				btnCheckedSign.setVisibility(View.VISIBLE);
			}
		});

		btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate); // 开始动画
		// Hidden as soon as the animation starts; onAnimationEnd makes it visible again at its new
		// margin.
		btnCheckedSign.setVisibility(View.INVISIBLE);
	}

	/**
	 * 获取上下文
	 */
	public Context getContext() {
		// Returns the context captured in onCreateView or passed to setContext, or null before
		// either happens.
		return context;
	}

	/**
	 * 设置上下文
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Last downloaded body, or null until a download succeeds; the handler re-parses it for each
	 * redraw.
	 */
	private String responseText;
	/** --END 按钮点击监听 **/
}
