/*
 * A row view that shows a thread's title. initView finds the title view and installs one click
 * listener, which reports whatever thread is bound at the time of the click. setThread can be
 * called again when the row is reused, and the click listener can be set at any time.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

/**
 * A row of a thread list: the thread's title; a click hands the thread to the listener.
 */
public class NXPCommunityThreadItem extends NXPConstraintLayout {

    /**
     * The last bound thread. It may be null, in which case a click reports null.
     */
    private NXToyCommunityThread thread;
    private TextView titleView;

    private OnClickThreadListener onClickThreadListener;

    public NXPCommunityThreadItem(Context context) {
        super(context);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // setThread writes to titleView, so initView must have run before setThread.
        titleView = (TextView) findViewById(R.id.title);
        // The listener reads thread and onClickThreadListener at click time, so a later setThread
        // or setOnClickThreadListener takes effect without registering again.
        this.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View view) {
                if (onClickThreadListener != null) {
                    onClickThreadListener.onClickThread(thread);
                }
            }
        });
    }

    public void setThread(NXToyCommunityThread thread) {
        this.thread = thread;
        // A null thread shows empty text.
        titleView.setText(thread == null ? "" : thread.title);
    }

    public void setOnClickThreadListener(OnClickThreadListener onClickThreadListener) {
        this.onClickThreadListener = onClickThreadListener;
    }

    public interface OnClickThreadListener {
        void onClickThread(NXToyCommunityThread thread);
    }
}
