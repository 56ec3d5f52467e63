/*
 * Serializable city record holding a city number, a single catalog character, a name, a pinyin
 * string and an index string. SearchCityAdapter groups rows by the catalog character and matches
 * search text against the name, the pinyin and the lower-cased index string.
 */
package com.vallalor.weatherlib.manager;

import java.io.Serializable;

public class WeatherCity implements Serializable {

	private static final long serialVersionUID = 1L;
	private String city_num;
	private char catalog;
	private String name;
	private String pinyin;
	private String indexAlpha;

	public String getIndexAlpha() {
		return indexAlpha;
	}

	public void setIndexAlpha(String indexAlpha) {
		this.indexAlpha = indexAlpha;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity_num() {
		return city_num;
	}

	public void setCity_num(String city_num) {
		this.city_num = city_num;
	}

	public char getCatalog() {
		return catalog;
	}

	public void setCatalog(char catalog) {
		this.catalog = catalog;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

}
