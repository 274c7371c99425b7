/*
 * Shows the air-quality forecast and heavy-pollution warning tab. onCreateView inflates the layout
 * and starts a background thread that fetches the warning JSON over HTTP, picks a message code
 * from its type and posts the raw body to a Handler. The Handler is built in the instance
 * initializer and parses the body again with the shared Gson instance. It then fills two panels,
 * today and tomorrow: code 1 reads dates and air-quality levels from the content text, and code 2
 * shows a single heavy-pollution warning. The maps filled in the initializer turn the words found
 * in the text into background drawables and advice lines, and the lifecycle callbacks only log.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.renvatix.tjenv.customviews.SpiderWebChart;
import com.renvatix.tjenv.status.FinalContent;
import com.renvatix.tjenv.status.NetStatus;
import com.renvatix.tjenv.vo.Warning;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * @ClassName: TAB_ForeCastActivity
 * @Description: TAB_ForeCast-页面布局设置和数据接收显示
 */
public class TAB_ForeCastActivity extends Fragment {

    /**
     * Keys are the level words found after "空气质量为" in the content text, e.g. "二级"; values are
     * title backgrounds. Both forecast panels use this map.
     */
    private Map<String, Integer> colorLevel = new HashMap<String, Integer>();
    /**
     * Advice line per level, keyed like colorLevel; both panels look it up with the same level
     * string.
     */
    private Map<String, String> airMeasure = new HashMap<String, String>();
    /**
     * Backgrounds for the heavy-pollution warning, keyed by the colour word the Handler derives
     * from the numeric yjlevel.
     */
    private Map<String, Integer> warningLevel = new HashMap<String, Integer>();
    private Gson gson;
    private Context context;
    /**
     * Written by the fetch thread from its own parse, and used there only to pick the message
     * code. The Handler parses msg.obj itself, and its local array of the same name hides this
     * field.
     */
    private Warning warning;
    /**
     * Created in the instance initializer, so it binds to the looper of the thread that constructs
     * the fragment; that must be the main thread for its view updates to be allowed.
     */
    private Handler handler;

    private SpiderWebChart spiderwebchart;
    /**
     * Inflated in onCreateView before the fetch thread starts, so it is set whenever the Handler
     * looks up views in it.
     */
    private View fragmentLayout;

