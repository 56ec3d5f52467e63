package com.vallalor.android.mts.client.biz.protocal.contact;

/**
 * 联系人列表节点的标记接口，没有实际方法
 */

public interface ContactTreeNode
{
}
