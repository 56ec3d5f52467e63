/*
 * Holds the customer field configuration: the list of custom fields, the last edit time and a
 * field status flag. GetInstance returns one static instance, created on the first call and shared
 * afterwards. Objects that Gson builds when parsing getConfig replies are separate from that
 * instance.
 */
package com.vallalor.android.mts.client.biz.customervisit.model.customerinfo.bean;

import java.util.List;

public class CustomerInfoConfig {
    private List<CustomFieldConfig> customFieldConfigList;
    private long lastEditTime;
    private int fieldForbiddenStatus;//字段变更状态
    private static CustomerInfoConfig customerInfoConfig;

    private CustomerInfoConfig() {
    }

    /**
     * Every call after the first returns the same object, so values set through it are seen by
     * every caller.
     */
    public static CustomerInfoConfig GetInstance() {
        if (customerInfoConfig == null)
            customerInfoConfig = new CustomerInfoConfig();
        return customerInfoConfig;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    public int getFieldForbiddenStatus() {
        return fieldForbiddenStatus;
    }

    public void setFieldForbiddenStatus(int fieldForbiddenStatus) {
        this.fieldForbiddenStatus = fieldForbiddenStatus;
    }

    public List<CustomFieldConfig> getCustomFieldConfigList() {
        return customFieldConfigList;
    }

    public void setCustomFieldConfigList(List<CustomFieldConfig> customFieldConfigList) {
        this.customFieldConfigList = customFieldConfigList;
    }
}
