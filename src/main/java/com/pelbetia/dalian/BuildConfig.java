package com.pelbetia.dalian;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
