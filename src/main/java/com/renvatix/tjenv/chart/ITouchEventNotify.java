/*
 * Contract for registering ITouchEventResponse listeners, removing them by index or all at once,
 * and notifying all of them with a GridChart.
 */
package com.renvatix.tjenv.chart;

/**
 * touch event Notify   
 *
 */
public interface ITouchEventNotify{
	public void addNotify(ITouchEventResponse response);
	public void removeNotify(int index);
	public void removeAllNotify();
	public void notifyEventAll(GridChart chart);
}
