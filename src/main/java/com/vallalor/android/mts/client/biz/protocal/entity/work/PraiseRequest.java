package com.vallalor.android.mts.client.biz.protocal.entity.work;

/** A praise given to a reply. */
public class PraiseRequest {
    private String replyId;
    private int type;
    private int praiseNum;
    private int position;

    public String getReplyId() { return replyId; }
    public void setReplyId(String replyId) { this.replyId = replyId; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getPraiseNum() { return praiseNum; }
    public void setPraiseNum(int praiseNum) { this.praiseNum = praiseNum; }
    public int getPosition() { return position; }
    public void setPosition(int position) { this.position = position; }
}
