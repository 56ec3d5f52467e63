/*
 * Holds the contact list parsed from the contact-list reply and also acts as a lazily created,
 * process-wide holder for that list. Lookups made through findContactPersonById always read the
 * shared instance, whatever object they are called on. It also provides the first-letter helper
 * used for grouping by spelling.
 */
package com.vallalor.android.mts.client.biz.imyunxin.model.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天人信息
 */
public class ContactPersonInfoResponse {
    /**
     * The field name users is the JSON key this list is read from.
     */
    public ArrayList<ContactPersonInfo> users;

    private static ContactPersonInfoResponse instance = null;

    /**
     * The instance is created on the first call, and its list stays null until
     * setContactPersonInfos is called on it.
     */
    public static ContactPersonInfoResponse getInstance() {
        if (instance == null) {
            instance = new ContactPersonInfoResponse();
        }
        return instance;
    }

    public ArrayList<ContactPersonInfo> getContactPersonInfos() {
        return users;
    }

    public void setContactPersonInfos(ArrayList<ContactPersonInfo> contactPersonInfos) {
        this.users = contactPersonInfos;
    }
    
    /**
     * Returns the first contact whose userId equals targetId, or null when the shared list is null
     * or has no match.
     */
    public ContactPersonInfo findContactPersonById(String targetId) {
        List<ContactPersonInfo> allContactPersonInfoInMemory =
          ContactPersonInfoResponse.getInstance().getContactPersonInfos();
        if (allContactPersonInfoInMemory == null)
            return null;
        for (int i = 0;i < allContactPersonInfoInMemory.size();i++) {
            if (targetId.equals(allContactPersonInfoInMemory.get(i).getUserId())) {
                return allContactPersonInfoInMemory.get(i);
            }
        }
        return null;
    }

    /**
     * Only ASCII a–z is changed. For "zhang", 'z' is 122, dis = 25 and 65 + 25 = 90 gives 'Z', so
     * the result is "Zhang". Other first characters stay as they are, and null or empty input
     * gives "#".
     */
    public String replaceFirstCharacterWithUppercase(String spelling) {
        String result;
        if (!TextUtils.isEmpty(spelling)) {
            // 如果开头的字母是小写，转换成大写
            char firstCharacter = spelling.charAt(0);
            char toUp = firstCharacter;
            if (firstCharacter >= 97 && firstCharacter <= 122) {
                int dis = firstCharacter - 97;
                toUp = (char) (65 + dis);
            }
            result = String.valueOf(toUp) + spelling.substring(1);
        } else {
            result = "#";
        }
        return result;
    }
}
