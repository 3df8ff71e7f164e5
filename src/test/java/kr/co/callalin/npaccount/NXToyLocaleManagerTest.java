/*
 * Checks that NXToyLocaleManager takes its locale, strings and country from the values written to
 * the shared NXToyCommonPreferenceController. Each setLocale or setCountry call is followed
 * straight away by a manager call, and that call already sees the change with no refresh step in
 * between.
 */
package kr.co.callalin.npaccount;

import static org.junit.Assert.assertEquals;

import com.callalin.core.locale.NXLocale;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.npaccount.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NXToyLocaleManagerTest {

    private final NXToyCommonPreferenceController preferences = NXToyCommonPreferenceController.getInstance();
    private final NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(RuntimeEnvironment.getApplication());

    @Test
    public void stringsFollowTheLocaleThePreferencesHoldNotTheDevices() {
        preferences.setLocale("ko_KR");
        assertEquals(NXLocale.LOCALE.KO_KR, localeManager.getLocale());
        // The same resource id gives the Korean text here and the Japanese text after the switch
        // below, so each string is looked up under the stored locale.
        assertEquals("완료", localeManager.getString(R.string.abc_action_mode_done));

        preferences.setLocale("ja_JP");
        assertEquals("完了", localeManager.getString(R.string.abc_action_mode_done));

        // A locale the SDK doesn't know falls back to English.
        preferences.setLocale("xx_YY");
        // An unrecognised code such as xx_YY resolves to EN_US, and the English resource is then
        // served.
        assertEquals(NXLocale.LOCALE.EN_US, localeManager.getLocale());
        assertEquals("Done", localeManager.getString(R.string.abc_action_mode_done));
        // For this id, getStringEx returns the default it was given.
        assertEquals("fallback", localeManager.getStringEx(0x7f7f7f7f, "fallback"));
    }

    @Test
    public void countryIsThePreferencesOrElseTheLocales() {
        preferences.setLocale("ko_KR");
        preferences.setCountry("JP");
        assertEquals(NXLocale.COUNTRY.Japan, localeManager.getCountry());

        // A country code that cannot be mapped is passed over in favour of the stored locale's
        // country, so ko_KR gives Korea.
        preferences.setCountry("unknown");
        assertEquals(NXLocale.COUNTRY.Korea, localeManager.getCountry());
    }
}
