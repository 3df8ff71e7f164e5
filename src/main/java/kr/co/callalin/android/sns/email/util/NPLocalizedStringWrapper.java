/*
 * Resolves string ids through NXToyLocaleManager, looked up once per wrapper from the given
 * context.
 */
package kr.co.callalin.android.sns.email.util;

import android.content.Context;

import kr.co.callalin.npaccount.NXToyLocaleManager;

/**
 * Strings of the e-mail screens in the SDK's locale rather than the device's.
 */
public class NPLocalizedStringWrapper {
    private final NXToyLocaleManager localeManager;

    public NPLocalizedStringWrapper(Context context) {
        this.localeManager = NXToyLocaleManager.getInstance(context);
    }

    public String getString(int resId) {
        return localeManager.getString(resId);
    }
}
