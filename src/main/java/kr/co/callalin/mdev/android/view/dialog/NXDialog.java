/*
 * Extends a dialog with helpers that place rectangular views inside a container. Each rectangle
 * comes from an NXTouchArea: its size is the difference of the edges, and its position is set
 * through the top and left margins. One helper positions a view the caller supplies. The other
 * builds a clickable RelativeLayout with a selector background and returns it.
 */
package kr.co.callalin.mdev.android.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.callalin.npaccount.R;

public class NXDialog extends Dialog {
	
	private Context mContext;
	
	public NXDialog(Context context) {
		super(context);
		mContext = context;
	}

	public NXDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	public void addClickArea(NXTouchArea touchArea, ViewGroup container, View view){
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Size is computed from the edges, so the WRAP_CONTENT values passed to the constructor
		// are always replaced; for example, left 10 and right 110 give a width of 100.
		params.width = touchArea.right - touchArea.left;
		params.height = touchArea.bottom - touchArea.top;
		
		// The top-left corner is placed by margins, so the rectangle is offset from the
		// container's top-left by (left, top).
		params.topMargin = touchArea.top;
		params.leftMargin = touchArea.left;
		
		view.setLayoutParams(params);
		container.addView(view);
	}
	
	public View addClickArea(NXTouchArea touchArea, ViewGroup container, View.OnClickListener onClickListener){
		// Built with the context given to the dialog's constructor, and returned so the caller can
		// keep, hide or remove it later.
		RelativeLayout view = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.width = touchArea.right - touchArea.left;
		params.height = touchArea.bottom - touchArea.top;
		
		params.topMargin = touchArea.top;
		params.leftMargin = touchArea.left;
		
		view.setLayoutParams(params);
		view.setBackgroundResource(R.drawable.dialog_click_area_selector);
		view.setClickable(true);
		view.setOnClickListener(onClickListener);
		container.addView(view);
		return view;
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * A non-static inner class, so it can only be built through an NXDialog instance (dialog.new
	 * NXTouchArea(...)); addClickArea reads its package-private edges directly.
	 */
	public class NXTouchArea{
		
		int left;
		int top;
		int right;
		int bottom;
		
		public NXTouchArea(int left, int top, int right, int bottom){
			this.left = left;
			this.top = top;
			this.right = right;
			this.bottom = bottom;
		}
	}
}
