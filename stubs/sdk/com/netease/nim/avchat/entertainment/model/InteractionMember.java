// Stand-in for the Netease NIM AV-chat module (not served): a member linked into a live show.
package com.netease.nim.avchat.entertainment.model;

public class InteractionMember {
    private final String name;

    public InteractionMember(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
