/*
 * Shows the second password settings screen with change and unregister options and passes the
 * user's choice to a presenter. initView looks up the views, hides the back button and attaches
 * one click listener to the change, unregister and close buttons. That listener routes each click
 * by view id to onChangeSecondPassword, onUnregisterSecondPassword or onCancel. The presenter
 * supplies titles and descriptions through the setters and ends the screen through onDismiss,
 * which dismisses the dialog given to setFragment. The setters need initView to have run, and
 * clicks and back presses need setPresenter to have been called first.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordSetupContract;

public class NXPSecondPasswordSetupView extends NXPLinearLayout implements NXPSecondPasswordSetupContract.View {
    private ImageButton closeImageButton;
    private ImageButton backImageButton;

    private TextView titleTextView;
    private TextView unregisterDescriptionTextView;
    private TextView changePasswordDescriptionTextView;
    private Button unregisterButton;
    private Button changePasswordButton;

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordSetupContract.Presenter setupPresenter;

    /**
     * Ids without a branch are ignored, so a new button needs a branch here as well as a
     * setOnClickListener call in initView.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.nxp_second_password_setup_change_password_button) {
                setupPresenter.onChangeSecondPassword();
            } else if (viewId == R.id.nxp_second_password_setup_unregister_button) {
                setupPresenter.onUnregisterSecondPassword();
            } else if (viewId == R.id.closeBtn) {
                setupPresenter.onCancel();
            }
        }
    };

    public NXPSecondPasswordSetupView(Context context) {
        super(context);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordSetupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates without a parent, so the XML root's layout parameters are not applied until the
     * returned view is added to a container.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_setup_view, null);
    }

    @Override
    public void setChangePasswordButtonText(String text) {
        changePasswordButton.setText(text);
    }

    @Override
    public void setChangePasswordDescription(String description) {
        changePasswordDescriptionTextView.setText(description);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // Throws ClassCastException for any fragment that is not a NXPSecondPasswordDialog;
        // onDismiss needs this field set or it fails with a null pointer.
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    @Override
    public void setUnregisterButtonText(String text) {
        unregisterButton.setText(text);
    }

    @Override
    public void setUnregisterDescription(String description) {
        unregisterDescriptionTextView.setText(description);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The system back key goes to the same presenter onCancel as the close button, so both
        // exits share one path.
        setupPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        unregisterDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_unregister_description);
        changePasswordDescriptionTextView = (TextView) findViewById(R.id.nxp_second_password_setup_change_password_description);
        unregisterButton = (Button) findViewById(R.id.nxp_second_password_setup_unregister_button);
        changePasswordButton = (Button) findViewById(R.id.nxp_second_password_setup_change_password_button);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);


        // INVISIBLE hides the back button but keeps its space in the layout, and the button is
        // given no click listener.
        backImageButton.setVisibility(View.INVISIBLE);

        changePasswordButton.setOnClickListener(onClickListener);
        unregisterButton.setOnClickListener(onClickListener);
        closeImageButton.setOnClickListener(onClickListener);
    }

    @Override
    public void setPresenter(NXPSecondPasswordSetupContract.Presenter presenter) {
        this.setupPresenter = presenter;
    }
}
