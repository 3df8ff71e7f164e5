/*
 * Adapts a list of terms to arrow rows, one per term in list order, each showing the term's title.
 * A tap passes that row's term to the listener set with setOnTermsItemClickListener. The
 * constructor keeps the given list itself, so changes to it show after notifyDataSetChanged.
 */
package kr.co.callalin.toy.android.ui.baseplate.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListArrowItem;

/**
 * The rows of the plate's terms list: one arrow row per term, titled with the term's title; a tap
 * on a row hands its term to the click listener.
 */
public class NXPBasePlateTermsListAdapter extends BaseAdapter {

    public interface TermsItemClickListener {
        void onClickTerms(NXToyTerm term);
    }

    private final Activity activity;
    private final List<NXToyTerm> termsList;
    private TermsItemClickListener termsItemClickListener;

    public NXPBasePlateTermsListAdapter(Activity activity, List<NXToyTerm> termsList) {
        this.activity = activity;
        this.termsList = termsList;
    }

    public void setOnTermsItemClickListener(TermsItemClickListener listener) {
        this.termsItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return termsList.size();
    }

    @Override
    public NXToyTerm getItem(int position) {
        return termsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // A row's id is its term's termID, not its position.
        return termsList.get(position).termID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when it is already an arrow item; otherwise inflates a new one.
        NXPSimpleListArrowItem item = convertView instanceof NXPSimpleListArrowItem
                ? (NXPSimpleListArrowItem) convertView
                : (NXPSimpleListArrowItem) View.inflate(activity, R.layout.nxp_simple_list_arrow_item, null);
        final NXToyTerm term = getItem(position);
        item.setPosition(position);
        item.setText(term.title);
        // A new listener on each bind captures this position's term, so a recycled row reports the
        // term it now shows. termsItemClickListener is read at click time, so a listener set later
        // still takes effect.
        item.setOnClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                if (termsItemClickListener != null) {
                    termsItemClickListener.onClickTerms(term);
                }
            }
        });
        return item;
    }
}
