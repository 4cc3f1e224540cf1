package com.selralia.unlockprincess;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
