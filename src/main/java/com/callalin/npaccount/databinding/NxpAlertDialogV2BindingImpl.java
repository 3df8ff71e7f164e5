/*
 * Concrete alert-dialog binding that records changed variables in a bit mask and rewrites only the
 * affected views when executeBindings runs. Each string setter stores its value, sets its bit,
 * notifies property listeners and schedules a rebind. invalidateAll sets a bit that every update
 * block tests. executeBindings snapshots and clears the mask under the lock and uses emptiness
 * checks to turn each string into VISIBLE or GONE. The title divider is shown only when both the
 * title and the message are non-empty.
 */
package com.callalin.npaccount.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.callalin.core.util.NXStringUtil;
import com.callalin.npaccount.BR;

public class NxpAlertDialogV2BindingImpl extends NxpAlertDialogV2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public NxpAlertDialogV2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings collects six views by index: 0 is the root ConstraintLayout, 1 the title, 2
        // the divider, 3 the message, 4 the negative button and 5 the positive button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private NxpAlertDialogV2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means none of the variables is an observable holder, so nothing
        // registers for field changes and onFieldChange always returns false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.view.View) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags removes the markers that were used to locate the views during mapping.
        this.btNegative.setTag(null);
        this.btPositive.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.titleDivider.setTag(null);
        this.tvMessage.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marks everything dirty so that the first pass fills every view, even before any setter
        // is called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 is the all bit. Every update mask below (0x22, 0x24, 0x26, 0x28, 0x30)
                // includes it, so the next pass rewrites all five views.
                mDirtyFlags = 0x20L;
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
        // Returns false for ids this layout does not declare, so generic callers can detect a
        // foreign variable. A value of the wrong type fails at the cast.
        boolean variableSet = true;
        if (BR.dialog == variableId) {
            setDialog((kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2) variable);
        }
        else if (BR.message == variableId) {
            setMessage((java.lang.String) variable);
        }
        else if (BR.title == variableId) {
            setTitle((java.lang.String) variable);
        }
        else if (BR.negativeButtonName == variableId) {
            setNegativeButtonName((java.lang.String) variable);
        }
        else if (BR.positiveButtonName == variableId) {
            setPositiveButtonName((java.lang.String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable kr.co.callalin.toy.android.ui.common.view.NXPAlertDialogV2 Dialog) {
        this.mDialog = Dialog;
    }
    @Override
    public void setMessage(@Nullable java.lang.String Message) {
        this.mMessage = Message;
        synchronized(this) {
            // Bit 0x2 falls inside masks 0x22 and 0x26. A message change therefore rewrites the
            // message view and re-decides the divider, but leaves the title and the buttons
            // untouched.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.message);
        super.requestRebind();
    }
    @Override
    public void setTitle(@Nullable java.lang.String Title) {
        this.mTitle = Title;
        synchronized(this) {
            // Bit 0x4 is covered by mask 0x24 (the title view) and mask 0x26 (the divider).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.title);
        super.requestRebind();
    }
    @Override
    public void setNegativeButtonName(@Nullable java.lang.String NegativeButtonName) {
        this.mNegativeButtonName = NegativeButtonName;
        synchronized(this) {
            // Bit 0x8 only reaches the negative button, through mask 0x28.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(BR.negativeButtonName);
        super.requestRebind();
    }
    @Override
    public void setPositiveButtonName(@Nullable java.lang.String PositiveButtonName) {
        this.mPositiveButtonName = PositiveButtonName;
        synchronized(this) {
            // Bit 0x10 only reaches the positive button, through mask 0x30.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(BR.positiveButtonName);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The mask is read and zeroed under the lock. A setter that runs during this pass
        // therefore sets fresh bits and schedules another pass, so its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String message = mMessage;
        java.lang.String title = mTitle;
        java.lang.String negativeButtonName = mNegativeButtonName;
        java.lang.String positiveButtonName = mPositiveButtonName;
        boolean boolTitle = false;
        boolean boolMessage = false;
        boolean boolPositive = false;
        boolean boolNegative = false;
        int titleDividerVisibility = 0;
        int negativeVisibility = 0;
        int positiveVisibility = 0;
        int tvMessageVisibility = 0;
        int tvTitleVisibility = 0;

        // Runs on a message change or a full refresh. A message that NXStringUtil.isNotEmpty
        // rejects is hidden with GONE, so it takes no space in the layout.
        if ((dirtyFlags & 0x22L) != 0) {
            // read NXStringUtil.isNotEmpty(message)
            boolMessage = NXStringUtil.isNotEmpty(message);
            if((dirtyFlags & 0x22L) != 0) {
                if(boolMessage) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }


            // read NXStringUtil.isNotEmpty(message) ? View.VISIBLE : View.GONE
            tvMessageVisibility = (boolMessage) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // Title emptiness is computed under the 0x26 mask, not just 0x24, because a message change
        // alone still needs it for the divider. The title view's own visibility is derived only
        // when the title bit or the all bit is set.
        if ((dirtyFlags & 0x26L) != 0) {
            // read NXStringUtil.isNotEmpty(title)
            boolTitle = NXStringUtil.isNotEmpty(title);
            if((dirtyFlags & 0x24L) != 0) {
                if(boolTitle) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            if((dirtyFlags & 0x26L) != 0) {
                if(boolTitle) {
                        dirtyFlags |= 0x2000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                }
            }
            if ((dirtyFlags & 0x24L) != 0) {
                // read NXStringUtil.isNotEmpty(title) ? View.VISIBLE : View.GONE
                tvTitleVisibility = (boolTitle) ? android.view.View.VISIBLE : android.view.View.GONE;
            }
        }
        if ((dirtyFlags & 0x28L) != 0) {
            // read NXStringUtil.isNotEmpty(negativeButtonName)
            boolNegative = NXStringUtil.isNotEmpty(negativeButtonName);
            if((dirtyFlags & 0x28L) != 0) {
                if(boolNegative) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }


            // read NXStringUtil.isNotEmpty(negativeButtonName) ? View.VISIBLE : View.GONE
            negativeVisibility = (boolNegative) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        if ((dirtyFlags & 0x30L) != 0) {
            // read NXStringUtil.isNotEmpty(positiveButtonName)
            boolPositive = NXStringUtil.isNotEmpty(positiveButtonName);
            if((dirtyFlags & 0x30L) != 0) {
                if(boolPositive) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }


            // read NXStringUtil.isNotEmpty(positiveButtonName) ? View.VISIBLE : View.GONE
            positiveVisibility = (boolPositive) ? android.view.View.VISIBLE : android.view.View.GONE;
        }
        // When only the title changed, the message block above was skipped and boolMessage is
        // still false. 0x2000 is set exactly when the title is non-empty, and then the message is
        // re-checked so the divider sees its real state. Example: setTitle("Hi") with message
        // "Body" gives dirty 0x4; this sets 0x2000, boolMessage becomes true and the divider is
        // VISIBLE.
        if ((dirtyFlags & 0x2000L) != 0) {
            // read NXStringUtil.isNotEmpty(message)
            boolMessage = NXStringUtil.isNotEmpty(message);
            if((dirtyFlags & 0x22L) != 0) {
                if(boolMessage) {
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x10000L;
                }
            }
        }
        // Example: title "Hi" with message "" gives boolTitle true and boolMessage false, so the
        // divider is GONE. With an empty title the message is not consulted at all.
        if ((dirtyFlags & 0x26L) != 0) {
            // the divider is shown only when both title and message are present
            boolean boolTitleAndMessage = (boolTitle) ? (boolMessage) : false;
            if((dirtyFlags & 0x26L) != 0) {
                if(boolTitleAndMessage) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            titleDividerVisibility = (boolTitleAndMessage) ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // Each view is written only when its mask matches, so unchanged views keep their text and
        // visibility. A name that isNotEmpty rejects leaves the button GONE.
        if ((dirtyFlags & 0x28L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btNegative, negativeButtonName);
            this.btNegative.setVisibility(negativeVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.btPositive, positiveButtonName);
            this.btPositive.setVisibility(positiveVisibility);
        }
        // The divider uses the wider 0x26 mask because either a title change or a message change
        // can flip it.
        if ((dirtyFlags & 0x26L) != 0) {
            this.titleDivider.setVisibility(titleDividerVisibility);
        }
        if ((dirtyFlags & 0x22L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, message);
            this.tvMessage.setVisibility(tvMessageVisibility);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, title);
            this.tvTitle.setVisibility(tvTitleVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
