package com.vallalor.push.message;

/**
 * A message delivered by the push channel to the filters and handlers.
 */
public class PushMessage {
}
