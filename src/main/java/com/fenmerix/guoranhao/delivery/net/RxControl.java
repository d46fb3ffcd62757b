/*
 * Sets up threading for an Observable: subscription work runs on the IO scheduler, and results
 * arrive on the Android main thread.
 */
package com.fenmerix.guoranhao.delivery.net;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxControl<T> {
    public Observable<T> RxControlDeal(Observable<T> tObservable) {
        return tObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
