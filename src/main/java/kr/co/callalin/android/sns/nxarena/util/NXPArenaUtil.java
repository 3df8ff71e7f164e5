/*
 * Builds localized legal and sign-up URLs from the stored country and region preferences, and
 * provides small UI helpers that run against a caller's Activity. getLanguage maps the stored
 * country to a language code, and getHost derives a subdomain from that language. getLegalURL
 * joins the two, so the privacy and terms URLs always share the same language. makeSpannable turns
 * a string plus NXClickableSpan pairs into clickable, underlined ranges, and the show* helpers
 * present an alert, a toast or a web dialog.
 */
package kr.co.callalin.android.sns.nxarena.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.callalin.core.android.NXPApplicationConfigInterface;
import com.callalin.core.android.NXPApplicationConfigManager;
import com.callalin.core.preference.NXToyCommonPreferenceController;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.util.NXToastUtil;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.android.sns.nxarena.ui.NXPArenaWebDialog;
import kr.co.callalin.mdev.android.util.NXLocalizedString;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NXPAlertDialog;

public class NXPArenaUtil {
    public static final int VERIFY_MODE_C = 0;
    public static final int VERIFY_MODE_N = 1;
    public static final int VERIFY_MODE_S = 2;

    /**
     * Derives the subdomain from getLanguage: "th" is used as is, "zh" (from country TW) becomes
     * "tw", and every other language falls back to "www".
     */
    private static String getHost() {
        String locale = getLanguage();
        switch (locale) {
            case "th" : return locale;
            case "zh" : return "tw";
        }

        return "www";
    }

    /**
     * Matching is case-sensitive, so only these exact uppercase codes map to a language, and any
     * other value, including an empty string, yields "en". The switch needs a non-null country,
     * because switching on a null String throws NullPointerException.
     */
    private static String getLanguage() {
        String country = NXToyCommonPreferenceController.getInstance().getCountry();
        switch (country) {
            case "DE" : return "de";
            case "ES" : return "es";
            case "FR" : return "fr";
            case "IT" : return "it";
            case "NL" : return "nl";
            case "PL" : return "pl";
            case "PT" : return "pt";
            case "RU" : return "ru";
            case "TH" : return "th";
            case "TR" : return "tr";
            case "TW" : return "zh";
        }

        return "en";
    }

    /**
     * Example: country "TH" gives host "th" and language "th", so both placeholders take "th".
     * Country "DE" gives host "www" with language "de".
     */
    private static String getLegalURL() {
        return String.format("https://%s.vendor.example/main/%s/legal", getHost(), getLanguage());
    }

    /**
     * Shares host and language with getTermURL because both come from getLegalURL.
     */
    public static String getPolicyURL() {
        return getLegalURL() + "/privacy";
    }

    /**
     * Combines the configured Arena server base, the current language, the service id and the
     * stored region number. The region is formatted with %d, so it appears as a plain decimal in
     * the membership_no parameter.
     */
    public static String getSignUpURL() {
        String host = NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Arena);
        String serviceId = NXPApplicationConfigManager.getInstance().getServiceId();
        int regionCode = NXToyCommonPreferenceController.getInstance().getUserArenaRegion();
        return String.format("%s/account/%s/global/signup?app_type=toy_region&app_id=%s&membership_no=%d", host, getLanguage(), serviceId, regionCode);
    }

    public static String getTermURL() {
        return getLegalURL() + "/tou";
    }

    /**
     * For each pair, the method finds the first occurrence of the pair's content in str and
     * attaches the pair's click span and an underline over that range. Content that is absent
     * (indexOf returns -1) is skipped, and content that appears several times is marked only at
     * its first occurrence. The list must be non-null for the loop.
     */
    public static Spannable makeSpannable(String str, List<NXClickableSpan> clickableSpanList) {
        Spannable spannable = new SpannableString(str);
        for(NXClickableSpan  clickableSpan : clickableSpanList) {
            String span = clickableSpan.getContent();

            // Example: str "Agree to Terms" with content "Terms" gives start 9 and end 14.
            int start = str.indexOf(span);
            if (start < 0) {
                continue;
            }
            int end = start + span.length();
            // INCLUSIVE_EXCLUSIVE means text later inserted at start is covered by the span, while
            // text inserted at end is not.
            spannable.setSpan(clickableSpan.getClickableSpan(), start, end , Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(Color.parseColor("#000000"), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannable;
    }

    /**
     * Appends the code in parentheses to any non-success message, so "Failed" with code 500
     * becomes "Failed(500)". The success code leaves the message unchanged. The confirm button's
     * handler has an empty body, so pressing it triggers no further action here.
     */
    public static void showErrorAlert(final Activity activity, String message, int code) {

        if (code != NXToyErrorCode.SUCCESS.getCode()) {
            message += "("+ code + ")";
        }

        new NXPAlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(NXLocalizedString.getText(activity, NXToyCommonPreferenceController.getInstance().getLocale(), R.string.npres_auth_arena_error_alret_confirm),new NXClickListener() {

                    @Override
                    public void onSwallowClick(View v) {
                    }
                }).create().show();
    }

    /**
     * Posting through runOnUiThread lets callers on any thread use this helper. The toast is shown
     * with the application context rather than the activity itself.
     */
    public static void showToastMessage(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NXToastUtil.show(activity.getApplicationContext(), text, Toast.LENGTH_LONG);
            }
        });
    }

    /**
     * Shows the dialog through the activity's platform FragmentManager under a fixed tag.
     */
    public static void showWeb(Activity context, String url) {
        NXPArenaWebDialog webDialog = NXPArenaWebDialog.newInstance(context, url);
        webDialog.show(context.getFragmentManager(), "NXPArenaWebDialog");
    }

    /**
     * Pairs a piece of text with the span that makeSpannable attaches wherever that text first
     * appears. Both fields are set only in the constructor.
     */
    public static class NXClickableSpan {
        ClickableSpan clickableSpan;
        String content;

        public NXClickableSpan(@NonNull String content, @NonNull ClickableSpan clickableSpan) {
            this.content = content;
            this.clickableSpan = clickableSpan;
        }

        public ClickableSpan getClickableSpan() {
            return clickableSpan;
        }

        public String getContent() {
            return content;
        }
    }

}
