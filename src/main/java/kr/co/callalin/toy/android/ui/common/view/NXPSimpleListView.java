/*
 * A titled panel that wraps a ListView and has a close button whose clicks are forwarded to a
 * listener supplied by the caller. initView hides the back button, then looks up the list, title
 * and close views by id. Each setter skips its work when its view was not found.
 */
package kr.co.callalin.toy.android.ui.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;

public class NXPSimpleListView extends NXPLinearLayout
{
    private TextView titleTextView;
    private ListView listView;
    private View closeButton;
    private View.OnClickListener closeButtonClickListener;

    public NXPSimpleListView(Context context)
    {
        super(context);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public NXPSimpleListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView()
    {
       // INVISIBLE rather than GONE keeps the button's space, so the header layout does not shift.
       View backButton = findViewById(R.id.backBtn);
       if (null != backButton)
       {
           backButton.setVisibility(View.INVISIBLE);
       }

       listView = findViewById(R.id.simple_list_view);
       titleTextView = findViewById(R.id.title);

       closeButton = findViewById(R.id.closeBtn);
       if (null != closeButton)
       {
           // closeButtonClickListener is read at click time, so it may be set before or after
           // initView; when it is null the click does nothing.
           closeButton.setOnClickListener(new NXClickListener() {
               @Override
               protected void onSwallowClick(View view) {
                   if(null != closeButtonClickListener)
                   {
                       closeButtonClickListener.onClick(view);
                   }
               }
           });
       }
    }

    public void setListAdapter(ListAdapter listAdapter)
    {
        // A null adapter is logged and ignored, and any adapter already on the list stays in
        // place.
        if (null == listAdapter)
        {
            ToyLog.d("BasePlatView Adapter is null");
            return;
        }

        if (null != listView)
        {
            listView.setAdapter(listAdapter);
        }
    }

    public void setOnCloseButtonClickListener(View.OnClickListener clickListener)
    {
        closeButtonClickListener = clickListener;
    }

    public void setTitle(String title)
    {
        if (null != titleTextView)
        {
            titleTextView.setText(title);
        }
    }
}
