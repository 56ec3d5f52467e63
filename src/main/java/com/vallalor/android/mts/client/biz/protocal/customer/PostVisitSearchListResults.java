/*
 * Visit search results: the fields of GetVisitHistories plus a boxed resultNum that stays null
 * when not set.
 */
package com.vallalor.android.mts.client.biz.protocal.customer;

public class PostVisitSearchListResults extends GetVisitHistories {
    private Long resultNum;

    public Long getResultNum() {
        return resultNum;
    }

    public void setResultNum(Long resultNum) {
        this.resultNum = resultNum;
    }
}
