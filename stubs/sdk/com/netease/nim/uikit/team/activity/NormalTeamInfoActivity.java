// Stand-in for the Netease NIM UI kit (not served): only the option a member picker is opened with.
package com.netease.nim.uikit.team.activity;

import java.io.Serializable;
import java.util.List;

public class NormalTeamInfoActivity {
    public static class Option implements Serializable {
        public List<String> alreadySelectedAccounts;
    }
}
