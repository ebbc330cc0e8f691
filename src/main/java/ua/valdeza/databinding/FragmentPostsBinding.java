/*
 * Resolves the list-mode layout into typed fields for the list, the placeholder and the add
 * button, plus a private root. Construction fills the slots with one mapBindings call, then clears
 * the root's layout tag, records the binding on the root and marks it dirty. Binding passes share
 * mDirtyFlags under the object's lock but bind nothing, so each pass only resets the flags. The
 * inflate variants and bind all end in the same constructor.
 */
package ua.valdeza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ua.valdeza.R;

/**
 * Binds fragment_posts (the list mode of all requests): four view slots, no variables and no
 * observed fields.
 */
public class FragmentPostsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot 0 is the root RelativeLayout and slots 1 to 3 are these ids. The 4 passed to
        // mapBindings must stay one above the highest slot.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.list, 1);
        sViewsWithIds.put(R.id.placeHolder, 2);
        sViewsWithIds.put(R.id.fab_add_discussion, 3);
    }
    // views
    @NonNull
    public final FloatingActionButton fabAddDiscussion;
    @NonNull
    public final RecyclerView list;
    @NonNull
    public final LinearLayout placeHolder;
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentPostsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        // The cast indexes follow the table: 3 is the button, 1 the list, 0 the root and 2 the
        // placeholder. A view of another type at one of those ids would throw ClassCastException
        // here.
        this.fabAddDiscussion = (FloatingActionButton) bindings[3];
        this.list = (RecyclerView) bindings[1];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // The root's layout tag was only needed for mapping.
        this.mboundView0.setTag(null);
        this.placeHolder = (LinearLayout) bindings[2];
        // Records this binding on the root view so it can be retrieved from that view later.
        setRootTag(root);
        // The field starts at all ones; this sets it to 0x1L and requests the first pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1L is the "everything" flag (see the flag mapping below).
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it now, so several invalidations before the
        // next pass lead to one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                // Stays true from construction or invalidateAll until executeBindings resets the
                // flags to 0.
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are declared, so every id and value is ignored and true is returned.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        // The 0 passed to super means no fields are observed, so this always returns false and
        // never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            // Clearing under the lock is the whole pass, because this layout has no expressions to
            // apply.
            mDirtyFlags = 0;
        }
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
    @NonNull
    public static FragmentPostsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPostsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Dispatches through DataBindingUtil, which chooses the binding class from the layout id
        // and can attach the root to the given parent.
        return DataBindingUtil.<FragmentPostsBinding>inflate(inflater, R.layout.fragment_posts, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentPostsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPostsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Skips DataBindingUtil and inflates with no parent, then relies on bind's tag check to
        // build the binding.
        return bind(inflater.inflate(R.layout.fragment_posts, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentPostsBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentPostsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag. Any other view, or one already bound (its tag
        // cleared to null), throws.
        if (!"layout/fragment_posts_0".equals(view.getTag())) {
            // Thrown for any view other than this layout's root, and for a root whose tag the
            // constructor has already cleared.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentPostsBinding(bindingComponent, view);
    }
}
