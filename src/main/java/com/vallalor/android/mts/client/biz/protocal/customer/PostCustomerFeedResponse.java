/*
 * Serves as the type argument of PostCustomerInfoResponse's BaseResponse. It holds a list of
 * customers plus visit data: the visit log id and time, the visited customer, a template group and
 * two SaleSetting values. It is a bean with getters and setters and no logic.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.biz.customervisit.model.protocol.SaleSetting;
import com.vallalor.android.mts.client.biz.customervisit.model.protocol.VisitTemplateGroup;
import com.vallalor.android.mts.client.biz.protocal.entity.template.CustomerInfo;
import com.vallalor.android.mts.client.entity.biz.Customer;

import java.util.ArrayList;

public class PostCustomerFeedResponse {
	/**
	 * Package-private, unlike the other fields; setCustomers stores the caller's list itself
	 * rather than a copy.
	 */
	ArrayList<CustomerInfo>customers;
    private String visitLogId;
    /**
     * A primitive long, so it reads 0 when the value was never set.
     */
    private long visitTime;
    private Customer visitCustomer;
    private VisitTemplateGroup templateGroup;
    /**
     * stockSetting and saleSetting share the SaleSetting type and differ only by field name.
     */
    private SaleSetting stockSetting;
    private SaleSetting saleSetting;
    
    public SaleSetting getSaleSetting() {
		return saleSetting;
	}

	public void setSaleSetting(SaleSetting saleSetting) {
		this.saleSetting = saleSetting;
	}

	public SaleSetting getStockSetting() {
		return stockSetting;
	}

	public void setStockSetting(SaleSetting stockSetting) {
		this.stockSetting = stockSetting;
	}

	public ArrayList<CustomerInfo> getCustomers() {
		return customers;
	}

	public void setCustomers(ArrayList<CustomerInfo> customers) {
		this.customers = customers;
	}

	public Customer getVisitCustomer() {
		return visitCustomer;
	}

	public void setVisitCustomer(Customer visitCustomer) {
		this.visitCustomer = visitCustomer;
	}

	public String getVisitLogId() {
        return visitLogId;
    }

    public void setVisitLogId(String visitLogId) {
        this.visitLogId = visitLogId;
    }

    public long getVisitTime() {
		return visitTime;
	}

	public void setVisitTime(long visitTime) {
		this.visitTime = visitTime;
	}

	public VisitTemplateGroup getTemplateGroup() {
		return templateGroup;
	}

	public void setTemplateGroup(VisitTemplateGroup templateGroup) {
		this.templateGroup = templateGroup;
	}
    
    
}
