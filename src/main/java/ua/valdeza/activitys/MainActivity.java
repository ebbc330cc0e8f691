/*
 * Runs the app's main screen: four tab fragments in one container, a tab bar that switches between
 * them, and startup work that fetches the image host and the reference tables from
 * ValdeZaApplication.service. Requests run on new threads, report back on the main thread, and
 * register in one CompositeDisposable that onDestroy disposes. Launch intents and new intents go
 * to DiscussionActivity when they carry a discussionId extra or a link. The static identity is
 * shared with RegistrationActivity, which sets it after login, and getIdentity falls back to
 * preferences while it is 0. A successful result for request code 11 sets a flag that onResume
 * turns into showing the My tab.
 */
package ua.valdeza.activitys;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.raizlabs.android.dbflow.sql.language.Delete;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import ua.valdeza.ValdeZaApplication;
import ua.valdeza.DataLoading;
import ua.valdeza.ImagePathBuilder;
import ua.valdeza.R;
import ua.valdeza.Toolbar;
import ua.valdeza.databinding.ActivityMainBinding;
import ua.valdeza.fragments.AllDiscussionsFragment;
import ua.valdeza.fragments.FavouritesFragment;
import ua.valdeza.fragments.MyDiscussionsFragment;
import ua.valdeza.fragments.ShoppingCartFragment;
import ua.valdeza.models.Culture;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Response;
import ua.valdeza.models.Settings;
import ua.valdeza.models.Vendor;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Hosts the three discussion tabs and the shopping cart. All tab fragments stay added for the
 * activity's lifetime and are switched with show/hide. Reference data (vendors, locality types,
 * cultures, problems) is refreshed on every create.
 */
public class MainActivity extends AppCompatActivity implements DataLoading {

    //region Variables
    final int CREATE_NEW_DISCUSSION_REQUEST_CODE = 11;
    /**
     * Set by onActivityResult and cleared by onResume, which then shows the My tab.
     * onActivityResult runs before the activity is resumed, so the switch waits and the fragment
     * transaction is committed from a resumed activity.
     */
    private boolean needShowMyDiscussion = false;
    /**
     * User id shared across activities through this static field, with 0 meaning not known yet.
     * onCreate reloads it from the preferences key "identity", and RegistrationActivity assigns it
     * after login.
     */
    public static long identity;
    public static boolean isDiscussionOpen;
    public static long openDiscussionId;
    /**
     * Set by setContentView in onCreate. setTitle, the progress methods and the tab methods all
     * use it, so none of them may run before that.
     */
    ActivityMainBinding binding;
    /**
     * Each fragment field is either a new instance or the one found by tag, depending on whether
     * onCreate has a saved state. Every tab transaction below needs all four to be non-null.
     */
    AllDiscussionsFragment allDiscussionsFragment;
    MyDiscussionsFragment myDiscussionsFragment;
    FavouritesFragment favouritesFragment;
    ShoppingCartFragment shoppingCartFragment;
    /**
     * The requests still under way when the activity is destroyed; they are cancelled then.
     */
    final CompositeDisposable disposables = new CompositeDisposable();

    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Crash reporting starts before the rest of onCreate runs.
        Fabric.with(this, new Crashlytics());

        // Deep links only launch DiscussionActivity on top. The tab UI below is still built
        // afterwards, so this can run before the layout. A re-created activity has handled its
        // intent already.
        if (savedInstanceState == null) deepLinkHandler(getIntent());

        // Lets vector drawables be used from resources on older platform versions, and is set
        // before setContentView inflates the layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Inflates the layout and binds its views; the container id used by the fragment
        // transactions comes from this layout.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);

        // The fragments are added once and only hidden, so switching tabs keeps their views and
        // state. A re-created activity gets them back from the fragment manager, found by their
        // tags, instead of adding new copies over them.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (savedInstanceState == null) {
            allDiscussionsFragment = AllDiscussionsFragment.newInstance();
            myDiscussionsFragment = MyDiscussionsFragment.newInstance();
            favouritesFragment = FavouritesFragment.newInstance();
            shoppingCartFragment = ShoppingCartFragment.newInstance();

