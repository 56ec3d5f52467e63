// Stand-in for the Netease NIM SDK (not served): fields of a team.
package com.netease.nimlib.sdk.team.constant;

public enum TeamFieldEnum { Name }
