package com.dorvevia.bizweb;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
