package com.vallalor.android.location.network;

/**
 * A network (Baidu or Gaode) position source that BaseLocationManager starts and stops.
 */
public abstract class BaseNetworkLocation {

    public abstract void requestLocation();

    public abstract void closeLocation();
}
