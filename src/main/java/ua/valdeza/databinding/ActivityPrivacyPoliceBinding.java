/*
 * Binds the privacy-policy layout's root and close button to typed fields, with no data
 * expressions. The constructor looks up both views once through mapBindings, clears the root's
 * layout tag and schedules a binding pass. That pass only takes and clears mDirtyFlags, which
 * invalidateAll, hasPendingBindings and executeBindings share under the object's lock. Every
 * static factory ends in this constructor, either through DataBindingUtil or through the tag check
 * in bind.
 */
package ua.valdeza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import ua.valdeza.R;

/**
 * Binds activity_privacy_police: the root and the close button.
 */
public class ActivityPrivacyPoliceBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root LinearLayout, slot 1 the close button.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Maps the button's view id to slot 1; mapBindings uses this table to put the view with
        // that id into that array index.
        sViewsWithIds.put(R.id.button_close, 1);
    }
    // views
    @NonNull
    public final Button buttonClose;
    @NonNull
    private final LinearLayout mboundView0;

    public ActivityPrivacyPoliceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observed local fields, so the base class registers no listeners. Java
        // requires this call first, so the views are looked up after it.
        super(bindingComponent, root, 0);
        // The array size 2 is one above the highest slot. A smaller size would leave the button's
        // slot out of range.
        final Object[] bindings = mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        // The casts follow the slot table. If the layout changes a view's type, this line throws
        // ClassCastException.
        this.buttonClose = (Button) bindings[1];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag was only needed for mapping.
        this.mboundView0.setTag(null);
        // Records this binding on the root view so it can be found from that view later.
        setRootTag(root);
        // Replaces the all-ones initial mDirtyFlags with 0x1L and schedules the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the "everything" flag (see the flag mapping below).
                mDirtyFlags = 0x1L;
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Nothing is bound here, so taking and clearing the flags under the lock is the whole
            // pass. Afterwards hasPendingBindings returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static ActivityPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityPrivacyPoliceBinding>inflate(inflater, R.layout.activity_privacy_police, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPrivacyPoliceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the root gets no layout params from a container. It then
        // goes through the tag check in bind instead of through DataBindingUtil.
        return bind(inflater.inflate(R.layout.activity_privacy_police, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityPrivacyPoliceBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPrivacyPoliceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag. Any other view, or one already bound (its tag
        // cleared to null), throws.
        if (!"layout/activity_privacy_police_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPrivacyPoliceBinding(bindingComponent, view);
    }
}
