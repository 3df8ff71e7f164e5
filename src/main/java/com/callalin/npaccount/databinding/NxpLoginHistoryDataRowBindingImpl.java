/*
 * Concrete login-history row binding that watches two observable holders and one plain record, and
 * rewrites the row's views from them. Setters and the observables' change callbacks set bits in a
 * dirty mask and schedule a rebind. executeBindings snapshots the mask and uses it to choose which
 * views to update. The email flag drives the email view's visibility, and the record supplies the
 * date, email text and member types. The member types, orientation and email flag feed the grid
 * adapter together.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.npaccount.BR;

public class NxpLoginHistoryDataRowBindingImpl extends NxpLoginHistoryDataRowBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }

    public NxpLoginHistoryDataRowBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Four views by index: 0 is the LinearLayout container, 1 the member-type grid, 2 the
        // email text and 3 the date text.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private NxpLoginHistoryDataRowBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Two local fields: slot 0 holds isEmailShown and slot 1 holds orientation. These slots
        // match the ids passed to updateRegistration and the cases switched on in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.gridlayout.widget.GridLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.glMemTypes.setTag(null);
        this.llDataInfo.setTag(null);
        this.tvDate.setTag(null);
        this.tvEmail.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is the all bit and lies inside masks 0x9, 0xc and 0xf, so every view is
                // refreshed on the next pass.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Unknown ids return false so that generic callers can tell the variable does not belong
        // to this layout.
        boolean variableSet = true;
        if (BR.isEmailShown == variableId) {
            setIsEmailShown((androidx.databinding.ObservableBoolean) variable);
        }
        else if (BR.loginHistory == variableId) {
            setLoginHistory((kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory) variable);
        }
        else if (BR.orientation == variableId) {
            setOrientation((androidx.databinding.ObservableInt) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setIsEmailShown(@Nullable androidx.databinding.ObservableBoolean IsEmailShown) {
        // Registering before storing moves the change listener from the old holder to the new one,
        // so only the current holder can trigger rebinds. Passing null just drops the listener.
        updateRegistration(0, IsEmailShown);
        this.mIsEmailShown = IsEmailShown;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.isEmailShown);
        super.requestRebind();
    }
    @Override
    public void setLoginHistory(@Nullable kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory LoginHistory) {
        this.mLoginHistory = LoginHistory;
        synchronized(this) {
            // The record is not observable. Editing its fields later changes nothing on screen
            // until this setter runs again and sets bit 0x4.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.loginHistory);
        super.requestRebind();
    }
    @Override
    public void setOrientation(@Nullable androidx.databinding.ObservableInt Orientation) {
        updateRegistration(1, Orientation);
        this.mOrientation = Orientation;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.orientation);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes a change from a registered holder by its slot. The return value tells the base
        // class whether a rebind is needed.
        switch (localFieldId) {
            case 0 :
                return onChangeIsEmailShown((androidx.databinding.ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeOrientation((androidx.databinding.ObservableInt) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIsEmailShown(androidx.databinding.ObservableBoolean IsEmailShown, int fieldId) {
        // Only a whole-value notification (BR._all) marks bit 0x1 and asks for a rebind. Other
        // field ids are ignored.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeOrientation(androidx.databinding.ObservableInt Orientation, int fieldId) {
        // Same rule as for the email flag, but it marks bit 0x2, the orientation bit.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The mask is snapshotted and cleared under the lock, so changes made during this pass
            // schedule a new one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.databinding.ObservableBoolean isEmailShown = mIsEmailShown;
        kr.co.callalin.npaccount.auth.result.model.NXPToyLoginHistory loginHistory = mLoginHistory;
        java.lang.String tvDateLastAccessDate = null;
        java.lang.String tvEmailEmail = null;
        androidx.databinding.ObservableInt orientation = mOrientation;
        java.util.List<java.lang.Integer> loginHistoryMemTypes = null;
        boolean isEmailShownGet = false;
        int orientationGet = 0;
        int glMemTypesVisibility = 0;
        int tvEmailVisibility = 0;

        // 0xf matches any bit. Each value is read defensively: a null holder yields false or 0,
        // and a null record leaves the member types null.
        if ((dirtyFlags & 0xfL) != 0) {


            if (isEmailShown != null) {
                // read isEmailShown.get()
                isEmailShownGet = isEmailShown.get();
            }
            if((dirtyFlags & 0x9L) != 0) {
                if(isEmailShownGet) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if (loginHistory != null) {
                // read loginHistory.memTypes
                loginHistoryMemTypes = loginHistory.memTypes;
            }
            // Grid visibility depends only on the record. Example: memTypes [1, 2] has size 2, so
            // the grid is VISIBLE. A null or empty list leaves the size at 0 and gives GONE.
            if ((dirtyFlags & 0xcL) != 0) {

                    // read loginHistoryMemTypes != null
                    boolean loginHistoryMemTypesJavaLangObjectNull = false;
                    // read loginHistoryMemTypes.size()
                    int loginHistoryMemTypesSize = 0;
                    // read loginHistoryMemTypes != null ? loginHistoryMemTypes.size() > 0 : false
                    boolean loginHistoryMemTypesSizeGt0 = false;


                    loginHistoryMemTypesJavaLangObjectNull = (loginHistoryMemTypes) != (null);
                    if (loginHistoryMemTypesJavaLangObjectNull) {


                        loginHistoryMemTypesSize = loginHistoryMemTypes.size();
                    }
                    loginHistoryMemTypesSizeGt0 = loginHistoryMemTypesSize > 0;
                if((dirtyFlags & 0xcL) != 0) {
                    if(loginHistoryMemTypesSizeGt0) {
                            dirtyFlags |= 0x20L;
                    }
                    else {
                            dirtyFlags |= 0x10L;
                    }
                }

                    // read loginHistoryMemTypes != null ? loginHistoryMemTypes.size() > 0 : false ? View.VISIBLE : View.GONE
                    glMemTypesVisibility = (loginHistoryMemTypesSizeGt0) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
            if ((dirtyFlags & 0xcL) != 0) {

                    // The date and email text come only from the record. With a null record both
                    // stay null and are passed on as null.
                    if (loginHistory != null) {
                        // read loginHistory.lastAccessDate
                        tvDateLastAccessDate = loginHistory.lastAccessDate;
                        // read loginHistory.email
                        tvEmailEmail = loginHistory.email;
                    }
            }
            if (orientation != null) {
                // read orientation.get()
                orientationGet = orientation.get();
            }
            // Example: isEmailShown.set(false) marks 0x1, so this pass hides the email view. The
            // 0xc writes are skipped, so the date and email text stay as they were.
            if ((dirtyFlags & 0x9L) != 0) {

                // read isEmailShown.get() ? View.VISIBLE : View.GONE
                tvEmailVisibility = (isEmailShownGet) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0xcL) != 0) {
            this.glMemTypes.setVisibility(glMemTypesVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvDate, tvDateLastAccessDate);
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.setEmailText(this.tvEmail, tvEmailEmail);
        }
        if ((dirtyFlags & 0xfL) != 0) {
            // The grid adapter runs on any change because it takes all three inputs. After a
            // change to the email flag alone it still receives the current member types, which
            // were read above regardless of the mask.
            kr.co.callalin.toy.android.ui.util.NXToyUIBindingAdapter.srcMemType(this.glMemTypes, loginHistoryMemTypes, orientationGet, isEmailShownGet);
        }
        if ((dirtyFlags & 0x9L) != 0) {
            this.tvEmail.setVisibility(tvEmailVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
