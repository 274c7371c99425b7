/*
 * Maps an integer pollution level to a rounded background in one of three ways: by tinting a given
 * GradientDrawable, by loading a per-level drawable resource, or by returning that resource's id.
 * The two resource-based methods share one level-to-resource table. Both fall back to the gray
 * shape for any level outside 0 to 6. For such a level the tinting method leaves the drawable as
 * it was.
 */
package com.renvatix.tjenv.util;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.renvatix.tjenv.activities.R;

public class DrawableUtil {

    /*
     * 圆角背景色改变
     * @param drawable   背景图
     * @param level      程度 ( 0：无数据，1~6：污染等级)
     * return           处理好的背景图
     */
    public static GradientDrawable change_PollutantValueBackground_Color(
            Drawable drawable, Integer level){
        // The cast throws ClassCastException for any other drawable type; the filter is set on the
        // passed object itself, which is then returned.
        GradientDrawable gDrawable = (GradientDrawable) drawable;

        // A null level throws NullPointerException when it is unboxed for the switch.
        switch (level){
            case 0:
                // SRC_IN with the half-transparent black replaces the shape's colour, so the shape
                // is drawn black at about half of its own opacity (0x7F of 0xFF).
                gDrawable.setColorFilter(0x7F_000000, PorterDuff.Mode.SRC_IN);
                break;
            case 1:
                // SRC_ATOP draws the opaque filter colour only where the shape is drawn, so the
                // shape takes that solid colour while its rounded outline stays.
                gDrawable.setColorFilter(0xFF_00E400, PorterDuff.Mode.SRC_ATOP);
                break;
            case 2:
                gDrawable.setColorFilter(0xFF_B2B200, PorterDuff.Mode.SRC_ATOP);
                break;
            case 3:
                gDrawable.setColorFilter(0xFF_FF8000, PorterDuff.Mode.SRC_ATOP);
                break;
            case 4:
                gDrawable.setColorFilter(0xFF_FF0000, PorterDuff.Mode.SRC_ATOP);
                break;
            case 5:
                gDrawable.setColorFilter(0xFF_99004D, PorterDuff.Mode.SRC_ATOP);
                break;
            case 6:
                gDrawable.setColorFilter(0xFF_7E0024, PorterDuff.Mode.SRC_ATOP);
                break;
            // Any other level sets no filter, so a filter set by an earlier call stays on the
            // drawable.
            default:
                break;
        }

        return gDrawable;
    }

    /*
     * 圆角背景色改变
     * @param context   系统环境上下文
     * @param level     程度 ( 0：无数据，1~6：污染等级)
     * return           处理好的背景图
     */
    public static GradientDrawable change_PollutantValueBackground_Color(
            Context context, Integer level){

        // Each call loads the drawable from resources; every listed resource must be a shape
        // drawable, or the cast throws ClassCastException.
        GradientDrawable gDrawable;

        switch (level){
            case 0:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_gray);
                break;
            case 1:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_green);
                break;
            case 2:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_yellow);
                break;
            case 3:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_orange);
                break;
            case 4:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_red);
                break;
            case 5:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_violet);
                break;
            case 6:
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_maroon);
                break;
            default:
                // Levels outside 0 to 6 get the same gray background as level 0.
                gDrawable = (GradientDrawable) context.getResources()
                        .getDrawable(R.drawable.halfroundofsider_loclist_gray);
                break;
        }

        return gDrawable;
    }

    /*
     * 圆角背景图资源选择
     * @param context   系统环境上下文
     * @param level     程度 ( 0：无数据，1~6：污染等级)
     * return           处理好的背景图Id
     */
    public static Integer change_PollutantValueBackground_Resource(
            Context context, Integer level){

        // Same level-to-resource table as the loading method above, but only the id is returned,
        // so nothing is loaded here.
        Integer drawableID;

        // As above, a null level throws NullPointerException on unboxing.
        switch (level){
            case 0:
                drawableID = R.drawable.halfroundofsider_loclist_gray;
                break;
            case 1:
                drawableID = R.drawable.halfroundofsider_loclist_green;
                break;
            case 2:
                drawableID = R.drawable.halfroundofsider_loclist_yellow;
                break;
            case 3:
                drawableID = R.drawable.halfroundofsider_loclist_orange;
                break;
            case 4:
                drawableID = R.drawable.halfroundofsider_loclist_red;
                break;
            case 5:
                drawableID = R.drawable.halfroundofsider_loclist_violet;
                break;
            case 6:
                drawableID = R.drawable.halfroundofsider_loclist_maroon;
                break;
            default:
                // Unknown levels fall back to the gray id.
                drawableID = R.drawable.halfroundofsider_loclist_gray;
                break;
        }

        return drawableID;
    }
}
