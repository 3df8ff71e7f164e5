/*
 * Panel showing a title, a description and a grid of share choices whose cells come from an
 * adapter the caller supplies. initView caches the views and hides the back button. setListAdapter
 * hands the adapter to the grid, which then builds one cell for each adapter item.
 */
package kr.co.callalin.toy.android.ui.etc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;

public class NXPShareView extends NXPLinearLayout {
    private TextView titleTextView;
    private TextView descriptionTextView;
    private ImageButton closeButton;

    private GridView shareGridView;

    public NXPShareView(Context context) {
        super(context);
    }

    public void setTitle(String title) {
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    public void setDescriptionText(String descriptionText) {
        if (descriptionTextView != null) {
            descriptionTextView.setText(descriptionText);
        }
    }


    public void setOnCloseButtonClickListener(View.OnClickListener onClickListener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(onClickListener);
        }
    }

    /**
     * A null adapter is logged and ignored, so the grid keeps its previous adapter. A non-null
     * adapter replaces it.
     */
    public void setListAdapter(ListAdapter adapter) {
        if (adapter == null) {
            ToyLog.d("NXPShareView Adapter is null");
            return;
        }
        if (shareGridView != null) {
            shareGridView.setAdapter(adapter);
        }
    }

    @Override
    protected void initView() {
        titleTextView = findViewById(R.id.title);
        closeButton = findViewById(R.id.closeBtn);
        View backButton = findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setVisibility(INVISIBLE);
        }
        // The description comes from the view with id npshare_title, not from R.id.title, which
        // the title field uses.
        descriptionTextView = findViewById(R.id.npshare_title);
        shareGridView = findViewById(R.id.share_type_Info);
    }


    public NXPShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
