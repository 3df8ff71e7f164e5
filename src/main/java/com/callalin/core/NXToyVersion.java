/*
 * Exposes one version string as a public compile-time constant, which Java inlines into any class
 * that reads it.
 */
package com.callalin.core;

public class NXToyVersion {
    public static final String VERSION = "1.5.49";
}
