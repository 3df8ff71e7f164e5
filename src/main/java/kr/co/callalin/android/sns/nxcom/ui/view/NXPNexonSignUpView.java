/*
 * Builds a sign-up choice screen with a title, a description, email and Google sign-up entries,
 * and back and close buttons. initView looks up each view once. The setters then write text or
 * attach the caller's listener directly to that view, replacing any earlier listener. There is no
 * shared dispatcher here. A setter whose view was not found, or that runs before initView, does
 * nothing.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.NXPRelativeLayout;

public class NXPNexonSignUpView extends NXPRelativeLayout {

	private TextView titleTextView;
	private TextView descriptionTextView;
	private Button nxComSignUpByEmail; 
	private TextView nxComSignUpByGoogleText; 
	private View nxComSignUpByGoogle;
	private ImageButton closeButton;
	private ImageButton backButton;
	
	public NXPNexonSignUpView(Context context) {
		super(context);
	}

	public NXPNexonSignUpView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NXPNexonSignUpView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void initView() {
		
		this.titleTextView = (TextView) findViewById(R.id.title);
		this.closeButton = (ImageButton) findViewById(R.id.closeBtn);
		this.backButton = (ImageButton) findViewById(R.id.backBtn);
		this.nxComSignUpByEmail = (Button) findViewById(R.id.nxjoin_select_email_btn);
		this.nxComSignUpByGoogle = findViewById(R.id.nxjoin_select_gplus_btn);
		this.nxComSignUpByGoogleText = (TextView)findViewById(R.id.nxjoin_select_gplus_text); 
		this.descriptionTextView = (TextView) findViewById(R.id.nxjoin_gplus_description);
	}
	
	public void setDescriptionText(String text) {
		if(this.descriptionTextView != null) {
			this.descriptionTextView.setText(text);
		}
		
	}
	
	/**
	 * The listener replaces whatever listener the email button had before. Neither the text nor
	 * the listener is applied if the button was not found.
	 */
	public void setEmailSignUpButton(final String text, OnClickListener clickListener) {
		if(this.nxComSignUpByEmail != null) {
			this.nxComSignUpByEmail.setText(text);
			this.nxComSignUpByEmail.setOnClickListener(clickListener);
		}
		
	}

	/**
	 * The listener goes on the Google container view, while the text goes on a separate label. If
	 * only the label is missing, the listener is still attached.
	 */
	public void setGoogleSignUpButton(final String text, OnClickListener clickListener) {
		if(this.nxComSignUpByGoogle != null) {
			if(this.nxComSignUpByGoogleText != null){
				this.nxComSignUpByGoogleText.setText(text);
			}
			this.nxComSignUpByGoogle.setOnClickListener(clickListener);
		}
		
	}

	/**
	 * Does nothing if the layout has no backBtn.
	 */
	public void setOnBackButtonClickListener(OnClickListener clickListener) {
		if(this.backButton != null) {
			this.backButton.setOnClickListener(clickListener);
		}
	}

	public void setOnCloseButtonClickListener(OnClickListener clickListener) {
		if(this.closeButton != null) {
			this.closeButton.setOnClickListener(clickListener);
		}
	}
	
	public void setTitle(final String text) {
		if(this.titleTextView != null) {
			this.titleTextView.setText(text);
		}
	}

}
