/*
 * Displays one image, loaded with Picasso from the URL in the "image_url" intent extra.
 */
package ua.valdeza.activitys;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.crashlytics.android.Crashlytics;
import com.squareup.picasso.Picasso;

import io.fabric.sdk.android.Fabric;

import ua.valdeza.R;
import ua.valdeza.databinding.ActivityImageViewBinding;

public class ImageViewActivity extends AppCompatActivity {

    ActivityImageViewBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_image_view);
        Fabric.with(this, new Crashlytics());

        String url = getIntent().getStringExtra("image_url");
        if(!url.isEmpty()) {
            // fit waits until the view is measured and sizes the image to it; centerCrop then
            // fills the view and crops the overflow.
            Picasso.with(this).load(url).fit().centerCrop().into(binding.image);
        }
    }
}
