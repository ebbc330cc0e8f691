/*
 * Binds the registration screen layout. At construction it locates the form fields, the send
 * button and the privacy text and checkbox, and it holds two nested bindings for an included
 * toolbar and an included progress layout. It keeps no variables of its own. Its rebind work is
 * therefore tracking dirty bits and forwarding invalidation, pending checks, the lifecycle owner
 * and execution to the two nested bindings. Instances come from the static inflate and bind
 * factories, which require the root view to carry this layout's tag.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ua.valdeza.R;

public class ActivityRegistrationBinding extends ViewDataBinding {
    /**
     * Include table read by mapBindings and filled in the static block below.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to their slot in the bindings array that the constructor reads back.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final CheckBox chkboxPrivacyPoliceAgree;
    @NonNull
    public final EditText email;
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    @NonNull
    public final Button send;
    @NonNull
    public final EditText surname;
    @NonNull
    public final TextView textPrivacyPolice;
    @Nullable
    public final ToolbarBinding toolbar;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final RelativeLayout mboundView1;
    /**
     * Bit set of pending work: 1 means the toolbar changed, 2 the progress layout changed, 4 a
     * full rebind was requested; always accessed under synchronized(this).
     */
    private long mDirtyFlags;
    @NonNull
    public final EditText phone;

    static {
        // Ten slots: 0 is the root, 1 the RelativeLayout, 2 and 3 the includes, 4 to 9 the
        // id-mapped views. The include declared on slot 1 puts the progress layout binding in slot
        // 3, and the one on slot 0 puts the toolbar binding in slot 2.
        sIncludes = new ViewDataBinding.IncludedLayouts(10);
        sIncludes.setIncludes(1, new String[]{"progress_bar_layout"}, new int[]{3}, new int[]{R.layout.progress_bar_layout});
        sIncludes.setIncludes(0, new String[]{"toolbar"}, new int[]{2}, new int[]{R.layout.toolbar});
        // Each id maps to a slot, e.g. R.id.phone maps to 6, which the constructor reads back as
        // bindings[6] into phone.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.surname, 4);
        sViewsWithIds.put(R.id.email, 5);
        sViewsWithIds.put(R.id.phone, 6);
        sViewsWithIds.put(R.id.chkbox_privacy_police_agree, 7);
        sViewsWithIds.put(R.id.text_privacy_police, 8);
        sViewsWithIds.put(R.id.send, 9);
    }

    public ActivityRegistrationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 2 is the count of local fields, matching the two included bindings that
        // onFieldChange sees as ids 0 and 1.
        super(bindingComponent, root, 2);
        // All bits set, so everything counts as dirty until invalidateAll below narrows the value
        // to 4.
        this.mDirtyFlags = -1L;
        Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.chkboxPrivacyPoliceAgree = (CheckBox) bindings[7];
        this.email = (EditText) bindings[5];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the tag mapBindings used to find this view.
        this.mboundView0.setTag(null);
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.phone = (EditText) bindings[6];
        this.progressLayout = (ProgressBarLayoutBinding) bindings[3];
        // Registers the include as a child binding so its changes are routed to onFieldChange.
        setContainedBinding(this.progressLayout);
        this.send = (Button) bindings[9];
        this.surname = (EditText) bindings[4];
        this.textPrivacyPolice = (TextView) bindings[8];
        this.toolbar = (ToolbarBinding) bindings[2];
        setContainedBinding(this.toolbar);
        // Stores this binding on the root view so it can be found from that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Plain assignment, not OR, so earlier child bits are dropped; the children are
            // invalidated directly on the next lines instead.
            this.mDirtyFlags = 4;
        }
        this.toolbar.invalidateAll();
        this.progressLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Own bits are checked first under the lock; the children are asked only when no own
            // bit is set.
            if (this.mDirtyFlags != 0) {
                return true;
            }
        }
        if (this.toolbar.hasPendingBindings()) {
            return true;
        }
        if (this.progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No layout variables exist here, so any id is accepted and nothing is stored.
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included layouts observe the same lifecycle as this one.
        this.toolbar.setLifecycleOwner(lifecycleOwner);
        this.progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field ids follow the registration order: 0 is the toolbar, 1 the progress layout.
        switch (localFieldId) {
            case 0:
                return onChangeToolbar((ToolbarBinding) object, fieldId);
            case 1:
                return onChangeProgressLayout((ProgressBarLayoutBinding) object, fieldId);
            default:
                return false;
        }
    }

    private boolean onChangeToolbar(ToolbarBinding object, int fieldId) {
        // Only field 0, a change to the nested binding as a whole, sets bit 1; any other field id
        // returns false and requests no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }

    private boolean onChangeProgressLayout(ProgressBarLayoutBinding object, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                this.mDirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            // Snapshot and clear under the lock, so a change arriving during execution marks a
            // fresh pass.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        // The only work is running the pending bindings of the two includes.
        executeBindingsOn(this.toolbar);
        executeBindingsOn(this.progressLayout);
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default component when none is given.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_registration, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then goes through bind so the tag check
        // applies.
        return bind(inflater.inflate(R.layout.activity_registration, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag on the layout root identifies this layout; a view from any other layout, or one
        // without a tag, gets a RuntimeException naming the tag it found.
        if ("layout/activity_registration_0".equals(view.getTag())) {
            return new ActivityRegistrationBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
