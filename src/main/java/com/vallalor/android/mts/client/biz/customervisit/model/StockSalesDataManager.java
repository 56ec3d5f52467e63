/*
 * Sends stock and sales records to the server. Each method serializes its object to JSON, POSTs it
 * through SimplePOST to its own endpoint, and applies the base class's schedulers. The reply
 * payload is typed only as Object.
 */
package com.vallalor.android.mts.client.biz.customervisit.model;

import android.content.Context;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleInfo;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.StockInfo;
import com.vallalor.android.mts.client.common.mvp.model.SimpleDataManager;
import com.vallalor.android.mts.client.global.G;

import rx.Observable;

public class StockSalesDataManager extends SimpleDataManager {

	public StockSalesDataManager(Context context) {
		super(context);
	}

	/**
	 * The two submit methods differ only in payload type and endpoint constant.
	 */
	public Observable<Object> submitStockToServer(StockInfo stockInfo) {
		String postJson = G.toJson(stockInfo);
		return SimplePOST(G.INSTANCE_HTTP_URL_STOCK, postJson, Object.class)
				.compose(this.<Object>applySchedulers());

	}

	public Observable<Object> submitSalesToServer(SaleInfo saleInfo) {
		String postJson = G.toJson(saleInfo);
		return SimplePOST(G.INSTANCE_HTTP_URL_SALES, postJson, Object.class)
				.compose(this.<Object>applySchedulers());

	}


}
