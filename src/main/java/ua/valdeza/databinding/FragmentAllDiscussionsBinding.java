/*
 * Binds the discussions list-and-map screen. Its constructor finds 29 views by id under a
 * SlidingUpPanelLayout root and exposes them as public final fields: mode toggles, culture and
 * problem selectors with their lists, filter panels and search buttons. The layout has no
 * variables, includes or observed fields, so the dirty-flag methods only record and clear a single
 * full-rebind bit, and executeBindings sets no view values. Callers obtain it through inflate or
 * bind, which check the root view's layout tag before constructing.
 */
package ua.valdeza.databinding;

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
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import ua.valdeza.R;

public class FragmentAllDiscussionsBinding extends ViewDataBinding {
    /**
     * Set to null in the static block because this layout has no included layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Lookup from view id to slot used by mapBindings; each slot number is the array index the
     * constructor reads.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final Button btnClear;
    @NonNull
    public final ImageButton btnCultureClose;
    @NonNull
    public final ToggleButton btnList;
    @NonNull
    public final ToggleButton btnMap;
    @NonNull
    public final LinearLayout btnModeSelector;
    @NonNull
    public final ImageButton btnMyLocation;
    @NonNull
    public final ImageButton btnProblemClose;
    @NonNull
    public final Button btnSearch;
    @NonNull
    public final Button btnSearchInPlace;
    @NonNull
    public final RelativeLayout culture;
    @NonNull
    public final LinearLayout cultureGroup;
    @NonNull
    public final RecyclerView cultureList;
    @NonNull
    public final RelativeLayout cultureSelector;
    @NonNull
    public final TextView cultureSelectorHeader;
    @NonNull
    public final ImageView imgCulture;
    @NonNull
    public final ImageView imgProblem;
    @NonNull
    public final TextView labelCulture;
    @NonNull
    public final TextView labelProblem;
    @NonNull
    public final RelativeLayout listMapContainer;
    @NonNull
    public final RadioGroup localityTypes;
    @NonNull
    public final LinearLayout panel;
    @NonNull
    public final LinearLayout panel2;
    @NonNull
    public final RelativeLayout problem;
    @NonNull
    public final LinearLayout problemGroup;
    @NonNull
    public final RecyclerView problemList;
    @NonNull
    public final RelativeLayout problemSelector;
    @NonNull
    public final TextView problemSelectorHeader;
    @NonNull
    public final SlidingUpPanelLayout slidingLayout;
    @NonNull
    public final TextView tvCulture;
    @NonNull
    public final TextView tvProblem;
    /**
     * Only bit 1 is used: invalidateAll sets it and executeBindings clears it, always under
     * synchronized(this).
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 0 is reserved for the root, so the ids take slots 1 through 29.
        sViewsWithIds.put(R.id.list_map_container, 1);
        sViewsWithIds.put(R.id.btn_mode_selector, 2);
        sViewsWithIds.put(R.id.btn_list, 3);
        sViewsWithIds.put(R.id.btn_map, 4);
        sViewsWithIds.put(R.id.btn_search_in_place, 5);
        sViewsWithIds.put(R.id.btn_my_location, 6);
        // Slots 7 to 10 cover the culture selector, its header, close button and list; slots 11 to
        // 14 hold the same set for the problem selector.
        sViewsWithIds.put(R.id.culture_selector, 7);
        sViewsWithIds.put(R.id.culture_selector_header, 8);
        sViewsWithIds.put(R.id.btn_culture_close, 9);
        sViewsWithIds.put(R.id.culture_list, 10);
        sViewsWithIds.put(R.id.problem_selector, 11);
        sViewsWithIds.put(R.id.problem_selector_header, 12);
        sViewsWithIds.put(R.id.btn_problem_close, 13);
        sViewsWithIds.put(R.id.problem_list, 14);
        sViewsWithIds.put(R.id.panel, 15);
        sViewsWithIds.put(R.id.panel2, 16);
        sViewsWithIds.put(R.id.locality_types, 17);
        // Slots 18 to 22 and 23 to 27 hold the culture and problem groups, each with its
        // container, label, text and image.
        sViewsWithIds.put(R.id.culture_group, 18);
        sViewsWithIds.put(R.id.culture, 19);
        sViewsWithIds.put(R.id.label_culture, 20);
        sViewsWithIds.put(R.id.tv_culture, 21);
        sViewsWithIds.put(R.id.img_culture, 22);
        sViewsWithIds.put(R.id.problem_group, 23);
        sViewsWithIds.put(R.id.problem, 24);
        sViewsWithIds.put(R.id.label_problem, 25);
        sViewsWithIds.put(R.id.tv_problem, 26);
        sViewsWithIds.put(R.id.img_problem, 27);
        sViewsWithIds.put(R.id.btn_clear, 28);
        sViewsWithIds.put(R.id.btn_search, 29);
    }

    public FragmentAllDiscussionsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero local fields, since nothing in this layout is observed; onFieldChange accordingly
        // always returns false.
        super(bindingComponent, root, 0);
        // Everything counts as dirty until invalidateAll below sets the value to exactly 1.
        this.mDirtyFlags = -1L;
        // An array of 30 covers slot 0 plus the 29 id slots; e.g. R.id.btn_clear maps to 28 and
        // comes back as bindings[28] into btnClear.
        Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.btnClear = (Button) bindings[28];
        this.btnCultureClose = (ImageButton) bindings[9];
        this.btnList = (ToggleButton) bindings[3];
        this.btnMap = (ToggleButton) bindings[4];
        this.btnModeSelector = (LinearLayout) bindings[2];
        this.btnMyLocation = (ImageButton) bindings[6];
        this.btnProblemClose = (ImageButton) bindings[13];
        this.btnSearch = (Button) bindings[29];
        this.btnSearchInPlace = (Button) bindings[5];
        this.culture = (RelativeLayout) bindings[19];
        this.cultureGroup = (LinearLayout) bindings[18];
        this.cultureList = (RecyclerView) bindings[10];
        this.cultureSelector = (RelativeLayout) bindings[7];
        this.cultureSelectorHeader = (TextView) bindings[8];
        this.imgCulture = (ImageView) bindings[22];
        this.imgProblem = (ImageView) bindings[27];
        this.labelCulture = (TextView) bindings[20];
        this.labelProblem = (TextView) bindings[25];
        this.listMapContainer = (RelativeLayout) bindings[1];
        this.localityTypes = (RadioGroup) bindings[17];
        this.panel = (LinearLayout) bindings[15];
        this.panel2 = (LinearLayout) bindings[16];
        this.problem = (RelativeLayout) bindings[24];
        this.problemGroup = (LinearLayout) bindings[23];
        this.problemList = (RecyclerView) bindings[14];
        this.problemSelector = (RelativeLayout) bindings[11];
        this.problemSelectorHeader = (TextView) bindings[12];
        // The root view sits in slot 0; the tag mapBindings used to find it is cleared, and
        // setRootTag then stores this binding on it.
        this.slidingLayout = (SlidingUpPanelLayout) bindings[0];
        this.slidingLayout.setTag(null);
        this.tvCulture = (TextView) bindings[21];
        this.tvProblem = (TextView) bindings[26];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any call marks a full rebind, though with no variables the next executeBindings
            // still has nothing to set.
            this.mDirtyFlags = 1;
        }
        // Schedules executeBindings through the base class.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true from construction until the first executeBindings clears the bit.
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and keeps nothing, as the layout defines no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Never reacts, because no observable fields were registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Clearing under the lock is the only effect, so hasPendingBindings returns false
        // afterwards until the next invalidateAll.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
    }

    @NonNull
    public static FragmentAllDiscussionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component when none is passed.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAllDiscussionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and creates its binding, attaching to root only when
        // attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_all_discussions, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentAllDiscussionsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAllDiscussionsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with a null parent and no attach; the result goes through bind for the tag
        // check.
        return bind(inflater.inflate(R.layout.fragment_all_discussions, null, false), bindingComponent);
    }

    @NonNull
    public static FragmentAllDiscussionsBinding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentAllDiscussionsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is written on the layout root; a view from any other layout, or an untagged one,
        // fails the match and gets a RuntimeException naming the tag it found.
        if ("layout/fragment_all_discussions_0".equals(view.getTag())) {
            return new FragmentAllDiscussionsBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
