/*
 * Carries a list of WorkResult entries; getWorks returns the stored list itself, which is null
 * until setWorks is called.
 */
package com.vallalor.android.mts.client.biz.protocal.template;

import com.vallalor.android.mts.client.biz.protocal.entity.work.WorkResult;

import java.util.ArrayList;

public class GetWorkResults {
        ArrayList<WorkResult> works ;

		public ArrayList<WorkResult> getWorks() {
			return works;
		}

		public void setWorks(ArrayList<WorkResult> works) {
			this.works = works;
		}
        
}
