/*
 * Abstract class whose only member forces subclasses to implement finalize as a public method.
 */
package com.callalin.platform;

/**
 * Held by a singleton to drop its state when it is finalized.
 */
public abstract class NXPFinalizer {
    @Override
    public abstract void finalize();
}
