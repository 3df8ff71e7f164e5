/*
 * Provides data-binding adapters that set localized text, ConstraintLayout and LinearLayout
 * parameters, and a grid of login-type icons on views from layout attributes. The text adapters
 * look up strings through NXToyLocaleManager. When the no-argument getInstance returns null, they
 * show empty text instead. The layout adapters cast the view's current layout params to the
 * parent's type, change some fields, and assign the params back so the change takes effect. The
 * icon-grid adapter keeps a copy of the list it last drew in the layout's tag, so a rebinding with
 * the same list and column count leaves the icons untouched.
 */
package kr.co.callalin.toy.android.ui.util;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.BindingAdapter;
import androidx.gridlayout.widget.GridLayout;

import com.callalin.core.requestpostman.constants.NXToyLoginType;
import com.callalin.core.util.NXDisplayUtil;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.toy.android.ui.auth.util.NPLoginUIUtil;

public class NXToyUIBindingAdapter {

    /**
     * A guest login returns one fixed localized message and ignores userName. Any other int is
     * turned into the enum and formatted with the user name by NPLoginUIUtil. This helper is
     * shared with the setLoginType adapter.
     */
    public static String getLoginTypeFormatText(Context context, int loginType, String userName){
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(context);
        if(loginType == NXToyLoginType.LoginTypeGuest.getValue()){
            return localeManager.getString(R.string.nplogin_login_text_msg_guest);
        }

        NXToyLoginType nxLoginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType);
        return NPLoginUIUtil.getUserNameAsLoginTypeText(nxLoginType, userName);
    }

    @BindingAdapter("setConstraintByOrientation")
    public static void setConstraintByOrientation(View view, int orientation){
        // The view must be a direct child of a ConstraintLayout, or this cast throws
        // ClassCastException.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();

        // In portrait the view is pinned to the parent's left edge and placed below
        // tvBottomDescription. In any other orientation both constraints are cleared so the view's
        // remaining constraints decide its position.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            params.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
            params.topToBottom = R.id.tvBottomDescription;
        }
        else{
            params.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            params.topToBottom = ConstraintLayout.LayoutParams.UNSET;
        }

        // Assigning the params back requests a new layout. Changing the fields alone would not
        // move the view.
        view.setLayoutParams(params);
    }

    @BindingAdapter("email")
    public static void setEmailText(TextView tv, String email){
        // This no-argument lookup can yield null, and then the adapter shows empty text rather
        // than a string.
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if(localeManager == null){
            tv.setText("");
            return;
        }

        // A null or empty email shows the localized no-email placeholder instead of a blank line.
        if(NXStringUtil.isNullOrEmpty(email)){
            tv.setText(localeManager.getString(R.string.npres_login_history_no_email_info));
        }
        else{
            tv.setText(email);
        }

    }

    @BindingAdapter({"flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight"})
    public static void setFlexibleConstraintMaxSize(View view, float widthPx, float heightPx){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();

        // The float-to-int cast truncates, so 120.7 px becomes 120. These limits only act when the
        // dimension is match_constraint (0dp).
        params.matchConstraintMaxWidth = (int)widthPx;
        params.matchConstraintMaxHeight = (int)heightPx;

        view.setLayoutParams(params);
    }

    @BindingAdapter({"flexibleConstraintMinWidth", "flexibleConstraintMinHeight"})
    public static void setFlexibleConstraintMinSize(View view, float widthPx, float heightPx){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();

        params.matchConstraintMinWidth = (int)widthPx;
        params.matchConstraintMinHeight = (int)heightPx;

        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleConstraintTopMargin")
    public static void setFlexibleConstraintTopMargin(View view, float px){
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams)view.getLayoutParams();

        params.topMargin = (int)px;

        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleLinearTopMargin")
    public static void setFlexibleLinearTopMargin(View view, float px){
        // This adapter needs a LinearLayout parent, where the ConstraintLayout variant above needs
        // a ConstraintLayout parent.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)view.getLayoutParams();

        params.topMargin = (int)px;

        view.setLayoutParams(params);
    }

    @BindingAdapter("flexibleMinWidth")
    public static void setFlexibleMinWidth(View view, float px){
        view.setMinimumWidth((int)px);
    }

    @BindingAdapter({"isEmailShown", "isNoData", "isHeader"})
    public static void setLoginHistoryViewDescriptionText(TextView tv, boolean isEmailShown, boolean isNoData, boolean isHeader){
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance();
        if(localeManager == null){
            tv.setText("");
            return;
        }

        // Header and footer pick from separate string sets. In each set, isNoData wins over
        // isEmailShown.
        if(isHeader){
            if(isNoData){
                tv.setText(localeManager.getString(R.string.npres_login_history_header_description_3));
            }
            else if(isEmailShown){
                tv.setText(localeManager.getString(R.string.npres_login_history_header_description_2));
            }
            else{
                tv.setText(localeManager.getString(R.string.npres_login_history_header_description_1));
            }
        }
        else{
            if(isNoData){
                // In the footer's no-data case, description 3 and description 2 are joined with a
                // line break.
                tv.setText(localeManager.getString(R.string.npres_login_history_footer_description_3)
                                                                                + "\n"
                                + localeManager.getString(R.string.npres_login_history_footer_description_2));
            }
            else if(isEmailShown){
                tv.setText(localeManager.getString(R.string.npres_login_history_footer_description_2));
            }
            else{
                tv.setText(localeManager.getString(R.string.npres_login_history_footer_description_1));
            }
        }

    }

    /**
     * Both attributes must be bound, because BindingAdapter requires all of its listed attributes
     * by default.
     */
    @BindingAdapter({"setLoginType", "setUserName"})
    public static void setTextWithLoginType(TextView tv, int loginType, String userName){
        tv.setText(getLoginTypeFormatText(tv.getContext(), loginType, userName));
    }

    @BindingAdapter({"srcMemType", "setColumnAndRowByOrientation", "isEmailShown"})
    public static void srcMemType(GridLayout layout, List<Integer> loginTypeList, int orientation, boolean isEmailShown){
        int colCount;
        int rowCount;

        // A null or empty list leaves the grid exactly as it was, including any icons drawn
        // earlier.
        if(loginTypeList == null || loginTypeList.isEmpty()){
            return;
        }

        colCount = layout.getColumnCount();
        // Portrait with email shown gives 3 rows of 2 columns. Both other branches give 2 rows of
        // 4, so landscape ignores isEmailShown.
        if(orientation == Configuration.ORIENTATION_PORTRAIT && isEmailShown){
            rowCount = 3;
            colCount = 2;
        }
        else if(orientation == Configuration.ORIENTATION_PORTRAIT && !isEmailShown){
            rowCount = 2;
            colCount = 4;
        }
        else {
            rowCount = 2;
            colCount = 4;
        }

        // Icons are only rebuilt when the grid shape or the login type list changes
        if(layout.getColumnCount() == colCount && loginTypeList.equals(layout.getTag())){
            return;
        }

        layout.removeAllViews();
        layout.setColumnCount(colCount);
        layout.setRowCount(rowCount);
        // A copy is stored so that a caller changing its own list later cannot make the equals
        // check above match a grid that was never redrawn.
        layout.setTag(new ArrayList<>(loginTypeList));

        // The application context builds the ImageViews, so they hold no reference to an Activity
        // context.
        Context context = layout.getContext().getApplicationContext();

        for(Integer loginType : loginTypeList){
            ImageView image = new ImageView(context);

            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            // Each icon is 20dp square with 2dp margins on every side, so each cell takes 24dp.
            // Four columns therefore need about 96dp.
            params.width = (int)NXDisplayUtil.dpToPx(context, 20);
            params.height = (int)NXDisplayUtil.dpToPx(context, 20);
            params.bottomMargin = params.topMargin = params.rightMargin = params.leftMargin = (int)NXDisplayUtil.dpToPx(context, 2);
            params.setGravity(Gravity.CENTER);

            image.setLayoutParams(params);

            int iconResId = NPLoginUIUtil.loginIconType(loginType);
            // A resource id of zero or less means no icon is known for that type. The drawable is
            // cleared, but the ImageView is still added so later icons keep their grid positions.
            if(iconResId > 0){
                image.setImageResource(iconResId);
            }
            else{
                image.setImageDrawable(null);
            }

            layout.addView(image);
        }
    }
}
