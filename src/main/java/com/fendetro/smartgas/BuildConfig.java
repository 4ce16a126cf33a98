package com.fendetro.smartgas;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
