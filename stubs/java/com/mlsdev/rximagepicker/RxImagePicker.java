// Stand-in for RxImagePicker: a plain replacement written for this app (RxImagePicker is not
// served). A request starts the invisible HiddenActivity when the returned Observable is
// subscribed; that activity asks the platform's camera or picker for images and hands the returned
// Uri(s) back here, where they are emitted on the main thread, followed by onComplete. A cancelled
// pick completes without an item.
package com.mlsdev.rximagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;

public class RxImagePicker {

    private static PublishSubject<List<Uri>> current;

    private final Context context;

    private RxImagePicker(Context context) {
        this.context = context;
    }

    public static RxImagePicker with(Context context) {
        if (context == null) throw new IllegalArgumentException("context must not be null");
        return new RxImagePicker(context);
    }

    /** One image from the source. */
    public Observable<Uri> requestImage(final Sources source) {
        return request(source, false)
                .filter(new Predicate<List<Uri>>() {
                    @Override
                    public boolean test(List<Uri> uris) {
                        return !uris.isEmpty();
                    }
                })
                .map(new Function<List<Uri>, Uri>() {
                    @Override
                    public Uri apply(List<Uri> uris) {
                        return uris.get(0);
                    }
                });
    }

    /** One or more images from the gallery. */
    public Observable<List<Uri>> requestMultipleImages() {
        return request(Sources.GALLERY, true);
    }

    private Observable<List<Uri>> request(final Sources source, final boolean multiple) {
        return Observable.defer(new Callable<ObservableSource<List<Uri>>>() {
            @Override
            public ObservableSource<List<Uri>> call() {
                PublishSubject<List<Uri>> subject = PublishSubject.create();
                PublishSubject<List<Uri>> previous;
                synchronized (RxImagePicker.class) {
                    previous = current;
                    current = subject;
                }
                if (previous != null) previous.onComplete();
                Intent intent = new Intent(context, HiddenActivity.class);
                intent.putExtra(HiddenActivity.EXTRA_SOURCE, source.name());
                intent.putExtra(HiddenActivity.EXTRA_MULTIPLE, multiple);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return subject;
            }
        });
    }

    /** Called by HiddenActivity with the picked images (empty when cancelled). */
    static void onImagesPicked(List<Uri> uris) {
        PublishSubject<List<Uri>> subject;
        synchronized (RxImagePicker.class) {
            subject = current;
            current = null;
        }
        if (subject == null) return;
        if (!uris.isEmpty()) subject.onNext(uris);
        subject.onComplete();
    }
}
