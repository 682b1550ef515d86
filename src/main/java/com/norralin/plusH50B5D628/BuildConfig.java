package com.norralin.plusH50B5D628;

public final class BuildConfig {
    public static final String APPLICATION_ID = "io.dcloud.H565A60FD";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String FLAVOR = "my_app";
    public static final int VERSION_CODE = 148;
    public static final String VERSION_NAME = "2.2.2";
}
