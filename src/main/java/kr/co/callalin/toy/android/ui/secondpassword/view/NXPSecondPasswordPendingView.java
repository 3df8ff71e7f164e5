/*
 * Shows the waiting screen of the second password flow and passes user actions to a presenter.
 * initView looks up the child views and attaches one click listener to the resend link, the
 * support button and the close button. That listener routes each click by view id to the
 * presenter's showCS, onResendEmail or onCancel. The presenter fills in the texts through the
 * setters and closes the screen through onDismiss, which dismisses the dialog given to
 * setFragment. The setters use fields assigned in initView, and clicks and back presses call the
 * presenter, so initView and setPresenter must both run before either is used.
 */
package kr.co.callalin.toy.android.ui.secondpassword.view;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPLinearLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.secondpassword.NXPSecondPasswordDialog;
import kr.co.callalin.toy.android.ui.secondpassword.interfaces.contract.NXPSecondPasswordPendingContract;

public class NXPSecondPasswordPendingView extends NXPLinearLayout implements NXPSecondPasswordPendingContract.View {

    private NXPSecondPasswordDialog secondPasswordDialog;
    private NXPSecondPasswordPendingContract.Presenter pendingPresenter;

    private TextView titleTextView;
    private ImageButton backImageButton;
    private ImageButton closeImageButton;
    private TextView csButton;

    private TextView topDescription;
    private TextView emailIdTextView;
    private TextView resendRegisteredEmailTextView;
    private TextView resendTextView;

    /**
     * One listener serves all three clickable views, so a new clickable view needs its own id
     * branch here as well as a setOnClickListener call in initView; a click from any other id does
     * nothing.
     */
    private NXClickListener onClickListener = new NXClickListener() {
        @Override
        protected void onSwallowClick(View view) {
            int viewId = view.getId();
            if (viewId == R.id.nxp_second_password_pending_cs_button) {
                pendingPresenter.showCS();
            } else if (viewId == R.id.closeBtn) {
                pendingPresenter.onCancel();
            } else if (viewId == R.id.nxp_second_password_pending_view_resend) {
                pendingPresenter.onResendEmail();
            }
        }
    };

    public NXPSecondPasswordPendingView(Context context) {
        super(context);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NXPSecondPasswordPendingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the layout with no parent, so layout parameters on the XML root are not applied
     * until a caller adds the returned view to a container.
     */
    public static View createView(Activity activity) {
        return View.inflate(activity, R.layout.nxp_second_password_pending_view, null);
    }

    @Override
    public void setCSButtonText(String text) {
        csButton.setText(text);

    }

    @Override
    public void setEmailId(String text) {
        emailIdTextView.setText(text);
    }

    @Override
    public void setFragment(Fragment fragment) {
        // The cast throws ClassCastException for any other fragment type; onDismiss reads this
        // field and fails with a null pointer if this was never called.
        secondPasswordDialog = (NXPSecondPasswordDialog) fragment;
    }

    @Override
    public void setResendRegisteredEmailDescription(String format, String email) {
        resendRegisteredEmailTextView.setText(format.replace(email, ""));
    }

    @Override
    public void setResendText(String text) {
        resendTextView.setText(text);
        // ORs in the underline flag and keeps any other paint flags, so repeated calls still leave
        // a single underline.
        resendTextView.setPaintFlags(resendTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setTitle(String text) {
        titleTextView.setText(text);
    }

    @Override
    public void setTopDescription(String text) {
        topDescription.setText(text);
    }

    @Override
    public void setPresenter(NXPSecondPasswordPendingContract.Presenter presenter) {
        this.pendingPresenter = presenter;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same presenter onCancel path as the close button.
        pendingPresenter.onCancel();
    }

    @Override
    public void onDismiss() {
        secondPasswordDialog.dismiss();
    }

    @Override
    protected void initView() {
        titleTextView = (TextView) findViewById(R.id.title);
        topDescription = (TextView) findViewById(R.id.nxp_second_password_pending_confirm_description);
        emailIdTextView = (TextView) findViewById(R.id.nxp_second_password_pending_email);
        resendRegisteredEmailTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend_description);

        resendTextView = (TextView) findViewById(R.id.nxp_second_password_pending_view_resend);
        resendTextView.setOnClickListener(onClickListener);

        csButton = (TextView) findViewById(R.id.nxp_second_password_pending_cs_button);
        csButton.setOnClickListener(onClickListener);

        closeImageButton = (ImageButton) findViewById(R.id.closeBtn);
        backImageButton = (ImageButton) findViewById(R.id.backBtn);


        closeImageButton.setOnClickListener(onClickListener);

        // INVISIBLE hides the back button but keeps its space in the layout, and the button gets
        // no click listener.
        backImageButton.setVisibility(View.INVISIBLE);
    }
}
