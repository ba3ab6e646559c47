/*
 * Plays a two-stage circular reveal on a view: a circle centred on the view shrinks from a radius
 * equal to its larger side down to zero over one second, then grows back to full size over another
 * second. It needs Lollipop or later, and the view should already be laid out, because its width
 * and height give the centre and radius.
 */
package com.raldaro.toolslib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewAnimationUtils;

/**
 * 水波纹动画
 */
public class CircularRevealAnimator {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public static void playRevealAnimation(final View view) {
        final int centerX = view.getWidth() / 2;
        final int centerY = view.getHeight() / 2;
        //以view的中心为圆心
        final int radius = Math.max(view.getWidth(), view.getHeight());
        //1、第一段动画(收起)
        Animator animator = ViewAnimationUtils.createCircularReveal(view,
                centerX, centerY,
                radius, 0);
        animator.setDuration(1000);
        // The second stage starts from the first one's end callback, so it only begins after the
        // collapse has finished.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //2、第二段动画(展开)
                Animator animator = ViewAnimationUtils.createCircularReveal(view,
                        centerX, centerY,
                        0, radius);
                animator.setDuration(1000);
                animator.start();
            }
        });
        animator.start();
    }
}
