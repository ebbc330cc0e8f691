/*
 * On each connectivity broadcast with an active network, checks the local locality type and vendor
 * tables and, if either is empty, asks the API service held by ValdeZaApplication for vendors and
 * for locality types. Vendors are saved as soon as they arrive. For locality types, one culture
 * and one problem request per type are zipped into a single step that saves cultures, then
 * problems, then the types, and posts Problem and Culture events on EventBus. A Discussion event
 * follows on the main thread. ValdeZaApplication.onCreate must already have set the service.
 */
package ua.valdeza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.raizlabs.android.dbflow.sql.language.Select;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import ua.valdeza.models.Culture;
import ua.valdeza.models.Discussion;
import ua.valdeza.models.LocalityTypes;
import ua.valdeza.models.Problem;
import ua.valdeza.models.Vendor;

/**
 * On a connectivity change, fills the local database with reference data from the server, but only
 * while no locality types or no vendors are stored.
 */
public class ConnectionChangeReceiver extends BroadcastReceiver {
    /**
     * Runs on the main thread, and the database queries below run synchronously there before any
     * network call starts.
     */
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means no connection; the receiver logs and returns without
        // touching the database.
        if(activeNetInfo == null) {
            Log.e("ZAZ", "disconnect");
            return;
        }
        // An empty locality type or vendor table means the first sync has not happened or has not
        // finished. Once both hold rows, later broadcasts make no network calls.
        List<LocalityTypes> types = new Select().from(LocalityTypes.class).queryList();
        // Because of the short circuit, the vendor table is queried only when locality types
        // already exist.
        if(!types.isEmpty() && !new Select().from(Vendor.class).queryList().isEmpty()) return;
        Log.e("ZAZ", "ConnectionChangeReceiver");
        // The vendor and locality type requests are independent: each is subscribed on its own new
        // thread, its callbacks run on the main thread, and neither waits for the other.
        ValdeZaApplication.service.getVendors()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<Vendor>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(List<Vendor> value) {
                        for (Vendor vendor : value) {
                            // Saving happens in onNext on the main thread, one row per vendor in
                            // the order received.
                            vendor.save();
                        }
                    }

                    // Errors are dropped; a failed vendor request leaves the vendor table empty,
                    // so the next broadcast asks again.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
        ValdeZaApplication.service.getAllLocalityTypes()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<LocalityTypes>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
    
                    }
    
                    // Queues one culture request and one problem request for each locality type id.
                    // Both lists end up with the same length and order.
                    @Override
                    public void onNext(final List<LocalityTypes> value) {
                        List<Observable<List<Culture>>> cultures = new ArrayList<>();
                        List<Observable<List<Problem>>> problems = new ArrayList<>();

                        for (LocalityTypes localityType : value) {
                            cultures.add(ValdeZaApplication.service.getCultures(localityType.getLocalityTypeId()));
                            problems.add(ValdeZaApplication.service.getProblems(localityType.getLocalityTypeId()));
                        }
                        // Zipping a list emits one array once every request has emitted, holding
                        // one response per request in request order; the identity function passes
                        // that array through unchanged.
                        Observable<Object[]> allCultures = Observable.zip(cultures, new Function<Object[], Object[]>() {
                            @Override
                            public Object[] apply(@NonNull Object[] objects) throws Exception {
                                return objects;
                            }
                        });
                        Observable<Object[]> allProblems = Observable.zip(problems, new Function<Object[], Object[]>() {
                            @Override
                            public Object[] apply(@NonNull Object[] objects) throws Exception {
                                return objects;
                            }
                        });
                        // Pairs the two combined results, so saving starts only after every
                        // culture and problem request has succeeded. If any request fails, nothing
                        // from this step is saved, not even the locality types, so the next
                        // broadcast syncs again. With an empty locality type list the zips emit
                        // nothing, and no events are posted.
                        Observable<String> result = Observable.zip(allCultures, allProblems, new BiFunction<Object[], Object[], String>() {
                            @Override
                            public String apply(@NonNull Object[] cultureLists, @NonNull Object[] problemLists) throws Exception {
                                for (Object object : cultureLists) {
                                    // Each element is one response list, cast to ArrayList before
                                    // its cultures are saved.
                                    ArrayList<Culture> cultures = (ArrayList<Culture>) object;
                                    for (Culture c : cultures) {
                                        c.save();
                                    }
                                }
                                for (Object object : problemLists) {
                                    ArrayList<Problem> problems = (ArrayList<Problem>) object;
                                    for (Problem p : problems) {
                                        p.save();
                                    }
                                }
                                // Saving the types last means the locality type table, which the
                                // receiver checks first, fills only after the cultures and
                                // problems are stored.
                                for (LocalityTypes localityType : value) {
                                    localityType.save();
                                }
                                // Empty Problem and Culture objects serve as events, so EventBus
                                // delivers them to subscribers registered for those classes.
                                EventBus.getDefault().post(new Problem());
                                EventBus.getDefault().post(new Culture());
                                // The string is only a completion token; its value is never read.
                                return "";
                            }
                        });
                        result.subscribeOn(Schedulers.newThread())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<String>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(String value) {
                                        // Posted on the main thread once the save step has
                                        // emitted.
                                        EventBus.getDefault().post(new Discussion());
                                    }

                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
    
                    // A failed locality type request is ignored and nothing from it is saved.
                    @Override
                    public void onError(Throwable e) {
    
                    }
    
                    @Override
                    public void onComplete() {
    
                    }
                });
    }
}
