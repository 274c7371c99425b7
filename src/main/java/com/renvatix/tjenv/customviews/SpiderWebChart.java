package com.renvatix.tjenv.customviews;

import android.content.Context;
import android.view.View;

/**
 * 蛛网图. The forecast tab keeps a field of this type and draws nothing with it yet.
 */
public class SpiderWebChart extends View implements IChart {

	public SpiderWebChart(Context context) {
		super(context);
	}
}
