/*
 * Fills a scrollable alert layout: a title with a separator line, a message area of header,
 * contents and footer texts inside an NPScrollView, and two buttons. initView finds the views and
 * attaches one NXClickListener that dispatches by id to listeners kept in fields. Setters write
 * into the found views and skip missing ones. This variant acts on setMessageMaxHeight, capping
 * the message area when the measured text is taller than the limit, and on setScrollable, which
 * switches scrolling on the NPScrollView.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.util.NXGraphicUtil;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.NPScrollView;
import kr.co.callalin.toy.android.ui.common.NXPAlertViewBase;

/**
 * NpAlertDialog customizing view
 *
 */
public class NXPScrollableAlertView extends NXPAlertViewBase {

    private TextView titleTextView;
    /**
     * Its layout params are replaced when the message outgrows the height limit.
     */
    private LinearLayout messageContentsLayout;
    private NPScrollView scrollView;
    private TextView headerTextView;
    private TextView contentsTextView;
    private TextView footerTextView;
    private View headerSeperatorView;
    private Button positiveButton;
    private Button negativeButton;

    private OnClickListener positiveBtnClickListener;
    private OnClickListener negativeBtnClickListener;

    public NXPScrollableAlertView(Context c) {
        super(c);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPScrollableAlertView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the positive and negative ids are handled; other clicks are dropped.
     */
    private NXClickListener onSwallowClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View v) {
            int id = v.getId();
            if (id == R.id.alert_btn_positive) {
                if (positiveBtnClickListener != null) {
                    positiveBtnClickListener.onClick(v);
                }
            } else if (id == R.id.alert_btn_negative) {
                if (negativeBtnClickListener != null) {
                    negativeBtnClickListener.onClick(v);
                }
            }
        }
    };

    @Override
    public void setMessage(String message) {
        if (contentsTextView != null) {
            contentsTextView.setText(message);
        }
    }

    @Override
    public void setPositiveButtonClickListener(OnClickListener listener) {
        this.positiveBtnClickListener = listener;
    }

    @Override
    public void setNegativeButtonClickListener(OnClickListener listener) {
        this.negativeBtnClickListener = listener;
    }

    @Override
    public void setPositiveButtonText(String text) {
        if (positiveButton == null) {
            ToyLog.d("positiveButton is null");

            return;
        }

        // A value that NXStringUtil.isNotNull rejects keeps the layout's label rather than
        // clearing it.
        if (NXStringUtil.isNotNull(text)) {
            positiveButton.setText(text);
        }
    }

    @Override
    public void setNegativeButtonText(String text) {
        if (negativeButton == null) {
            ToyLog.d("negativeButton is null");

            return;
        }

        // The negative button is only revealed here, so it stays as the layout defines it until
        // text arrives.
        if (NXStringUtil.isNotNull(text)) {
            negativeButton.setText(text);
            negativeButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setHeader(String header) {
        // Unlike the title, the header and footer are set as given, with no visibility change for
        // empty text.
        if (headerTextView != null) {
            headerTextView.setText(header);
        }
    }

    @Override
    public void setFooter(String footer) {
        if (footerTextView != null) {
            footerTextView.setText(footer);
        }
    }

    @Override
    public void setTitle(String title) {
        if (titleTextView == null) {
            ToyLog.d("titleTextview is null");

            return;
        }

        titleTextView.setText(title);
        // The title and separator line are shown or hidden together, based on the title text.
        adjustHeaderView(NXStringUtil.isNotNull(title));
    }

    private void adjustHeaderView(boolean isTitleVisible) {
        int visibility = isTitleVisible ? View.VISIBLE : View.GONE;
        if (titleTextView != null) {
            titleTextView.setVisibility(visibility);
        }

        if (headerSeperatorView != null) {
            headerSeperatorView.setVisibility(visibility);
        }
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.alert_dialog_title);
        messageContentsLayout = (LinearLayout) findViewById(R.id.alert_message_contnets);
        scrollView = (NPScrollView) findViewById(R.id.alert_scroll_view);
        headerTextView = (TextView) findViewById(R.id.alert_text_header);
        contentsTextView = (TextView) findViewById(R.id.alert_text_contents);
        footerTextView = (TextView) findViewById(R.id.alert_text_footer);
        headerSeperatorView = findViewById(R.id.alert_header_line);

        positiveButton = (Button) findViewById(R.id.alert_btn_positive);
        positiveButton.setOnClickListener(onSwallowClickListener);
        negativeButton = (Button) findViewById(R.id.alert_btn_negative);
        negativeButton.setOnClickListener(onSwallowClickListener);
    }

    @Override
    public void setMessageMaxHeight(int height) {
        // Does nothing until initView has found both the message area and its text. Set the text
        // with setMessage before this call, or the measurement reflects old or empty text.
        if (messageContentsLayout != null && contentsTextView != null) {
            // The text is measured at most as wide as the screen and with no height limit (0 is
            // UNSPECIFIED), so it wraps and its height reflects the full content before the view
            // is laid out.
            contentsTextView.measure(MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, MeasureSpec.AT_MOST), 0);

            // height goes through NXGraphicUtil.dipToPix, and the result is compared with the
            // measured pixel height of the text.
            int maxHeightPxl = NXGraphicUtil.dipToPix(getContext(), height);
            // Only a taller message changes the layout. With a 400 px limit, a 600 px text gets a
            // message area fixed at 400 px, while a 300 px text leaves the layout params
            // untouched.
            if (contentsTextView.getMeasuredHeight() > maxHeightPxl) {
                // Full parent width and a fixed height; these new params replace whatever params
                // the layout gave the area.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, maxHeightPxl);
                messageContentsLayout.setLayoutParams(lp);
            }
        }
    }

    @Override
    public void setScrollable(boolean isAllowed) {
        if (scrollView == null) {
            ToyLog.d("scrollView is null");

            return;
        }

        // The flag is handed to the NPScrollView as is and not stored here, so a call made before
        // initView finds the scroll view has no effect.
        scrollView.setScrollEnabled(isAllowed);
    }
}
