package com.melnerix.wxhzd;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
