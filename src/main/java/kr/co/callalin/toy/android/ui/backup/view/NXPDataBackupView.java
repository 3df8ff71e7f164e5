/*
 * A panel that shows a title, a description code and a token text, with its back button hidden and
 * its close button forwarding clicks to a listener the caller supplies. The views are looked up
 * once in initView and cached in fields. Each setter checks its cached view for null, so it does
 * nothing when the layout lacks that id or when it is called before initView has run.
 */
package kr.co.callalin.toy.android.ui.backup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPDataBackupView extends NXPLinearLayout {

    private TextView titleTextView;
    private TextView descriptionCodeTextView;
    private TextView mgTokenTextView;

    private OnClickListener closeButtonClickListener;

    public NXPDataBackupView(Context context) {
        super(context);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPDataBackupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns an empty string instead of null when the token view was not found, so callers can
     * use the result without a null check.
     */
    public CharSequence getMgTokenText() {
        if (mgTokenTextView == null) {
            return "";
        }

        return mgTokenTextView.getText();
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        descriptionCodeTextView = findViewById(R.id.descCode);
        mgTokenTextView = findViewById(R.id.mgToken);

        // INVISIBLE hides the back button but keeps its layout space, unlike GONE, so the other
        // header views stay where they are.
        View backView = findViewById(R.id.backBtn);
        if (backView != null) {
            backView.setVisibility(View.INVISIBLE);
        }

        View closeView = findViewById(R.id.closeBtn);
        if (closeView != null) {
            // The wrapper reads closeButtonClickListener when the click happens, not when it is
            // attached. So setOnCloseButtonClickListener may be called before or after initView,
            // and a click while the field is null is ignored.
            closeView.setOnClickListener(new NXClickListener() {
                @Override
                protected void onSwallowClick(View v) {
                    if (closeButtonClickListener != null) {
                        closeButtonClickListener.onClick(v);
                    }
                }
            });
        }
    }

    public void setDescriptionCodeText(CharSequence text) {
        if (descriptionCodeTextView != null) {
            descriptionCodeTextView.setText(text);
        }
    }

    public void setMgTokenText(CharSequence text) {
        if (mgTokenTextView != null) {
            mgTokenTextView.setText(text);
        }
    }

    public void setMgTokenTextVisibility(int visibility) {
        if (mgTokenTextView != null) {
            mgTokenTextView.setVisibility(visibility);
        }
    }

    public void setOnCloseButtonClickListener(OnClickListener clickListener) {
        closeButtonClickListener = clickListener;
    }

    public void setTitleTextView(CharSequence text) {
        if (titleTextView != null) {
            titleTextView.setText(text);
        }
    }
}
