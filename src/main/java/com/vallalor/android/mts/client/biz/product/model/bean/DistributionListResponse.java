package com.vallalor.android.mts.client.biz.product.model.bean;

import java.util.ArrayList;

/** Payload of the distribution list. */
public class DistributionListResponse {
    private ArrayList<Distribution> distributionList;

    public ArrayList<Distribution> getDistributionList() { return distributionList; }
}
