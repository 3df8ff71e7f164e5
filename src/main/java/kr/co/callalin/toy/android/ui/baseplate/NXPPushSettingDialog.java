/*
 * Shows a settings dialog with one switch row for ad pushes, plus a second row for night pushes
 * when the menu option carries a night push label. The switches follow a shared policies object.
 * createView reads the menu option from the arguments, builds the list and asks NXPPush for the
 * stored policies; on success it replaces the local policies and redraws. Each real toggle changes
 * the local policies, redraws, then sends the whole object with setPolicy and passes the reply to
 * the result listener. Turning ad pushes off also turns night pushes off.
 */
package kr.co.callalin.toy.android.ui.baseplate;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.callalin.core.requestpostman.constants.NXToyErrorCode;
import com.callalin.core.requestpostman.result.NXToyResult;
import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.R;

import kr.co.callalin.mdev.android.view.listener.NXClickListener;
import kr.co.callalin.npaccount.NXToyLocaleManager;
import kr.co.callalin.npaccount.auth.result.NXToyGetPushPolicyResult;
import kr.co.callalin.npaccount.push.NXPPush;
import kr.co.callalin.npaccount.push.NXPPushMenuOption;
import kr.co.callalin.npaccount.push.NXPPushPolicies;
import kr.co.callalin.toy.android.ui.NPDialogBase;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListSwitchItem;
import kr.co.callalin.toy.android.ui.common.view.NXPSimpleListView;
import kr.co.callalin.toy.listener.NPListener;

/**
 * The user's push settings (policy API v1): a switch for pushes (ad pushes), and one for night
 * pushes when the menu option names them. It shows the stored policies and saves each change
 * through NXPPush; each save's result goes to the result listener.
 */
public class NXPPushSettingDialog extends NPDialogBase {
    /**
     * Argument key under which setArguments stores the menu option and createView reads it back.
     */
    public static final String KEY_MENU_OPTION = "menuOption";

    /**
     * Row positions in the switch list. getLabel and isChecked treat any row other than
     * ROW_AD_PUSH as the night row.
     */
    private static final int ROW_AD_PUSH = 0;
    private static final int ROW_NIGHT_PUSH = 1;

    private NPListener resultListener;
    /**
     * Starts as a fresh object so the switches can draw before getPolicy answers. It is replaced
     * by the stored policies only on a successful reply.
     */
    private NXPPushPolicies policies = new NXPPushPolicies();
    private NXPPushMenuOption menuOption;
    private BaseAdapter switchAdapter;

    public static NXPPushSettingDialog newInstance(Activity activity, NXPPushMenuOption option) {
        return setArguments(new NXPPushSettingDialog(), activity, option);
    }

    /**
     * Generic so that a subclass's factory can reuse it and get its own type back.
     */
    protected static <T extends NXPPushSettingDialog> T setArguments(T dialog, Activity activity, NXPPushMenuOption option) {
        Bundle args = new Bundle();
        args.putInt("android:theme", getToyDefaultTheme(activity));
        args.putParcelable(KEY_MENU_OPTION, option);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * May stay unset; saves still go out, but their results are then dropped.
     */
    public void setResultListener(NPListener listener) {
        resultListener = listener;
    }

    /**
     * The night push row is shown when the menu option names it.
     */
    protected boolean showsNightPush(NXPPushMenuOption option) {
        return NXStringUtil.isNotEmpty(option.getNightPushLabelName());
    }

    /**
     * Uses the menu option's own label when it is non-empty, else the localized default title for
     * that row.
     */
    private String getLabel(int row) {
        NXToyLocaleManager localeManager = NXToyLocaleManager.getInstance(applicationContext);
        if (row == ROW_AD_PUSH) {
            String label = menuOption.getPushLabelName();
            return NXStringUtil.isNotEmpty(label) ? label : localeManager.getString(R.string.npres_advertisement_receiption_setting_title);
        }
        String label = menuOption.getNightPushLabelName();
        return NXStringUtil.isNotEmpty(label) ? label : localeManager.getString(R.string.npres_night_push_setting_title);
    }

    private boolean isChecked(int row) {
        return row == ROW_AD_PUSH ? policies.isEnableAdPolicy() : policies.isEnableNightPolicy();
    }

    @Override
    public View createView() {
        // Must come first: the title, showsNightPush and getLabel all read menuOption.
        menuOption = getArguments().getParcelable(KEY_MENU_OPTION);

        NXPSimpleListView listView = (NXPSimpleListView) View.inflate(applicationContext, R.layout.nxp_simple_list_view, null);
        listView.setTitle(menuOption.getTitle());
        listView.setOnCloseButtonClickListener(new NXClickListener() {
            @Override
            protected void onSwallowClick(View v) {
                dismiss();
            }
        });

        // Fixed when the view is built, so the night row appears only if the option named it at
        // that time.
        final int rowCount = showsNightPush(menuOption) ? 2 : 1;
        switchAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return rowCount;
            }

            @Override
            public Object getItem(int position) {
                return getLabel(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new item is inflated on every call and convertView is ignored, so each redraw
                // binds fresh rows to the current policies.
                NXPSimpleListSwitchItem item = (NXPSimpleListSwitchItem) View.inflate(applicationContext, R.layout.nxp_simple_list_switch_item, null);
                item.setPosition(position);
                item.setText(getLabel(position));
                item.setChecked(isChecked(position));
                // Attached after setChecked, so filling in the stored state on a fresh item is not
                // reported as a toggle.
                item.setOnCheckedChangeListener(switchListener);
                return item;
            }
        };
        listView.setListAdapter(switchAdapter);

        // The reply is applied only when the code is success, the result is a push policy result
        // and its policies are non-null. Otherwise the default switches stay as they are.
        NXPPush.getPolicy(applicationContext, new NPListener() {
            @Override
            public void onResult(NXToyResult result) {
                if (result.errorCode == NXToyErrorCode.SUCCESS.getCode() && result instanceof NXToyGetPushPolicyResult
                        && ((NXToyGetPushPolicyResult) result).result.policies != null) {
                    policies = ((NXToyGetPushPolicyResult) result).result.policies;
                    switchAdapter.notifyDataSetChanged();
                }
            }
        });

        return listView;
    }

    /**
     * A field initializer, so it is assigned at construction, before createView hands it to the
     * rows.
     */
    private final NXPSimpleListSwitchItem.CheckedChangedListener switchListener = new NXPSimpleListSwitchItem.CheckedChangedListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked, int position) {
            // isChecked(position) still calls the method, even though the boolean parameter has
            // the same name. A report that matches the stored state is dropped, so setPolicy runs
            // only on a real change; for example, ad stored as on and the switch reporting true
            // returns here.
            if (isChecked == isChecked(position)) {
                return;
            }
            if (position == ROW_AD_PUSH) {
                policies.setEnableAdPolicy(isChecked);
                // night pushes are ad pushes: they go off with them
                if (!isChecked) {
                    policies.setEnableNightPolicy(false);
                }
            } else {
                policies.setEnableNightPolicy(isChecked);
            }
            // Redraws so the night switch also shows off after ad pushes are turned off.
            switchAdapter.notifyDataSetChanged();

            // The whole policies object is sent, with the switches already showing the new state.
            // The reply, success or not, is passed on unchanged to resultListener.
            NXPPush.setPolicy(applicationContext, policies, new NPListener() {
                @Override
                public void onResult(NXToyResult result) {
                    if (resultListener != null) {
                        resultListener.onResult(result);
                    }
                }
            });
        }
    };
}
