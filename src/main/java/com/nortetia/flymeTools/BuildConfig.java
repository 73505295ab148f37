package com.nortetia.flymeTools;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
