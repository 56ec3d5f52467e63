/*
 * Holds a list of Outworker entries; it is the payload of PostListOutworkersResponse.
 */
package com.vallalor.android.mts.client.biz.protocal.contact;

import java.util.ArrayList;

public class Outworkers
{
	ArrayList<Outworker> outworkers;
	
	public ArrayList<Outworker> getOutworkers() {
    	return outworkers;
    }

	
	public void setOutworkers(ArrayList<Outworker> outworkers) {
    	this.outworkers = outworkers;
    }
	
	
}
