/*
 * Declares the abstract binding for the first create-discussion form. It holds public final
 * references to the form's views: the location text, the problem description field, three image
 * views, camera and gallery areas, and the culture and problem selectors. The constructor only
 * stores the views passed to it and hands the component, root view and local field count to
 * ViewDataBinding. The static inflate and bind methods do no view lookup themselves; they delegate
 * to DataBindingUtil or ViewDataBinding with this layout's resource id and cast the result.
 */
package ua.valdeza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class FragmentCreateDiscussion1Binding extends ViewDataBinding {
    @NonNull
    public final Button btnCancel;
    @NonNull
    public final ImageButton btnCultureClose;
    @NonNull
    public final ImageButton btnMyLocation;
    @NonNull
    public final ImageButton btnProblemClose;
    @NonNull
    public final LinearLayout cameraGalleryPopup;
    @NonNull
    public final LinearLayout cameraLayout;
    @NonNull
    public final RelativeLayout culture;
    @NonNull
    public final LinearLayout cultureGroup;
    @NonNull
    public final RecyclerView cultureList;
    /**
     * A RadioGroupPlus from this app's custom views, distinct from the plain RadioGroup in
     * localityTypes.
     */
    @NonNull
    public final RadioGroupPlus cultureRadioGroup;
    @NonNull
    public final RelativeLayout cultureSelector;
    @NonNull
    public final TextView cultureSelectorHeader;
    @NonNull
    public final LinearLayout galleryLayout;
    @NonNull
    public final ImageView img1;
    @NonNull
    public final ImageView img2;
    @NonNull
    public final ImageView img3;
    @NonNull
    public final ImageView imgCulture;
    @NonNull
    public final ImageView imgProblem;
    @NonNull
    public final TextView labelCulture;
    @NonNull
    public final TextView labelProblem;
    @NonNull
    public final RadioGroup localityTypes;
    @NonNull
    public final TextView location;
    @NonNull
    public final Button next;
    @NonNull
    public final RelativeLayout problem;
    @NonNull
    public final EditText problemDescription;
    @NonNull
    public final LinearLayout problemGroup;
    @NonNull
    public final RecyclerView problemList;
    @NonNull
    public final RelativeLayout problemSelector;
    @NonNull
    public final TextView problemSelectorHeader;
    /**
     * Holds the ScrollView passed as rootScrollView, not the View passed as root to the superclass
     * constructor.
     */
    @NonNull
    public final ScrollView root;
    @NonNull
    public final RelativeLayout rootContainer;
    @NonNull
    public final TextView tvCulture;
    @NonNull
    public final TextView tvProblem;

    /**
     * Protected in an abstract class, so a subclass must supply every view; each argument is
     * stored as given, with no null or type checks.
     */
    protected FragmentCreateDiscussion1Binding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, Button btnCancel, ImageButton btnCultureClose, ImageButton btnMyLocation, ImageButton btnProblemClose, LinearLayout cameraGalleryPopup, LinearLayout cameraLayout, RelativeLayout culture, LinearLayout cultureGroup, RecyclerView cultureList, RadioGroupPlus cultureRadioGroup, RelativeLayout cultureSelector, TextView cultureSelectorHeader, LinearLayout galleryLayout, ImageView img1, ImageView img2, ImageView img3, ImageView imgCulture, ImageView imgProblem, TextView labelCulture, TextView labelProblem, RadioGroup localityTypes, TextView location, Button next, RelativeLayout problem, EditText problemDescription, LinearLayout problemGroup, RecyclerView problemList, RelativeLayout problemSelector, TextView problemSelectorHeader, ScrollView rootScrollView, RelativeLayout rootContainer, TextView tvCulture, TextView tvProblem) {
        // localFieldCount is passed through unchanged; this class observes nothing itself.
        super(bindingComponent, root, localFieldCount);
        this.btnCancel = btnCancel;
        this.btnCultureClose = btnCultureClose;
        this.btnMyLocation = btnMyLocation;
        this.btnProblemClose = btnProblemClose;
        this.cameraGalleryPopup = cameraGalleryPopup;
        this.cameraLayout = cameraLayout;
        this.culture = culture;
        this.cultureGroup = cultureGroup;
        this.cultureList = cultureList;
        this.cultureRadioGroup = cultureRadioGroup;
        this.cultureSelector = cultureSelector;
        this.cultureSelectorHeader = cultureSelectorHeader;
        this.galleryLayout = galleryLayout;
        this.img1 = img1;
        this.img2 = img2;
        this.img3 = img3;
        this.imgCulture = imgCulture;
        this.imgProblem = imgProblem;
        this.labelCulture = labelCulture;
        this.labelProblem = labelProblem;
        this.localityTypes = localityTypes;
        this.location = location;
        this.next = next;
        this.problem = problem;
        this.problemDescription = problemDescription;
        this.problemGroup = problemGroup;
        this.problemList = problemList;
        this.problemSelector = problemSelector;
        this.problemSelectorHeader = problemSelectorHeader;
        // The field named root takes the ScrollView argument, while the root parameter only
        // reaches super.
        this.root = rootScrollView;
        this.rootContainer = rootContainer;
        this.tvCulture = tvCulture;
        this.tvProblem = tvProblem;
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default component when none is supplied.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding inflate(@NonNull LayoutInflater inflater) {
        // Same as the two-argument inflate, using the default component.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding bind(@NonNull View view) {
        // Same as the two-argument bind, using the default component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil builds the binding for fragment_create_discussion1 and attaches to root
        // only when attachToRoot is true.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_create_discussion1, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach directly through DataBindingUtil, rather than
        // inflating first and then calling bind.
        return DataBindingUtil.inflate(inflater, R.layout.fragment_create_discussion1, null, false, bindingComponent);
    }

    @NonNull
    public static FragmentCreateDiscussion1Binding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to ViewDataBinding.bind with this layout id; the cast succeeds only if the
        // binding created for that layout is this type or a subclass of it.
        return (FragmentCreateDiscussion1Binding) bind(bindingComponent, view, R.layout.fragment_create_discussion1);
    }
}
