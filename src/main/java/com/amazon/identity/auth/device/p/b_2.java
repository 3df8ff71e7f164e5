/*
 * Declares an empty final class that has no fields, constructors or methods of its own.
 */
package com.amazon.identity.auth.device.p;

public final class b_2 {
}
