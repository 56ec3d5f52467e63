package com.vallalor.android.mts.client.biz.protocal.customer;

/** Payload of the visit history by log id. */
public class GetVisitHistoriesByLogId {
}
