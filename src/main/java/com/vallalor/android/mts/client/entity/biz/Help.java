package com.vallalor.android.mts.client.entity.biz;

/** A help entry. */
public class Help {
}
