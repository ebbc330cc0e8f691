/*
 * Wraps the inflated add-discussion layout so callers get typed access to its container view and
 * to two nested bindings, a toolbar and a progress bar layout. The static tables tell mapBindings
 * which slot each view or included layout fills, and the constructor casts those slots into
 * fields. Change tracking lives in one bit mask: onFieldChange sets a bit when a nested binding
 * reports a change, invalidateAll sets the full-refresh bit, and executeBindings clears the mask
 * and forwards the pass to both nested bindings. Instances come from the inflate overloads or from
 * bind, which first checks the root's layout tag.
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
import android.widget.RelativeLayout;

import ua.valdeza.R;

public class ActivityAddDiscussionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    private final RelativeLayout mboundView0;
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    /**
     * Dirty bits: 1 means the toolbar changed, 2 the progress layout, 4 a full refresh. Starting
     * at -1 sets every bit until the constructor's invalidateAll replaces it with 4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final RelativeLayout container;
    @NonNull
    private final RelativeLayout mboundView1;
    @Nullable
    public final ToolbarBinding toolbar;

    static {
        // Five slots: 0 root, 1 inner RelativeLayout, 2 toolbar include, 3 progress bar include, 4
        // container. The toolbar is included directly under the root (index 0), while the progress
        // bar sits inside the view at index 1.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sViewsWithIds = new SparseIntArray();
        sIncludes.setIncludes(1, new String[]{"progress_bar_layout"}, new int[]{3}, new int[]{R.layout.progress_bar_layout});
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});
        sViewsWithIds.put(R.id.container, 4);
    }

    public ActivityAddDiscussionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 reserves observed field ids 0 and 1, which onFieldChange maps to the toolbar and
        // the progress layout.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.container = (RelativeLayout)bindings[4];
        this.mboundView0 = (RelativeLayout)bindings[0];
        // Resets the view's tag to null after mapBindings has matched it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout)bindings[1];
        this.mboundView1.setTag(null);
        this.progressLayout = (ProgressBarLayoutBinding)bindings[3];
        // Registers the included binding as a child of this one.
        this.setContainedBinding(this.progressLayout);
        this.toolbar = (ToolbarBinding)bindings[2];
        this.setContainedBinding(this.toolbar);
        this.setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigning rather than OR-ing replaces any pending toolbar or progress bit with the
            // single full-refresh bit.
            this.mDirtyFlags = 4L;
        }

        // Nested bindings are invalidated as well, so the next pass refreshes them too.
        this.toolbar.invalidateAll();
        this.progressLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Own flags are checked under the lock first; the nested bindings are then asked in
            // turn, so pending work in any of the three returns true.
            if (this.mDirtyFlags != 0L) {
                return true;
            }
        }

        if (this.toolbar.hasPendingBindings()) {
            return true;
        } else if (this.progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
        this.progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ignores the id and value and reports true on every call.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId follows the ids reserved in the constructor, 0 toolbar and 1 progress
        // layout; any other id counts as no change.
        switch(localFieldId) {
            case 0:
                return this.onChangeToolbar((ToolbarBinding)object, fieldId);
            case 1:
                return this.onChangeProgressLayout((ProgressBarLayoutBinding)object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarBinding toolbarBinding, int fieldId) {
        // Only field id 0 sets the toolbar bit: with a full refresh pending, mask 4 becomes 4|1 =
        // 5. Any other id returns false and leaves the mask as it was.
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 1L;
            }

            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeProgressLayout(ProgressBarLayoutBinding progressBarLayoutBinding, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                this.mDirtyFlags |= 2L;
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            // Read and reset under the lock, so a change reported while the pass runs sets fresh
            // bits for the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        this.executeBindingsOn(this.toolbar);
        this.executeBindingsOn(this.progressLayout);
    }

    @NonNull
    public static ActivityAddDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_add_discussion, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityAddDiscussionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        return bind(inflater.inflate(R.layout.activity_add_discussion, null, false), component);
    }

    @NonNull
    public static ActivityAddDiscussionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityAddDiscussionBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // The root must carry this layout's tag; a view inflated from another layout fails here,
        // and the message shows the tag it had.
        if (!"layout/activity_add_discussion_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityAddDiscussionBinding(component, view);
        }
    }
}
