package com.vallalor.android.mts.client.biz.protocal.authority.app;

import java.util.List;

/** Client configuration: the tabs and module pages the user is authorised for. */
public class Configs {
    private List<Tab> authoritied_tabs;

    /** A tab with its pages. */
    public static class Tab {
        private List<Page> pages;

        public List<Page> getPages() { return pages; }
    }

    public List<Tab> getAuthoritied_tabs() { return authoritied_tabs; }
}
