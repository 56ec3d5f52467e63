package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import java.util.ArrayList;

/** Body of the end-visit request. */
public class EndVisitRequest {
    private String customerId;
    private String templateGroupId;
    private int locType;
    private Location location;
    private String result;
    private int important;
    private ArrayList<NewFile> pics;
    private ArrayList<VisitResult> visitResults;
    private ArrayList<WorkFlowTag> selectedTags;
    private SaleInfo saleInfo;
    private StockInfo stockInfo;

    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setTemplateGroupId(String templateGroupId) { this.templateGroupId = templateGroupId; }
    public void setLocType(int locType) { this.locType = locType; }
    public void setLocation(Location location) { this.location = location; }
    public void setResult(String result) { this.result = result; }
    public void setImportant(int important) { this.important = important; }
    public void setPics(ArrayList<NewFile> pics) { this.pics = pics; }
    public void setVisitResults(ArrayList<VisitResult> visitResults) { this.visitResults = visitResults; }
    public void setSelectedTags(ArrayList<WorkFlowTag> selectedTags) { this.selectedTags = selectedTags; }
    public void setSaleInfo(SaleInfo saleInfo) { this.saleInfo = saleInfo; }
    public void setStockInfo(StockInfo stockInfo) { this.stockInfo = stockInfo; }
}
