// Stand-in for the Baidu map SDK's point of interest; the stand-in map has none, so it is never handed out.
package com.baidu.mapapi.map;

public class MapPoi {
}
