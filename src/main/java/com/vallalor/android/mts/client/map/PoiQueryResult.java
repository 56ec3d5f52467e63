package com.vallalor.android.mts.client.map;

import java.util.List;

/**
 * A page of a POI search reply: the places, the total count and the page bounds (from, limit).
 */
public class PoiQueryResult {

	private List<PoiDetail> result;
	private int count;
	private int from;
	private int limit;

	public List<PoiDetail> getResult() {
		return result;
	}

	public int getCount() {
		return count;
	}

	public int getFrom() {
		return from;
	}

	public int getLimit() {
		return limit;
	}
}
