/*
 * Builds a login screen with ID and password fields, fixed action buttons and three third-party
 * login buttons. The base class's initView hook finds and configures the two input fields, hides
 * the back button, then calls initClickableView. That method points every button at one shared
 * onSwallowClickListener and fills the three slots through setMembershipList. On a click, the
 * shared listener looks at the view id and forwards to the callback stored by the matching setter.
 * Any other view with a Number tag has that value passed to tpaClickListener. Setters and getters
 * act only on views found during initView, so calls made before it, or for views missing from the
 * layout, do nothing or return defaults.
 */
package kr.co.callalin.android.sns.nxcom.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.toylog.ToyLog;
import com.callalin.npaccount.R;

import java.util.Arrays;
import java.util.List;

import kr.co.callalin.mdev.android.view.NXInputEditView;
import kr.co.callalin.mdev.android.view.NXPRelativeLayout;
import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXPNexonLoginView extends NXPRelativeLayout {
	
	/**
	 * Receives the login type value that createLoginButton stored as the clicked button's tag.
	 */
	public interface NXPTAPButtonClickListener {
		void onClick(int memberShipType);
	}
	
	/**
	 * These callbacks are read only when a click happens, so replacing one takes effect on the
	 * next click, and a null one makes that click do nothing.
	 */
	private View.OnClickListener closeButtonClickListener;
	private View.OnClickListener loginButtonClickListener;
	private View.OnClickListener signUpButtonClickListener;
	private View.OnClickListener searchIdButtonClickListener;
	private View.OnClickListener searchPwButtonClickListener;
	private NXPTAPButtonClickListener tpaClickListener;
	
	private NXInputEditView idInputView;
	private NXInputEditView passwordInputView;
	private TextView titleTextView;
	private TextView signUpButtonTextView;
	private Button loginButton;
	private TextView searchIdButtonTextView;
	private TextView searchPwButtonTextView;
	private ImageButton closeButton;
	private View topContainer;
	private View midContainer;
	private View signUpLayout;
	private View bottomContainerLayout;
	
	public NXPNexonLoginView(Context context) {
		super(context);

	}

	public NXPNexonLoginView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NXPNexonLoginView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Inflates the wide or regular button layout with no parent. It returns null before styling
	 * when NPLoginUIUtil has no selector for the type. Otherwise it sets the selector, label and a
	 * boxed Integer tag of loginType, which the dispatcher's fallback branch reads back.
	 */
	private Button createLoginButton(int loginType, boolean isWide){
		
		Context context = getContext();
		
		LayoutInflater inflater = LayoutInflater.from(context);;
		Button tpaButton;
		if(isWide){
			tpaButton = (Button)inflater.inflate(R.layout.nxp_tpa_login_select_button_wide, null);
		}else{
			tpaButton = (Button)inflater.inflate(R.layout.nxp_tpa_login_select_button, null);
		}
		
		tpaButton.setPadding(0, 0, 0, 0);
		
		int selectorResourceID = NPLoginUIUtil.getTPALoginSelectorResourceId(loginType);
		
		if(selectorResourceID == -1){
			return null;
		}
		
		tpaButton.setBackgroundResource(selectorResourceID);
		// Padding is zeroed again because setting a background resource can apply the drawable's
		// own padding, undoing the earlier reset.
		tpaButton.setPadding(0, 0, 0, 0);
		tpaButton.setText(NPLoginUIUtil.getLoginTypeButtonDisplayText(loginType));
		tpaButton.setTag(loginType);
		
		// All buttons share the dispatcher, which sends this button to its tag branch unless its
		// id matches one of the five fixed ids.
		tpaButton.setOnClickListener(onSwallowClickListener); 
		
		return tpaButton;
	}
	
	/**
	 * Each fixed view is optional: when it is absent its field stays null and the matching setText
	 * setter later does nothing.
	 */
	private void initClickableView() {
		
		
		this.closeButton = (ImageButton) findViewById(R.id.closeBtn);
		if (this.closeButton != null ) {
			this.closeButton.setOnClickListener(this.onSwallowClickListener);
		}
		
		this.loginButton = (Button) findViewById(R.id.nplogin_login_btn);
		if (this.loginButton != null) {
			this.loginButton.setOnClickListener(this.onSwallowClickListener);
		}
		
		this.signUpButtonTextView = (TextView) findViewById(R.id.nplogin_join_btn);
		if (this.signUpButtonTextView != null) {
			this.signUpButtonTextView.setOnClickListener(this.onSwallowClickListener);
		}
		
		this.searchIdButtonTextView = (TextView) findViewById(R.id.nplogin_searchid_btn);
		if (this.searchIdButtonTextView != null) {
			this.searchIdButtonTextView.setOnClickListener(this.onSwallowClickListener);
		}
		
		this.searchPwButtonTextView = (TextView) findViewById(R.id.nplogin_searchpw_btn);
		if (this.searchPwButtonTextView != null) {
			this.searchPwButtonTextView.setOnClickListener(this.onSwallowClickListener);
		}
		
		setMembershipList();
	}
	
	/**
	 * The list order decides placement: the first type becomes the wide button in slot0, and the
	 * second and third become regular buttons in slot1 and slot2. The three slot layouts are
	 * required because their lookups are used without a null check.
	 */
	private void setMembershipList(){
		
		List<Integer> memberShipList = Arrays.asList(
				NXToyLoginType.LoginTypeFaceBook.getValue(), 
				NXToyLoginType.LoginTypeGoogle.getValue(), 
				NXToyLoginType.LoginTypeNaver.getValue()
				);
		
		ToyLog.d("setMembershipList :" + memberShipList);
		
	
		int integerAtIndex;
		Button tpaButton;
		LinearLayout tpaLinearLayout;
		
		tpaLinearLayout = (LinearLayout)findViewById(R.id.slot0);
		integerAtIndex = memberShipList.get(0);
		tpaButton = this.createLoginButton(integerAtIndex, true);
		tpaLinearLayout.addView(tpaButton);
		
		tpaLinearLayout = (LinearLayout)findViewById(R.id.slot1);
		integerAtIndex = memberShipList.get(1);
		tpaButton = this.createLoginButton(integerAtIndex, false);
		tpaLinearLayout.addView(tpaButton);
		
		tpaLinearLayout = (LinearLayout)findViewById(R.id.slot2);
		integerAtIndex = memberShipList.get(2);
		tpaButton = this.createLoginButton(integerAtIndex, false);
		tpaLinearLayout.addView(tpaButton);
	}
	
	/**
	 * Checks the five fixed ids in order and calls the stored callback if one is set. For example,
	 * a tap on nplogin_join_btn reaches signUpButtonClickListener. Any other view counts as a
	 * third-party button.
	 */
	private NXClickListener onSwallowClickListener	= new NXClickListener() {

		@Override
		protected void onSwallowClick(View view) {
			int viewId = view.getId();

			ToyLog.d("onClick, id:" + viewId + ", class:" + view.getClass());
			
			if ( viewId == R.id.closeBtn) {
				
				if (closeButtonClickListener != null) {
					closeButtonClickListener.onClick(view);
				}
				
			} else if ( viewId == R.id.nplogin_login_btn) {
				
				if (loginButtonClickListener != null) {
					loginButtonClickListener.onClick(view);
				}
				
			} else if ( viewId == R.id.nplogin_join_btn) {
				
				if (signUpButtonClickListener != null) {
					signUpButtonClickListener.onClick(view);
				}
				
			} else if ( viewId == R.id.nplogin_searchid_btn) {
				
				if (searchIdButtonClickListener != null) {
					searchIdButtonClickListener.onClick(view);
				}
				
			} else if ( viewId == R.id.nplogin_searchpw_btn) {
				
				if (searchPwButtonClickListener != null) {
					searchPwButtonClickListener.onClick(view);
				}
			} else {
				
				Object tag = view.getTag();
				int tpaType = -1;
				
				// The instanceof test already rejects null, so tpaType is overwritten and
				// tpaClickListener is called only for numeric tags, such as the Integer set in
				// createLoginButton.
				if (tag != null && tag instanceof Number) {
					Number num = (Number) view.getTag();
					tpaType = num.intValue();
					
					if(tpaClickListener != null){
						tpaClickListener.onClick(tpaType);
					}
				}
			}
		}	
	};
	
	/**
	 * Does nothing when midContainer was not in the layout.
	 */
	private void setMidContainerVisibility(int visibility) {
		if(this.midContainer != null) {
			this.midContainer.setVisibility(visibility);
		}
	}
	
	private void setTopContainerVisibility(int visibility) {
		if(this.topContainer != null) {
			this.topContainer.setVisibility(visibility);
		}
	}


	public void clearPasswordText(){
		if(this.passwordInputView != null){
			this.passwordInputView.clearText();
		}
	}
	
	/**
	 * Returns "" when the field is absent, while the two Editable getters return null in the same
	 * case, so callers must handle both forms.
	 */
	public String getIdText() {
		if(this.idInputView != null) {
			return this.idInputView.getText();
		}
		
		return "";
	}

	public Editable getPasswordEditable() {
		if(this.passwordInputView != null) {
			return this.passwordInputView.getEditable();
		}
		
		return null;
	}
	
	public String getPasswordText() {
		if(this.passwordInputView != null) {
			return this.passwordInputView.getText();
		}
		
		return "";
	}

	public Editable getPasswordTextEditable() {
		if(this.passwordInputView != null) {
			return passwordInputView.getTextEditable();
		}
		
		return null;
	}
	
	/**
	 * The ID and password fields are required: they are used right after lookup with no null
	 * check. The other views are optional. initClickableView runs last, after the fields are set
	 * up.
	 */
	@Override
	protected void initView() {
		
		titleTextView = (TextView) findViewById(R.id.title);
		topContainer = findViewById(R.id.topContainer);
		midContainer = findViewById(R.id.midContainer);
		
		idInputView = (NXInputEditView) findViewById(R.id.etIdInput);
		// Asks for an ASCII-capable keyboard, no full-screen extract editor in landscape, and a
		// Done action key.
		idInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
		idInputView.setInputType(inputType);
		idInputView.setFocus();
			
		passwordInputView = (NXInputEditView) findViewById(R.id.etPasswordInput);
		passwordInputView.setImeOption(EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE); 
		passwordInputView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		// Together with the password variation, this masks the typed characters.
		passwordInputView.setTransformationMethod();
		
		signUpLayout = findViewById(R.id.signup_layout);
		
		//TPA mode
		bottomContainerLayout = findViewById(R.id.bottomContainer);
		
		
		View backButton = findViewById(R.id.backBtn);
		if(backButton != null){
			// INVISIBLE rather than GONE keeps the button's space, so views laid out against it do
			// not move.
			backButton.setVisibility(View.INVISIBLE);
		}
		this.initClickableView();
	}

	public void setErrorMessage(final String errorMessage) {
		if(this.passwordInputView != null) {
			this.passwordInputView.setErrorMessage(errorMessage);
		}
	}

	public void setIdEditHint(final String text) {
		if(this.idInputView != null) {
			this.idInputView.setHint(text);
		}
	}

	public void setIdEditorActionListener(TextView.OnEditorActionListener listener) {
		if(this.idInputView != null) {
			this.idInputView.setEditorActionListener(listener) ;
		}
	}

	public void setIdErrorMessage(final String errorMessage) {
		if(this.idInputView != null) {
			this.idInputView.setErrorMessage(errorMessage);
		}
	}

	public void setIdText(String text) {
		if(this.idInputView != null) {
			this.idInputView.setText(text);
		}
	}

	public void setIdTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
		if(this.idInputView != null) {
			this.idInputView.setListener(listener);
		}
	}

	/**
	 * The button's own listener stays the shared dispatcher, which forwards to clickListener. Both
	 * the text and the listener are dropped if the login button was not found.
	 */
	public void setLoginButton(final String text, View.OnClickListener clickListener) {
		if(this.loginButton != null) {
			this.loginButton.setText(text);
			this.loginButtonClickListener = clickListener;
		}
	}
	
	public void setLoginButtonEnabled(boolean enabled){
		
		if(this.loginButton != null){
			this.loginButton.setEnabled(enabled);
		}
	}
	
	/**
	 * Stored even when no third-party buttons exist, and used only by the dispatcher's tag branch.
	 */
	public void setLoginTPAButtonClickListener(NXPTAPButtonClickListener tpaClickListener){
		this.tpaClickListener = tpaClickListener;
	}

	/**
	 * Unlike the other button setters, this stores the listener even when the close button is
	 * missing.
	 */
	public void setOnCloseButtonClickListener(View.OnClickListener clickListener) {
		this.closeButtonClickListener = clickListener;
	}

	public void setPasswordEditHint(final String text) {
		if(this.passwordInputView != null) {
			this.passwordInputView.setHint(text);
		}
	}

	public void setPasswordEditorActionListener(TextView.OnEditorActionListener listener) {
		if(this.passwordInputView != null) {
			this.passwordInputView.setEditorActionListener(listener);
		}
	}
	
	public void setPasswordTextChangeListener(NXInputEditView.NPTextChangedListener listener) {
		if(this.passwordInputView != null) {
			this.passwordInputView.setListener(listener);
		}
	}
	
	public void setSearchIdButton(final String text, View.OnClickListener clickListener) {
		if(this.searchIdButtonTextView != null) {
			this.searchIdButtonTextView.setText(text);
			this.searchIdButtonClickListener = clickListener;
		}
	}

	public void setSearchPwButton(final String text, View.OnClickListener clickListener) {
		if(this.searchPwButtonTextView != null) {
			this.searchPwButtonTextView.setText(text);
			this.searchPwButtonClickListener = clickListener;
		}
	}

	public void setSignUpButton(final String text, View.OnClickListener clickListener) {
		if(this.signUpButtonTextView != null) {
			this.signUpButtonTextView.setText(text);
			this.signUpButtonClickListener = clickListener;
		}
		
	}
	
	public void setSignUpVisibility(int visibility){
		
		if(this.signUpLayout != null){
			this.signUpLayout.setVisibility(visibility);
		}
	}

	/**
	 * bottomContainer holds the third-party login area, so hiding it removes all three slots at
	 * once.
	 */
	public void setTPALoginVisibility(int visibility) {
		if(this.bottomContainerLayout != null) {
			this.bottomContainerLayout.setVisibility(visibility);
		}
	}
	
	public void setTitle(final String text) {
		if(this.titleTextView != null) {
			this.titleTextView.setText(text);
		}
	}

}
