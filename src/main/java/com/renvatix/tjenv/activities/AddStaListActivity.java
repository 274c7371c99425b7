/*
 * Lists every station in the application's station map whose client id is not yet in the
 * comma-separated "ids" preference, and adds the one the user taps. onCreate parses the saved ids,
 * filters the map's key set into staList and hands that list to StationAdapter. A tap appends the
 * station's id to the preference and starts a new AddStaActivity, which rebuilds its grid from
 * that preference. Finishing in onStop removes this screen once it is left.
 */
package com.renvatix.tjenv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.vo.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 添加站点监测站点的列表界面
 */
public class AddStaListActivity extends Activity implements OnClickListener {

	private RelativeLayout btn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_sta_list);
		btn_back = (RelativeLayout) findViewById(R.id.add_sta_list_activity_title_btn_back);
		ListView listStation = (ListView) findViewById(R.id.add_sta_list_activity_listview_stations);
		Map<Integer, Station> staMap = ((SystemStatus) getApplicationContext()).getStaMap();
		Set<Integer> set = staMap.keySet();
		// Held as Integer objects so that contains compares by value against the map's keys. The
		// shown order follows the key set's iteration order.
		List<Integer> addedIds = new ArrayList<Integer>();
		SharedPreferences data = getSharedPreferences("data", 0);
		String string = data.getString("ids", null);
		if (string != null) {
			String[] stas = string.split(",");
			for (int i = 0; i < stas.length; i++) {
				addedIds.add(Integer.parseInt(stas[i]));
			}
		}
		List<Station> staList = new ArrayList<Station>();
		for (Integer i : set) {
			if (!addedIds.contains(i)) {
				staList.add(staMap.get(i));
			}
		}
		btn_back.setOnClickListener(this);
		StationAdapter adapter = new StationAdapter(staList, this);
		listStation.setAdapter(adapter);
	}

	/**
	 * listview 的adapter
	 * 
	 */
	class StationAdapter extends BaseAdapter {
		private List<Station> list;
		private Context context;

		public StationAdapter(List<Station> list, Context context) {
			this.list = list;
			this.context = context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {
			// Inflates a new row on every call rather than reusing the recycled view.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.add_sta_list_item, null);
			final Station station = list.get(position);
			TextView txt_station_name = (TextView) view.findViewById(R.id.add_sta_list_item_station_name);
			TextView txt_station_district = (TextView) view.findViewById(R.id.add_sta_list_item_station_district);
			txt_station_name.setText(station.getStationName());
			txt_station_district.setText(station.getQuyudex());
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Integer clientid = station.getClientId();
					SharedPreferences data = getSharedPreferences("data", 0);
					String ids = data.getString("ids", null);
					Editor edit = data.edit();
					// With no ids saved yet the id is stored alone; otherwise it is appended after
					// a comma, so "3,5" plus 7 gives "3,5,7".
					if (null == ids) {
						edit.putString("ids", clientid + "");
					} else {
						edit.putString("ids", ids + "," + clientid);
					}
					edit.commit();
					// A fresh AddStaActivity is started because the earlier one finished itself in
					// onStop when this list opened.
					Intent intent = new Intent(context, AddStaActivity.class);
					intent.putExtra("msg", "add");
					AddStaListActivity.this.startActivity(intent);
				}
			});
			// Even positions use bg_blue and odd positions bg_white, so the first row is blue and
			// the stripes alternate from there.
			if (position % 2 == 0) {
				view.setBackgroundColor(getResources().getColor(R.color.bg_blue));
			} else {
				view.setBackgroundColor(getResources().getColor(R.color.bg_white));
			}
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_sta_list_activity_title_btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onStop() {
		// Because this screen finishes once it is left, the back key in the AddStaActivity started
		// from here does not lead back to this list.
		finish();
		super.onStop();
	}
}
