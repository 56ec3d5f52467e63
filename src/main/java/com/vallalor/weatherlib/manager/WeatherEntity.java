/*
 * Serializable holder for one city's weather: current conditions, air quality, last update time,
 * and a four-day forecast of temperature strings paired with weather codes. It only stores values
 * through getters and setters, with no checks or conversions. The fields are package-private, so
 * code in the same package can read or write them directly.
 */
package com.vallalor.weatherlib.manager;

import java.io.Serializable;

public class WeatherEntity implements Serializable {

	/**
	 * Int fields default to 0 and String fields to null until their setters are called.
	 */
	int type;
	String city;
	String cityNum;
	/**
	 * Kept apart from the day1Temp to day4Temp fields, and nothing here keeps them consistent.
	 */
	String temperature4Day;
	/*
	 * 当前天气状况
	 */
	int weatherCode;
	/*
	 * 当前空气质量
	 */
	int airQuality;
	/*
	 * 最后更新时间
	 */
	long lastUpdateTime;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityNum() {
		return cityNum;
	}

	public void setCityNum(String cityNum) {
		this.cityNum = cityNum;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getLastUpdateTime() {
		return lastUpdateTime;
	}

	public void setLastUpdateTime(long lastUpdateTime) {
		this.lastUpdateTime = lastUpdateTime;
	}

	public int getWeatherCode() {
		return weatherCode;
	}

	public void setWeatherCode(int weatherCode) {
		this.weatherCode = weatherCode;
	}

	public int getAirQuality() {
		return airQuality;
	}

	public void setAirQuality(int airQuality) {
		this.airQuality = airQuality;
	}

	/**
	 * A fixed version id lets a stream deserialize across field changes, and fields missing from
	 * the stream are left at their Java defaults.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Forecast days one to four each pair a temperature string with an int weather code, and a
	 * code that was never set reads as 0.
	 */
	String day1Temp;
	int day1WeatherCode;

	String day2Temp;
	int day2WeatherCode;

	String day3Temp;
	int day3WeatherCode;

	String day4Temp;
	int day4WeatherCode;

	String temp;

	public String getTemp() {
		return temp;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public String getDay1Temp() {
		return day1Temp;
	}

	public void setDay1Temp(String day1Temp) {
		this.day1Temp = day1Temp;
	}

	public int getDay1WeatherCode() {
		return day1WeatherCode;
	}

	public void setDay1WeatherCode(int day1WeatherCode) {
		this.day1WeatherCode = day1WeatherCode;
	}

	public String getDay2Temp() {
		return day2Temp;
	}

	public void setDay2Temp(String day2Temp) {
		this.day2Temp = day2Temp;
	}

	public int getDay2WeatherCode() {
		return day2WeatherCode;
	}

	public void setDay2WeatherCode(int day2WeatherCode) {
		this.day2WeatherCode = day2WeatherCode;
	}

	public String getDay3Temp() {
		return day3Temp;
	}

	public void setDay3Temp(String day3Temp) {
		this.day3Temp = day3Temp;
	}

	public int getDay3WeatherCode() {
		return day3WeatherCode;
	}

	public void setDay3WeatherCode(int day3WeatherCode) {
		this.day3WeatherCode = day3WeatherCode;
	}

	public String getDay4Temp() {
		return day4Temp;
	}

	public void setDay4Temp(String day4Temp) {
		this.day4Temp = day4Temp;
	}

	public int getDay4WeatherCode() {
		return day4WeatherCode;
	}

	public void setDay4WeatherCode(int day4WeatherCode) {
		this.day4WeatherCode = day4WeatherCode;
	}

	public String getTemperature4Day() {
		return temperature4Day;
	}

	public void setTemperature4Day(String temperature4Day) {
		this.temperature4Day = temperature4Day;
	}

}
