package com.baidu.mapapi.search;

/** Stand-in for the map SDK's place search result (no place search is made here). */
public class MKPoiResult {
}