            transaction.add(R.id.container, allDiscussionsFragment, "AllDiscussionsFragment")
                    .add(R.id.container, myDiscussionsFragment, "MyDiscussionsFragment")
                    .add(R.id.container, favouritesFragment, "FavouritesFragment")
                    .add(R.id.container, shoppingCartFragment, "ShoppingCartFragment");
        } else {
            allDiscussionsFragment = (AllDiscussionsFragment) getSupportFragmentManager().findFragmentByTag("AllDiscussionsFragment");
            myDiscussionsFragment = (MyDiscussionsFragment) getSupportFragmentManager().findFragmentByTag("MyDiscussionsFragment");
            favouritesFragment = (FavouritesFragment) getSupportFragmentManager().findFragmentByTag("FavouritesFragment");
            shoppingCartFragment = (ShoppingCartFragment) getSupportFragmentManager().findFragmentByTag("ShoppingCartFragment");
        }
        // Runs for both fresh and restored fragments, so a re-created activity comes back on the
        // All tab. commit() is scheduled rather than run at once, so the fragments appear after
        // onCreate returns.
        transaction.hide(myDiscussionsFragment).hide(favouritesFragment).hide(shoppingCartFragment).show(allDiscussionsFragment).commit();

        // Marks the All tab selected to match the fragment shown above; the other tabs keep their
        // look from the layout.
        binding.imgAllRequest.setImageResource(R.drawable.ic_tabbar_all_requests_selected);
        binding.tvAllRequest.setTextColor(getResources().getColor(R.color.selected_item));
        // Both network loads run on every create, including re-creation, and register their
        // subscriptions in disposables.
        getImageHost();
        loadCulturesProblems();

        // Reloaded from preferences on each create, so an id saved by RegistrationActivity's login
        // is picked up; 0 when none has been saved.
        identity = PreferenceManager.getDefaultSharedPreferences(this).getLong("identity", 0);

        // One listener serves all four tab layouts. It clears every highlight, then highlights the
        // tapped tab and shows its fragment while hiding the other three. Example: tapping
        // layout_favourite leaves only the favourites icon and text selected and only
        // favouritesFragment visible. An id outside the four cases leaves every tab unhighlighted
        // and the fragments unchanged.
        View.OnClickListener imageButtonsClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                resetTabs();

                switch (v.getId()) {
                    case R.id.layout_all_request:
                        binding.imgAllRequest.setImageResource(R.drawable.ic_tabbar_all_requests_selected);
                        binding.tvAllRequest.setTextColor(getResources().getColor(R.color.selected_item));
                        getSupportFragmentManager().beginTransaction().show(allDiscussionsFragment).hide(myDiscussionsFragment).hide(favouritesFragment).hide(shoppingCartFragment).commit();
                        break;
                    case R.id.layout_my_request:
                        binding.imgMyRequest.setImageResource(R.drawable.ic_tabbar_my_requests_selected);
                        binding.tvMyRequest.setTextColor(getResources().getColor(R.color.selected_item));
                        getSupportFragmentManager().beginTransaction().show(myDiscussionsFragment).hide(favouritesFragment).hide(allDiscussionsFragment).hide(shoppingCartFragment).commit();
                        break;
                    case R.id.layout_favourite:
                        binding.imgFavourite.setImageResource(R.drawable.ic_tabbar_favorites_selected);
                        binding.tvFavourite.setTextColor(getResources().getColor(R.color.selected_item));
                        getSupportFragmentManager().beginTransaction().show(favouritesFragment).hide(myDiscussionsFragment).hide(allDiscussionsFragment).hide(shoppingCartFragment).commit();
                        break;
                    case R.id.layout_shopping_cart:
                        binding.imgShoppingCart.setImageResource(R.drawable.ic_tabbar_shopping_cart_selected);
                        binding.tvShoppingCart.setTextColor(getResources().getColor(R.color.selected_item));
                        getSupportFragmentManager().beginTransaction().show(shoppingCartFragment).hide(favouritesFragment).hide(myDiscussionsFragment).hide(allDiscussionsFragment).commit();
                        break;
                }
            }
        };
        binding.layoutAllRequest.setOnClickListener(imageButtonsClick);
        binding.layoutMyRequest.setOnClickListener(imageButtonsClick);
        binding.layoutFavourite.setOnClickListener(imageButtonsClick);
        binding.layoutShoppingCart.setOnClickListener(imageButtonsClick);
        // Runs after the fragments and listeners are in place, so the tab screen is ready beneath
        // any DiscussionActivity it starts.
        if (savedInstanceState == null) pushHandler(getIntent());
    }

    /**
     * Fetches the image server URL and stores it in two places: the static
     * ImagePathBuilder.imageHost for immediate use, and preferences under "imageHost". A failed
     * request leaves both unchanged and shows the error through Response.
     */
    private void getImageHost() {
        ValdeZaApplication.service.getImgServerUrl().subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Settings>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registering the subscription lets onDestroy cancel it, so no callback reaches a
                // destroyed activity.
                disposables.add(d);
            }

            @Override
            public void onNext(Settings value) {
                ImagePathBuilder.imageHost = value.getUrl();
                PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit().putString("imageHost", ImagePathBuilder.imageHost).apply();
            }

            @Override
            public void onError(Throwable e) {
                new Response(e).showErrorMessage(MainActivity.this);
            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated views get its configured fonts; this
        // has to happen here, before any layout is inflated.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Opens the discussion named by the intent's string extra "discussionId". The extra arrives as
     * text and is passed on as a long, e.g. "42" becomes 42L. An intent without the extra does
     * nothing.
     */
    void pushHandler(Intent intent) {
        String discussionId = intent.getStringExtra("discussionId");
        if (discussionId == null) return;

        Intent intentDiscussion = new Intent(this, DiscussionActivity.class);
        intentDiscussion.putExtra("discussionId", Long.parseLong(discussionId));
        startActivity(intentDiscussion);
    }

    /**
     * Opens a discussion from a link. An opaque URI is ignored because Uri.getQueryParameter
     * throws on non-hierarchical URIs. The discussion id is optional and left out when it is not a
     * plain number; the hash is always passed on, even when null.
     */
    void deepLinkHandler(Intent intent) {
        // intent.getData() below returns this same Uri; the null check covers launches that carry
        // no link.
        Uri data = intent.getData();
        if (data == null) return;
        if (data.isHierarchical()) {
            String hash = intent.getData().getQueryParameter("hash");
            String discussionId = intent.getData().getQueryParameter("discussionId");
            Intent intentDiscussion = new Intent(this, DiscussionActivity.class);
            // Example: discussionId=42&hash=abc sends 42 and abc; discussionId=x1 sends only the
            // hash; a link with neither parameter still opens DiscussionActivity with a null hash.
            if (discussionId != null && !discussionId.isEmpty()) {
                try {
                    intentDiscussion.putExtra("discussionId", Long.parseLong(discussionId));
                } catch (NumberFormatException e) {
                    // Not a plain number: the discussion is then found by its hash alone.
                }
            }
            intentDiscussion.putExtra("discussionHash", hash);
            startActivity(intentDiscussion);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles intents delivered to a running instance. Both handlers run, and each does
        // nothing if its data is missing.
        pushHandler(intent);
        deepLinkHandler(intent);
        super.onNewIntent(intent);
    }

    /**
     * Vendors are saved as they arrive. Each locality type then triggers one cultures request and
     * one problems request. Both tables, and then the locality types, are written only once every
     * request has answered.
     */
    void loadCulturesProblems() {
        // Vendors load independently of the locality type chain below. The two requests run in
        // parallel, and either may fail on its own.
        ValdeZaApplication.service.getVendors()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Vendor>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(List<Vendor> value) {
                        // save() runs on the main thread because of observeOn. Vendor rows are
                        // saved over existing ones without the table being cleared first, unlike
                        // cultures and problems.
                        for (Vendor vendor : value) {
                            vendor.save();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Response(e).showErrorMessage(MainActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });

        ValdeZaApplication.service.getAllLocalityTypes().subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<List<LocalityTypes>>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        disposables.add(d);
                    }

                    @Override
                    public void onNext(final List<LocalityTypes> localityTypesList) {

                        // The two lists are filled in step, so index i in each holds the request
                        // for the i-th locality type. Example: three locality types give three
                        // culture requests and three problem requests, six in all.
                        List<Observable<List<Culture>>> listCulturesObs = new ArrayList<>();
                        List<Observable<List<Problem>>> listProblemsObs = new ArrayList<>();

                        for (LocalityTypes lt : localityTypesList) {
                            listCulturesObs.add(ValdeZaApplication.service.getCultures(lt.getLocalityTypeId()));
                            listProblemsObs.add(ValdeZaApplication.service.getProblems(lt.getLocalityTypeId()));
                        }
                        // Each inner zip waits for every request in its list and emits one array
                        // of their results in list order; the outer zip pairs the culture array
                        // with the problem array. If any single request fails, the whole chain
                        // fails and the onError below reports it. An empty locality type list
                        // makes the inner zips complete without emitting, so nothing is deleted,
                        // saved or refilled.
                        Observable.zip(Observable.zip(listCulturesObs, new Function<Object[], Object[]>() {
                            @Override
                            public Object[] apply(@NonNull Object[] objects) throws Exception {
                                return objects;
                            }
                        }), Observable.zip(listProblemsObs, new Function<Object[], Object[]>() {
                            @Override
                            public Object[] apply(@NonNull Object[] objects) throws Exception {
                                return objects;
                            }
                        }), new BiFunction<Object[], Object[], String>() {
                            @Override
                            public String apply(@NonNull Object[] cultureLists, @NonNull Object[] problemLists) throws Exception {

                                // Clearing before inserting makes the table match the server's
                                // answer exactly. This and the saves below run before the hand-off
                                // to the main thread by observeOn.
                                Delete.table(Culture.class);
                                for (Object cultureList : cultureLists) {
                                    // Each element is one getCultures result, in locality type
                                    // order.
                                    for (Culture cult : (ArrayList<Culture>) cultureList) {
                                        cult.save();
                                    }
                                }

                                Delete.table(Problem.class);
                                for (Object problemList : problemLists) {
                                    for (Problem problem : (ArrayList<Problem>) problemList) {
                                        problem.save();
                                    }
                                }
                                // The locality types are stored last, so a failed culture or
                                // problem request leaves the first sync to be done again.
                                for (LocalityTypes lt : localityTypesList) {
                                    lt.save();
                                }
                                // The string only signals that the writes finished; onNext ignores
                                // its value.
                                return "";
                            }
                        })
                                .subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(String s) {
                                        // The All tab reloads its culture, problem and locality
                                        // type data only after all the writes above are done.
                                        allDiscussionsFragment.fillCulture();
                                        allDiscussionsFragment.fillProblem();
                                        allDiscussionsFragment.fillLocalityTypes();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // e.toString() shows the exception class together with its
                                        // message.
                                        Toast.makeText(MainActivity.this, e.toString(), Toast.LENGTH_SHORT).show();
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {
                        new Response(e).showErrorMessage(MainActivity.this);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Sets up the toolbar from the layout with a title resource and a back handler; the binding
     * must already exist.
     */
    public void setTitle(@StringRes int title, View.OnClickListener onBackClick) {
        Toolbar.setDefault(binding.toolbar.getRoot(), title, onBackClick);
    }

    /**
     * Returns the cached id and reads preferences only while the cache is 0. Example: with 57
     * stored and the field at 0, the first call loads and returns 57 and later calls skip
     * preferences; with nothing stored, every call reads preferences and returns 0.
     */
    public static long getIdentity(Context context) {
        if (identity == 0) {
            identity = PreferenceManager.getDefaultSharedPreferences(context).getLong("identity", 0);
            return identity;
        } else {
            return identity;
        }
    }


    @Override
    public void showProgress() {
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        // GONE, unlike INVISIBLE, also frees the bar's space in the layout.
        binding.progressBar.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as tapping the My tab; onResume calls it after a new discussion has been
     * created.
     */
    public void showMyDiscussion() {
        resetTabs();
        binding.imgMyRequest.setImageResource(R.drawable.ic_tabbar_my_requests_selected);
        binding.tvMyRequest.setTextColor(getResources().getColor(R.color.selected_item));
        getSupportFragmentManager().beginTransaction().show(myDiscussionsFragment).hide(favouritesFragment).hide(allDiscussionsFragment).hide(shoppingCartFragment).commit();
    }

    /**
     * Puts every tab back to its default icon and text color, so that callers can highlight
     * exactly one.
     */
    void resetTabs() {
        binding.imgAllRequest.setImageResource(R.drawable.ic_tabbar_all_requests_default);
        binding.imgMyRequest.setImageResource(R.drawable.ic_tabbar_my_requests_default);
        binding.imgFavourite.setImageResource(R.drawable.ic_tabbar_favorites_default);
        binding.imgShoppingCart.setImageResource(R.drawable.ic_tabbar_shopping_cart_default);

        binding.tvAllRequest.setTextColor(getResources().getColor(R.color.default_text_color));
        binding.tvMyRequest.setTextColor(getResources().getColor(R.color.default_text_color));
        binding.tvFavourite.setTextColor(getResources().getColor(R.color.default_text_color));
        binding.tvShoppingCart.setTextColor(getResources().getColor(R.color.default_text_color));
    }


    @Override
    protected void onResume() {
        Log.d("ZAZ", "onResume");
        super.onResume();
        // The flag is cleared before switching, so each result forces the My tab only once.
        if (needShowMyDiscussion) {
            needShowMyDiscussion = false;
            showMyDiscussion();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels any request still running, so its callbacks cannot touch the binding or the
        // fragments afterwards. A CompositeDisposable that is already disposed also disposes
        // anything added later at once.
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("ZAZ", "onActivityResult");
        // Both the request code and RESULT_OK must match; any other result leaves the current tab
        // as it is.
        if (resultCode == RESULT_OK && requestCode == CREATE_NEW_DISCUSSION_REQUEST_CODE) {
            needShowMyDiscussion = true;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
