/*
 * Fixed lookup tables for customer form fields: customerName and customerTitle have seven entries
 * each, with positions that correspond (index 3 is telephone and 联系电话), and managerName and
 * managerTitle pair two entries the same way.
 */
package com.vallalor.android.mts.client.biz.customervisit.ui.customerinfo.ui.base;

public class CustomerGroup {

    /**
     * 客户字段的名称和标题
     */
    public static String[] customerName = {"customer_name", "customer_code", "contactPerson", "telephone", "email", "location", "comments"};
    public static String[] customerTitle = {"名称", "编号", "联系人", "联系电话", "电子邮箱", "位置", "备注"};
    public static String[] canDisable = {"联系人", "联系电话", "电子邮箱", "备注", "图片"};
    /**
     * 类型和分组
     */
    public static String[] managerName = {"customer_type", "group_name"};
    public static String[] managerTitle = {"类型", "分组"};
}
