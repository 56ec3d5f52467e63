package com.vallalor.android.mts.client.biz.imyunxin.ui.utils;

import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.imyunxin.model.bean.ContactPersonInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * Sorts messaging contacts by pinyin so that rows with the same initial are adjacent; names that
 * do not start with a letter go last.
 */
public class ComparatorUtil {

    public static ArrayList<ContactPersonInfo> makeMyComparator(ArrayList<ContactPersonInfo> contactPersonInfos) {
        ArrayList<ContactPersonInfo> sorted = new ArrayList<>();
        if (contactPersonInfos != null) {
            sorted.addAll(contactPersonInfos);
        }
        Collections.sort(sorted, new Comparator<ContactPersonInfo>() {
            @Override
            public int compare(ContactPersonInfo lhs, ContactPersonInfo rhs) {
                return sortKey(lhs).compareTo(sortKey(rhs));
            }
        });
        return sorted;
    }

    private static String sortKey(ContactPersonInfo info) {
        String pinyin = info.getPinyin();
        if (TextUtils.isEmpty(pinyin)) {
            return "{";
        }
        String key = pinyin.toUpperCase(Locale.US);
        char first = key.charAt(0);
        // '{' sorts after 'Z'
        return first >= 'A' && first <= 'Z' ? key : "{" + key;
    }
}
