/*
 * Picks a drawable for a file row. Folders get one fixed icon, and files are looked up by suffix
 * in a table that the static block fills once when the class loads.
 */
package com.vallalor.android.mts.client.common.activity.fileexplorer;

import android.util.Log;

import com.vallalor.android.mts.client.R;
import com.vallalor.utils.FileUtil;

import java.io.File;
import java.util.HashMap;

public class IconHelper {

	private static HashMap<String, Integer> fileExtToIcons = new HashMap<String, Integer>();
    static {
        addItem(new String[]{"doc", "docx"}, R.drawable.category_icon_word);
        addItem(new String[]{"ppt", "pptx"}, R.drawable.category_icon_ppt);
        addItem(new String[]{"xls", "xlsx"}, R.drawable.category_icon_xls);
        addItem(new String[]{"pdf"}, R.drawable.category_icon_pdf);
        addItem(new String[]{"txt"},R.drawable.category_icon_txt);
        addItem(new String[]{"jpg","png"},R.drawable.category_icon_image);
        addItem(new String[]{"zip"},R.drawable.category_icon_zip);
        addItem(new String[]{"vsd"},R.drawable.category_icon_vsd);
        addItem(new String[]{"dwg"},R.drawable.category_icon_dwg);
    }
	/**
	 * Keys are stored lower-cased, and a null array adds nothing.
	 */
	private static void addItem(String[] exts, int resId) {
		if (exts != null) {
			for (String ext : exts) {
				fileExtToIcons.put(ext.toLowerCase(), resId);
			}
		}
	}
	
	/**
	 * Returns 0 for a suffix not in the table. The suffix is not lower-cased here before the
	 * lookup.
	 */
	public static int getIcon(File f){
		int i = 0;
		if (f.isDirectory()) {
			Log.e("length",f.length()+"");
			i = R.drawable.category_icon_document;
		}else{
			String ext = FileUtil.getSuffixOfFile(f.getName());
			if (fileExtToIcons.containsKey(ext)) {
				i = fileExtToIcons.get(ext);
			}
		}
		
		return i;
	}

}
