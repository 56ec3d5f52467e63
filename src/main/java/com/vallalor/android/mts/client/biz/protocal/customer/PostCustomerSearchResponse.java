package com.vallalor.android.mts.client.biz.protocal.customer;

import com.vallalor.android.mts.client.entity.biz.Customer;
import java.util.ArrayList;

/** Payload of the customer search. */
public class PostCustomerSearchResponse {
    private ArrayList<Customer> customers;

    public ArrayList<Customer> getCustomers() { return customers; }
}
