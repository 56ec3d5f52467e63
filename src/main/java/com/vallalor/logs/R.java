package com.vallalor.logs;

public final class R {
}
