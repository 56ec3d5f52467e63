package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import java.util.ArrayList;
import org.parceler.Parcel;

/** Stock reported during a visit; passed between screens with Parceler. */
@Parcel
public class StockInfo {
    private String visitId;
    private String customerId;
    private ArrayList<StockInfoDetail> stockInfoDetails;

    public void setVisitId(String visitId) { this.visitId = visitId; }
    public String getCustomerId() { return customerId; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public ArrayList<StockInfoDetail> getStockInfoDetails() { return stockInfoDetails; }
    public void setStockInfoDetails(ArrayList<StockInfoDetail> stockInfoDetails) { this.stockInfoDetails = stockInfoDetails; }
}
