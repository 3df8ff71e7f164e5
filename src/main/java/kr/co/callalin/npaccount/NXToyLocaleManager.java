/*
 * Resolves the SDK's locale and country from the common preferences, falling back when a stored
 * value is unknown. It also looks up string resources in that locale through NXLocalizedString,
 * using the application context. The context-taking getInstance must run once before the
 * no-argument getter returns anything. Every call reads the preferences again, so a locale or
 * country changed later applies without recreating the manager.
 */
package kr.co.callalin.npaccount;

import android.content.Context;
import android.content.res.Resources;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.util.NXStringUtil;

import kr.co.callalin.mdev.android.util.NXLocalizedString;

/**
 * The SDK's locale and country, as the common preferences hold them (NPAccount.setLocale and
 * setCountry write them), and the SDK's strings in that locale rather than the device's.
 */
public class NXToyLocaleManager {

    /**
     * Created lazily under the class lock by getInstance(Context). The no-argument getter reads it
     * without locking.
     */
    private static NXToyLocaleManager instance;

    /**
     * The application context, not the caller's, so the long-lived singleton holds no Activity.
     */
    private final Context applicationContext;

    private NXToyLocaleManager(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Synchronized so two first callers cannot create two managers. The first caller's context is
     * kept, and contexts passed later are ignored.
     */
    public static synchronized NXToyLocaleManager getInstance(Context context) {
        if (instance == null) {
            instance = new NXToyLocaleManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The manager once some caller has made it with a context; null before that.
     */
    public static NXToyLocaleManager getInstance() {
        return instance;
    }

    /**
     * The locale the preferences hold; English (US) when it is one the SDK doesn't know.
     */
    public NXLocale.LOCALE getLocale() {
        NXLocale.LOCALE locale = NXLocale.getLocaleCode(NXToyCommonPreferenceController.getInstance().getLocale());
        return locale != null ? locale : NXLocale.LOCALE.EN_US;
    }

    /**
     * The country the preferences hold; when the SDK doesn't know it, the country of the locale.
     */
    public NXLocale.COUNTRY getCountry() {
        NXLocale.COUNTRY country = NXLocale.getCountryCode(NXToyCommonPreferenceController.getInstance().getCountry());
        if (country != null) {
            return country;
        }
        // The fallback takes the part after the first underscore of the locale code; a code shaped
        // like xx_YY gives YY. It relies on the code holding an underscore.
        return NXLocale.getCountryCode(getLocale().getLocaleCode().split("_")[1]);
    }

    public String getString(int resId) {
        // The locale is resolved on each call, so an unknown stored locale yields the EN_US
        // strings.
        return NXLocalizedString.getText(applicationContext, getLocale().getLocaleCode(), resId);
    }

    /**
     * The string, or defaultValue when there is no such string or it is empty.
     */
    public String getStringEx(int resId, String defaultValue) {
        // Only NotFoundException is caught here; any other failure of the lookup still reaches the
        // caller.
        try {
            String text = getString(resId);
            return NXStringUtil.isNullOrEmpty(text) ? defaultValue : text;
        } catch (Resources.NotFoundException e) {
            return defaultValue;
        }
    }
}
