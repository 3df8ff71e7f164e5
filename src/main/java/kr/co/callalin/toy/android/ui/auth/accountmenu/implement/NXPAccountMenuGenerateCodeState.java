/*
 * Shows a migration code given at construction in an inflated view; every click the view reports
 * and the hardware back key put NXPAccountMenuSelectPlatformState in the dialog.
 */
package kr.co.callalin.toy.android.ui.auth.accountmenu.implement;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.callalin.npaccount.R;

import kr.co.callalin.toy.android.ui.auth.accountmenu.NXPAccountMenuDialog;
import kr.co.callalin.toy.android.ui.auth.accountmenu.interfaces.NXPAccountMenuState;
import kr.co.callalin.toy.android.ui.auth.accountmenu.view.NXPAccountMenuGenerateCodeView;

public class NXPAccountMenuGenerateCodeState implements NXPAccountMenuState {

    /**
     * Code to display, held so the view can be rebuilt each time createView runs.
     */
    String migrationCode;
    NXPAccountMenuGenerateCodeView generateCodeView;

    public NXPAccountMenuGenerateCodeState(String migrationCode) {
        this.migrationCode = migrationCode;
    }

    @Override
    public View createView(final NXPAccountMenuDialog dialog) {

        Activity activity = dialog.getActivity();
        Context context = activity.getApplicationContext();
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        generateCodeView = (NXPAccountMenuGenerateCodeView)inflater.inflate(R.layout.nxp_account_menu_generate_code, null);

        generateCodeView.setMigrationCode(migrationCode);
        generateCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                // Every click reported here, not only the back button, switches the dialog to the
                // platform-selection state.
                onBackButtonPressed(dialog);

                if (id == R.id.backBtn) {
                    dialog.changeState(new NXPAccountMenuSelectPlatformState());
                }
            }
        });

        return generateCodeView;
    }

    @Override
    public void setCloseButtonClickListener(View.OnClickListener listener) {
        // Needs generateCodeView, so it works only after createView.
        generateCodeView.setCloseButtonClickListener(listener);
    }

    @Override
    public void onBackPressed(NXPAccountMenuDialog dialog) {
        onBackButtonPressed(dialog);
    }

    private void onBackButtonPressed(NXPAccountMenuDialog dialog) {
        dialog.changeState(new NXPAccountMenuSelectPlatformState());
    }
}
