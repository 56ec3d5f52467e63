package com.vallalor.weatherlib.manager;

import cn.com.weather.api.Weather;

/**
 * 获取精确城市、或提醒信息与默认城市信息
 */
public interface IPositionningWeatherListener {
    //定位功能中失败提醒
    void onFail(String msg);

    //在开启定位过程中，获取原默认城市天气前的准备工作。例如可以显示进度条。
    void onPrev();

    //在定位功能中开启之后，获取最新天气情况
    void onSuccess(Weather weather);

}
