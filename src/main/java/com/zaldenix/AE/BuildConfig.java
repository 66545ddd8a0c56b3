package com.zaldenix.AE;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
