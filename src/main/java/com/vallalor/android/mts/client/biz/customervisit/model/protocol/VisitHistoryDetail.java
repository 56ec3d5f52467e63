package com.vallalor.android.mts.client.biz.customervisit.model.protocol;

import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import com.vallalor.android.mts.client.biz.work.model.WorkFlowTag;
import java.util.ArrayList;

/** Detail of a finished visit. */
public class VisitHistoryDetail {
    private String name;
    private long startTime;
    private long endTime;
    private String duration;
    private String summary;
    private boolean important;
    private ArrayList<NewFile> pics;
    private ArrayList<VisitResult> visitResults;
    private ArrayList<WorkFlowTag> selectedTags;
    private SaleInfo saleInfo;
    private StockInfo stockInfo;

    public String getName() { return name; }
    public long getStartTime() { return startTime; }
    public long getEndTime() { return endTime; }
    public String getDuration() { return duration; }
    public String getSummary() { return summary; }
    public boolean isImportant() { return important; }
    public ArrayList<NewFile> getPics() { return pics; }
    public ArrayList<VisitResult> getVisitResults() { return visitResults; }
    public ArrayList<WorkFlowTag> getSelectedTags() { return selectedTags; }
    public SaleInfo getSaleInfo() { return saleInfo; }
    public StockInfo getStockInfo() { return stockInfo; }
}
