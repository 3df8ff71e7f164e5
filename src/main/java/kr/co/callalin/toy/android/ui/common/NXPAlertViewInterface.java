/*
 * Describes what an alert view must support: text setters for the title, message, header and
 * footer, labels and click listeners for the positive and negative buttons, a cap on the message
 * height, and a switch that allows or stops scrolling.
 */
package kr.co.callalin.toy.android.ui.common;

import android.view.View;

/**
 * What an alert view shows: title, message, header and footer, and its two buttons.
 */
public interface NXPAlertViewInterface {
    void setTitle(String title);

    void setMessage(String message);

    void setHeader(String header);

    void setFooter(String footer);

    void setPositiveButtonText(String text);

    void setNegativeButtonText(String text);

    void setPositiveButtonClickListener(View.OnClickListener listener);

    void setNegativeButtonClickListener(View.OnClickListener listener);

    void setMessageMaxHeight(int height);

    void setScrollable(boolean isAllowed);
}
