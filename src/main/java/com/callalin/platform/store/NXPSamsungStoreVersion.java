/*
 * Holds one public version string constant, read without creating an instance.
 */
package com.callalin.platform.store;

public final class NXPSamsungStoreVersion {
    public static final String VERSION = "1.4.0";
}
