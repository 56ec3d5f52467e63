// Stand-in for the Netease NIM SDK (not served): kinds of team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamTypeEnum { Normal }
