package com.vallalor.android.mts.client.biz.measure.ui.fragment;

/**
 * 未完成的测量
 */

public class Fragment_UnfinishedMeasure {

}
