/*
 * Wraps the inflated fill-additional-information layout, giving typed access to two text inputs, a
 * send button and two nested bindings, a toolbar and a progress bar layout. The static tables
 * place the root LinearLayout at slot 0, an inner RelativeLayout at 1, the includes at 2 and 3 and
 * the id-bearing views at 4 to 6. Change tracking uses a bit mask: onFieldChange sets a per-child
 * bit, invalidateAll sets the full-refresh bit, and executeBindings clears it and forwards the
 * pass to both nested bindings. Callers get instances from the inflate overloads or from bind,
 * which rejects a root without this layout's tag.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ua.valdeza.R;

public class ActivityFillAdditionalInformationBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final EditText agroCompany;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    /**
     * Bits 1, 2 and 4 stand for toolbar change, progress layout change and full refresh; -1 sets
     * all of them until the constructor's invalidateAll assigns 4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final EditText position;
    @NonNull
    public final Button send;
    @Nullable
    public final ToolbarBinding toolbar;

    static {
        // Seven slots: 0 root, 1 inner RelativeLayout, 2 toolbar, 3 progress bar, 4 position, 5
        // agro_company, 6 send.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sViewsWithIds = new SparseIntArray();
        // The progress bar is included inside the view at index 1, while the toolbar sits directly
        // under the root at index 0.
        sIncludes.setIncludes(1, new String[]{"progress_bar_layout"}, new int[]{3}, new int[]{R.layout.progress_bar_layout});
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});
        sViewsWithIds.put(R.id.position, 4);
        sViewsWithIds.put(R.id.agro_company, 5);
        sViewsWithIds.put(R.id.send, 6);
    }

    public ActivityFillAdditionalInformationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves observed field ids 0 and 1 for the toolbar and progress layout.
        super(bindingComponent, root, 2);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.agroCompany = (EditText)bindings[5];
        this.mboundView0 = (LinearLayout)bindings[0];
        // The root and the inner RelativeLayout have slots but no id mapping; both get a null tag
        // after mapping.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout)bindings[1];
        this.mboundView1.setTag(null);
        this.position = (EditText)bindings[4];
        this.progressLayout = (ProgressBarLayoutBinding)bindings[3];
        // Registers the included binding as a child of this one.
        this.setContainedBinding(this.progressLayout);
        this.send = (Button)bindings[6];
        this.toolbar = (ToolbarBinding)bindings[2];
        this.setContainedBinding(this.toolbar);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assignment, not OR, so pending per-child bits are replaced by the full-refresh bit
            // 4.
            this.mDirtyFlags = 4L;
        }

        this.toolbar.invalidateAll();
        this.progressLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true as soon as this mask or either nested binding has pending work.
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
        // Reports true for every id without storing the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Observed field 0 is the toolbar and 1 the progress layout; any other id is reported as
        // unhandled.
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
        // Field id 0 sets bit 1, so mask 0 becomes 1; any other id returns false and leaves the
        // mask alone.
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
        // Field id 0 sets bit 2; combined with a pending toolbar bit this gives 1|2 = 3.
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
            // Reading and clearing together under the lock keeps a change reported mid-pass for
            // the next pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Toolbar bindings run before the progress layout's.
        this.executeBindingsOn(this.toolbar);
        this.executeBindingsOn(this.progressLayout);
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_fill_additional_information, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates detached from any parent, then binds so the tag check applies.
        return bind(inflater.inflate(R.layout.activity_fill_additional_information, null, false), component);
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFillAdditionalInformationBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // A root without this layout's tag, such as one from another layout, makes bind throw
        // RuntimeException.
        if (!"layout/activity_fill_additional_information_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityFillAdditionalInformationBinding(component, view);
        }
    }
}
