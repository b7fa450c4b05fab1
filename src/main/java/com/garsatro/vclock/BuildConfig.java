package com.garsatro.vclock;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
