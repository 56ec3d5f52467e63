/*
 * Process-wide singleton that holds this app's custom wording and the travel and leave module
 * states. save reads JSON stored under PREFERENCE_MENUCUSTOM and caches its non-empty verb and
 * noun. menuCustom then puts those words in place of the default words "拜访" and "客户" in display
 * strings. Module tuples come from saveTravelLeaveModuleStatus and fall back to defaults marked
 * false.
 */
package com.vallalor.android.mts.client.common.manager;

import android.content.Context;
import android.text.TextUtils;

import com.vallalor.android.mts.client.biz.protocal.menucustom.MenuCustomContent;
import com.vallalor.android.mts.client.global.G;
import com.vallalor.android.mts.client.util.SPUtils;
import com.vallalor.android.mts.client.util.TupleUtil;
import com.vallalor.android.mts.client.util.tuple.TwoTuple;

import java.util.HashMap;

public enum MenuCustomManager {

    INSTANCE;

    public static MenuCustomManager getInstance() {
        return INSTANCE;
    }

    public HashMap<String,String> map;

    /**
     * Empties the map but keeps it, so menuCustom afterwards returns strings unchanged.
     */
    public void reset(){
        if (map !=null){
            map.clear();
        }
    }

    /**
     * Old entries are not cleared: if the stored JSON has no verb, an earlier verb stays. Empty
     * stored JSON leaves the map as it was.
     */
    public void save(Context context){
        if (map==null){
            map =  new HashMap<>();
        }
        SPUtils sp = new SPUtils(context);
        String titleJson = (String) sp.get("PREFERENCE_MENUCUSTOM", "");

        MenuCustomContent menuCustom;
        if (!TextUtils.isEmpty(titleJson)){
            menuCustom = G.fromJson(titleJson, MenuCustomContent.class);
            if (menuCustom!=null&&!TextUtils.isEmpty(menuCustom.getVerb()))
                map.put("verb",menuCustom.getVerb());
            if (menuCustom!=null&&!TextUtils.isEmpty(menuCustom.getNoun()))
                map.put("noun",menuCustom.getNoun());
        }

    }


    public TwoTuple<String, Boolean> module_Travel;
    public TwoTuple<String, Boolean> module_Leave;

    public void saveTravelLeaveModuleStatus(TwoTuple<String, Boolean> module_Travel,TwoTuple<String, Boolean> module_Leave){
        this.module_Travel = module_Travel;
        this.module_Leave = module_Leave;
    }

    /**
     * The verb is replaced first. For example, with verb "巡店" and noun "门店", "拜访客户" becomes
     * "巡店门店". Any "客户" inside the new verb is also replaced.
     */
    public String menuCustom(String value){
        if (map!=null&&!TextUtils.isEmpty(map.get("verb"))){
            value = value.replace("拜访",map.get("verb"));
        }
        if (map!=null&&!TextUtils.isEmpty(map.get("noun"))){
            value = value.replace("客户",map.get("noun"));
        }
        return  value;
    }

    public TwoTuple<String, Boolean> getModule_Travel() {

        // When nothing was saved, a new tuple ("差旅登记", false) is built on every call; it is never
        // stored.
        return  module_Travel!=null?module_Travel: TupleUtil.tuple("差旅登记",false);
    }

    public TwoTuple<String, Boolean> getModule_Leave() {

        return module_Leave!=null?module_Leave:TupleUtil.tuple("请假申请",false);
    }
}
