package ua.valdeza.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ua.valdeza.R;

/**
 * Abstract, because activity_image_view has a default and a landscape variant. The subclass for
 * the inflated variant (ActivityImageViewBindingImpl or ActivityImageViewBindingLandImpl) looks
 * up the views and passes them in; this class holds the references and the static factories,
 * which go through DataBindingUtil so the root's tag picks the subclass.
 */
public abstract class ActivityImageViewBinding extends ViewDataBinding {
    @NonNull
    public final ImageView image;

    protected ActivityImageViewBinding(@Nullable DataBindingComponent bindingComponent, @Nullable View root, int localFieldCount, ImageView image) {
        // localFieldCount is forwarded unchanged. The subclass decides how many fields are
        // observed.
        super(bindingComponent, root, localFieldCount);
        this.image = image;
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.inflate(inflater, R.layout.activity_image_view, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityImageViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // The no-parent overload still goes through DataBindingUtil.inflate, with a null parent
        // and attachToRoot false.
        return DataBindingUtil.inflate(inflater, R.layout.activity_image_view, null, false, bindingComponent);
    }

    @NonNull
    public static ActivityImageViewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The layout id selects the binding class for the view. The result is cast to this type.
        return (ActivityImageViewBinding) bind(bindingComponent, view, R.layout.activity_image_view);
    }
}
