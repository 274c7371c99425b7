/*
 * Shows station readings on a Baidu map inside a tab fragment, with a row of pollutant buttons and
 * a sliding indicator under the selected one. onCreateView builds the map through MapService,
 * wires the buttons to onClick, and registers a marker listener that opens an InfoWindow for the
 * tapped station. The fields pollutantType and checkedPoll hold the current choice. onClick
 * updates both and asks MapService to redraw, and the marker listener reads checkedPoll to decide
 * which readings to show. The map view must exist from onCreateView before the pause, resume and
 * destroy callbacks forward to it.
 */
package com.renvatix.tjenv.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.renvatix.tjenv.myservice.MapService;
import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.util.UINecessaryUtil;
import com.renvatix.tjenv.vo.Aqi;
import com.renvatix.tjenv.vo.Station;

import java.util.List;

public class TAB_MapActivity extends Fragment implements View.OnClickListener{

	/**
	 * Assigned in onCreateView; the lifecycle callbacks below dereference it, so they depend on
	 * the view having been created first.
	 */
	private MapView mv = null;
	/**
	 * Resource id of the selected pollutant button; because it starts at the AQI button, AQI
	 * counts as selected and a first tap on AQI is ignored by onClick.
	 */
	private int  pollutantType=R.id.tab_map_btn_AQI;
	private String checkedPoll = "AQI"; //用于记录当前用户查看的是什么污染物
	private TextView btnCheckedSign; // 标识框
	/**
	 * Left coordinate, in pixels, of the button the indicator last moved to; it starts at 0 and is
	 * the origin for the next slide distance.
	 */
	private int finalPostion_btnCheckedSign_x=0;	
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Callbacks that only print, like this one, trace the fragment lifecycle to standard
		// output.
		System.out.println("TAB_MapActivity____onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("TAB_MapActivity____onCreate");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		System.out.println("TAB_MapActivity____onCreateView");
		View fragmentLayout = inflater.inflate(R.layout.tab_map_fragment, container, false);
		mv = (MapView)fragmentLayout.findViewById(R.id.bmapsView);
		// Tapping empty map closes any open popup; a tap on a map POI is not consumed, since the
		// handler returns false.
		mv.getMap().setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
			
			@Override
			public void onMapClick(LatLng arg0) {
				mv.getMap().hideInfoWindow();
			}
		});
		MapService mapService = new MapService();
		mapService.show(mv,container.getContext());
		btnCheckedSign = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_checked_sign);
		TextView btnAQI = (TextView)fragmentLayout.findViewById(R.id.tab_map_btn_AQI);
		btnAQI.setOnClickListener(this);
		TextView btnPM25 = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_PM25);
		btnPM25.setOnClickListener(this);
		TextView btnPM10 = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_PM10);
		btnPM10.setOnClickListener(this);
		TextView btnSO2 = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_SO2);
		btnSO2.setOnClickListener(this);
		TextView btnNO2 = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_NO2);
		btnNO2.setOnClickListener(this);
		TextView btnO3 = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_O3);
		btnO3.setOnClickListener(this);
		TextView btnCO = (TextView) fragmentLayout.findViewById(R.id.tab_map_btn_CO);
		btnCO.setOnClickListener(this);
		
		
		// Five buttons take their labels from the shared pollMap, while AQI and CO keep the text
		// from the layout. onClick copies a button's text into checkedPoll, so these labels must
		// equal the literals the marker listener compares, such as "PM2.5"; otherwise the popup is
		// left unfilled.
		btnPM25.setText(UINecessaryUtil.pollMap.get("PM25"));
		btnO3.setText(UINecessaryUtil.pollMap.get("O3"));
		btnNO2.setText(UINecessaryUtil.pollMap.get("NO2"));
		btnSO2.setText(UINecessaryUtil.pollMap.get("SO2"));
		btnPM10.setText(UINecessaryUtil.pollMap.get("PM10"));
		mapService.drawPolygon(mv.getMap());
		mv.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// The marker must carry a Serializable Aqi under the key "aqi"; the station is
				// then looked up in the application-wide SystemStatus by the reading's client id.
				Bundle extraInfo = marker.getExtraInfo();
				Aqi aqi = (Aqi) extraInfo.getSerializable("aqi");
				LayoutInflater inflater = getActivity().getLayoutInflater();
				View rootLayout = inflater.inflate(R.layout.polloverlay, null);
				Station sta = ((SystemStatus)getActivity().getApplicationContext()).getSta(aqi.getClientid());
				// Each branch fills a title and two lines for one pollutant. A value of "0" is
				// shown as "/", and a trailing ".0" is removed, so "35.0" becomes "35" while
				// "35.05" stays unchanged. If no branch matches, the popup keeps the layout's
				// default text.
				if("AQI".equals(checkedPoll)){
					String AQI = aqi.getAQI();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":AQI");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("AQI:"+("0".equals(AQI)?"/":AQI.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("空气质量："+((SystemStatus)getActivity().getApplicationContext()).getAirLevel(aqi.getAirPollutionLevel()));
				}else if("O3".equals(checkedPoll)){
					String O3 = aqi.getO3();
					String O3_8H = aqi.getO3_8H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":O3 ");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(O3)?"/":O3.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近8小时浓度:"+("0".equals(O3_8H)?"/":O3_8H.replaceAll("\\.0$", "")));
				}else if("SO2".equals(checkedPoll)){
					String SO2 = aqi.getSO2();
					String SO2_24H = aqi.getSO2_24H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":SO2 ");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(SO2)?"/":SO2.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近24小时浓度:"+("0".equals(SO2_24H)?"/":SO2_24H.replaceAll("\\.0$", "")));
				}else if("CO".equals(checkedPoll)){
					// CO values are printed without stripping ".0", so "1.0" stays "1.0".
					String CO = aqi.getCO();
					String CO_24H = aqi.getCO_24H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":CO ");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(CO)?"/":CO));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近24小时浓度:"+("0".equals(CO_24H)?"/":CO_24H));
				}else if("NO2".equals(checkedPoll)){
					String NO2 = aqi.getNO2();
					String NO2_24H = aqi.getNO2_24H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":NO2 ");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(NO2)?"/":NO2.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近24小时浓度:"+("0".equals(NO2_24H)?"/":NO2_24H.replaceAll("\\.0$", "")));
				}else if("PM2.5".equals(checkedPoll)){
					String PM25 = aqi.getPM25();
					String PM25_24H = aqi.getPM25_24H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":PM25");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(PM25)?"/":PM25.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近24小时浓度:"+("0".equals(PM25_24H)?"/":PM25_24H.replaceAll("\\.0$", "")));
				}else if("PM10".equals(checkedPoll)){
					String PM10 = aqi.getPM10();
					String PM10_24H = aqi.getPM10_24H();
					TextView pollTitle = (TextView) rootLayout.findViewById(R.id.pollTitle);
					pollTitle.setText(sta.getStationName()+":PM10");
					TextView pollContent1 = (TextView) rootLayout.findViewById(R.id.pollContent1);
					pollContent1.setText("最近1小时浓度:"+("0".equals(PM10)?"/":PM10.replaceAll("\\.0$", "")));
					TextView pollContent2 = (TextView) rootLayout.findViewById(R.id.pollContent2);
					pollContent2.setText("最近24小时浓度:"+("0".equals(PM10_24H)?"/":PM10_24H.replaceAll("\\.0$", "")));
				}
				
				// The popup is anchored at the station's coordinates, parsed from strings, so a
				// non-numeric lat or lng throws NumberFormatException. Returning true marks the
				// tap as handled.
				InfoWindow mInfoWindow = new InfoWindow(rootLayout, new LatLng(Double.parseDouble(sta.getLat()), Double.parseDouble(sta.getLng())), new Overlay(aqi,getActivity().getBaseContext()));
				mv.getMap().showInfoWindow(mInfoWindow);//显示InfoWindow
				return true;
			}
		});
		return fragmentLayout;
	}
	
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		System.out.println("TAB_MapActivity____onActivityCreated");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("TAB_MapActivity____onStart");
	}
	
	@Override
	public void onDestroy() {
		// The MapView has its own lifecycle that the fragment forwards; it is torn down here
		// before the fragment's super call.
		mv.onDestroy();
		super.onDestroy();
	}
	

    @Override
    public void onPause() {
        // Pausing the map also closes any open popup, so it is not still showing when the tab
        // returns.
        mv.onPause();
        mv.getMap().hideInfoWindow();
        super.onPause();
    }

    @Override
    public void onResume() {
        mv.onResume();
        super.onResume();
    }
	
	@Override
	public void onStop() {
		super.onStop();
		System.out.println("TAB_MapActivity____onStop");
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		System.out.println("TAB_MapActivity____onDestroyView");
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		System.out.println("TAB_MapActivity____onDetach");
	}

	/**
	 * 用于设置污染物
	 */
	@Override
	public void onClick(View v) {
		MapService mapService;
		// A tap on the button that is already selected returns at once, so neither the animation
		// nor the redraw repeats.
		if(pollutantType != v.getId()){
			moveBtnCheckedSign(v);
			// The button text, not its id, becomes checkedPoll and is passed to changePoll, so the
			// label decides both the redraw and the popup branch.
			checkedPoll = ((TextView)v).getText().toString(); 
			mapService = new MapService();
			mapService.changePoll(((TextView)v).getText().toString(),mv,v.getContext());
			// Stores the tapped id. An id not listed here leaves pollutantType unchanged, so
			// tapping that button again passes the check at the top.
			switch (v.getId()) {
			case R.id.tab_map_btn_AQI:
				pollutantType = R.id.tab_map_btn_AQI;
				break;
			case R.id.tab_map_btn_PM25:
				pollutantType = R.id.tab_map_btn_PM25;
				break;
			case R.id.tab_map_btn_PM10:
				pollutantType = R.id.tab_map_btn_PM10;
				break;
			case R.id.tab_map_btn_SO2:
				pollutantType = R.id.tab_map_btn_SO2;
				break;
			case R.id.tab_map_btn_NO2:
				pollutantType = R.id.tab_map_btn_NO2;
				break;
			case R.id.tab_map_btn_O3:
				pollutantType = R.id.tab_map_btn_O3;
				break;
			case R.id.tab_map_btn_CO:
				pollutantType = R.id.tab_map_btn_CO;
				break;
			default:
				break;
			}
		}else{
			return;
		}
	}
	
	/**
	 * 标识框的滑动时移动的动画效果
	 * 
	 */
	public void moveBtnCheckedSign(View v){

		// The distance is measured from the indicator's last resting place. Moving from a button
		// at left 0 to one at left 240 slides 240 pixels, and a move from 240 to 120 then slides
		// -120.
		float moveDistance = v.getLeft() - finalPostion_btnCheckedSign_x;
		
		TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, moveDistance, 0, 0);
		// The target is saved before the animation runs, so onAnimationEnd reads it and a quick
		// second tap measures from it.
		finalPostion_btnCheckedSign_x = v.getLeft();
		// Without fill-after the view snaps back when the animation ends, so onAnimationEnd moves
		// it for real: it sets the left margin to the saved position and clears the animation.
		btnCheckedSign_Animation_Translate.setFillAfter(false);
		btnCheckedSign_Animation_Translate.setDuration(500); //设置动画持续时间
		btnCheckedSign_Animation_Translate.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				RelativeLayout.LayoutParams buttonLayout = (RelativeLayout.LayoutParams) btnCheckedSign.getLayoutParams();
				buttonLayout.setMargins(finalPostion_btnCheckedSign_x, buttonLayout.topMargin, buttonLayout.rightMargin, buttonLayout.bottomMargin);
				btnCheckedSign.setLayoutParams(buttonLayout);
				btnCheckedSign.clearAnimation();
				btnCheckedSign.setVisibility(View.VISIBLE);
			}
		});
		
		btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
		// The indicator is hidden while the slide runs and shown again once onAnimationEnd has
		// placed it.
		btnCheckedSign.setVisibility(View.INVISIBLE);
		
	}

	/**
	 * 通过AQI获取颜色资源
	 */
	public int getColorResource(String aqi) {
		// Maps an AQI string to a drawable. "-" gives gray, and the bands (0,50], (50,100],
		// (100,150], (150,200], (200,300] and above 300 give green through maroon, so 120 gives
		// orange. A value of 0 or below matches no band and returns 0, and any other non-numeric
		// text throws NumberFormatException.
		int colorRecourse = 0;
		if("-".equals(aqi)){
			colorRecourse =R.drawable.gray;
		}else{
			Double i = Double.parseDouble(aqi);
			if (i > 0 && i <= 50) {
				colorRecourse = R.drawable.green;
			} else if (i > 50 && i <= 100) {
				colorRecourse = R.drawable.yellow;
			} else if (i > 100 && i <= 150) {
				colorRecourse = R.drawable.orange;
			} else if (i > 150 && i <= 200) {
				colorRecourse = R.drawable.red;
			} else if (i > 200 && i <= 300) {
				colorRecourse = R.drawable.violet;
			} else if (i > 300) {
				colorRecourse = R.drawable.maroon;
			} 
		}
		
		return colorRecourse;
	}
	/**
	 * 根据不同的污染物获取颜色标志
	 * @param pollType 污染物类型
	 * @param value 污染物浓度
	 * @param context 上下文
	 * @return 颜色资源
	 */
	public int getColorByPoll(String pollType,String value,Context context){
		int colorRecourse = 0;
		// Bounds for the given pollutant come from SystemStatus. The loop pairs neighbouring
		// entries as closed intervals, so they must be ascending for a value to find its band.
		List<Double> pollList = ((SystemStatus)(context.getApplicationContext())).getPollList(pollType);
		// Both "-" and "/" are treated as missing readings and get gray before any parsing.
		if(("-".equals(value))||"/".equals(value)){
			colorRecourse = R.drawable.gray;
			return colorRecourse;
		}else{
			Double i = Double.parseDouble(value);
			int flag = 0;
			// Flag ends as the 1-based index of the first interval [start, end] that holds the
			// value. If no interval matches, it ends equal to the list size. With seven bounds
			// 0,50,100,150,200,300,500 a value of 75 stops at flag 2 (yellow) and 0 at flag 1,
			// while 600 gives flag 7 and falls to default. An empty list leaves flag 0, so this
			// returns 0.
			for(int j=0;j<pollList.size();j++){
				if(j!=(pollList.size()-1)){
					Double start = pollList.get(j);
					Double end = pollList.get(j + 1);
					flag++;
					if(i >= start && i <= end){
						break;
					}
				}else{
					flag++;
				}
			}
			// Flags 1 to 6 pick green through maroon. Flag 0, from an empty list, and flag 7 or
			// above both return 0.
			switch (flag) {
			case 1:
				colorRecourse = R.drawable.green;
				break;
			case 2:
				colorRecourse = R.drawable.yellow;
				break;
			case 3:
				colorRecourse = R.drawable.orange;
				break;
			case 4:
				colorRecourse = R.drawable.red;
				break;
			case 5:
				colorRecourse = R.drawable.violet;
				break;
			case 6:
				colorRecourse = R.drawable.maroon;
				break;
			default:
				break;
			}
		}
		return colorRecourse;
	}
	
	/**
	 * 自定义覆盖物内容的单击事件
	 */
	class Overlay implements InfoWindow.OnInfoWindowClickListener{
		private Aqi aqi;
		private Context context;
		
		public Overlay(Aqi aqi, Context context){
			this.aqi = aqi;
			this.context = context;
		}
		
		@Override
		public void onInfoWindowClick() {
			
		}
		
	}
	
}
