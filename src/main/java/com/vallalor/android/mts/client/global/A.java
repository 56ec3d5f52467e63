package com.vallalor.android.mts.client.global;

/**
 * Client reset: A.ResetSystem stops the background service and clears the database and the stored
 * preferences (see SystemReset).
 */
public class A extends SystemReset {
}
