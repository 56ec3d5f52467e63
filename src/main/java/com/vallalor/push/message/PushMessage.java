package com.vallalor.push.message;

/**
 * A message delivered by the push channel to the filters and handlers: the command's content as
 * the channel brings it.
 */
public class PushMessage {
    private String content;

    public PushMessage(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
