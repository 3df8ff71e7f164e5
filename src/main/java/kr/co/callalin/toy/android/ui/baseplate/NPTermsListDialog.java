/*
 * Shows a dialog that lists terms under a title and lets the user open any one of them. The title
 * travels through the fragment arguments, while the list is handed in through setTermsList and
 * must arrive before createView builds the adapter, or the field is still null at that point.
 * Tapping an item calls back into onClickTerms, which asks the terms manager to open that term's
 * detail, and the close button dismisses the dialog.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.callalin.core.session.model.NXToyTerm;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.terms.NXPTermsManager;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.baseplate.view.adapter.NXPBasePlateTermsListAdapter;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;

public class NPTermsListDialog extends NPDialogBase implements NXPBasePlateTermsListAdapter.TermsItemClickListener {

    public static final String KEY_TITLE = "title";
    public static final String TAG = "NPTermsListDialog";
    private String title;
    private List<NXToyTerm> termsList;

    /**
     * Puts the default theme and the title into the arguments bundle, where createView reads the
     * title back.
     */
    public static NPTermsListDialog newInstance(Activity activity, String title) {
        NPTermsListDialog dialog = new NPTermsListDialog();
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putString(KEY_TITLE, title);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View createView() {
        NXPSimpleListView termsListView = (NXPSimpleListView) View.inflate(applicationContext, R.layout.nxp_simple_list_view, null);
        title = getArguments().getString(KEY_TITLE);

        termsListView.setTitle(title);
        termsListView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        // The adapter gets whatever termsList holds at this moment, so setTermsList has to be
        // called before the view is created.
        NXPBasePlateTermsListAdapter adapter = new NXPBasePlateTermsListAdapter(getActivity(), termsList);
        adapter.setOnTermsItemClickListener(this);
        termsListView.setListAdapter(adapter);

        return termsListView;
    }

    @Override
    public void onClickTerms(NXToyTerm term) {
        // Only the term's ID is passed on, and the manager looks up and shows the detail for it.
        NXPTermsManager.getInstance().showTermsDetail(getActivity(), term.termID);
    }

    /**
     * A null argument becomes an empty list, so the adapter always gets a list once this has run.
     * A non-null list is stored as it is, not copied.
     */
    public void setTermsList(List<NXToyTerm> termsList) {
        if (termsList != null) {
            this.termsList = termsList;
        } else {
            this.termsList = new ArrayList<>();
        }
    }
}
