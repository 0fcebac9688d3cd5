/*
 * Static helpers that run short view animations built from TranslateAnimation and AlphaAnimation,
 * holding no state between calls. The two filter-name methods chain three translations by starting
 * each next stage from the previous stage's end callback, so the label sweeps in fast, drifts
 * slowly near the middle, then exits and is set to GONE. The slide methods move a view by its own
 * current height over 200 ms and use fill-after to keep the end position; slideToTop and
 * slideToBottom clear it in their end callback. slideToBottom also hides the view and pops the
 * fragment back stack.
 */
package com.zaldezo.photoeditor.utils;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class AnimationUtils {

    /**
     * translate animation text filter name
     *
     * @param textView is view with text, animated from right to left
     */
    public static void animationTextFilterNameRTL(final TextView textView) {
        // The label is made visible first because the last stage of a previous run sets it to
        // GONE.
        textView.setVisibility(View.VISIBLE);
        // Stage one runs from 2000 px right to 30 px right of the laid-out position in 200 ms;
        // these offsets are absolute pixels, not fractions of the screen.
        final TranslateAnimation t1 = new TranslateAnimation(2000, 30, 0, 0);
        t1.setDuration(200);

        // Stage two covers only 60 px over 800 ms, so the text lingers near its resting place; the
        // accelerate interpolator starts it slowly and speeds it up into the exit.
        final TranslateAnimation t2 = new TranslateAnimation(30, -30, 0, 0);
        t2.setInterpolator(new AccelerateInterpolator());
        t2.setDuration(800);

        // Stage three starts at -30, where t2 ends, so the text does not jump between stages.
        final TranslateAnimation t3 = new TranslateAnimation(-30, -2000, 0, 0);
        t3.setDuration(200);

        t1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // Each next listener is attached inside the previous stage's end callback; t2 and
                // t3 are final locals so the anonymous classes can capture them.
                t2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        t3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                // After the last stage the animation is dropped and the view is
                                // removed from layout with GONE.
                                textView.clearAnimation();
                                textView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        // The finished stage is cleared before the next one starts, so the view
                        // holds only the running stage.
                        textView.clearAnimation();
                        textView.startAnimation(t3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                textView.clearAnimation();
                textView.startAnimation(t2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Only t1 is started here, and the method returns at once; the whole sweep takes about 200
        // + 800 + 200 = 1200 ms.
        textView.startAnimation(t1);

    }

    /**
     * translate animation text filter name
     *
     * @param textView is view with text, animated from left to right
     */
    public static void animationTextFilterNameLTR(final TextView textView) {
        // This is the mirror of the right-to-left sweep with every sign flipped: it enters from
        // -2000, drifts from -30 to 30, exits to 2000, and ends with GONE.
        textView.setVisibility(View.VISIBLE);
        final TranslateAnimation t1 = new TranslateAnimation(-2000, -30, 0, 0);
        t1.setDuration(200);

        final TranslateAnimation t2 = new TranslateAnimation(-30, 30, 0, 0);
        t2.setInterpolator(new AccelerateInterpolator());
        t2.setDuration(800);

        final TranslateAnimation t3 = new TranslateAnimation(30, 2000, 0, 0);
        t3.setDuration(200);

        t1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {

                t2.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        t3.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                textView.clearAnimation();
                                textView.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }
                        });
                        textView.clearAnimation();
                        textView.startAnimation(t3);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                textView.clearAnimation();
                textView.startAnimation(t2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        textView.startAnimation(t1);

    }

    /**
     * The view starts shifted down by its own height and slides up into place; if it has not been
     * laid out, getHeight() is 0 and it simply appears.
     */
    public static void slideToTop(final View view) {
        // SlideUp Animation
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                0);
        animate.setDuration(200);
        // Fill-after holds the end transform until the end callback clears it.
        animate.setFillAfter(true);
        view.startAnimation(animate);

        view.setVisibility(View.VISIBLE);
        // Attaching the listener after startAnimation still works, because the animation only runs
        // on later frames after this method returns.
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.clearAnimation();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * The view slides down by its height; when the slide ends, the top entry of fm's back stack is
     * popped.
     */
    public static void slideToBottom(final View view, final FragmentManager fm) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(200);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        animate.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden before clearAnimation so it does not flash back at its
                // original spot when the fill-after transform is removed.
                view.setVisibility(View.INVISIBLE);
                view.clearAnimation();
                fm.popBackStack();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    /**
     * This slides the view up by its own height, and nothing here clears the animation, so the
     * view stays shifted until the caller's listener or code does.
     */
    public static void layoutTopSlideToTop(final View viewSlide, final Animation.AnimationListener listener) {
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                -viewSlide.getHeight());
        animate.setDuration(200);
        animate.setFillAfter(true);
        viewSlide.startAnimation(animate);

        animate.setAnimationListener(listener);
    }

    //   animation RTL
    public static void slideRightToLeft(View view, int duration) {
        // The view starts 1000 px to the right and decelerates into place over the caller's
        // duration, given in milliseconds.
        TranslateAnimation animation = new TranslateAnimation(1000, 0, 0, 0);
        animation.setDuration(duration);
        animation.setInterpolator(new DecelerateInterpolator());
        view.startAnimation(animation);
    }

    public static void showSeekBarAdjust(View view) {
        // This fades from fully transparent to opaque over 500 ms and does not change the view's
        // visibility.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(500);
        view.startAnimation(alphaAnimation);
    }
}
