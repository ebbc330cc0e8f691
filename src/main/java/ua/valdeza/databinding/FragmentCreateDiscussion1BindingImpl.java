/*
 * Connects the 33 tracked views of a discussion form layout to the fields of
 * FragmentCreateDiscussion1Binding, and keeps a single dirty flag. Construction maps the views
 * once, passes them to the superclass in its fixed order and marks the binding dirty through
 * invalidateAll. The scheduled executeBindings pass then only resets the flag. No fields are
 * observed and no variables are stored, so nothing after construction marks the binding dirty
 * except a direct invalidateAll call.
 */
package ua.valdeza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ua.valdeza.R;
import ua.valdeza.custom_views.RadioGroupPlus;

public class FragmentCreateDiscussion1BindingImpl extends FragmentCreateDiscussion1Binding {

    /**
     * No included layouts exist here, so this stays null when passed to mapBindings.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to slot index; for example R.id.next lands in slot 20, and the constructor casts
     * bindings[20] to Button.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.root, 1);
        sViewsWithIds.put(R.id.img1, 2);
        sViewsWithIds.put(R.id.img2, 3);
        sViewsWithIds.put(R.id.img3, 4);
        sViewsWithIds.put(R.id.locality_types, 5);
        sViewsWithIds.put(R.id.culture_group, 6);
        sViewsWithIds.put(R.id.culture, 7);
        sViewsWithIds.put(R.id.label_culture, 8);
        sViewsWithIds.put(R.id.tv_culture, 9);
        sViewsWithIds.put(R.id.img_culture, 10);
        sViewsWithIds.put(R.id.culture_radio_group, 11);
        sViewsWithIds.put(R.id.problem_group, 12);
        sViewsWithIds.put(R.id.problem, 13);
        sViewsWithIds.put(R.id.label_problem, 14);
        sViewsWithIds.put(R.id.tv_problem, 15);
        sViewsWithIds.put(R.id.img_problem, 16);
        sViewsWithIds.put(R.id.btn_my_location, 17);
        sViewsWithIds.put(R.id.location, 18);
        sViewsWithIds.put(R.id.problem_description, 19);
        sViewsWithIds.put(R.id.next, 20);
        sViewsWithIds.put(R.id.camera_gallery_popup, 21);
        sViewsWithIds.put(R.id.camera_layout, 22);
        sViewsWithIds.put(R.id.gallery_layout, 23);
        sViewsWithIds.put(R.id.btn_cancel, 24);
        sViewsWithIds.put(R.id.culture_selector, 25);
        sViewsWithIds.put(R.id.culture_selector_header, 26);
        sViewsWithIds.put(R.id.btn_culture_close, 27);
        sViewsWithIds.put(R.id.culture_list, 28);
        sViewsWithIds.put(R.id.problem_selector, 29);
        sViewsWithIds.put(R.id.problem_selector_header, 30);
        sViewsWithIds.put(R.id.btn_problem_close, 31);
        sViewsWithIds.put(R.id.problem_list, 32);
    }

    public FragmentCreateDiscussion1BindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 33 passed to mapBindings is one slot for the root plus the 32 entries of
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds));
    }
    private FragmentCreateDiscussion1BindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The order here is dictated by the superclass constructor, not by slot number;
        // bindings[0] is the root RelativeLayout and goes last but one. The leading 0 means no
        // observed fields are registered.
        super(bindingComponent, root, 0
            , (Button) bindings[24]
            , (ImageButton) bindings[27]
            , (ImageButton) bindings[17]
            , (ImageButton) bindings[31]
            , (LinearLayout) bindings[21]
            , (LinearLayout) bindings[22]
            , (RelativeLayout) bindings[7]
            , (LinearLayout) bindings[6]
            , (RecyclerView) bindings[28]
            , (RadioGroupPlus) bindings[11]
            , (RelativeLayout) bindings[25]
            , (TextView) bindings[26]
            , (LinearLayout) bindings[23]
            , (ImageView) bindings[2]
            , (ImageView) bindings[3]
            , (ImageView) bindings[4]
            , (ImageView) bindings[10]
            , (ImageView) bindings[16]
            , (TextView) bindings[8]
            , (TextView) bindings[14]
            , (RadioGroup) bindings[5]
            , (TextView) bindings[18]
            , (Button) bindings[20]
            , (RelativeLayout) bindings[13]
            , (EditText) bindings[19]
            , (LinearLayout) bindings[12]
            , (RecyclerView) bindings[32]
            , (RelativeLayout) bindings[29]
            , (TextView) bindings[30]
            , (ScrollView) bindings[1]
            , (RelativeLayout) bindings[0]
            , (TextView) bindings[9]
            , (TextView) bindings[15]
            );

        // Clears the mapping tag on the root container, then records this binding on the root
        // view; invalidateAll runs last so the fields are already assigned when the rebind is
        // requested.
        this.rootContainer.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * The assignment drops any other bits, leaving only 0x1 before the rebind is requested.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Any nonzero flag value counts as pending, including the all-ones start value.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Both arguments are ignored and true is returned for any id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * The switch has no cases, so every field change returns false and triggers no rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    /**
     * The flags are swapped to zero inside the lock, so a pending state set before this pass is
     * consumed by it.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
