/*
 * Fetches the device VAID identifier off the main thread and passes it to a callback. fetchVaid
 * wraps queryVaid in an Observable that emits exactly one value and then completes.
 */
package app.talrora;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VaidProvider {
    public static void fetchVaid(Context context, Consumer<String> callback) {
        // The query runs on the Schedulers.io() scheduler. The callback always receives its value
        // on the Android main thread.
        Observable.<String>create(emitter -> queryVaid(context, emitter))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    private static void queryVaid(Context context, ObservableEmitter emitter) {
        String vaid = IdentifierManager.getVAID(context);
        // Null becomes an empty string because RxJava 2 rejects null emissions with a
        // NullPointerException. Callers see "" when no identifier is available.
        emitter.onNext(vaid == null ? "" : vaid);
        emitter.onComplete();
    }
}
