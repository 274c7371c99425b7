/*
 * Builds static lookup tables that turn an air-quality level or a pollutant key into display data,
 * and fills them once when the class is first loaded. The data covers prompt text, level names,
 * colours, drawable ids, concentration values and subscripted labels. Levels are keyed by the
 * strings "1" to "6" plus "error", so callers pass string keys, not ints. The maps are public,
 * static, mutable HashMaps, so every caller shares and can change the same entries. A key that was
 * never put returns null.
 */
package com.renvatix.tjenv.util;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;

import com.renvatix.tjenv.activities.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UINecessaryUtil {

    /*
    @Title：空气等级图片
    @Parameter：“String”
    */
    public static Map<String,Integer> picMap = new HashMap<>();
    /*
    @Title：空气等级
    @Parameter：“String” 数字等级
    */
    public static Map<String,String> airLevelMap = new HashMap<>();
    /*
    @Title：空气等级颜色
    @Parameter：“String” 数字等级
    */
    public static Map<String,Integer> colorMap = new HashMap<>();
    /*
    @Title：污染物对应等级的浓度范围
    @Parameter：“String” 污染物标识
    */
    public static Map<String,List<Double>> pollListMap = new HashMap<>();
    /*
    @Title：提示信息
    @Parameter：“String” 数字等级
    */
    public static Map<String,String> promptMap = new HashMap<>();
    /*
    @Title：污染物标签（下标）
    @Parameter：“String” 污染物标识
    */
    public static Map<String,SpannableString> pollMap = new HashMap<>();
    /*
    @Title：空气等级颜色图片
    @Parameter：“String” 等级标识
    */
    public static Map<String,Integer> colorLevelMap = new HashMap<>();

    /*
    @Title：空气等级折线图颜色值
    @Parameter：“String” 数字等级
    */
    public static Map<String,String> chartColorMap = new HashMap<>();

    static {

        //下标操作
        SpannableString pPM25 = new SpannableString("PM2.5");
        // Span indices are end-exclusive and mark the part shrunk to 60% as a subscript, here
        // "2.5". Changing a label's text means recounting its indices.
        pPM25.setSpan(new RelativeSizeSpan(0.6f), 2, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the digits after "PM" are shrunk; indices 2 to 4 cover "10".
        SpannableString pPM10 = new SpannableString("PM10");
        pPM10.setSpan(new RelativeSizeSpan(0.6f), 2, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pSO2 = new SpannableString("SO2");
        pSO2.setSpan(new RelativeSizeSpan(0.6f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pNO2 = new SpannableString("NO2");
        pNO2.setSpan(new RelativeSizeSpan(0.6f), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pO3 = new SpannableString("O3");
        pO3.setSpan(new RelativeSizeSpan(0.6f), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // CO has no digit to shrink, so neither it nor the long CO label below gets a span.
        SpannableString pCO = new SpannableString("CO");

        SpannableString ppm25 = new SpannableString("颗粒物(PM2.5)");
        // In the long labels the Chinese name and the opening parenthesis shift the indices; here
        // 6 to 9 covers "2.5" after "颗粒物(PM".
        ppm25.setSpan(new RelativeSizeSpan(0.6f), 6, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString ppm10 = new SpannableString("颗粒物(PM10)");
        ppm10.setSpan(new RelativeSizeSpan(0.6f), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pso2 = new SpannableString("二氧化硫(SO2)");
        // Indices 7 to 8 cover the single "2" of "SO2", which sits after the four-character name
        // and "(SO".
        pso2.setSpan(new RelativeSizeSpan(0.6f), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pno2 = new SpannableString("二氧化氮(NO2)");
        pno2.setSpan(new RelativeSizeSpan(0.6f), 7, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString po3 = new SpannableString("臭氧(O3)");
        po3.setSpan(new RelativeSizeSpan(0.6f), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        SpannableString pco = new SpannableString("一氧化碳(CO)");

        // Bare keys give the short symbol label; keys with a leading "P" give the Chinese name
        // followed by the symbol.
        pollMap.put("PM25",pPM25);
        pollMap.put("PM10",pPM10);
        pollMap.put("SO2",pSO2);
        pollMap.put("NO2",pNO2);
        pollMap.put("O3",pO3);
        pollMap.put("CO",pCO);
        pollMap.put("PPM25",ppm25);
        pollMap.put("PPM10",ppm10);
        pollMap.put("PSO2",pso2);
        pollMap.put("PNO2",pno2);
        pollMap.put("PO3",po3);
        pollMap.put("PCO",pco);

        // Prompts are keyed by level string; "error" holds the text shown for an
        // instrument-calibration state.
        promptMap.put("1","适宜户外运动,老年人及儿童适宜外出,各类人群可正常活动,适宜开窗通风");
        promptMap.put("2","极少数异常敏感人群应减少户外活动,老年人及儿童适宜外出,极少数异常敏感人群减少外出,适宜开窗通风");
        promptMap.put("3","敏感人群应减少户外活动,老年人及儿童应减少长时间、高强度的户外锻炼,敏感人群减少外出,适当开窗通风");
        promptMap.put("4","一般人群适量减少户外运动,老年人及儿童应避免长时间户外锻炼,敏感人群不宜外出,减少开窗通风");
        promptMap.put("5","避免户外运动,老年人及儿童应停留在室内,敏感人群外出会有明显症状,避免开窗通风");
        promptMap.put("6","停止户外运动,老年人及儿童应停留在室内,敏感人群外出会有就剧烈症状,避免开窗通风");
        promptMap.put("error","仪器校准");

        // Level names run from best at "1" to worst at "6"; "error" maps to "/" as a placeholder.
        airLevelMap.put("1","优");
        airLevelMap.put("2","良");
        airLevelMap.put("3","轻度污染");
        airLevelMap.put("4","中度污染");
        airLevelMap.put("5","重度污染");
        airLevelMap.put("6","严重污染");
        airLevelMap.put("error","/");

        // Colours are packed ARGB ints, all fully opaque, for direct use with views; "error" uses
        // the platform gray.
        colorMap.put("1", Color.argb(255,0,228,0));
        colorMap.put("2", Color.argb(255,227,207,0));
        colorMap.put("3", Color.argb(255,255,126,0));
        colorMap.put("4", Color.argb(255,255,0,0));
        colorMap.put("5", Color.argb(255, 153,0,76));
        colorMap.put("6",Color.argb(255, 126,0,35));
        colorMap.put("error",Color.GRAY);

        // Chart colours are kept as "#RRGGBB" strings, not ints, so they must be parsed before use
        // as colours.
        chartColorMap.put("1", "#98FB98");
        chartColorMap.put("2", "#DAA520");
        chartColorMap.put("3", "#FF4500");
        chartColorMap.put("4", "#FF0000");
        chartColorMap.put("5", "#B22222");
        chartColorMap.put("6", "#800000");
        chartColorMap.put("error","#FFFFFF");

        // Each list holds six ascending values starting at 0, so the lists line up position by
        // position across the pollutants and AQI.
        List<Double> SO2 = new ArrayList<>();
        SO2.add(0.0);
        SO2.add(150.0);
        SO2.add(500.0);
        SO2.add(650.0);
        SO2.add(800.0);
        SO2.add(2620.0);

        List<Double> NO2 = new ArrayList<>();
        NO2.add(0.0);
        NO2.add(100.0);
        NO2.add(200.0);
        NO2.add(700.0);
        NO2.add(1200.0);
        NO2.add(3840.0);

        List<Double> CO = new ArrayList<>();
        CO.add(0.0);
        CO.add(5.0);
        CO.add(10.0);
        CO.add(35.0);
        CO.add(60.0);
        CO.add(150.0);

        List<Double> O3 = new ArrayList<>();
        O3.add(0.0);
        O3.add(160.0);
        O3.add(200.0);
        O3.add(300.0);
        O3.add(400.0);
        O3.add(1200.0);

        List<Double> PM10 = new ArrayList<>();
        PM10.add(0.0);
        PM10.add(50.0);
        PM10.add(150.0);
        PM10.add(250.0);
        PM10.add(350.0);
        PM10.add(600.0);

        List<Double> PM25 = new ArrayList<>();
        PM25.add(0.0);
        PM25.add(35.0);
        PM25.add(75.0);
        PM25.add(115.0);
        PM25.add(150.0);
        PM25.add(500.0);

        List<Double> AQI = new ArrayList<>();
        AQI.add(0.0);
        AQI.add(50.0);
        AQI.add(100.0);
        AQI.add(150.0);
        AQI.add(200.0);
        AQI.add(500.0);

        pollListMap.put("AQI",AQI);
        pollListMap.put("SO2",SO2);
        pollListMap.put("NO2",NO2);
        pollListMap.put("CO", CO);
        pollListMap.put("O3",O3);
        pollListMap.put("PM10",PM10);
        // Here fine particulates are keyed "PM2.5", while pollMap uses "PM25", so one identifier
        // does not serve both maps.
        pollListMap.put("PM2.5",PM25);

        // Level drawables are stored as resource ids under the same level keys as colorMap.
        colorLevelMap.put("1",R.drawable.green);
        colorLevelMap.put("2",R.drawable.yellow);
        colorLevelMap.put("3",R.drawable.orange);
        colorLevelMap.put("4",R.drawable.red);
        colorLevelMap.put("5",R.drawable.violet);
        colorLevelMap.put("6",R.drawable.maroon);
        colorLevelMap.put("error",R.drawable.gray);
    }
}
