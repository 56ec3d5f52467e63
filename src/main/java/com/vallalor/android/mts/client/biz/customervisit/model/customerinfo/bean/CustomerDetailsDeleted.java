package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

/** Reply to a customer deletion. */
public class CustomerDetailsDeleted {
}
