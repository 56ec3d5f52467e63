package com.vallalor.android.mts.client.biz.imyunxin.ui.utils;

import android.content.Context;

import com.vallalor.logs.Logger;

/**
 * Opens a team's chat session. The app holds no chat screen of its own (the messaging kit's
 * session UI is not part of it), so the request is only logged.
 */
public class SessionHelper {

    public static void startTeamSession(Context context, String teamId) {
        Logger.I("打开讨论组会话：" + teamId);
    }
}
