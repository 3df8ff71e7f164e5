package kr.co.callalin.mdev.android.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Strings in the SDK's own locale (a locale id such as "ko_KR" that the SDK keeps), which may
 * differ from the device's.
 */
public class NXLocalizedString {

    private static Context lastContext;
    private static String lastLocaleId;
    private static Resources lastResources;

    public static String getText(Context context, String localeId, int resId) {
        // Strings don't depend on the screen, so the application's context serves every caller and
        // no activity is kept in the cache below.
        Context applicationContext = context.getApplicationContext();
        return getResources(applicationContext != null ? applicationContext : context, localeId).getString(resId);
    }

    /**
     * The resources of the context in the given locale; an empty locale id keeps the context's own.
     * The last one made is kept, since screens ask for one locale many times in a row.
     */
    private static synchronized Resources getResources(Context context, String localeId) {
        if (localeId == null || localeId.isEmpty()) {
            return context.getResources();
        }
        if (context == lastContext && localeId.equals(lastLocaleId)) {
            return lastResources;
        }
        String[] parts = localeId.split("_");
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        lastResources = context.createConfigurationContext(configuration).getResources();
        lastContext = context;
        lastLocaleId = localeId;
        return lastResources;
    }
}
