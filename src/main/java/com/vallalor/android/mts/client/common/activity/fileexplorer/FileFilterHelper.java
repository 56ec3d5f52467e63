/*
 * Maps each FILE_TYPE to a comma-separated list of file extensions without dots, used to filter
 * the file list. ALL combines the extensions of every other type into one string, and getFilters
 * simply looks a type up in the map.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

import java.util.HashMap;

/**
 * FileFilter
 */
public class FileFilterHelper {
    private static final String FILE_FILTER_DOC = "doc,docx";
    private static final String FILE_FILTER_PPT = "ppt,pptx";
    private static final String FILE_FILTER_XLS = "xls,xlsx";
    private static final String FILE_FILTER_PDF = "pdf";
    private static final String FILE_FILTER_TXT = "txt";
    private static final String FILE_FILTER_IMG = "jpg,png";
    private static final String FILE_FILTER_DWG = "dwg";
    private static final String FILE_FILTER_VSD = "vsd";
    private static final String FILE_FILTER_ZIP = "zip";
    private static final String FILE_FILTER_ALL = "doc,docx,ppt,pptx,xls,xlsx,pdf,txt,jpg,png,zip,dwg,vsd";

    public enum FILE_TYPE {
        ALL,
        DOC,
        PPT,
        XLS,
        PDF,
        TXT,
        IMAGE,
        DWG,
        VSD,
        ZIP,
    }

    /**
     * Filled once in the static block with one entry per FILE_TYPE value, so getFilters returns
     * null only when the type passed is null.
     */
    public static final HashMap<FILE_TYPE, String> filters = new HashMap<FILE_TYPE, String>();
    static {
        filters.put(FILE_TYPE.ALL, FILE_FILTER_ALL);
        filters.put(FILE_TYPE.DOC, FILE_FILTER_DOC);
        filters.put(FILE_TYPE.PPT, FILE_FILTER_PPT);
        filters.put(FILE_TYPE.XLS, FILE_FILTER_XLS);
        filters.put(FILE_TYPE.PDF, FILE_FILTER_PDF);
        filters.put(FILE_TYPE.TXT, FILE_FILTER_TXT);
        filters.put(FILE_TYPE.IMAGE, FILE_FILTER_IMG);
        filters.put(FILE_TYPE.DWG, FILE_FILTER_DWG);
        filters.put(FILE_TYPE.VSD, FILE_FILTER_VSD);
        filters.put(FILE_TYPE.ZIP, FILE_FILTER_ZIP);
    }

    public static String getFilters(FILE_TYPE type) {
        return filters.get(type);
    }
}
