package com.renvatix.tjenv.activities;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
