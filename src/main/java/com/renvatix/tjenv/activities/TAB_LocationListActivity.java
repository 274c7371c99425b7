/*
 * A fragment that lists monitoring locations with their current value for one chosen pollutant,
 * read from AirQualityInfoDB through getLocationListByPollutantType. Seven tab buttons switch the
 * pollutant: onClick slides an indicator under the pressed button, gives the adapter the new rows
 * and the button id, then refreshes the list. The adapter's pollutantType is the state everything
 * shares: it picks the row layout, the value format, the breakpoint list in pollutionLevel and
 * whether a tab click does anything. Tapping a row stores its station tag in SharedPreferences and
 * switches MainActivity to tab 3 with a trend title.
 */
package com.renvatix.tjenv.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvatix.tjenv.db.AirQualityInfoDB;
import com.renvatix.tjenv.util.DrawableUtil;
import com.renvatix.tjenv.util.UINecessaryUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TAB_LocationListActivity extends Fragment implements View.OnClickListener {
    private ListView LocationlistView;
    private TextView AQI, PM25, PM10, SO2, NO2, O3, CO, btnCheckedSign;
    private LocationListAdapter adapter;
    private Context context;
    private AirQualityInfoDB db;
    private Drawable pollutantValueBackground;
    /**
     * Read once when the fragment is constructed; getView compares it with ICE_CREAM_SANDWICH_MR1
     * (API 15), so only API 16 and up take the setBackground branch, the call that needs that
     * level.
     */
    private int systemVersion = Build.VERSION.SDK_INT;
    private boolean isFirst = true;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment.
     * Message 1 must carry a MainActivity in obj; it reloads the AQI rows and resets the adapter
     * to AQI. A message that arrives before onCreateView is dropped because adapter is still null,
     * and any other what value is ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    if (adapter != null) {
                        // This local opens its own AirQualityInfoDB from the sender's application
                        // and shadows the field of the same name.
                        AirQualityInfoDB db = new AirQualityInfoDB(((MainActivity) msg.obj).getApplication());
                        adapter.setArrayList(db.getLocationListByPollutantType("AQI"));
                        adapter.setPollutantType(R.id.tab_locationlist_btn_AQI);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
        }
    };
    /**
     * Left x of the button the indicator was last sent to. It starts at 0, so the first move is
     * measured from x 0.
     */
    private int finalPostion_btnCheckedSign_x = 0;

    /**
     * This and the other lifecycle overrides, except onCreateView, only call super and print their
     * own name to standard output.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("TAB_LocationListActivity____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("TAB_LocationListActivity____onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("TAB_LocationListActivity____onCreateView");
        // This context is later cast to MainActivity when a row is tapped, so the container must
        // belong to a MainActivity or that cast throws ClassCastException.
        context = container.getContext();
        View fragmentLayout = inflater.inflate(R.layout.tab_locationlist_fragment, container, false);
        // The field kept here serves every reload that onClick makes when the user switches
        // pollutant.
        db = new AirQualityInfoDB(getActivity().getApplication());

        pollutantValueBackground = getResources().getDrawable(R.drawable.halfroundofsider_loclist);

        // 首个按钮标志的说明
        btnCheckedSign = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_checked_sign);
        AQI = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_AQI);
        PM25 = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_PM25);
        PM10 = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_PM10);
        SO2 = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_SO2);
        NO2 = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_NO2);
        O3 = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_O3);
        CO = (TextView) fragmentLayout.findViewById(R.id.tab_locationlist_btn_CO);
        AQI.setOnClickListener(this);
        PM25.setOnClickListener(this);
        PM10.setOnClickListener(this);
        SO2.setOnClickListener(this);
        NO2.setOnClickListener(this);
        O3.setOnClickListener(this);
        CO.setOnClickListener(this);
        // Only five labels come from pollMap, under keys such as "PM25"; AQI and CO keep the text
        // from the layout.
        PM25.setText(UINecessaryUtil.pollMap.get("PM25"));
        O3.setText(UINecessaryUtil.pollMap.get("O3"));
        NO2.setText(UINecessaryUtil.pollMap.get("NO2"));
        SO2.setText(UINecessaryUtil.pollMap.get("SO2"));
        PM10.setText(UINecessaryUtil.pollMap.get("PM10"));

        LocationlistView = (ListView) fragmentLayout.findViewById(R.id.tab_locationlist_listview);
        LocationlistView.setBackgroundColor(Color.WHITE);
        // The first load uses AQI and the AQI button id, matching the adapter's default and the
        // indicator's starting x of 0.
        adapter = new LocationListAdapter(db.getLocationListByPollutantType("AQI"), getActivity(), R.id.tab_locationlist_btn_AQI);
        LocationlistView.setAdapter(adapter);
        return fragmentLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("TAB_LocationListActivity____onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("TAB_LocationListActivity____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("TAB_LocationListActivity____onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("TAB_LocationListActivity____onPause");
    }


    @Override
    public void onStop() {
        super.onStop();
        System.out.println("TAB_LocationListActivity____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("TAB_LocationListActivity____onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TAB_LocationListActivity____onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("TAB_LocationListActivity____onDetach");
    }

    /**
     * Example: with the stored x at 0 and a button whose getLeft is 240, the indicator slides 240
     * px over 500 ms. The field is updated before the animation ends, so a second click during the
     * slide measures from the newest target. The listener reads the field only at the end, so the
     * final margin always uses the latest x.
     */
    public void moveBtnCheckedSign(View button) {
        float moveDistance = button.getLeft() - finalPostion_btnCheckedSign_x;
        TranslateAnimation btnCheckedSign_Animation_Translate = new TranslateAnimation(0, moveDistance, 0, 0);
        finalPostion_btnCheckedSign_x = button.getLeft();
        // The translation is dropped at the end. The left margin set in onAnimationEnd is what
        // keeps the indicator in place; without it the indicator would jump back to its old
        // margin.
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
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) btnCheckedSign.getLayoutParams();
                // getLeft is relative to the button's parent, so this margin lines up with the
                // button only when the indicator's RelativeLayout measures from the same left
                // edge.
                params.setMargins(finalPostion_btnCheckedSign_x, params.topMargin, params.rightMargin, params.bottomMargin);
                btnCheckedSign.setLayoutParams(params);
                btnCheckedSign.clearAnimation();
                btnCheckedSign.setVisibility(View.VISIBLE);
            }
        });
        btnCheckedSign.startAnimation(btnCheckedSign_Animation_Translate);
        // The indicator is marked INVISIBLE while the slide runs and made VISIBLE again once
        // onAnimationEnd has placed it.
        btnCheckedSign.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Clicking the pollutant that is already shown does nothing: no slide, no query, no
        // refresh. The outer class can read the adapter's private fields directly because the
        // adapter is an inner class.
        if (v.getId() != adapter.pollutantType) {
            moveBtnCheckedSign(v);
            // Each case stores both the rows and the button id, because getView and pollutionLevel
            // both key off the id. An id outside these seven leaves the adapter unchanged but
            // still triggers the refresh.
            switch (v.getId()) {
                case R.id.tab_locationlist_btn_AQI: {
                    adapter.arrayList = db.getLocationListByPollutantType("AQI");
                    adapter.pollutantType = R.id.tab_locationlist_btn_AQI;
                    break;
                }
                case R.id.tab_locationlist_btn_PM25: {
                    adapter.arrayList = db.getLocationListByPollutantType("PM25");
                    adapter.pollutantType = R.id.tab_locationlist_btn_PM25;
                    break;
                }
                case R.id.tab_locationlist_btn_PM10: {
                    adapter.arrayList = db.getLocationListByPollutantType("PM10");
                    adapter.pollutantType = R.id.tab_locationlist_btn_PM10;
                    break;
                }
                case R.id.tab_locationlist_btn_SO2: {
                    adapter.arrayList = db.getLocationListByPollutantType("SO2");
                    adapter.pollutantType = R.id.tab_locationlist_btn_SO2;
                    break;
                }
                case R.id.tab_locationlist_btn_NO2: {
                    adapter.arrayList = db.getLocationListByPollutantType("NO2");
                    adapter.pollutantType = R.id.tab_locationlist_btn_NO2;
                    break;
                }
                case R.id.tab_locationlist_btn_O3: {
                    adapter.arrayList = db.getLocationListByPollutantType("O3");
                    adapter.pollutantType = R.id.tab_locationlist_btn_O3;
                    break;
                }
                case R.id.tab_locationlist_btn_CO: {
                    adapter.arrayList = db.getLocationListByPollutantType("CO");
                    adapter.pollutantType = R.id.tab_locationlist_btn_CO;
                    break;
                }
            }
            // Makes the ListView call getView again for its visible rows, which now pick their
            // layout and colour from the new pollutantType.
            adapter.notifyDataSetChanged();
        }
    }

    //计算空气污染等级
    public Integer pollutionLevel(String val, int pollutantType) {
        // Returns 0 for "/" and "-" without parsing. Any other val must parse as a double, or
        // parseDouble throws NumberFormatException. pollutantType must be one of the seven button
        // ids, otherwise pollLs stays null and the loop throws. PM2.5 is looked up here under
        // "PM2.5", not the "PM25" key used for labels. An empty list returns 0.
        int result = 0;
        List<Double> pollLs;
        if (!"/".equals(val) && !"-".equals(val)) {
            switch (pollutantType) {
                case R.id.tab_locationlist_btn_AQI:
                    pollLs = UINecessaryUtil.pollListMap.get("AQI");
                    break;
                case R.id.tab_locationlist_btn_PM25:
                    pollLs = UINecessaryUtil.pollListMap.get("PM2.5");
                    break;
                case R.id.tab_locationlist_btn_PM10:
                    pollLs = UINecessaryUtil.pollListMap.get("PM10");
                    break;
                case R.id.tab_locationlist_btn_SO2:
                    pollLs = UINecessaryUtil.pollListMap.get("SO2");
                    break;
                case R.id.tab_locationlist_btn_NO2:
                    pollLs = UINecessaryUtil.pollListMap.get("NO2");
                    break;
                case R.id.tab_locationlist_btn_O3:
                    pollLs = UINecessaryUtil.pollListMap.get("O3");
                    break;
                case R.id.tab_locationlist_btn_CO:
                    pollLs = UINecessaryUtil.pollListMap.get("CO");
                    break;
                default:
                    pollLs = null;
                    break;
            }
            double dva = Double.parseDouble(val);
            double up = 0;
            double down = 0;
            // Each breakpoint pair [down, up] is one level, and result ends as the 1-based index of
            // the first pair holding the value, so a breakpoint belongs to the lower level and 0 to
            // the first. With breakpoints [0, 50, 100, 150] and "75", i=0 gives 1 and i=1 gives 2,
            // where 50 <= 75 <= 100 breaks. A value above every breakpoint walks the whole list
            // and gets the list size, 4 here.
            for (int i = 0; i < pollLs.size(); i++) {
               // The last breakpoint has no upper neighbour, so it only adds to the count, and the
               // loop reaches it only when no earlier pair held the value. A value below the first
               // breakpoint gets there too: -5 with [0, 50, 100, 150] gives 4.
               if(i==pollLs.size()-1){
                   result += 1;
               }else {
                   down = pollLs.get(i);
                   up = pollLs.get(i + 1);
                   result += 1;
                   if (dva >= down && dva <= up) {
                       break;
                   }
               }
            }
        }
        return result;
    }

    /**
     * Builds the "primary pollutant" line shown under AQI rows. "--" keeps "--", "数据不足" becomes
     * "/", and any other code is split and each part looked up in pollMap.
     */
    private SpannableStringBuilder getPrimaryPoll(String val) {
        Map<String, SpannableString> pollMap = UINecessaryUtil.pollMap;
        SpannableStringBuilder ssb;
        SpannableString ss = new SpannableString("首要污染物：");
        SpannableString ss2 = new SpannableString(",");
        if ("--".equals(val)) {
            ssb = new SpannableStringBuilder("首要污染物：--");
        } else if ("数据不足".equals(val)) {
            ssb = new SpannableStringBuilder("首要污染物：" + "/");
        } else {
            // "O3_8H" must become "O3" before underscores turn into commas; otherwise it would
            // split into "O3" and "8H". Example: "PM10_NO2" becomes "PM10,NO2", giving the prefix,
            // pollMap's PM10 label, a comma, then the NO2 label.
            val = val.replace("O3_8H", "O3");
            val = val.replace("_", ",");
            String[] primaryPolls = val.split(",");
            //循环显示该值
            ssb = new SpannableStringBuilder();
            ssb.append(ss);
            for (int i = 0; i < primaryPolls.length; i++) {
                if (i == 0) {
                    ssb.append(pollMap.get(primaryPolls[i]));
                } else {
                    ssb.append(ss2);
                    ssb.append(pollMap.get(primaryPolls[i]));
                }
            }
        }
        return ssb;
    }

    /**
     * Each row is a String[]: index 0 is the value, 1 the location name, 2 the primary-pollutant
     * code (read only for AQI), and 3 the tag saved when the row is tapped.
     */
    class LocationListAdapter extends BaseAdapter {
        /**
         * onClick in the outer class replaces this list directly, not through setArrayList.
         */
        private ArrayList<String[]> arrayList;
        private LayoutInflater inflater;
        private int pollutantType = R.id.tab_locationlist_btn_AQI; // 默认为AQI

        public LocationListAdapter(ArrayList<String[]> arrayList, Context context,
                                   int pollutantType) {
            this.arrayList = arrayList;
            inflater = LayoutInflater.from(context);
            this.pollutantType = pollutantType;
        }

        public void setPollutantType(int pollutantType) {
            this.pollutantType = pollutantType;
        }

        public void setArrayList(ArrayList<String[]> arrayList) {
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // arrayList must not be null, since the count is taken straight from it.
            return arrayList.size();
        }

        @Override
        public Object getItem(int arg0) {
            // Rows are not exposed through getItem or getItemId; taps go through the listener that
            // getView attaches to each row.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View arg1, ViewGroup arg2) {
            View infoView;
            TextView locName, value, poll = null;
            if (R.id.tab_locationlist_btn_AQI == pollutantType) { //除AQI外其余都不要首要污染物
                infoView = inflater.inflate(R.layout.tab_locationlist_fragment_item_4aqi, null);
                locName = (TextView) infoView.findViewById(R.id.tab_locationlist_fragment_item_locname);
                value = (TextView) infoView.findViewById(R.id.tab_locationlist_fragment_item_value);
                poll = (TextView) infoView.findViewById(R.id.tab_locationlist_fragment_item_poll);
                // Primary-pollutant text is grey at 12sp, smaller than the 14sp name and value.
                poll.setTextColor(Color.argb(255, 108, 108, 108));
                poll.setTextSize(12);
            } else {
                infoView = inflater.inflate(R.layout.tab_locationlist_fragment_item_4others, null);
                locName = (TextView) infoView.findViewById(R.id.tab_locationlist_fragment_item_locname);
                value = (TextView) infoView.findViewById(R.id.tab_locationlist_fragment_item_value);
            }
            //把站名传过去
            infoView.setTag(arrayList.get(position)[3]);
            //赋值
            locName.setTextSize(14);
            value.setTextSize(14);
            locName.setTextColor(Color.argb(255, 108, 108, 108));
            locName.setText(arrayList.get(position)[1]);
            switch (pollutantType) {
                case R.id.tab_locationlist_btn_AQI:
                    // Removes a trailing ".0", so "75.0" shows as "75". CO keeps its decimals
                    // unchanged.
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    poll.setText(getPrimaryPoll(arrayList.get(position)[2]));
                    break;
                case R.id.tab_locationlist_btn_PM25:
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    break;
                case R.id.tab_locationlist_btn_PM10:
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    break;
                case R.id.tab_locationlist_btn_SO2:
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    break;
                case R.id.tab_locationlist_btn_NO2:
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    break;
                case R.id.tab_locationlist_btn_O3:
                    value.setText(arrayList.get(position)[0].replaceAll("\\.0$", ""));
                    break;
                case R.id.tab_locationlist_btn_CO:
                    value.setText(arrayList.get(position)[0]);
                    break;
            }
            // 翻转颜色
            if (position % 2 == 0) {
                // Rows 0, 2, 4… are opaque white; rows 1, 3, 5… are light blue at alpha 127, so
                // the list background shows through about half.
                infoView.setBackgroundColor(Color.argb(255, 255, 255, 255));
            } else {
                infoView.setBackgroundColor(Color.argb(127, 153, 229, 255));
            }
            //赋值完成后改变背景色
            if (systemVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                // The level is taken from the text already displayed, after ".0" has been removed,
                // so "75.0" is scored as 75. With breakpoints like [0, 50, 100, 150] that is level
                // 2, and DrawableUtil turns the level into the value's background.
                value.setBackground(DrawableUtil.change_PollutantValueBackground_Color(getActivity(), pollutionLevel(value.getText().toString(), pollutantType)));
            } else {
                value.setBackgroundResource(DrawableUtil.change_PollutantValueBackground_Resource(getActivity(), pollutionLevel(value.getText().toString(), pollutantType)));
            }
            // The handler reads the station from the row's tag, not from position. commit writes
            // synchronously, so "station4trend" is stored before the tab switch below runs.
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //保存站名
                    SharedPreferences sp = context.getSharedPreferences("data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor spdEditor = sp.edit();
                    spdEditor.putString("station4trend", view.getTag().toString());
                    spdEditor.commit();
                    //调出趋势图
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ((MainActivity) context).getTabAdapter().showTab(3);
                    ((MainActivity) context).getTabAdapter().changeBackground(3);
                    //当前标签按钮不可点击，其余可点击
                    for (int i = 0; i < ((MainActivity) context).getCustomTab_Btn_Group().size(); i++) {
                        if (i == 3) {
                            ((MainActivity) context).getCustomTab_Btn_Group().get(i).setClickable(false);
                        } else {
                            ((MainActivity) context).getCustomTab_Btn_Group().get(i).setClickable(true);
                        }
                    }
                    //设置标题栏
                    TextView main_title = (TextView) ((MainActivity) context).findViewById(R.id.main_txt_title);
                    // The title is the tapped row's location name followed by "趋势数据".
                    main_title.setText(((TextView) view.findViewById(R.id.tab_locationlist_fragment_item_locname)).getText() + "趋势数据");
                    //fragment是否已增加的判断
                    Fragment newOne = ((MainActivity) context).getTabAdapter().getCurrentFragment();
                    // getCurrentFragment is read after showTab(3). If that fragment is already
                    // attached it is refreshed by calling onResume directly; otherwise it is added
                    // to tab_content. The transaction begun above is committed only in the add
                    // branch.
                    if (newOne.isAdded()) {
                        newOne.onResume();
                    } else {
                        ft.add(R.id.tab_content, newOne);
                        ft.commit();
                    }
                }
            });
            return infoView;

        }
    }
}
