/*
 * A log gives its type name and an untyped map as its body.
 */
package com.callalin.nexonanalyticssdk;

import java.util.Map;

/**
 * A log as the game hands it to enqueueNxLog: a type name and a body.
 */
public interface INxLog {
    String getTypeName();

    Map getNxLogBody();
}
