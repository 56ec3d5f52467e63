// Stand-in for the Netease NIM SDK (not served): a team (discussion group).
package com.netease.nimlib.sdk.team.model;

import java.util.ArrayList;
import java.util.List;

public class Team {
    private final String id;
    private final String name;
    private final List<String> members;

    public Team(String id, String name, List<String> members) {
        this.id = id;
        this.name = name;
        this.members = new ArrayList<>(members);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<String> getMembers() {
        return members;
    }
}
