package com.vallalor.android.mts.client.biz.protocal.entity.talk;

/** A push-to-talk call of the history; type 1 single, 2 multi. */
public class TalkHistory_Base {
    private String id;
    private String main;
    private String sub;
    private long time;
    protected int type;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getMain() { return main; }
    public void setMain(String main) { this.main = main; }
    public String getSub() { return sub; }
    public void setSub(String sub) { this.sub = sub; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
