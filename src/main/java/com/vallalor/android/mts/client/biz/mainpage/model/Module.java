/*
 * Describes one module entry and defines the url codes that identify modules, along with static
 * lists grouping those codes. MODULES holds every url code defined here, and TEMPLATE_MODULES,
 * CUSTOMER_MODULES and LINE_MODULES each hold a subset of it. MODULE_CHECK_ALL is one shared
 * instance built when the class loads. Other code, such as MoudleConfig, picks out modules by
 * comparing getUrl() with these constants, so a module's url must be one of these exact strings to
 * be matched.
 */
package com.vallalor.android.mts.client.biz.mainpage.model;

import java.util.ArrayList;

public class Module {
    private String id;
    private String index;
    /**
     * Holds one of the url constants below; modules are matched on this value.
     */
    private String url;
    private String pageName;
    /**
     * Defaults to 0 unless a constructor or setItemType sets it.
     */
    private int itemType;
    private boolean isAdd;
    private String templateId;

    public static final String URL_STOCK = "MTS_STOCK";
    public static final String URL_SALES = "MTS_SALES";
    public static final String URL_TASK = "MTS_TASK";
    public static final String URL_MYWORK = "MTS_MYWORK";
    public static final String URL_SIGN = "MTS_SIGN";
    public static final String URL_CUSTOMER = "MTS_CUSTOMER";
    public static final String URL_TRAVEL = "MTS_TRAVEL";
    public static final String URL_LEAVE = "MTS_LEAVE";
    public static final String URL_APPLICATION = "MTS_APPLICATION";
    public static final String URL_NOTICE = "MTS_NOTICE";
    public static final String URL_CALENDAR = "MTS_CALENDAR";
    public static final String URL_MAP = "MTS_MAP";
    public static final String URL_CONTACT = "MTS_CONTACT";
    /**
     * The stored code is MTS_BOX, not the constant's name, so matches must use this constant
     * rather than a literal.
     */
    public static final String URL_TOOLBOX = "MTS_BOX";
    public static final String URL_LINE = "MTS_LINE";
    public static final String URL_IM = "MTS_IM";
    /**
     * The code behind the approval constant is MTS_WORKFLOW.
     */
    public static final String URL_APPROVAL = "MTS_WORKFLOW";
    public static final String URL_DISTRIBUTION = "MTS_DISTRIBUTION";
    public static final String URL_LIVE = "MTS_LIVE";
    public static final String URL_VISIT_PLAN = "MTS_VISIT_PLAN";
    public static final String URL_NEW_CUSTOMER = "MTS_NEW_CUSTOMER";
    public static final String URL_TEMPLATE = "MTS_TEMPLATE";
    public static final String URL_WORK_TAKEPHOTO = "MTS_WORK_TAKEPHOTO";
    public static final String URL_WORK_LOCATION = "MTS_WORK_LOCATION";
    public static final String URL_WORK_TEXT = "MTS_WORK_TEXT";
    public static final String URL_LINE_INSPECT_PLAN = "MTS_LINE_INSPECT_PLAN";
    /**
     * The code behind this constant is MTS_CALLER_DISPLAY.
     */
    public static final String URL_CALL_NAME="MTS_CALLER_DISPLAY";
    public static final String URL_CHECK_ALL = "MTS_CHECK_ALL";

    /**
     * Only the references are final: these are shared mutable ArrayLists, so any add or remove
     * changes them for all code in the process.
     */
    public static final ArrayList<String> MODULES = new ArrayList<>();
    public static final ArrayList<String> TEMPLATE_MODULES = new ArrayList<>();
    public static final ArrayList<String> CUSTOMER_MODULES = new ArrayList<>();
    public static final ArrayList<String> LINE_MODULES = new ArrayList<>();
    /**
     * A single shared instance; calling its setters changes it for every holder.
     */
    public static final Module MODULE_CHECK_ALL;

    static {
        // Runs once at class load, and each list keeps the order of its adds.
        TEMPLATE_MODULES.add(Module.URL_TEMPLATE);
        TEMPLATE_MODULES.add(Module.URL_WORK_TAKEPHOTO);
        TEMPLATE_MODULES.add(Module.URL_WORK_LOCATION);
        TEMPLATE_MODULES.add(Module.URL_WORK_TEXT);

        CUSTOMER_MODULES.add(URL_NEW_CUSTOMER);
        CUSTOMER_MODULES.add(URL_VISIT_PLAN);

        LINE_MODULES.add(URL_LINE_INSPECT_PLAN);

        // Lists all 28 url codes defined above, each exactly once.
        MODULES.add(Module.URL_TASK);
        MODULES.add(Module.URL_MYWORK);
        MODULES.add(Module.URL_CUSTOMER);
        MODULES.add(Module.URL_SIGN);
        MODULES.add(Module.URL_TRAVEL);
        MODULES.add(Module.URL_LEAVE);
        MODULES.add(Module.URL_APPLICATION);
        MODULES.add(Module.URL_NOTICE);
        MODULES.add(Module.URL_CALENDAR);
        MODULES.add(Module.URL_MAP);
        MODULES.add(Module.URL_CONTACT);
        MODULES.add(Module.URL_TOOLBOX);
        MODULES.add(Module.URL_LINE);
        MODULES.add(Module.URL_APPROVAL);
        MODULES.add(Module.URL_IM);
        MODULES.add(Module.URL_LIVE);
        MODULES.add(Module.URL_DISTRIBUTION);
        MODULES.add(URL_STOCK);
        MODULES.add(URL_SALES);
        MODULES.add(URL_VISIT_PLAN);
        MODULES.add(URL_NEW_CUSTOMER);
        MODULES.add(URL_TEMPLATE);
        MODULES.add(URL_WORK_TAKEPHOTO);
        MODULES.add(URL_WORK_LOCATION);
        MODULES.add(URL_WORK_TEXT);
        MODULES.add(URL_LINE_INSPECT_PLAN);
        MODULES.add(URL_CALL_NAME);
        MODULES.add(URL_CHECK_ALL);

        // Only url and page name are set, so id, index and templateId stay null, itemType stays 0
        // and isAdd stays false.
        MODULE_CHECK_ALL = new Module();
        MODULE_CHECK_ALL.setUrl(URL_CHECK_ALL);
        MODULE_CHECK_ALL.setPageName("全部应用");
    }

    /**
     * Leaves every field at its default (null, 0 or false) for callers that fill it in through the
     * setters.
     */
    public Module() {
        // default constructor
    }

    /**
     * url stays null here, so the module matches none of the url constants.
     */
    public Module(int itemType, String pageName) {
        this.itemType = itemType;
        this.pageName = pageName;
    }

    /**
     * The only constructor that sets url and isAdd together with the type and name.
     */
    public Module(int itemType, boolean isAdd, String pageName, String url) {
        this.itemType = itemType;
        this.isAdd = isAdd;
        this.pageName = pageName;
        this.url = url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageName() {
        // Trims on every read while the stored value keeps its whitespace, and null stays null;
        // for example, a stored "  Map " comes back as "Map".
        return pageName != null ? pageName.trim() : pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public boolean isAdd() {
        return isAdd;
    }

    /**
     * Writes the isAdd field that isAdd() reads.
     */
    public void setAdd(boolean add) {
        isAdd = add;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }
}
