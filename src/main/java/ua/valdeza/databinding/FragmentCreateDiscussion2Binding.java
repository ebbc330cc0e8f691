/*
 * Binds a form layout with 20 tracked views and one included progress_bar_layout to public fields,
 * and keeps the included binding in step with this one. mapBindings fills 22 slots: slot 0 is the
 * root, slot 1 the included ProgressBarLayoutBinding and slots 2 to 21 the views listed by id. Two
 * dirty bits are kept: 0x1 is set when the included binding reports a whole change, and 0x2 by
 * invalidateAll. invalidateAll, hasPendingBindings, setLifecycleOwner and executeBindings each
 * forward to progressLayout, so it is invalidated, queried, given the owner and run together with
 * this binding. The static inflate and bind methods build an instance from the layout resource or
 * from a view already inflated from it.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import ua.valdeza.R;

public class FragmentCreateDiscussion2Binding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Describes 22 slots and records that the view in slot 0 contains the include named
        // progress_bar_layout, whose binding goes into slot 1 and is inflated from
        // R.layout.progress_bar_layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(22);
        sIncludes.setIncludes(0,
                new String[] {"progress_bar_layout"},
                new int[] {1},
                new int[] {R.layout.progress_bar_layout});
        // Ids start at slot 2 because slots 0 and 1 are taken by the root and the include.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.plant_predecessor, 2);
        sViewsWithIds.put(R.id.last_agrotechnical_action, 3);
        sViewsWithIds.put(R.id.chk_amount_of_precipitation, 4);
        sViewsWithIds.put(R.id.img_amount_of_precipitation, 5);
        sViewsWithIds.put(R.id.amount_of_precipitation, 6);
        sViewsWithIds.put(R.id.tv_amount_of_precipitation, 7);
        sViewsWithIds.put(R.id.chk_average_daily_temperature, 8);
        sViewsWithIds.put(R.id.img_night_temperature, 9);
        sViewsWithIds.put(R.id.night_temperature, 10);
        sViewsWithIds.put(R.id.tv_min_night_temperature, 11);
        sViewsWithIds.put(R.id.tv_max_night_temperature, 12);
        sViewsWithIds.put(R.id.tv_night_temperature, 13);
        sViewsWithIds.put(R.id.img_day_temperature, 14);
        sViewsWithIds.put(R.id.day_temperature, 15);
        sViewsWithIds.put(R.id.tv_day_temperature, 16);
        sViewsWithIds.put(R.id.tv_average_temperature, 17);
        sViewsWithIds.put(R.id.create_discussion, 18);
        sViewsWithIds.put(R.id.need_more_information, 19);
        sViewsWithIds.put(R.id.btn_edit_discussion, 20);
        sViewsWithIds.put(R.id.btn_send_discussion, 21);
    }
    // views
    @NonNull
    public final SeekBar amountOfPrecipitation;
    @NonNull
    public final Button btnEditDiscussion;
    @NonNull
    public final Button btnSendDiscussion;
    @NonNull
    public final CheckBox chkAmountOfPrecipitation;
    @NonNull
    public final CheckBox chkAverageDailyTemperature;
    @NonNull
    public final Button createDiscussion;
    @NonNull
    public final SeekBar dayTemperature;
    @NonNull
    public final ImageView imgAmountOfPrecipitation;
    @NonNull
    public final ImageView imgDayTemperature;
    @NonNull
    public final ImageView imgNightTemperature;
    @NonNull
    public final EditText lastAgrotechnicalAction;
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    @NonNull
    public final LinearLayout needMoreInformation;
    @NonNull
    public final SeekBar nightTemperature;
    @NonNull
    public final EditText plantPredecessor;
    @NonNull
    public final TextView tvAmountOfPrecipitation;
    @NonNull
    public final TextView tvAverageTemperature;
    @NonNull
    public final TextView tvDayTemperature;
    @NonNull
    public final TextView tvMaxNightTemperature;
    @NonNull
    public final TextView tvMinNightTemperature;
    @NonNull
    public final TextView tvNightTemperature;
    /**
     * The root RelativeLayout; it is kept private and only its mapping tag is cleared.
     */
    @NonNull
    private final RelativeLayout mboundView0;

    public FragmentCreateDiscussion2Binding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 1 registers one observed field, local field 0, which onFieldChange treats as
        // progressLayout.
        super(bindingComponent, root, 1);
        // mapBindings must run after super so the included binding can be built with the same
        // component.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.amountOfPrecipitation = (SeekBar) bindings[6];
        this.btnEditDiscussion = (Button) bindings[20];
        this.btnSendDiscussion = (Button) bindings[21];
        this.chkAmountOfPrecipitation = (CheckBox) bindings[4];
        this.chkAverageDailyTemperature = (CheckBox) bindings[8];
        this.createDiscussion = (Button) bindings[18];
        this.dayTemperature = (SeekBar) bindings[15];
        this.imgAmountOfPrecipitation = (ImageView) bindings[5];
        this.imgDayTemperature = (ImageView) bindings[14];
        this.imgNightTemperature = (ImageView) bindings[9];
        this.lastAgrotechnicalAction = (EditText) bindings[3];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag on the root view once mapping no longer needs it.
        this.mboundView0.setTag(null);
        this.needMoreInformation = (LinearLayout) bindings[19];
        this.nightTemperature = (SeekBar) bindings[10];
        this.plantPredecessor = (EditText) bindings[2];
        this.progressLayout = (ProgressBarLayoutBinding) bindings[1];
        // Links the included binding to this one as its container so its rebinds are handled
        // through this binding.
        setContainedBinding(this.progressLayout);
        this.tvAmountOfPrecipitation = (TextView) bindings[7];
        this.tvAverageTemperature = (TextView) bindings[17];
        this.tvDayTemperature = (TextView) bindings[16];
        this.tvMaxNightTemperature = (TextView) bindings[12];
        this.tvMinNightTemperature = (TextView) bindings[11];
        this.tvNightTemperature = (TextView) bindings[13];
        // The root view gets this binding as its tag, and invalidateAll then schedules the first
        // pass for both bindings.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets only 0x2, clearing 0x1, and invalidates the included binding before requesting a rebind
     * so both take part in the next pass.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        progressLayout.invalidateAll();
        requestRebind();
    }

    /**
     * Pending if this binding has any dirty bit or if the included binding has pending work; its
     * own check is made inside the lock, the included one outside it.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (progressLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    /**
     * No id is matched and nothing is stored; the result is true for any argument.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Forwards the owner so the included binding follows the same lifecycle as this one.
     */
    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Only local field 0, the included progressLayout, is handled; any other id returns false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeProgressLayout((ProgressBarLayoutBinding) object, fieldId);
        }
        return false;
    }
    /**
     * fieldId 0 means the whole included binding changed; it sets bit 0x1 and returns true so a
     * rebind follows, while any other fieldId returns false and changes nothing.
     */
    private boolean onChangeProgressLayout(ProgressBarLayoutBinding progressLayout, int fieldId) {
        switch (fieldId) {
            // 0 means the whole included binding changed
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Clears both bits under the lock, then runs the included binding's pending pass; that call
     * stays outside the lock so it does not run while this instance is locked.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        executeBindingsOn(progressLayout);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): progressLayout
        flag 1 (0x2L): null
    flag mapping end*/
    @NonNull
    public static FragmentCreateDiscussion2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component from DataBindingUtil; the overload it calls inflates into the
        // given parent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateDiscussion2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates R.layout.fragment_create_discussion2 and
        // creates the binding from the resulting view.
        return DataBindingUtil.<FragmentCreateDiscussion2Binding>inflate(inflater, R.layout.fragment_create_discussion2, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentCreateDiscussion2Binding inflate(@NonNull LayoutInflater inflater) {
        // Without a parent, falls through to the overload that inflates with no root.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateDiscussion2Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and attachToRoot false, then passes the new view through
        // bind, so the tag check below applies.
        return bind(inflater.inflate(R.layout.fragment_create_discussion2, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentCreateDiscussion2Binding bind(@NonNull View view) {
        // Uses the default component of DataBindingUtil.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentCreateDiscussion2Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root of this layout carries the tag "layout/fragment_create_discussion2_0"; any
        // other view, including one with a null tag, is rejected with a RuntimeException before
        // construction.
        if (!"layout/fragment_create_discussion2_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentCreateDiscussion2Binding(bindingComponent, view);
    }
}
