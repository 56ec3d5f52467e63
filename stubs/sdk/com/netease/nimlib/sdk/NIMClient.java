// Stand-in for the Netease NIM SDK (not served): hands out the in-process services.
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.team.TeamService;

public class NIMClient {
    private static final TeamService TEAMS = new TeamService();

    public static <T> T getService(Class<T> type) {
        if (type == TeamService.class) {
            return type.cast(TEAMS);
        }
        throw new IllegalArgumentException("no such service: " + type.getName());
    }
}
