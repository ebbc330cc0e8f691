/*
 * Connects the activity_main layout to typed view fields and drives the included toolbar's binding
 * along with its own. The constructor maps the view tree into 16 slots and casts each slot to its
 * field. It then registers the toolbar as a contained binding and calls invalidateAll to schedule
 * the first pass. This binding has no variables or expressions of its own, so its work in each
 * pass is to forward invalidation, pending-state checks, the lifecycle owner and execution to the
 * toolbar. The static factories inflate or bind the layout, and bind accepts only a root that
 * still carries this layout's tag.
 */
package ua.valdeza.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import ua.valdeza.R;

/**
 * Binds activity_main: the toolbar include, the fragment container, the progress indicator and
 * the bottom tabs (all requests, my requests, favourites, my list), each a clickable
 * LinearLayout with an icon and a text.
 */
public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // 16 slots: 0 is the root LinearLayout, 1 the toolbar include (a direct child of the
        // root), and 2 to 15 the ids below.
        sIncludes = new ViewDataBinding.IncludedLayouts(16);
        sIncludes.setIncludes(0,
                new String[] {"toolbar"},
                new int[] {1},
                new int[] {R.layout.toolbar});
        sViewsWithIds = new SparseIntArray();
        // Slot numbers must match the bindings[] indexes that the constructor casts, and must stay
        // below the array size of 16.
        sViewsWithIds.put(R.id.container, 2);
        sViewsWithIds.put(R.id.progress_bar, 3);
        sViewsWithIds.put(R.id.layout_all_request, 4);
        sViewsWithIds.put(R.id.img_all_request, 5);
        sViewsWithIds.put(R.id.tv_all_request, 6);
        sViewsWithIds.put(R.id.layout_my_request, 7);
        sViewsWithIds.put(R.id.img_my_request, 8);
        sViewsWithIds.put(R.id.tv_my_request, 9);
        sViewsWithIds.put(R.id.layout_favourite, 10);
        sViewsWithIds.put(R.id.img_favourite, 11);
        sViewsWithIds.put(R.id.tv_favourite, 12);
        sViewsWithIds.put(R.id.layout_shopping_cart, 13);
        sViewsWithIds.put(R.id.img_shopping_cart, 14);
        sViewsWithIds.put(R.id.tv_shopping_cart, 15);
    }
    // views
    @NonNull
    public final FrameLayout container;
    @NonNull
    public final ImageView imgAllRequest;
    @NonNull
    public final ImageView imgFavourite;
    @NonNull
    public final ImageView imgMyRequest;
    @NonNull
    public final ImageView imgShoppingCart;
    @NonNull
    public final LinearLayout layoutAllRequest;
    @NonNull
    public final LinearLayout layoutFavourite;
    @NonNull
    public final LinearLayout layoutMyRequest;
    @NonNull
    public final LinearLayout layoutShoppingCart;
    @NonNull
    public final ProgressBar progressBar;
    @Nullable
    public final ToolbarBinding toolbar;
    @NonNull
    public final TextView tvAllRequest;
    @NonNull
    public final TextView tvFavourite;
    @NonNull
    public final TextView tvMyRequest;
    @NonNull
    public final TextView tvShoppingCart;
    @NonNull
    private final LinearLayout mboundView0;

    /**
     * Order matters here: super must run first, then the views are mapped and assigned, and
     * invalidateAll comes last, once every field is set.
     */
    public ActivityMainBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 1 observed local field, the included toolbar, which has local field id 0.
        super(bindingComponent, root, 1);
        // mapBindings walks the tree from the root and fills one array entry per slot, using
        // sViewsWithIds for views with ids and sIncludes for the toolbar. For example, bindings[5]
        // holds img_all_request.
        final Object[] bindings = mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds);
        this.container = (FrameLayout) bindings[2];
        this.imgAllRequest = (ImageView) bindings[5];
        this.imgFavourite = (ImageView) bindings[11];
        this.imgMyRequest = (ImageView) bindings[8];
        this.imgShoppingCart = (ImageView) bindings[14];
        this.layoutAllRequest = (LinearLayout) bindings[4];
        this.layoutFavourite = (LinearLayout) bindings[10];
        this.layoutMyRequest = (LinearLayout) bindings[7];
        this.layoutShoppingCart = (LinearLayout) bindings[13];
        this.mboundView0 = (LinearLayout) bindings[0];
        // The root's layout tag was only needed for mapping.
        this.mboundView0.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.toolbar = (ToolbarBinding) bindings[1];
        // Makes this binding the container of the include, so it is bound in this pass.
        setContainedBinding(this.toolbar);
        this.tvAllRequest = (TextView) bindings[6];
        this.tvFavourite = (TextView) bindings[12];
        this.tvMyRequest = (TextView) bindings[9];
        this.tvShoppingCart = (TextView) bindings[15];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2L is the "everything" flag (see the flag mapping below).
                mDirtyFlags = 0x2L;
        }
        // The include is invalidated as well, so a full rebind also re-runs the toolbar's own
        // bindings.
        toolbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the include also counts, so this returns true while only the toolbar has
        // changes.
        if (toolbar.hasPendingBindings()) {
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
        // Forwarded so the included toolbar observes the same lifecycle as this binding.
        toolbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the toolbar, is observed. Any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeToolbar((ToolbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeToolbar(ToolbarBinding toolbar, int fieldId) {
        switch (fieldId) {
            // Only field id 0 is handled. It ORs in flag 0x1L, so flags of 0x0 become 0x1 and
            // hasPendingBindings turns true. Any other field id returns false and leaves the flags
            // unchanged.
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
        synchronized(this) {
            // Taken and cleared under the lock, so flags set during the pass survive to the
            // next one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The captured flags are not read. The only work is to run the toolbar's pending bindings,
        // after this binding's own flags have been cleared.
        executeBindingsOn(toolbar);
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): toolbar
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the component set as the default in DataBindingUtil.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil uses the layout id to choose the binding class and returns it typed as
        // ActivityMainBinding.
        return DataBindingUtil.<ActivityMainBinding>inflate(inflater, R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Unlike the parent-taking overload, this inflates with the plain LayoutInflater and then
        // calls bind, so the root's tag check applies.
        return bind(inflater.inflate(R.layout.activity_main, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only this layout's root carries this tag. Any other view, or one already bound (its tag
        // cleared to null), throws.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            // The message includes the tag that was actually found, which is null for a view that
            // has already been bound.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // The tag check has passed, so the constructor maps this view and clears the tag.
        return new ActivityMainBinding(bindingComponent, view);
    }
}
