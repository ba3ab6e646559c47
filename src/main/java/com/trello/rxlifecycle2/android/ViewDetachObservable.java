/*
 * Turns a view's detach from its window into an RxJava Observable source. Each subscription adds
 * its own listener, emits a shared marker on every detach and removes the listener when disposed.
 * It never completes, so subscribers must dispose to unregister.
 */
package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.android.MainThreadDisposable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Emits an event when the view is detached from its window.
 */
final class ViewDetachObservable implements ObservableOnSubscribe<Object> {
    static final Object DETACH_SIGNAL = new Object();

    final View view;

    public ViewDetachObservable(View view) {
        this.view = view;
    }

    @Override
    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
        // Throws when subscribed off the main thread, where view listeners must be changed.
        MainThreadDisposable.verifyMainThread();

        DetachListener listener = new DetachListener(emitter);
        // Set before the listener is added so disposal always removes it from the view.
        emitter.setDisposable(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class DetachListener extends MainThreadDisposable implements View.OnAttachStateChangeListener {

        final ObservableEmitter<Object> emitter;

        public DetachListener(ObservableEmitter<Object> emitter) {
            this.emitter = emitter;
        }

        @Override
        protected void onDispose() {
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {}

        @Override
        public void onViewDetachedFromWindow(View view) {
            // The same object is sent on each detach; only its arrival matters.
            emitter.onNext(DETACH_SIGNAL);
        }
    }
}