    // 初始化
    {
        colorLevel.put("一级", R.drawable.halfroundofsider_loclist_green);
        colorLevel.put("二级", R.drawable.halfroundofsider_loclist_yellow);
        colorLevel.put("三级", R.drawable.halfroundofsider_loclist_orange);
        colorLevel.put("四级", R.drawable.halfroundofsider_loclist_red);
        colorLevel.put("五级", R.drawable.halfroundofsider_loclist_violet);
        colorLevel.put("六级", R.drawable.halfroundofsider_loclist_maroon);

        warningLevel.put("蓝色", R.drawable.halfroundofsider_loclist_blue);
        warningLevel.put("黄色", R.drawable.halfroundofsider_loclist_yellow);
        warningLevel.put("橙色", R.drawable.halfroundofsider_loclist_orange);
        warningLevel.put("红色", R.drawable.halfroundofsider_loclist_red);

        // 环境保护的提示
        airMeasure.put("一级", "温馨提示：各类人群可正常活动");
        airMeasure.put("二级", "温馨提示：极少数异常敏感人群应减少户外活动");
        airMeasure.put("三级", "温馨提示：儿童、老年人及心脏病、呼吸系统疾病患者应减少长时间、高强度的户外锻炼");
        airMeasure.put("四级", "温馨提示：儿童、老年人及心脏病、呼吸系统疾病患者应避免长时间、高强度的户外锻炼，一般人群适量减少户外运动");
        airMeasure.put("五级", "温馨提示：儿童、老年人和心脏病、肺病患者应停留在室内，停止户外运动，一般人群减少户外运动");
        airMeasure.put("六级", "温馨提示：儿童、老年人和病人应当留在室内，避免体力消耗，一般人群应避免户外运动");

        // The pattern has no separator between the day and the hour, so any date fields in the
        // JSON must be written that way to parse.
        gson = new GsonBuilder().setDateFormat("yyyy-MM-ddHH:mm:ss").create();
        warning = new Warning();

        // 实例化Handler，处理网络访问中发回的数据，并执行数据显示
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                // obj is null for the empty messages sent from the catch blocks. Gson returns null
                // for a null or empty string, which leads to the placeholder branch below.
                String warningStr = (String) msg.obj;
                Warning warningTemp = gson.fromJson(warningStr, Warning.class);
                // 解析数据传回的数据，获得Json数据，转化成天气预报的预警数据
                String warning[] = new String[2];
                if (warningTemp == null) {
                    warning[0] = "";
                    warning[1] = "";
                } else {
                    // 1代表重污染
                    if ("1".equals(warningTemp.getWtype().toString())) {
                        warning[1] = warningTemp.getWcontent();
                        warning[0] = warningTemp.getYjlevel().toString();
                    } else {
                        // Type other than "1": the content holds today and tomorrow split by a
                        // full-width "；". Without one, tomorrow is left empty, and anything after
                        // a second one is dropped. The split removes the separator, so a full stop
                        // is added back to today's part.
                        String warnTemp[] = warningTemp.getWcontent().split("；");
                        warning[0] = warnTemp[0] + "。";
                        warning[1] = warnTemp.length > 1 ? warnTemp[1] : "";
                    }
                }

                TextView warning_content = (TextView) fragmentLayout
                        .findViewById(R.id.warning_content);
                TextView warning_content2 = (TextView) fragmentLayout
                        .findViewById(R.id.warning_content2);
                TextView warning_title = (TextView) fragmentLayout
                        .findViewById(R.id.warning_title);
                TextView warning_title2 = (TextView) fragmentLayout
                        .findViewById(R.id.warning_title2);
                // what comes from the fetch thread: 2 when wtype is "1", otherwise 1, including
                // every failure.
                switch (msg.what) {
                    // Text after the first "日" is shown, dropping the date that goes into the
                    // title: "3月5日空气质量为二级。" shows "空气质量为二级。". With no "日", indexOf gives -1, so
                    // the whole text is shown.
                    case 1:

                        // 设置预警内容的显示部分
                        // 解析，将warning_content2分解为今日与明天两部分(warning_content取Json的相应部分)
                        warning_content.setText("".equals(warning[0]) ? "暂无预警或者预报信息。"
                                : warning[0].substring(warning[0].indexOf("日") + 1,
                                warning[0].length()));
                        warning_content2.setText("".equals(warning[1]) ? "暂无预警或者预报信息。"
                                : warning[1].substring(warning[1].indexOf("日") + 1,
                                warning[1].length()));

                        // 还需要显示具体的日期
                        Pattern pattern = Pattern.compile("\\d{1,2}月\\d{1,2}日");
                        // Each match overwrites the title, so with several dates in the text the
                        // last one is shown; with none, the title keeps the text it had.
                        Matcher matcher = pattern.matcher(warning[0]);
                        while (matcher.find()) {
                            warning_title.setText(matcher.group());
                            warning_title
                                    .setBackgroundResource(R.drawable.halfroundofsider_loclist_gray);
                        }

                        // 解析本日的空气质量级别
                        pattern = Pattern.compile("空气质量为\\p{L}级");
                        matcher = pattern.matcher(warning[0]);
                        while (matcher.find()) {
                            // Splitting "空气质量为三级" on the prefix leaves "三级" at index 1, the key
                            // for both colorLevel and airMeasure. This background replaces the
                            // gray one set just above, so gray remains only when no level is
                            // found.
                            String level = matcher.group().split("空气质量为")[1];
                            warning_title.setBackgroundResource(colorLevel.get(level));

                            // 添加建议内容
                            TextView airMeasureTxt = (TextView) fragmentLayout
                                    .findViewById(R.id.airMeasureTxt);
                            airMeasureTxt.setText(airMeasure.get(level));
                        }
                        pattern = Pattern.compile("\\d{1,2}月\\d{1,2}日");
                        // Same date and level steps as for today, now on tomorrow's text and the
                        // second title and advice views.
                        matcher = pattern.matcher(warning[1]);
                        while (matcher.find()) {
                            warning_title2.setText(matcher.group());
                            warning_title2
                                    .setBackgroundResource(R.drawable.halfroundofsider_loclist_gray);
                        }

                        // 解析预警的级别，针对于明日的预警
                        pattern = Pattern.compile("空气质量为\\p{L}级");
                        matcher = pattern.matcher(warning[1]);
                        while (matcher.find()) {
                            String level = matcher.group().split("空气质量为")[1];
                            warning_title2.setBackgroundResource(colorLevel.get(level));

                            // 添加建议内容
                            TextView airMeasureTxt2 = (TextView) fragmentLayout
                                    .findViewById(R.id.airMeasureTxt2);
                            airMeasureTxt2.setText(airMeasure.get(level));
                        }
                        break;
                    case 2:

                        warning_content.setText(warning[1]);

                        // 解析预警的级别
                        String level;
                        // yjlevel "4", "3" and "2" give red, orange and yellow; any other value,
                        // including "1", gives blue.
                        if (warning[0].equals("4"))
                            level = "红色";
                        else if (warning[0].equals("3"))
                            level = "橙色";
                        else if (warning[0].equals("2"))
                            level = "黄色";
                        else
                            level = "蓝色";
                        warning_title.setBackgroundResource(warningLevel.get(level));

                        // 设置预警区域的高度
                        RelativeLayout warningBox = (RelativeLayout) fragmentLayout
                                .findViewById(R.id.warningBox);
                        ViewGroup.LayoutParams params = warningBox.getLayoutParams();
                        // Fixed at 500 pixels, as LayoutParams heights are in pixels, whatever the
                        // screen density.
                        params.height = 500;
                        warningBox.setLayoutParams(params);

                        pattern = Pattern.compile("\\p{L}色");
                        // The title is built from the last colour word in the content, e.g. "橙色"
                        // gives "重污染天气橙色预警"; the pattern takes any one letter before "色". With no
                        // match the title keeps its old text, while its background is still set
                        // from yjlevel above.
                        matcher = pattern.matcher(warning[1]);
                        while (matcher.find()) {
                            warning_title.setText("重污染天气" + matcher.group() + "预警");
                        }
                        // The second panel is cleared so no earlier forecast text stays beside the
                        // warning.
                        warning_title2.setText("");
                        warning_content2.setText("");
                        break;
                }
            }
        };
    }

    /**
     * Each lifecycle callback from here on only defers to the superclass and prints its name to
     * standard output, tracing the order in which the fragment passes through its states.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        System.out.println("TAB_ForeCastActivity____onAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("TAB_ForeCastActivity____onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        System.out.println("TAB_ForeCastActivity____onCreateView");

        // container is used without a null check, so the fragment must be added to a parent view.
        context = container.getContext();
        // 读取xml文件并生成View
        fragmentLayout = inflater.inflate(R.layout.tab_forecast_fragment, container, false);
        // Opaque light blue behind the whole tab.
        fragmentLayout.setBackgroundColor(Color.argb(255, 0x99, 0xe5, 0xff));

        // The network call runs off the main thread; results reach the views only through handler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // When the status check gives -1, nothing is fetched or sent, and the views keep
                // what the layout defines.
                if (-1 != NetStatus.getAPNType(context)) {

                    // 获取URL页面的返回值
                    String aqiStr;
                    try {
                        aqiStr = JsonFromHttp(FinalContent.TJHB_URL + "buildJsonAction!findWarning");

                        // 解析数据传回的数据，获得Json数据，转化成天气预报的预警数据
                        warning = gson.fromJson(aqiStr, Warning.class);
                        Message msg = new Message();
                        // 传递数据给Handler对象
                        int flag = 1;
                        // An empty body keeps code 1 and parses to null in the Handler, so the
                        // placeholders are shown. A body without wtype throws here and ends in the
                        // generic catch below.
                        if (!"".equals(aqiStr)) {
                            if ("1".equals(warning.getWtype().toString()))
                                flag = 2;
                        }
                        msg.what = flag;
                        // The raw string, not the parsed object, is sent; the Handler parses it
                        // again.
                        msg.obj = aqiStr;
                        // 传递数据给handler对象，在Handler对象中处理数据，展示在UI上
                        handler.sendMessage(msg);
                    } catch (ClientProtocolException e) {
                        e.printStackTrace();
                        // No answer: the placeholder of an empty one is shown.
                        handler.sendEmptyMessage(1);
                    } catch (Exception e) {
                        // also a body that isn't a warning, such as an error page
                        e.printStackTrace();
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();

        return fragmentLayout;
    }

    // 从Url中获取Json对象的数据
    private String JsonFromHttp(String url) throws ClientProtocolException, IOException {
        // A new client is made per call. The GET blocks until the whole body has been read into a
        // string, so it must not run on the main thread.
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet doGet = new HttpGet(url);
        // 处理返回的数据
        HttpResponse response = httpClient.execute(doGet);
        HttpEntity entity = response.getEntity();
        return EntityUtils.toString(entity);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        System.out.println("TAB_ForeCastActivity____onActivityCreated");
    }

    @Override
    public void onStart() {
        super.onStart();
        System.out.println("TAB_ForeCastActivity____onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        System.out.println("TAB_ForeCastActivity____onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        System.out.println("TAB_ForeCastActivity____onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        System.out.println("TAB_ForeCastActivity____onStop");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        System.out.println("TAB_ForeCastActivity____onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("TAB_ForeCastActivity____onDestroy");
    }

    /**
     * Last callback of the traced sequence; after it the fragment no longer has an activity,
     * though a fetch thread already started may still post to handler.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        System.out.println("TAB_ForeCastActivity____onDetach");
    }
}
