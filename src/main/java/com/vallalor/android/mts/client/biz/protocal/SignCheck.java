package com.vallalor.android.mts.client.biz.protocal;

/** Attendance part of the init-status reply. */
public class SignCheck {
}
