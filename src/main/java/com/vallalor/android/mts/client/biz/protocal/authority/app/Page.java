package com.vallalor.android.mts.client.biz.protocal.authority.app;

/** One module page the user is authorised for. */
public class Page {
    private String id;
    private String pageName;
    private String index;
    private String url;

    public String getId() { return id; }
    public String getPageName() { return pageName; }
    public String getIndex() { return index; }
    public String getUrl() { return url; }
}
