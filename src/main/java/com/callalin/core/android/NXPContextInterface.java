/*
 * Exposes an object's application and base Context without naming its class.
 */
package com.callalin.core.android;

import android.content.Context;

public interface NXPContextInterface {
    Context getApplicationContext();

    Context getBaseContext();
}
