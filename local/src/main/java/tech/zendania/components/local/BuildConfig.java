package tech.zendania.components.local;

public final class BuildConfig {

    public static final String LIBRARY_PACKAGE_NAME = "tech.zendania.components.local";

    public static final boolean DEBUG = false;


    public static final String BUILD_TYPE = "release";

}
