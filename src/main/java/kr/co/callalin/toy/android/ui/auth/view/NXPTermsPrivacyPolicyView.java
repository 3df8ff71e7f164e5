/*
 * Shows one localized sentence in which the terms-of-use and privacy-policy phrases are tappable
 * links. initView fetches the locale manager and the text view. show then builds the two clickable
 * spans with makeSpannable and makes the view visible. Each span reports a tap to the single
 * listener the caller set, which can tell the links apart by the tag on the tapped view: the
 * localized link text.
 */
package kr.co.callalin.toy.android.ui.auth.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.npaccount.NXToyLocaleManager;

public class NXPTermsPrivacyPolicyView extends NXPRelativeLayout {
    private TextView termsAndPrivacyPolicyTextView;
    private NXToyLocaleManager localeManager;
    /**
     * Called for both links. It must be set before a link is tapped, because the spans call it
     * with no null check.
     */
    private View.OnClickListener linkClickListener;

    public NXPTermsPrivacyPolicyView(Context context) {
        super(context);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPTermsPrivacyPolicyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initView() {
        localeManager = NXToyLocaleManager.getInstance(getContext());
        termsAndPrivacyPolicyTextView = findViewById(R.id.tvTermsAndPrivacyPolicyLink);
    }

    public void setButtonClickListener(View.OnClickListener clickListener) {
        this.linkClickListener = clickListener;
    }

    public void show() {
        // isShown is true only when this view and all its ancestors are visible and attached, so
        // calling show on a view already on screen does not rebuild the text.
        if(isShown()) {
            return;
        }

        final ArrayList<NXClickableSpan> array = new ArrayList<>();
        final String termsOfUseLinkText = localeManager.getString(R.string.npres_auth_arena_terms_of_use_link);
        final String privacyPolicyLinkText = localeManager.getString(R.string.npres_auth_arena_privacy_policy_link);
        array.add(new NXClickableSpan(termsOfUseLinkText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The tag carries the localized link text, so the listener can tell the two links
                // apart by getTag.
                widget.setTag(termsOfUseLinkText);
                linkClickListener.onClick(widget);
            }
        }));
        array.add(new NXClickableSpan(privacyPolicyLinkText, new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                widget.setTag(privacyPolicyLinkText);
                linkClickListener.onClick(widget);
            }
        }));

        termsAndPrivacyPolicyTextView.setClickable(true);
        // A transparent highlight stops a pressed link from showing the default selection colour.
        termsAndPrivacyPolicyTextView.setHighlightColor(Color.TRANSPARENT);
        termsAndPrivacyPolicyTextView.setText(makeSpannable(
                localeManager.getString(R.string.npres_auth_arena_terms_privacy_policy_text), array));
        // Without LinkMovementMethod, the text view would not pass taps on to the ClickableSpans.
        termsAndPrivacyPolicyTextView.setMovementMethod(LinkMovementMethod.getInstance());

        // The view becomes visible only after the text is set, so the links are in place when it
        // appears.
        setVisibility(VISIBLE);
    }

    /**
     * Each link text must occur in orgText. Only its first occurrence is marked, so a phrase
     * repeated in the sentence is linked once.
     */
    public static Spannable makeSpannable(String orgText, List<NXClickableSpan> clickableSpanList) {
        Spannable spannable = new SpannableString(orgText);
        for(NXClickableSpan span : clickableSpanList) {
            String content = span.getContent();
            String subString = content;

            // Example: in "See Terms and Policy", the content "Terms" gives start 4 and end 9. If
            // the text is missing, indexOf returns -1 and setSpan rejects the range.
            int start = orgText.indexOf(subString);
            int end = start + subString.length();

            // The three spans make the range tappable, underlined and black. INCLUSIVE_EXCLUSIVE
            // gives the spans to text inserted at the range's start but not to text added at its
            // end.
            spannable.setSpan(span.getClickableSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Pairs a link's visible text with the span that handles its tap, so makeSpannable can find
     * where to place each span.
     */
    public static class NXClickableSpan {
        String content;
        ClickableSpan clickableSpan;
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
