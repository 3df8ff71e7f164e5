/*
 * Shows a title above a vertical list of community threads and sends taps on list items to one
 * listener. initView finds the title and list views and creates the inner adapter, so setThreads,
 * setTitle and setScreenOrientation do nothing until initView has run and found those views. The
 * adapter keeps its own copy of the thread list and binds each entry to an inflated
 * NXPCommunityThreadItem. Each item's click callback goes through notifyOnClickThread, which reads
 * the listener at tap time, so the listener can be set before or after the items exist.
 */
package kr.co.callalin.toy.android.ui.board.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXPConstraintLayout;
import kr.co.callalin.npaccount.board.result.model.NXToyCommunityThread;

public class NXPCommunityThreadListView extends NXPConstraintLayout implements NXPCommunityContentView {

    private NXPCommunityThreadListener threadListener;

    private TextView titleView;
    private ThreadListAdapter adapter;

    public NXPCommunityThreadListView(Context context) {
        super(context);
    }

    public NXPCommunityThreadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPCommunityThreadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With no listener set, the tap is dropped rather than queued.
     */
    private void notifyOnClickThread(NXToyCommunityThread newThread)
    {
        if ( threadListener != null )
        {
            threadListener.onClickThread(newThread);
        }
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.title_view);

        RecyclerView rvList = findViewById(R.id.recycler_view);

        // If the layout has no recycler_view, adapter stays null, and every later setThreads or
        // setScreenOrientation call is ignored.
        if ( rvList != null )
        {
            // Tells RecyclerView that changes to its items do not change its own size, so it can
            // skip re-measuring itself on updates.
            rvList.setHasFixedSize(true);
            rvList.setLayoutManager(new LinearLayoutManager(getContext()));

            ThreadListAdapter newAdapter = new ThreadListAdapter();
            rvList.setAdapter(newAdapter);

            // The field is set only when a list view exists, which is what the null checks on
            // adapter elsewhere depend on.
            this.adapter = newAdapter;
        }
    }

    @Override
    public void setScreenOrientation(int screenOrientation) {
        if ( adapter != null )
        {
            adapter.setOrientation(screenOrientation);
        }
    }

    /**
     * 스레드 아이템을 클릭했을 때 전달받을 리스너를 설정합니다.
     *
     * @param threadListener
     */
    public void setThreadListener(NXPCommunityThreadListener threadListener)
    {

        this.threadListener = threadListener;
    }

    /**
     * 스레드 리스트를 세팅한다.
     *
     * @param newThreads
     */
    public void setThreads(List<NXToyCommunityThread> newThreads)
    {
        if ( adapter != null )
        {
            adapter.setThreads(newThreads);
        }
    }

    /**
     * 상단의 타이틀을 설정합니다
     *
     * @param title 타이틀로 설정할 문자열입니다.
     */
    public void setTitle(String title)
    {
        if ( titleView != null )
        {
            titleView.setText(title);
        }
    }

    class ThreadListAdapter extends RecyclerView.Adapter<ThreadItemViewHolder>
    {
        private final List<NXToyCommunityThread> threads = new ArrayList<>();

        private int orientation = Configuration.ORIENTATION_UNDEFINED;

        /**
         * Out-of-range positions give null instead of an exception, and onBindViewHolder passes
         * that null on to the item view.
         */
        private NXToyCommunityThread getThread(int position)
        {
            if ( position < 0 || position >= threads.size() )
            {
                return null;
            }

            return threads.get(position);
        }

        @Override
        public int getItemCount()
        {
            return threads.size();
        }

        void setOrientation(int newOrientation)
        {
            // A repeated value returns early; a new value is only stored.
            if ( orientation == newOrientation )
            {
                return;
            }

            orientation = newOrientation;

        }

        void setThreads(List<NXToyCommunityThread> newThreads)
        {

            // Entries are copied into the adapter's own list, so later changes to the caller's
            // list are not shown until setThreads is called again. Passing null empties the list.
            threads.clear();
            if ( newThreads != null )
            {
                threads.addAll(newThreads);
            }

            // The whole list was replaced, so every row is refreshed rather than a changed range.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(ThreadItemViewHolder holder, int position)
        {
            holder.setThread(getThread(position));
        }

        @Override
        public ThreadItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // The cast requires the root of nxp_community_thread_item to be an
            // NXPCommunityThreadItem. The parent is passed so layout params are built, and
            // attachToRoot is false because RecyclerView adds the view itself.
            NXPCommunityThreadItem newItem = (NXPCommunityThreadItem) LayoutInflater
                    .from(getContext())
                    .inflate(R.layout.nxp_community_thread_item, parent, false);

            newItem.setOnClickThreadListener(new NXPCommunityThreadItem.OnClickThreadListener()
            {
                @Override
                public void onClickThread(NXToyCommunityThread newThread)
                {
                    notifyOnClickThread(newThread);
                }
            });

            return new ThreadItemViewHolder(newItem);
        }
    }

    /**
     * Holds one inflated item view, and setThread casts itemView back to NXPCommunityThreadItem to
     * bind a thread.
     */
    class ThreadItemViewHolder extends RecyclerView.ViewHolder
    {
        public ThreadItemViewHolder(NXPCommunityThreadItem itemView)
        {
            super(itemView);
        }

        void setThread(NXToyCommunityThread newThread)
        {

            ((NXPCommunityThreadItem) itemView).setThread(newThread);
        }
    }
}
