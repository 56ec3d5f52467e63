package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitResult;
import com.vallalor.android.mts.client.biz.protocal.entity.Location;
import com.vallalor.android.mts.client.biz.protocal.entity.template.NewFile;
import java.util.ArrayList;
import java.util.List;

/** Body of the end-visit request of the older visit screens. */
public class PostEndVisitRequest {
    private String customerId;
    private int locType;
    private Location location;
    private String result;
    private int important;
    private ArrayList<NewFile> pics;
    private List<VisitResult> visitResults;

    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setLocType(int locType) { this.locType = locType; }
    public void setLocation(Location location) { this.location = location; }
    public void setResult(String result) { this.result = result; }
    public void setImportant(int important) { this.important = important; }
    public void setPics(ArrayList<NewFile> pics) { this.pics = pics; }
    public void setVisitResults(List<VisitResult> visitResults) { this.visitResults = visitResults; }
}
