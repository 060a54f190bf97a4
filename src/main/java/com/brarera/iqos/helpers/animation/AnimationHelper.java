/*
 * Builds a view animation through chained setters and plays it on one or more views. The setters
 * only record pieces: a scale, a translation kept in an inner container until play time, an alpha
 * fade, an extra Animation or an XML resource id, plus timing and callbacks. Nothing runs until
 * startAnimation. That call either loads the resource or combines the recorded pieces into one
 * set, applies interpolator, duration, fill and offset to it, and starts that same instance on
 * every non-null view given. The start and end callbacks are wrapped so each fires at most once
 * per startAnimation call.
 */
package com.brarera.iqos.helpers.animation;

import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationHelper
{
    /**
     * Runs once when the animation ends; when animation is disabled it runs right after the start
     * callback.
     */
    private Runnable onAnimationEnd;
    private Runnable onAnimationStart;
    private int startOffset;
    /**
     * Left null until startAnimation, which fills in an accelerate-decelerate interpolator and
     * keeps it for later calls.
     */
    private Interpolator interpolator;
    private ScaleAnimation scale;
    /**
     * Translation endpoints are kept here rather than as a TranslateAnimation so moveFrom and
     * moveTo can each set one end; the real animation is built at play time.
     */
    private MoveAnimationContainer trans;
    private AlphaAnimation alphaAnimation;

    private boolean reverse;
    private int duration;
    /**
     * When false, startAnimation plays nothing and only runs the callbacks.
     */
    private boolean isEnableAnimation = true;
    /**
     * A non-zero animation resource id takes precedence over every recorded piece.
     */
    private int res;
    private Animation external;
    /**
     * Defaults to true, so a view keeps its final transformed state after the animation ends.
     */
    private boolean fillAfter = true;

    /**
     * Holds the eight TranslateAnimation arguments; a type of 0 is Animation.ABSOLUTE, so any
     * field left unset means an absolute offset of 0 pixels.
     */
    private class MoveAnimationContainer
    {
        public MoveAnimationContainer()
        {
            super();
        }

        /**
         * A new TranslateAnimation is built on each call, so each startAnimation gets a fresh
         * instance with the current values.
         */
        TranslateAnimation getTranslateAnimation()
        {
            return new TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        public MoveAnimationContainer(final int fromXType, final float fromXValue, final int toXType, final float toXValue, final int fromYType, final float fromYValue, final int toYType, final float toYValue)

        {
            super();
            this.fromXType = fromXType;
            this.fromXValue = fromXValue;
            this.toXType = toXType;
            this.toXValue = toXValue;
            this.fromYType = fromYType;
            this.fromYValue = fromYValue;
            this.toYType = toYType;
            this.toYValue = toYValue;
        }

        int fromXType;
        float fromXValue;
        int toXType;
        float toXValue;
        int fromYType;
        float fromYValue;
        int toYType;
        float toYValue;
    }

    private AnimationHelper(final int duration)
    {
        this.duration = duration;
    }

    /**
     * Replaces any earlier translation and uses side1 as the type of both axes; for example
     * move(100, 50, Animation.ABSOLUTE, false) goes from (0,0) to (100,50), while true goes from
     * (100,50) back to (0,0) with the zero ends typed as ABSOLUTE.
     */
    @Deprecated
    public AnimationHelper move(final float x1, final float x2, final int side1, final boolean isTopOrRight)
    {
        // When isTopOrRight is set the view moves from the given offset back to 0, otherwise from 0 to the offset
        trans = new MoveAnimationContainer(isTopOrRight ? side1 : 0, isTopOrRight ? x1 : 0, isTopOrRight ? 0 : side1, isTopOrRight ? 0 : x1, isTopOrRight ? side1 : 0, isTopOrRight ? x2 : 0, !isTopOrRight ? side1 : 0, isTopOrRight ? 0 : x2);
        return this;
    }

    /**
     * The given animation is added as the last child of the built set; it is ignored when a
     * resource id is set.
     */
    public AnimationHelper setExternal(final Animation external)
    {
        this.external = external;
        return this;
    }

    /**
     * Creates the container on first use and sets only the start point, with both start types set
     * to valueType; end fields keep earlier values or default to absolute 0, so a lone moveFrom
     * slides the view from the given offset back to its laid-out place.
     */
    public AnimationHelper moveFrom(final float fromX, final float fromY, final int valueType)
    {
        if (trans == null)
        {
            trans = new MoveAnimationContainer();
        }
        trans.fromXType = valueType;
        trans.fromXValue = fromX;
        trans.fromYType = valueType;
        trans.fromYValue = fromY;
        return this;
    }

    /**
     * unusedType is ignored; unlike the three-argument form this also sets both end types to
     * valueType but leaves the end values as they were.
     */
    public AnimationHelper moveFrom(final float fromX, final float fromY, final int valueType, final int unusedType)
    {
        if (trans == null)
        {
            trans = new MoveAnimationContainer();
        }

        trans.toXType = valueType;
        trans.toYType = valueType;

        trans.fromXType = valueType;
        trans.fromXValue = fromX;

        trans.fromYType = valueType;
        trans.fromYValue = fromY;

        return this;
    }

    /**
     * unusedType is ignored; behaves the same as the three-argument moveTo.
     */
    public AnimationHelper moveTo(final float toX, final float toY, final int valueType, final int unusedType)
    {
        if (trans == null)
        {
            trans = new MoveAnimationContainer();
        }

        trans.toXType = valueType;
        trans.toXValue = toX;
        trans.toYType = valueType;
        trans.toYValue = toY;

        return this;
    }

    /**
     * Sets only the end point; with no moveFrom the start stays at absolute 0, the view's own
     * position.
     */
    public AnimationHelper moveTo(final float toX, final float toY, final int valueType)
    {
        if (trans == null)
        {
            trans = new MoveAnimationContainer();
        }
        trans.toXType = valueType;
        trans.toXValue = toX;
        trans.toYType = valueType;
        trans.toYValue = toY;
        return this;
    }

    public AnimationHelper setInterpolator(final Interpolator interpolator)
    {
        this.interpolator = interpolator;
        return this;
    }

    /**
     * No pivot is given, so the view scales from full size to x and y about its top-left corner;
     * this replaces any earlier scale.
     */
    public AnimationHelper scale(final float x, final float y)
    {
        scale = new ScaleAnimation(1, x, 1, y);
        return this;
    }

    /**
     * Pivots at the view's center (0.5 of its own width and height), so it grows or shrinks in
     * place.
     */
    public AnimationHelper scale(final float startX, final float endX, final float startY, final float endY)
    {
        scale = new ScaleAnimation(startX, endX, startY, endY, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        return this;
    }

    public AnimationHelper alpha(final float fromAlpha, final float toAlpha)
    {
        alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        return this;
    }

    public AnimationHelper setReverse(final boolean reverse)
    {
        this.reverse = reverse;
        return this;
    }

    public AnimationHelper setAnimationEnd(final Runnable onAnimationEnd)
    {
        this.onAnimationEnd = onAnimationEnd;
        return this;
    }

    public AnimationHelper setAnimationStart(final Runnable onAnimationStart)
    {
        this.onAnimationStart = onAnimationStart;
        return this;
    }

    /**
     * Delay in milliseconds before the whole animation starts.
     */
    public AnimationHelper setStartOffset(final int startOffset)
    {
        this.startOffset = startOffset;
        return this;
    }

    /**
     * In milliseconds; it is set on the top-level animation, so it overrides a loaded resource's
     * own duration and, for the built set, is pushed down to its children.
     */
    public AnimationHelper setDuration(final int duration)
    {
        this.duration = duration;
        return this;
    }

    /**
     * Pass 0 to go back to building from the recorded pieces.
     */
    public AnimationHelper setResource(final int res)
    {
        this.res = res;
        return this;
    }

    public AnimationHelper setFillAfter(final boolean fillAfter)
    {
        this.fillAfter = fillAfter;
        return this;
    }

    public AnimationHelper()
    {
        this(Constants.ANIMATION_DURATION);
    }

    /**
     * Nothing happens, not even the callbacks, when no views are given.
     */
    public AnimationHelper startAnimation(final View... v)
    {
        if (v != null && v.length != 0)
        {
            if (isEnableAnimation)
            {
                Animation animation;
                // The resource is loaded with the first view's context, and the scale,
                // translation, alpha and external pieces are all ignored in this branch.
                if (res != 0)
                {
                    animation = AnimationUtils.loadAnimation(v[0].getContext(), res);
                }
                else
                {
                    // Children are added in a fixed order: scale, translate, alpha, external; an
                    // empty set is still started when nothing was recorded.
                    animation = new AnimationSet(false);

                    if (scale != null)
                    {
                        ((AnimationSet)animation).addAnimation(scale);
                    }
                    if (trans != null)
                    {
                        ((AnimationSet)animation).addAnimation(trans.getTranslateAnimation());
                    }
                    if (alphaAnimation != null)
                    {
                        ((AnimationSet)animation).addAnimation(alphaAnimation);
                    }
                    if (external != null)
                    {
                        ((AnimationSet)animation).addAnimation(external);
                    }
                }

                // Storing the default in the field means later calls reuse it instead of creating
                // another.
                if (interpolator == null)
                {
                    interpolator = new AccelerateDecelerateInterpolator();
                }
                animation.setInterpolator(interpolator);
                animation.setDuration(duration);
                animation.setFillAfter(fillAfter);

                // One listener is attached to the single animation shared by all views; the flags
                // make each callback run at most once even if several views report start or end.
                animation.setAnimationListener(new Animation.AnimationListener()
                {
                    private boolean startExecuted;
                    private boolean endExecuted;

                    @Override
                    public void onAnimationStart(final Animation animation)
                    {
                        if (onAnimationStart != null && !startExecuted)
                        {
                            startExecuted = true;
                            onAnimationStart.run();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(final Animation animation)
                    {

                    }

                    @Override
                    public void onAnimationEnd(final Animation animation)
                    {
                        if (onAnimationEnd != null && !endExecuted)
                        {
                            endExecuted = true;
                            onAnimationEnd.run();
                        }
                    }
                });
                // One instance is started on every view, so all views share its timing and offset.
                animation.setStartOffset(startOffset);
                for (final View vv : v)
                {
                    // Null entries are skipped.
                    if (vv != null)
                    {
                        vv.startAnimation(animation);
                    }
                }
            }
            else
            {
                // With animation disabled the callbacks still run, synchronously and start before
                // end, so callers that rely on them keep working.
                if (onAnimationStart != null)
                {
                    onAnimationStart.run();
                }
                if (onAnimationEnd != null)
                {
                    onAnimationEnd.run();
                }
            }
        }
        return this;
    }

    /**
     * Implemented by types that are handed a helper to animate with.
     */
    public interface IAnimated
    {
        void setAnimation(AnimationHelper fragmentAnimationHelper);
    }

    /**
     * Durations in milliseconds; ANIMATION_DURATION is the default used by the no-argument
     * constructor.
     */
    public static class Constants
    {
        public static final int ANIMATION_DURATION = 400;
        public static final int LONG_ANIMATION_DURATION = 1000;
        public static final int NORMAL_ANIMATION_DURATION = 400;

    }

}
