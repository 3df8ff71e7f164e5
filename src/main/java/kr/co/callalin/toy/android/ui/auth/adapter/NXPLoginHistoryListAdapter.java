/*
 * RecyclerView adapter that lists login history between one header row and one footer row. The
 * constructor builds historyList with null placeholders at both ends, plus a single null
 * placeholder in the middle when no list is given. In that case isNoData makes onCreateViewHolder
 * inflate an empty row in place of data rows. Each holder binds its layout from its constructor
 * through setBinding and shares the orientation and isEmailShown observables, so a change to
 * either is seen by every bound row. A static binding adapter adds a divider that is drawn under
 * the visible children.
 */
package kr.co.callalin.toy.android.ui.auth.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.BindingAdapter;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableInt;
import androidx.recyclerview.widget.RecyclerView;

import com.callalin.npaccount.R;
import com.callalin.npaccount.databinding.NxpLoginHistoryDataRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryFooterRowBinding;
import com.callalin.npaccount.databinding.NxpLoginHistoryHeaderRowBinding;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory;

public class NXPLoginHistoryListAdapter extends RecyclerView.Adapter<NXPLoginHistoryListAdapter.LoginHistoryRowViewHolder> {
    /**
     * View types returned by getItemViewType; the empty row has no type of its own and reuses
     * VIEWTYPE_DATA.
     */
    private final int VIEWTYPE_HEADER = 0;
    private final int VIEWTYPE_FOOTER = 1;
    private final int VIEWTYPE_DATA = 2;

    private final ObservableInt orientation;
    private final ObservableBoolean isEmailShown;
    /**
     * Set only when the given list is null; an empty but non-null list leaves it false and yields
     * just a header and a footer, with no empty row.
     */
    private boolean isNoData = false;

    private final Context context;
    private final List<NXPToyLoginHistory> historyList;

    public NXPLoginHistoryListAdapter(
        @NonNull Context context,
        @Nullable List<NXPToyLoginHistory> loginHistoryList,
        ObservableInt orientation,
        ObservableBoolean isEmailShown){
        this.context = context;
        this.orientation = orientation;
        this.isEmailShown = isEmailShown;
        // Example: three history entries give a size of 5 with data at positions 1 to 3; a null
        // list gives a size of 3 with the empty row at position 1.
        this.historyList = new ArrayList<>();
        this.historyList.add(null); // add header
        if(loginHistoryList == null) { // add no data
            this.historyList.add(null);
            this.isNoData = true;
        } else {
            this.historyList.addAll(loginHistoryList); // add data
        }
        this.historyList.add(null); // add footer
    }

    /**
     * Lets layouts set itemDecoration to a drawable resource id; each invocation adds one more
     * decorator and does not replace an earlier one.
     */
    @BindingAdapter("itemDecoration")
    public static void setItemDecoration(RecyclerView recyclerView, int resId) {
        recyclerView.addItemDecoration(new DividerItemDecorator(recyclerView.getContext(), resId));
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is checked first, then the last position. The list always holds at least two
        // entries, so header and footer never fall on the same position. With an empty list,
        // position 1 is the footer.
        if (position == 0) {
            return VIEWTYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return VIEWTYPE_FOOTER;
        } else {
            return VIEWTYPE_DATA;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull LoginHistoryRowViewHolder holder, int position) {
        // Header, footer and empty rows receive everything from their bindings when they are
        // created, so only data rows need per-position binding here.
        if(holder instanceof HistoryDataRowViewHolder) {
            final NXPToyLoginHistory item = historyList.get(position);
            ((HistoryDataRowViewHolder)holder).initView(item);
        }
    }

    @NonNull
    @Override
    public LoginHistoryRowViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        switch (i) {
            case VIEWTYPE_HEADER:
                return new HeaderRowViewHolder(inflater.inflate(R.layout.nxp_login_history_header_row, viewGroup, false));
            case VIEWTYPE_FOOTER:
                return new FooterRowViewHolder(inflater.inflate(R.layout.nxp_login_history_footer_row, viewGroup, false));
            default:
                // Every middle position takes the same branch, because the view type alone does
                // not separate the empty row from data rows.
                if(isNoData) return new EmptyHistoryRowViewHolder(inflater.inflate(R.layout.nxp_login_history_empty_row, viewGroup, false));
                else return new HistoryDataRowViewHolder(inflater.inflate(R.layout.nxp_login_history_data_row, viewGroup, false));
        }
    }

