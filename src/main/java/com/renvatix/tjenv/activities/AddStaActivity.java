/*
 * Shows the user's saved monitoring stations as a grid, read from the comma-separated "ids"
 * preference, and ends the grid with an add tile. onCreate turns each saved client id into a
 * Station through the application's station map, then appends a Station with client id 0 to serve
 * as the add tile. StaAdapter draws both kinds of tile and writes every change straight back to
 * the "data" preferences. A long press sets the shared isEdit flag so that delete icons appear,
 * and the next tap on any tile clears the flag instead of acting. Picking a station stores it as
 * the current one and returns RESULT_OK.
 */
package com.renvatix.tjenv.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvatix.tjenv.status.SystemStatus;
import com.renvatix.tjenv.vo.Station;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddStaActivity extends Activity {
	private Map<Integer, Station> staMap;
	private GridView gridView;
	private StaAdapter adapter;
	private List<Station> stationList;
	/**
	 * True while delete icons are shown; a long press sets it, and it is cleared by the next tap
	 * and in onStart and onResume.
	 */
	private boolean isEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addstation);
		View btn_addstation_back = this.getWindow()
				.findViewById(R.id.addsta_back);
		btn_addstation_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving by the back button stores "0" as the current client id and finishes
				// without setting a result.
				SharedPreferences data = getSharedPreferences("data", 0);
				Editor editor = data.edit();
				editor.putString("clientIdNow", "0");
				editor.commit();
				finish();
			}
		});
		staMap = ((SystemStatus) getApplicationContext()).getStaMap();
		gridView = (GridView) findViewById(R.id.gridsta);
		gridView.setBackgroundColor(Color.argb(255, 202, 209, 217));
		stationList = new ArrayList<Station>();
		SharedPreferences data = getSharedPreferences("data", 0);
		String string = data.getString("ids", null);
		if (string != null) {// * 用于判断之前是否添加过监测点，如果有则获取之前添加的监测点
			String[] stas = string.split(",");
			for (int i = 0; i < stas.length; i++) {
				Integer it = Integer.parseInt(stas[i]);
				Station station = staMap.get(it);
				stationList.add(station);
			}
		}
		// Client id 0 marks the add tile, which always sits last; getView tests getClientId() > 0
		// to tell it apart from a real station.
		Station add = new Station(0, null, null, null, null);
		stationList.add(add);
		adapter = new StaAdapter(stationList, this);
		gridView.setAdapter(adapter);

	}

	/**
	 * Inflates a fresh view for every position and ignores the recycled one, so each redraw
	 * reflects the current isEdit value.
	 */
	class StaAdapter extends BaseAdapter {
		private List<Station> list;
		private LayoutInflater inflater;

		public StaAdapter(List<Station> list, Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View arg1, ViewGroup arg2) {
			final Station station = list.get(position);
			View view = null;
			if (station.getClientId() > 0) {
				view = inflater.inflate(R.layout.stagriditem, null);
				view.setTag(station.getClientId());
				TextView txt_sta = (TextView) view.findViewById(R.id.sta);
				txt_sta.setText(station.getStationName());
				txt_sta.setTextColor(Color.argb(255, 202, 209, 217));
				TextView txt_sta_area = (TextView) view.findViewById(R.id.add_sta_area);
				txt_sta_area.setText(station.getQuyudex());
				txt_sta_area.setTextSize(10);
				txt_sta_area.setTextColor(Color.argb(255, 202, 209, 217));
				final ImageView delIcon = (ImageView) view.findViewById(R.id.add_sta_del);
				delIcon.setTag(station.getClientId());
				// The delete icon at position 0 is never made visible here, even in edit mode.
				if (isEdit) {
					if (0 != position) {
						delIcon.setVisibility(View.VISIBLE);
					}
				} else {
					delIcon.setVisibility(View.INVISIBLE);
				}
				delIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferences data = getSharedPreferences("data", 0);
						String strings = data.getString("ids", null);
						String[] s = strings.split(",");
						// Rebuilds the id list without the tapped id: each kept id gets a leading
						// comma and the first comma is cut off. Deleting 5 from "3,5,7" builds
						// ",3,7" and stores "3,7".
						StringBuffer stringBuffer = new StringBuffer();
						for (int i = 0; i < s.length; i++) {
							if (Integer.parseInt(s[i]) != (Integer) v.getTag()) {
								stringBuffer.append("," + s[i]);
							}
						}
						Editor edit = data.edit();
						if (stringBuffer.length() > 0) {
							edit.putString("ids", stringBuffer.toString().substring(1));
							// If the deleted station was the current one, the current id falls
							// back to "1"; the same happens when no ids remain and the key is
							// removed.
							if (v.getTag().toString().equals(data.getString("clientIdNow", null))) {
								edit.putString("clientIdNow", "1");
							}
						} else {
							edit.remove("ids");
							edit.putString("clientIdNow", "1");
						}
						edit.commit();
						// The adapter's list is the one built in onCreate, so removing the station
						// here keeps the grid in step with the preference without reloading it.
						list.remove(station);
						notifyDataSetChanged();

					}
				});
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						ImageView delIcon = (ImageView) view.findViewById(R.id.add_sta_del);
						// In edit mode a tap only leaves edit mode. Otherwise the tapped id
						// becomes both the current station and the trend station, and the activity
						// returns RESULT_OK.
						if (isEdit) {
							notifyDataSetChanged();
							isEdit = false;
						} else {
							Intent intent = new Intent();
							SharedPreferences data = getSharedPreferences("data", 0);
							Editor editor = data.edit();
							editor.putString("clientIdNow", view.getTag().toString());
							editor.putString("station4trend", view.getTag().toString());
							editor.commit();
							setResult(Activity.RESULT_OK, intent);
							finish();
						}
					}
				});
				view.setOnLongClickListener(new OnLongClickListener() {
					@Override
					public boolean onLongClick(View view) {
						isEdit = true;
						adapter.notifyDataSetChanged();
						return true;
					}
				});
			} else {
				view = inflater.inflate(R.layout.add, null);
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						if (isEdit) {
							notifyDataSetChanged();
							isEdit = false;
						} else {
							// The count includes the add tile, so the picker opens only while
							// fewer than 27 stations are saved; 27 stations plus the tile make 28
							// and nothing happens.
							if (list.size() < 28) {
								Intent intent = new Intent(AddStaActivity.this, AddStaListActivity.class);
								AddStaActivity.this.startActivity(intent);
							}
						}
					}
				});
			}
			return view;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		isEdit = false;
	}

	@Override
	protected void onStart() {
		super.onStart();
		isEdit = false;
	}

	@Override
	protected void onStop() {
		// Finishing in onStop means opening the picker destroys this screen; the picker then
		// starts a new AddStaActivity that rereads the saved ids.
		finish();
		System.out.println("stop");
		super.onStop();
	}
}
