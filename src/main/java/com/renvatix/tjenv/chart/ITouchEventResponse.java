/*
 * Callback that receives the GridChart passed along when an ITouchEventNotify notifies its
 * listeners.
 */
package com.renvatix.tjenv.chart;

public interface ITouchEventResponse{
	public void notifyEvent(GridChart chart);
}
