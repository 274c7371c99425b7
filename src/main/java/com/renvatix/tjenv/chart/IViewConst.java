/*
 * Empty interface that declares no constants and no methods.
 */
package com.renvatix.tjenv.chart;

public interface IViewConst {
	
}
