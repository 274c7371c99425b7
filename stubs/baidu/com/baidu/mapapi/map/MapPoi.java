/*
 * Stand-in for the Baidu map SDK: a point of interest; the stand-in map has none. See the README.
 */
package com.baidu.mapapi.map;

public class MapPoi {
}
