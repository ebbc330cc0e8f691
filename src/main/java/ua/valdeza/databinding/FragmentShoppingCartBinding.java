/*
 * Maps the shopping-cart layout's views into typed fields and keeps the included progress-bar
 * binding in step with this one. The constructor fills 7 slots from the view tree, casts each slot
 * to its field, clears the root's tag and requests a full rebind. State shared with the binding's
 * update pass is mDirtyFlags, which is touched only inside synchronized(this). The static inflate
 * overloads either hand off to DataBindingUtil or inflate the layout and call bind, which checks
 * the root's tag before building the binding.
 */
package ua.valdeza.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ua.valdeza.R;

/**
 * Binds fragment_shopping_cart (my list): the orders list, the empty message, the region picker
 * and an included progress_bar_layout, to which it forwards invalidation, pending checks,
 * lifecycle owner and execution.
 */
public class FragmentShoppingCartBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 7 slots: 0 is the root RelativeLayout, 1 the progress_bar_layout include (a direct
        // child of the root), and 2 to 6 the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // Index 0 names the root as the include's parent, and the include goes to slot 1 with
        // layout progress_bar_layout, so mapBindings builds a ProgressBarLayoutBinding there.
        sIncludes.setIncludes(0,
                new String[] {"progress_bar_layout"},
                new int[] {1},
                new int[] {R.layout.progress_bar_layout});
        // Id-to-slot table for mapBindings; each slot number must match the index the constructor
        // reads for that field.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 2);
        sViewsWithIds.put(R.id.placeHolder, 3);
        sViewsWithIds.put(R.id.region_selector, 4);
        sViewsWithIds.put(R.id.btn_close, 5);
        sViewsWithIds.put(R.id.region_list, 6);
    }
    // views
    @NonNull
    public final ImageButton btnClose;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final LinearLayout placeHolder;
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    @NonNull
    public final RecyclerView regionList;
    @NonNull
    public final LinearLayout regionSelector;
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentShoppingCartBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 is the count of observed local fields: the included binding, watched as local
        // field 0 in onFieldChange.
        super(bindingComponent, root, 1);
        // Each cast below must match the view type at that slot, or construction fails with a
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.btnClose = (ImageButton) bindings[5];
        this.list = (RecyclerView) bindings[2];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag was only needed for mapping.
        this.mboundView0.setTag(null);
        this.placeHolder = (LinearLayout) bindings[3];
        this.progressLayout = (ProgressBarLayoutBinding) bindings[1];
        // Makes this binding the container of the include, so it is bound in this pass.
        setContainedBinding(this.progressLayout);
        this.regionList = (RecyclerView) bindings[6];
        this.regionSelector = (LinearLayout) bindings[4];
        // Links the root view to this binding, so later lookups on that view find this binding.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the "everything" flag (see the flag mapping below).
                mDirtyFlags = 0x2L;
        }
        // The include keeps its own flags, so it has to be invalidated separately or its views
        // would not rebind.
        progressLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work pending in the include counts as pending here, because executeBindings runs it.
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Passes the owner on so the include observes the same lifecycle.
        progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            // Local field 0 is the included binding; any other id is not observed and reports no
            // change.
            case 0 :
                return onChangeProgressLayout((ProgressBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeProgressLayout(ProgressBarLayoutBinding progressLayout, int fieldId) {
        switch (fieldId) {
            // fieldId 0 is the all-fields id, so any change in the include sets flag 0x1L and
            // hasPendingBindings stays true until the next pass.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and resetting under the lock means a flag set after this point is kept for the
        // next pass instead of being wiped.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Runs the include's pending bindings as part of this pass.
        executeBindingsOn(progressLayout);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progressLayout
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Both default-component overloads fill in DataBindingUtil.getDefaultComponent() and
        // delegate to the form that takes a component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates against the given parent, then builds this binding from the
        // inflated root.
        return DataBindingUtil.<FragmentShoppingCartBinding>inflate(inflater, R.layout.fragment_shopping_cart, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShoppingCartBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through the tag check in bind.
        return bind(inflater.inflate(R.layout.fragment_shopping_cart, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentShoppingCartBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentShoppingCartBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag. Any other view, or one already bound (its tag
        // cleared to null), throws.
        if (!"layout/fragment_shopping_cart_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentShoppingCartBinding(bindingComponent, view);
    }
}
