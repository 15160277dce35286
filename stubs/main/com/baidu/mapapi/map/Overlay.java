package com.baidu.mapapi.map;

/** Stand-in for the map SDK's overlay: what a MapView's overlay list holds. */
public abstract class Overlay {
}
