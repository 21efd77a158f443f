package app.talrora;

import android.content.Context;

import com.vivo.identifier.IdentifierManager;

import callback.DisposableConsumer;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class VaidProvider {
    public static void fetchVaid(Context context, DisposableConsumer<String> callback) {
        // The query runs on the Schedulers.b() scheduler. The callback always receives its value
        // on the Android main thread.
        Observable.create(emitter -> queryVaid(context, emitter))
                .subscribeOn(Schedulers.b())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(callback);
    }

    private static void queryVaid(Context context, ObservableEmitter emitter) {
        String vaid = IdentifierManager.getVAID(context);
        // RxJava rejects null in onNext, so a missing VAID is passed on as "".
        emitter.onNext(vaid == null ? "" : vaid);
        emitter.onComplete();
    }
}
