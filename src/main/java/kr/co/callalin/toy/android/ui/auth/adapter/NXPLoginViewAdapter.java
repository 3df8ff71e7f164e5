/*
 * RecyclerView adapter with one button per login membership number. The constructor filters the
 * given numbers through NPLoginUIUtil and hands the result to sortDisplayPriority for ordering.
 * Each bound button gets its text and background from NPLoginUIUtil, its membership number as tag,
 * and the one caller-supplied listener. The nested decoration spaces the buttons for one column in
 * portrait and two in landscape.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

/**
 * 로그인 방법 선택을 위한 RecyclerView 아답터.
 */
public class NXPLoginViewAdapter extends RecyclerView.Adapter<NXPLoginViewAdapter.ViewHolder> {
    private View.OnClickListener onClickListener;
    private List<Integer> membershipList;

    static public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        public final static int PORTRAIT_SPAN_COUNT = 1;
        public final static int LANDSCAPE_SPAN_COUNT = 2;
        private Context context;

        public GridSpacingItemDecoration(Context context) {
            this.context = context;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The span count is recomputed on every call from the current orientation, not read
            // from the layout manager.
            int orientation = NPLoginUIUtil.getOrientation(context);
            int spanCount = orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_SPAN_COUNT : LANDSCAPE_SPAN_COUNT;

            int spacing = context.getResources().getDimensionPixelOffset(R.dimen.login_selector_item_margin);

            int position = parent.getChildAdapterPosition(view);

            // Example with a spacing of 16px: in portrait every item after position 0 gets a top
            // offset of 8; in landscape positions 0 and 1 get none and each later item gets 8.
            if (position >= spanCount) {
                outRect.top = spacing / 2;
            }

            // (position + 1) % 2 == 0 holds for positions 1, 3, 5 and so on, so in landscape only
            // the second column is pushed right by the full spacing.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE && (position + 1) % LANDSCAPE_SPAN_COUNT == 0) {
                outRect.left = spacing;
            }
        }
    }

    public NXPLoginViewAdapter(@NonNull List<Integer> loginList, @NonNull View.OnClickListener listener) {
        // The adapter keeps the filtered list it receives here, not the caller's loginList.
        membershipList = NPLoginUIUtil.filterDisplayableMembershipList(loginList);
        onClickListener = listener;

        NPLoginUIUtil.sortDisplayPriority(membershipList);
    }

    @Override
    public int getItemCount() {
        return membershipList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int membershipNo = membershipList.get(position);

        int resId = NPLoginUIUtil.getLoginSelectorResourceId(membershipNo);

        // 로그인 버튼 표시 하지 않을 경우 처리.
        if (resId == -1) {
            return;
        }

        // The tag carries the membership number, so the single shared listener can tell which
        // login was chosen from the clicked view.
        holder.button.setTag(membershipNo);
        holder.button.setText(NPLoginUIUtil.getLoginButtonDisplayText(membershipNo));
        holder.button.setBackgroundResource(resId);
        holder.button.setOnClickListener(onClickListener);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.nxp_login_select_view_button, parent, false);

        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        Button button;

        public ViewHolder(View v) {
            super(v);
            // Each row layout must contain a Button with id login_button; onBindViewHolder writes
            // only to this button.
            button = (Button) v.findViewById(R.id.login_button);
        }
    }
}
