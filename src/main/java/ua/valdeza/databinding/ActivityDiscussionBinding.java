/*
 * Wraps the inflated discussion layout, giving typed access to thirty-four views found by id plus
 * two nested bindings, a toolbar and a progress bar layout. The static tables put the root in slot
 * 0, the two includes in slots 1 and 2 and the id-bearing views in slots 3 to 36; the constructor
 * casts each slot into its field. A three-bit mask shared by onFieldChange, invalidateAll,
 * hasPendingBindings and executeBindings records what needs rebinding. A binding pass only clears
 * that mask and forwards work to the two nested bindings, leaving this screen's own views
 * untouched. Instances come from the inflate overloads or from bind after its tag check.
 */
package ua.valdeza.databinding;

import android.arch.lifecycle.LifecycleOwner;
import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Guideline;
import android.support.design.widget.FloatingActionButton;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ua.valdeza.R;

public class ActivityDiscussionBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    @NonNull
    public final FloatingActionButton addToCart;
    @NonNull
    public final TextView amountOfPrecipitation;
    @NonNull
    public final ImageView avatar;
    @NonNull
    public final TextView averageDailyTemperature;
    @NonNull
    public final TextView averageDayTemperature;
    @NonNull
    public final TextView averageNightTemperature;
    @NonNull
    public final Button btnFacebook;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * Included at slot 2 and observed as local field 1.
     */
    @Nullable
    public final ProgressBarLayoutBinding progressLayout;
    /**
     * Bit 1 flags a toolbar change, bit 2 a progress layout change, bit 4 a full refresh; -1 keeps
     * every bit set until the constructor's invalidateAll assigns 4.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final LinearLayout commentContainer;
    @NonNull
    public final TextView culture;
    @NonNull
    public final TextView dateTime;
    @NonNull
    public final TextView descriptionOfProblem;
    @NonNull
    public final Guideline guidelineImages;
    @NonNull
    public final ImageView icFavourite;
    @NonNull
    public final ImageView img1;
    @NonNull
    public final ImageView img2;
    @NonNull
    public final ImageView img3;
    @NonNull
    public final ImageView imgNewsfeedPostbarComments;
    @NonNull
    public final ImageView imgNewsfeedPostbarViews;
    @NonNull
    public final TextView lastAction;
    @NonNull
    public final TextView location;
    @NonNull
    public final TextView newsfeedPostbarComments;
    @NonNull
    public final TextView newsfeedPostbarViews;
    @NonNull
    public final TextView previousPlant;
    @NonNull
    public final ScrollView scrollView;
    /**
     * Included at slot 1 and observed as local field 0.
     */
    @Nullable
    public final ToolbarBinding toolbar;
    @NonNull
    public final TextView tvAmountOfPrecipitation;
    @NonNull
    public final TextView tvAverageDailyTemperature;
    @NonNull
    public final TextView tvAverageDayTemperature;
    @NonNull
    public final TextView tvAverageNightTemperature;
    @NonNull
    public final TextView tvCulture;
    @NonNull
    public final TextView tvLastAction;
    @NonNull
    public final TextView tvPreviousPlant;
    @NonNull
    public final TextView tvTypeOfProblem;
    @NonNull
    public final TextView typeOfProblem;
    @NonNull
    public final TextView userName;

    static {
        // Thirty-seven slots: root 0, toolbar 1, progress bar 2, then the views registered below
        // at 3 through 36.
        sIncludes = new ViewDataBinding.IncludedLayouts(37);
        sViewsWithIds = new SparseIntArray();
        // Both layouts are included directly under the root, index 0, taking slots 1 and 2 in the
        // order listed.
        sIncludes.setIncludes(0, new String[]{"toolbar", "progress_bar_layout"}, new int[]{1, 2}, new int[]{R.layout.toolbar, R.layout.progress_bar_layout});
        // Each entry maps a view id to the slot mapBindings fills with that view; the slot numbers
        // must match the indexes the constructor reads, or fields receive the wrong view or a
        // failed cast.
        sViewsWithIds.put(R.id.scrollView, 3);
        sViewsWithIds.put(R.id.avatar, 4);
        sViewsWithIds.put(R.id.user_name, 5);
        sViewsWithIds.put(R.id.date_time, 6);
        sViewsWithIds.put(R.id.location, 7);
        sViewsWithIds.put(R.id.ic_favourite, 8);
        sViewsWithIds.put(R.id.description_of_problem, 9);
        sViewsWithIds.put(R.id.img1, 10);
        sViewsWithIds.put(R.id.guideline_images, 11);
        sViewsWithIds.put(R.id.img2, 12);
        sViewsWithIds.put(R.id.img3, 13);
        sViewsWithIds.put(R.id.img_newsfeed_postbar_views, 14);
        sViewsWithIds.put(R.id.newsfeed_postbar_views, 15);
        sViewsWithIds.put(R.id.img_newsfeed_postbar_comments, 16);
        sViewsWithIds.put(R.id.newsfeed_postbar_comments, 17);
        sViewsWithIds.put(R.id.tv_culture, 18);
        sViewsWithIds.put(R.id.culture, 19);
        sViewsWithIds.put(R.id.tv_type_of_problem, 20);
        sViewsWithIds.put(R.id.type_of_problem, 21);
        sViewsWithIds.put(R.id.tv_previous_plant, 22);
        sViewsWithIds.put(R.id.previous_plant, 23);
        sViewsWithIds.put(R.id.tv_last_action, 24);
        sViewsWithIds.put(R.id.last_action, 25);
        sViewsWithIds.put(R.id.tv_average_daily_temperature, 26);
        sViewsWithIds.put(R.id.average_daily_temperature, 27);
        sViewsWithIds.put(R.id.tv_average_day_temperature, 28);
        sViewsWithIds.put(R.id.average_day_temperature, 29);
        sViewsWithIds.put(R.id.tv_average_night_temperature, 30);
        sViewsWithIds.put(R.id.average_night_temperature, 31);
        sViewsWithIds.put(R.id.tv_amount_of_precipitation, 32);
        sViewsWithIds.put(R.id.amount_of_precipitation, 33);
        sViewsWithIds.put(R.id.comment_container, 34);
        sViewsWithIds.put(R.id.btn_facebook, 35);
        sViewsWithIds.put(R.id.add_to_cart, 36);
    }

    public ActivityDiscussionBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Reserves two observed field ids, 0 for the toolbar and 1 for the progress layout,
        // matching the cases in onFieldChange.
        super(bindingComponent, root, 2);
        // The slot count 37 must equal the size given to IncludedLayouts, since indexes up to 36
        // are read below.
        Object[] bindings = mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds);
        // Each cast depends on the view type declared in the layout; a mismatch throws
        // ClassCastException while the binding is built. Fields are assigned in name order, not
        // slot order.
        this.addToCart = (FloatingActionButton)bindings[36];
        this.amountOfPrecipitation = (TextView)bindings[33];
        this.avatar = (ImageView)bindings[4];
        this.averageDailyTemperature = (TextView)bindings[27];
        this.averageDayTemperature = (TextView)bindings[29];
        this.averageNightTemperature = (TextView)bindings[31];
        this.btnFacebook = (Button)bindings[35];
        this.commentContainer = (LinearLayout)bindings[34];
        this.culture = (TextView)bindings[19];
        this.dateTime = (TextView)bindings[6];
        this.descriptionOfProblem = (TextView)bindings[9];
        this.guidelineImages = (Guideline)bindings[11];
        this.icFavourite = (ImageView)bindings[8];
        this.img1 = (ImageView)bindings[10];
        this.img2 = (ImageView)bindings[12];
        this.img3 = (ImageView)bindings[13];
        this.imgNewsfeedPostbarComments = (ImageView)bindings[16];
        this.imgNewsfeedPostbarViews = (ImageView)bindings[14];
        this.lastAction = (TextView)bindings[25];
        this.location = (TextView)bindings[7];
        this.mboundView0 = (RelativeLayout)bindings[0];
        // Only the root has a slot without an id mapping, so it is the only view whose tag is
        // reset here.
        this.mboundView0.setTag(null);
        this.newsfeedPostbarComments = (TextView)bindings[17];
        this.newsfeedPostbarViews = (TextView)bindings[15];
        this.previousPlant = (TextView)bindings[23];
        this.progressLayout = (ProgressBarLayoutBinding)bindings[2];
        // Links the progress bar binding as a child so its changes can reach onFieldChange.
        this.setContainedBinding(this.progressLayout);
        this.scrollView = (ScrollView)bindings[3];
        this.toolbar = (ToolbarBinding)bindings[1];
        this.setContainedBinding(this.toolbar);
        this.tvAmountOfPrecipitation = (TextView)bindings[32];
        this.tvAverageDailyTemperature = (TextView)bindings[26];
        this.tvAverageDayTemperature = (TextView)bindings[28];
        this.tvAverageNightTemperature = (TextView)bindings[30];
        this.tvCulture = (TextView)bindings[18];
        this.tvLastAction = (TextView)bindings[24];
        this.tvPreviousPlant = (TextView)bindings[22];
        this.tvTypeOfProblem = (TextView)bindings[20];
        this.typeOfProblem = (TextView)bindings[21];
        this.userName = (TextView)bindings[5];
        this.setRootTag(root);
        // Leaves the mask at 4 and requests the first rebind.
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Overwrites the mask, so earlier per-child bits collapse into the one full-refresh
            // bit.
            this.mDirtyFlags = 4L;
        }

        // Propagates the refresh to the toolbar and then the progress layout before scheduling a
        // rebind.
        this.toolbar.invalidateAll();
        this.progressLayout.invalidateAll();
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Pending work on this binding short-circuits; otherwise the toolbar and then the
            // progress layout are asked, and false means all three are clean.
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
        // The owner is set on this binding first and then handed to both nested bindings so all
        // three share it.
        super.setLifecycleOwner(lifecycleOwner);
        this.toolbar.setLifecycleOwner(lifecycleOwner);
        this.progressLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id and value without storing them and reports true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Routes by observed field id: 0 toolbar, 1 progress layout, any other id reports no
        // change.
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
        // Only field id 0 sets bit 1; for example with a progress change pending, mask 2 becomes
        // 2|1 = 3. Other ids return false and leave the mask.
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
        // The same rule sets bit 2 for the progress layout: a pending toolbar change (1) gives 1|2
        // = 3.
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
            // Snapshot and reset happen together under the lock, so a change arriving mid-pass
            // sets fresh bits rather than being wiped.
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // Executes the toolbar's pending bindings before the progress layout's.
        this.executeBindingsOn(this.toolbar);
        this.executeBindingsOn(this.progressLayout);
    }

    @NonNull
    public static ActivityDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent component) {
        // Delegates to DataBindingUtil, which inflates the layout, optionally attaches it to root
        // and returns its binding.
        return DataBindingUtil.inflate(inflater, R.layout.activity_discussion, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityDiscussionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussionBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent component) {
        // Inflates with no parent and then binds, so the tag check in bind applies to the new
        // root.
        return bind(inflater.inflate(R.layout.activity_discussion, null, false), component);
    }

    @NonNull
    public static ActivityDiscussionBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDiscussionBinding bind(@NonNull View view, @Nullable DataBindingComponent component) {
        // Throws RuntimeException when the root does not carry this layout's tag, for example a
        // view inflated from a different layout.
        if (!"layout/activity_discussion_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            return new ActivityDiscussionBinding(component, view);
        }
    }
}
