/*
 * Compile-time constants that describe this library's build: a release build with debugging off,
 * its package identifier, an empty flavor and channel, and its version name.
 */
package com.wellevia.accountsdk;

public final class BuildInfo {
    public final static boolean DEBUG = false;
    public final static String APPLICATION_ID = "com.wellevia.accountsdk";
    @Deprecated
    public final static String LEGACY_APPLICATION_ID = "com.wellevia.accountsdk";
    public final static String BUILD_TYPE = "release";
    public final static String FLAVOR = "";
    public final static int VERSION_CODE = -1;
    public final static String CHANNEL = "";
    public final static String VERSION_NAME = "1.4.0";
}
