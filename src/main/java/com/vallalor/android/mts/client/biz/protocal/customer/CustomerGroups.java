/*
 * Wraps a list of top-level CustomerGroup trees; the field starts null until it is assigned.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

import java.util.ArrayList;

public class CustomerGroups
{
	ArrayList<CustomerGroup> customerGroups;
	
	public ArrayList<CustomerGroup> getCustomerGroups() {
    	return customerGroups;
    }
	
	public void setCustomerGroups(ArrayList<CustomerGroup> customerGroups) {
    	this.customerGroups = customerGroups;
    }
}
