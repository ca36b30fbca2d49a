/*
 * Subclasses supply doInBackground and hand getWorker's Observable to rx, which schedules the work
 * and delivers its result.
 */
package com.ralmerel.adhantunisie.rx;

import java.util.concurrent.Callable;

import rx.Observable;

/**
 * A piece of work whose result comes back through an rx Observable. The caller picks the
 * threads with subscribeOn/observeOn.
 */
public abstract class BackgroundWork {

    public abstract Object doInBackground() throws Exception;

    /**
     * Runs doInBackground once per subscription: emits its result and completes, or goes to
     * onError with what it threw.
     */
    public Observable<Object> getWorker() {
        // The Observable is cold: getWorker alone runs nothing, and subscribing twice runs the
        // work twice.
        return Observable.fromCallable(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                return doInBackground();
            }
        });
    }
}
