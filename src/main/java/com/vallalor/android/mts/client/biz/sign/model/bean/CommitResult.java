/*
 * Carries the status code of a commit; the attendance screen counts only 1 as success and treats
 * every other value as failure.
 */
package com.vallalor.android.mts.client.biz.sign.model.bean;

public class CommitResult {
int signEntityCommitRuslt;//提交状态：1为成功

    public int getSignEntityCommitRuslt() {
        return signEntityCommitRuslt;
    }

    public void setSignEntityCommitRuslt(int signEntityCommitRuslt) {
        this.signEntityCommitRuslt = signEntityCommitRuslt;
    }
}
