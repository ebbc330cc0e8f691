/*
 * Runs a three-step flow for posting a discussion inside one container: two form fragments and a
 * thank-you fragment, switched by showing and hiding rather than replacing. The shared Discussion
 * is filled through getDiscussion, and up to three image slots through addImageToPosition, before
 * addDiscussion is called. addDiscussion posts the discussion, saves the returned copy locally and
 * keeps its id. It then resizes each chosen image to a JPEG file and uploads them in parallel
 * under that id. Once every upload has finished, the local record is marked public and the
 * thank-you page is shown; request subscriptions are gathered so onDestroy can cancel them.
 */
package ua.valdeza.activitys;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.R;
import ua.valdeza.Toolbar;
import ua.valdeza.databinding.ActivityAddDiscussionBinding;
import ua.valdeza.fragments.CreateDiscussion1Fragment;
import ua.valdeza.fragments.CreateDiscussion2Fragment;
import ua.valdeza.fragments.ThankyouPageFragment;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.DiscussionImage;
import ua.valdeza.models.Discussion_Table;
import ua.valdeza.models.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class AddDiscussionActivity extends AppCompatActivity {

    /**
     * Created in onCreate; setTitle and the progress overlay in addDiscussion use it, so neither
     * may run before onCreate.
     */
    ActivityAddDiscussionBinding binding;
    /**
     * The single instance handed out by getDiscussion and sent by addDiscussion, so edits made
     * through getDiscussion are what gets posted.
     */
    Discussion discussion = new Discussion();
    CreateDiscussion1Fragment createDiscussion1Fragment;
    CreateDiscussion2Fragment createDiscussion2Fragment;
    ThankyouPageFragment thankyouPageFragment;
    /**
     * Slots 0, 1 and 2 are uploaded as FIRST, SECOND and THIRD; a null slot has no image and is
     * skipped, so slots may be filled in any order and with gaps.
     */
    Uri[] imageUris = new Uri[3];
    /**
     * Set when the server answers the post, and read later by each upload request and by the final
     * lookup that marks the discussion public.
     */
    long discussionId;
    /**
     * The requests still under way when the activity is destroyed; they are cancelled then.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Position must be 0 to 2 or the array store throws; null empties that slot, and a repeated
     * position replaces the earlier image.
     */
    public void addImageToPosition(Uri imageUri, int position) {
        this.imageUris[position] = imageUri;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialises Fabric with the Crashlytics kit so crashes are reported.
        Fabric.with(this, new Crashlytics());

        // Lets vector drawables be loaded from resources through AppCompat on platform versions
        // without native vector support.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_add_discussion);
        // All three fragments are added once and never removed, so each keeps its state while
        // hidden. A re-created activity gets them back from the fragment manager, found by their
        // tags, instead of adding new copies over them.
        if (savedInstanceState == null) {
            createDiscussion1Fragment = CreateDiscussion1Fragment.newInstance();
            createDiscussion2Fragment = CreateDiscussion2Fragment.newInstance();
            thankyouPageFragment = ThankyouPageFragment.newInstance();

            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, createDiscussion1Fragment, "createDiscussion1Fragment")
                    .add(R.id.container, createDiscussion2Fragment, "createDiscussion2Fragment")
                    .add(R.id.container, thankyouPageFragment, "thankyouPageFragment")
                    .show(createDiscussion1Fragment)
                    .hide(createDiscussion2Fragment)
                    .hide(thankyouPageFragment)
                    .commit();
        } else {
            createDiscussion1Fragment = (CreateDiscussion1Fragment) getSupportFragmentManager().findFragmentByTag("createDiscussion1Fragment");
            createDiscussion2Fragment = (CreateDiscussion2Fragment) getSupportFragmentManager().findFragmentByTag("createDiscussion2Fragment");
            thankyouPageFragment = (ThankyouPageFragment) getSupportFragmentManager().findFragmentByTag("thankyouPageFragment");
        }
    }

    /**
     * The toolbar's navigation click goes through onBackPressed, so it steps back exactly like the
     * back button; needs binding, so only valid after onCreate.
     */
    public void setTitle(String title) {
        Toolbar.setTitle(binding.toolbar.getRoot(), title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Chooses by which fragment is visible, checking the thank-you page first, so after
        // posting back closes the activity instead of returning to the form.
        if (!thankyouPageFragment.isHidden()) {
            finish();
        } else if (!createDiscussion1Fragment.isHidden()) {
            // On the first step the default back handling applies.
            super.onBackPressed();
        } else if (!createDiscussion2Fragment.isHidden()) {
            // From the second step, back returns to the first step inside the same activity; both
            // form fragments keep their input because they were only hidden.
            getSupportFragmentManager().beginTransaction()
                    .show(createDiscussion1Fragment)
                    .hide(createDiscussion2Fragment)
                    .hide(thankyouPageFragment)
                    .commit();
        }
    }

    /**
     * Method for getting a array length which may contains null values.
     * @param arr - input array which contain nulls.
     * @param <T> - any reference type.
     * @return an array size count without nulls.
     */
    public static <T> int getLength(T[] arr) {
        // Example: slots {uri, null, uri} give 2; an all-null or empty array gives 0.
        int count = 0;
        for (T item: arr) {
            if (item != null) {
                ++count;
            }
        }
        return count;
    }

    @Override
    protected void onDestroy() {
        // Cancels every request still running so no callback touches the views of a destroyed
        // activity; a disposable added after this point is disposed as soon as it is added.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    public Discussion getDiscussion() {
        return  discussion;
    }

    /**
     * Shows the progress overlay, then runs two phases: post the discussion, and once its id is
     * known, upload the images. The overlay is hidden on success and on a failure in either phase.
     */
    public void addDiscussion() {

        binding.progressLayout.progressBarLayout.setVisibility(View.VISIBLE);
        // Sent with the discussion as the count of non-null slots, e.g. images in slots 0 and 2
        // give 2.
        discussion.setExpectedImageAmount(getLength(imageUris));
        Log.e("ZAZ", "imageUris.size() = " + getLength(imageUris));

        // The request runs on a new thread and its callbacks on the main thread, where views may
        // be changed.
        ValdeZaApplication.service
                .addNewDiscussion(discussion)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Discussion>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel the post.
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(Discussion value) {
                        // Saves the server's copy locally; the completion step below looks it up
                        // again by id to mark it public.
                        value.save();

                        // Must be set before the uploads are subscribed, because each upload reads
                        // discussionId when its deferred work runs.
                        discussionId = value.getDiscussionId();

                        List<Observable<List<DiscussionImage>>> imageUploadObservables = new ArrayList<>();

                        // One upload per filled slot, each on its own new thread so they run in
                        // parallel; the slot index decides the position sent with it.
                        if (imageUris[0] != null) imageUploadObservables.add(
                                getImageUploadObservable(imageUris[0],
                                        DiscussionImage.imagePosition.FIRST)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread()));

                        if (imageUris[1] != null) imageUploadObservables.add(
                                getImageUploadObservable(imageUris[1],
                                        DiscussionImage.imagePosition.SECOND)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread()));

                        if (imageUris[2] != null) imageUploadObservables.add(
                                getImageUploadObservable(imageUris[2],
                                        DiscussionImage.imagePosition.THIRD)
                                        .subscribeOn(Schedulers.newThread())
                                        .observeOn(AndroidSchedulers.mainThread()));


                        // Wait for all image uploads before marking the discussion public
                        Observable.zip(imageUploadObservables, new Function<Object[], Object[]>() {
                            // The combined results pass through unused. zip waits until each
                            // upload has emitted, fails as soon as any upload fails and cancels
                            // the rest, and with no images at all completes at once, so a
                            // discussion without images is made public immediately.
                            @Override
                            public Object[] apply(@NonNull Object[] objects) throws Exception {
                                return objects;
                            }
                        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<Object[]>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    // The uploaded image records are not needed; completion alone
                                    // drives the next step.
                                    @Override
                                    public void onNext(Object[] value) {

                                    }

                                    // Any failed upload ends here: the overlay is hidden and a
                                    // message shown, the discussion is not marked public, and the
                                    // form stays visible.
                                    @Override
                                    public void onError(Throwable e) {
                                        Log.d("ZAZ", "error = " + e.toString());
                                        binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                        new Response(e).showErrorMessage(AddDiscussionActivity.this);
                                    }

                                    @Override
                                    public void onComplete() {
                                        binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                                        // Reads the locally saved row by id rather than the
                                        // response object; if no row is found the public flag is
                                        // skipped, but the thank-you page is still shown.
                                        Discussion discussion = new Select().from(Discussion.class)
                                                .where(Discussion_Table.discussionId
                                                        .eq(discussionId)).querySingle();

                                        if (discussion != null) {
                                            discussion.setPublic(true);
                                            discussion.save();
                                        }

                                        // The uploads may end after the user has left the app,
                                        // when the activity's state is already saved.
                                        getSupportFragmentManager().beginTransaction()
                                                .hide(createDiscussion1Fragment)
                                                .hide(createDiscussion2Fragment)
                                                .show(thankyouPageFragment)
                                                .commitAllowingStateLoss();
                                    }
                                });
                    }

                    // The post itself failed, so no image upload was started and the form stays on
                    // screen with an error message.
                    @Override
                    public void onError(Throwable e) {
                        binding.progressLayout.progressBarLayout.setVisibility(View.GONE);
                        new Response(e).showErrorMessage(AddDiscussionActivity.this);
                    }

                    // Nothing to do here; all follow-up work starts in onNext.
                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Decodes the image, scales its shorter side to 1080, compresses it to JPEG at quality 40,
     * writes it to Pictures named after the position, and wraps that file as the multipart "file"
     * part. This work is deferred to the thread the observable is subscribed on, off the main
     * thread; an image that cannot be decoded or written ends the observable with an error.
     */
    Observable<List<DiscussionImage>> getImageUploadObservable(final Uri imageUri,
                                                               final DiscussionImage.imagePosition position) {
        return Observable.defer(new Callable<ObservableSource<List<DiscussionImage>>>() {
            @Override
            public ObservableSource<List<DiscussionImage>> call() throws Exception {
                try {
                    // Loads the full-size image from the content uri; a uri that cannot be opened
                    // throws IOException, which is caught below.
                    Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                    int maxDimension = 1080;
                    int width = bmp.getWidth();
                    int height = bmp.getHeight();
                    int bound;
                    // Scale so that the shorter side becomes maxDimension
                    if (height < width) {
                        // Example: 4000x3000 takes this branch, bound = 4000*1080/3000 = 1440,
                        // giving 1440x1080; integer division drops any fraction. Images smaller
                        // than 1080 are scaled up the same way.
                        bound = width * maxDimension / height;
                        height = maxDimension;
                        width = bound;
                    } else {
                        // Portrait and square images land here: 3000x4000 gives bound =
                        // 4000*1080/3000 = 1440, so 1080x1440, and a square becomes 1080x1080.
                        bound = height * maxDimension / width;
                        width = maxDimension;
                        height = bound;
                    }
                    // Scales without bilinear filtering.
                    bmp = Bitmap.createScaledBitmap(bmp, width, height, false);
                    ByteArrayOutputStream bmpOutputStream = new ByteArrayOutputStream();
                    // Quality 40 of 100 keeps the uploaded file small at some loss of detail.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 40, bmpOutputStream);

                    // The file name depends only on the position, so a later upload for the same
                    // slot overwrites the earlier file.
                    FileOutputStream fileOutputStream = new FileOutputStream(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + File.separator + position.toString() +
                            ".jpg");
                    bmpOutputStream.writeTo(fileOutputStream);
                    fileOutputStream.close();
                    bmpOutputStream.close();
                    // Closing a ByteArrayOutputStream has no effect, so size() still reports the
                    // JPEG's byte count.
                    Log.d("ZAZ", "bmp2 size = " + bmpOutputStream.size());

                    // Same path as just written; okhttp reads the file's bytes when the request
                    // body is sent.
                    File file = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES) + File.separator + position.toString() +
                            ".jpg");
                    RequestBody requestFile = RequestBody.create(
                            MediaType.parse("image/jpeg"),
                            file);

                    MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(),
                            requestFile);

                    // Returns the upload request itself, so its result becomes this observable's
                    // result; discussionId is read here, at subscription time.
                    return ValdeZaApplication.service.addImageToDiscussion(discussionId, position, body);
                } catch (IOException e) {
                    e.printStackTrace();
                    // Turned into an error, which fails the zip in addDiscussion; any other
                    // exception thrown in call() becomes an error the same way through defer.
                    return Observable.error(e);
                }
            }
        });
    }
}
