package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.entity.biz.Customer;

/** Payload of the customer detail reply. */
public class GetCustomerDetailResponseObj {
    private Customer customer;

    public Customer getCustomer() { return customer; }
}