    /**
     * setBinding runs inside this constructor, before subclass field initializers.
     * HistoryDataRowViewHolder's rowBinding has no initializer, so the value assigned during
     * setBinding is not reset afterwards.
     */
    protected abstract class LoginHistoryRowViewHolder extends RecyclerView.ViewHolder{
        public LoginHistoryRowViewHolder(@NonNull View itemView) {
            super(itemView);
            setBinding();
        }
        public abstract void setBinding();
    }

    public class HeaderRowViewHolder extends LoginHistoryRowViewHolder {
        public HeaderRowViewHolder(@NonNull View itemView) {super(itemView);}
        @Override
        public void setBinding(){
            // DataBindingUtil.bind returns null for a view that is not a data-binding layout; in
            // that case nothing is set.
            final NxpLoginHistoryHeaderRowBinding binding = DataBindingUtil.bind(itemView);
            if(binding != null) {
                binding.setOrientation(orientation);
                binding.setIsEmailShown(isEmailShown);
                // isNoData is passed as a plain boolean, not an observable, so the row keeps the
                // value fixed when the adapter was constructed.
                binding.setIsNoData(isNoData);
            }
        }
    }

    public class FooterRowViewHolder extends LoginHistoryRowViewHolder {
        public FooterRowViewHolder(@NonNull View itemView) {super(itemView);}
        @Override
        public void setBinding(){
            final NxpLoginHistoryFooterRowBinding binding = DataBindingUtil.bind(itemView);
            if(binding != null) {
                binding.setOrientation(orientation);
                binding.setIsEmailShown(isEmailShown);
                binding.setIsNoData(isNoData);
                binding.setOnClickShowAccountEmailInfo(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only ever set to true in this adapter. Because the observable is shared,
                        // the header, footer and data rows bound to it all see the change.
                        isEmailShown.set(true);
                    }
                });
            }
        }
    }

    public class EmptyHistoryRowViewHolder extends LoginHistoryRowViewHolder {
        public EmptyHistoryRowViewHolder(@NonNull View itemView) {super(itemView);}
        @Override
        public void setBinding(){
            // The result is discarded because the empty row is given no binding variables.
            DataBindingUtil.bind(itemView);
        }
    }

    public class HistoryDataRowViewHolder extends LoginHistoryRowViewHolder {
        private NxpLoginHistoryDataRowBinding rowBinding;
        public HistoryDataRowViewHolder(@NonNull View itemView) {super(itemView);}
        public void initView(@NonNull NXPToyLoginHistory item){
            // Only the history entry changes per bind; orientation and the email flag were
            // attached once in setBinding.
            this.rowBinding.setLoginHistory(item);
        }
        @Override
        public void setBinding(){
            this.rowBinding =  DataBindingUtil.bind(itemView);
            if(this.rowBinding != null) {
                this.rowBinding.setOrientation(orientation);
                this.rowBinding.setIsEmailShown((isEmailShown));
            }
        }
    }

    private static class DividerItemDecorator extends RecyclerView.ItemDecoration {
        private final Drawable mDivider;

        public DividerItemDecorator(Context context, int resId) {
            mDivider = ContextCompat.getDrawable(context, resId);
        }

        @Override
        public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
            int dividerLeft = parent.getPaddingLeft();
            int dividerRight = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Stops at childCount - 2, so the last attached child gets no divider; with 4
            // children, dividers go under children 0, 1 and 2, and with 0 or 1 child none are
            // drawn.
            for (int i = 0; i <= childCount - 2; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. It is drawn over the children, and no item offsets
                // reserve room for it.
                int dividerTop = child.getBottom() + params.bottomMargin;
                int dividerBottom = dividerTop + mDivider.getIntrinsicHeight();
                mDivider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                mDivider.draw(canvas);
            }
        }
    }
}
