package com.trello.rxlifecycle2.android;

import android.view.View;

import io.reactivex.l0.b_2;
import io.reactivex.x;
import io.reactivex.y;

/**
 * Emits an event when the view is detached from its window.
 */
final class ViewDetachObservable implements y<Object> {
    /**
     * One shared marker object is emitted for every detach, so subscribers can only tell that a
     * detach happened; it carries no data.
     */
    static final Object DETACH_SIGNAL = new Object();

    final View view;

    public ViewDetachObservable(View view) {
        this.view = view;
    }

    @Override
    public void a(x<Object> emitter) throws Exception {
        b_2.b();

        DetachListener listener = new DetachListener(emitter);
        emitter.c(listener);
        view.addOnAttachStateChangeListener(listener);
    }

    class DetachListener extends b_2 implements View.OnAttachStateChangeListener {

        final x<Object> emitter;

        public DetachListener(x<Object> emitter) {
            this.emitter = emitter;
        }

        @Override
        protected void a() {
            // Unregisters this listener from the view so the view no longer refers to the emitter.
            view.removeOnAttachStateChangeListener(this);
        }

        @Override
        public void onViewAttachedToWindow(View view) {}

        @Override
        public void onViewDetachedFromWindow(View view) {
            // Emits on every detach, not just the first; attach events are ignored.
            emitter.onNext(DETACH_SIGNAL);
        }
    }
}
