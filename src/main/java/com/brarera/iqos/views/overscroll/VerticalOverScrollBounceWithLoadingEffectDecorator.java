package com.brarera.iqos.views.overscroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.brarera.iqos.views.overscroll.adapters.IOverScrollDecoratorAdapter;

/**
 * Pull-to-load for a vertical list. Dragging past the top or bottom edge moves the view with the
 * finger, up to overScrollPx. On release the view either bounces straight back or, when a wait
 * was requested, stays pulled open (showing a loading image behind it) until onContentLoaded.
 * States: IOverScrollState.
 */
public class VerticalOverScrollBounceWithLoadingEffectDecorator implements IOverScrollDecor,
        View.OnTouchListener, ContentLoadingListener {

    /**
     * The view moves by this fraction of the finger's travel, which makes the pull feel heavy.
     */
    private static final float DRAG_RATIO = 0.5f;
    /**
     * Used for both the hold and the bounce-back animation.
     */
    private static final long BOUNCE_DURATION_MS = 300;

    private final IOverScrollDecoratorAdapter mAdapter;
    private final int mOverScrollPx;

    /**
     * Stubs spare every call a null check, and the setters fall back to them on null.
     */
    private IOverScrollStateListener mStateListener = new ListenerStubs.OverScrollStateListenerStub();
    private IOverScrollUpdateListener mUpdateListener = new ListenerStubs.OverScrollUpdateListenerStub();

    private int mState = IOverScrollState.STATE_IDLE;
    private boolean mNeedWait;
    private boolean mFlushAllMoveEvents;
    /**
     * NaN means no reference y yet for working out move direction.
     */
    private float mLastY = Float.NaN;
    private float mDragStartY;
    private ValueAnimator mAnimator;

    public VerticalOverScrollBounceWithLoadingEffectDecorator(IOverScrollDecoratorAdapter adapter, int overScrollPx) {
        mAdapter = adapter;
        mOverScrollPx = overScrollPx;
        View view = adapter.getView();
        // Turns off the platform's own overscroll effect, which would draw alongside the
        // translation.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // This replaces any touch listener on the view; detach clears it.
        view.setOnTouchListener(this);
    }

    /**
     * Whether a release after a drag waits at the pulled-open position for onContentLoaded
     * instead of bouncing back at once.
     */
    public void setNeedWait(boolean needWait) {
        mNeedWait = needWait;
    }

    /**
     * Whether touches on the view are swallowed while it waits for content, so the list cannot be
     * scrolled during the load.
     */
    public void setFlushAllMoveEvents(boolean flushAllMoveEvents) {
        mFlushAllMoveEvents = flushAllMoveEvents;
    }

    /**
     * Ends a wait: the view bounces back to its place.
     */
    @Override
    public void onContentLoaded() {
        // Ignored in other states, for example while the user is still dragging.
        if (mState == IOverScrollState.STATE_WAIT_FOR_BOUNCE_BACK) {
            bounceBack();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (mState) {
            case IOverScrollState.STATE_WAIT_FOR_BOUNCE_BACK:
                // Returning true consumes the touch, so the list doesn't scroll.
                return mFlushAllMoveEvents;
            case IOverScrollState.STATE_BOUNCE_BACK:
                // Touches are always swallowed while the view animates back.
                return true;
            case IOverScrollState.STATE_DRAG_START_SIDE:
            case IOverScrollState.STATE_DRAG_END_SIDE:
                return onDragTouch(event);
            default:
                return onIdleTouch(event);
        }
    }

    private boolean onIdleTouch(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A move with no earlier down only records y, because there is no direction yet.
                if (Float.isNaN(mLastY)) {
                    mLastY = y;
                    return false;
                }
                float dy = y - mLastY;
                mLastY = y;
                // A pull down at the top or a pull up at the bottom starts an over-scroll drag.
                if (dy > 0 && mAdapter.isInAbsoluteStart()) {
                    // Starting from the previous y makes the first offset half of this move rather
                    // than zero.
                    mDragStartY = y - dy;
                    setState(IOverScrollState.STATE_DRAG_START_SIDE);
                    return onDragTouch(event);
                } else if (dy < 0 && mAdapter.isInAbsoluteEnd()) {
                    mDragStartY = y - dy;
                    setState(IOverScrollState.STATE_DRAG_END_SIDE);
                    return onDragTouch(event);
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                return false;
            default:
                // Up, cancel and other actions drop the reference y.
                mLastY = Float.NaN;
                return false;
        }
    }

    private boolean onDragTouch(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A finger 80px past the start moves the view 40px.
                float offset = (event.getY() - mDragStartY) * DRAG_RATIO;
                boolean startSide = mState == IOverScrollState.STATE_DRAG_START_SIDE;
                // Moving back past the edge ends the drag and gives the touch back to the list.
                if (startSide ? offset <= 0 : offset >= 0) {
                    setOffset(0);
                    // Gives idle handling a reference y for the next move.
                    mLastY = event.getY();
                    setState(IOverScrollState.STATE_IDLE);
                    return false;
                }
                // Clamped so the view never moves further than overScrollPx.
                setOffset(startSide ? Math.min(offset, mOverScrollPx) : Math.max(offset, -mOverScrollPx));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastY = Float.NaN;
                if (mNeedWait) {
                    // Holds at the full distance whatever the pull length.
                    float hold = mState == IOverScrollState.STATE_DRAG_START_SIDE ? mOverScrollPx : -mOverScrollPx;
                    // The state is set before animating so later touches take the wait branch.
                    setState(IOverScrollState.STATE_WAIT_FOR_BOUNCE_BACK);
                    // No end listener: the state stays waiting until onContentLoaded.
                    animateTo(hold, null);
                } else {
                    bounceBack();
                }
                return true;
            default:
                return true;
        }
    }

    private void bounceBack() {
        // The state is set first so update callbacks already report BOUNCE_BACK.
        setState(IOverScrollState.STATE_BOUNCE_BACK);
        animateTo(0, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setState(IOverScrollState.STATE_IDLE);
            }
        });
    }

    private void animateTo(float target, AnimatorListenerAdapter endListener) {
        if (mAnimator != null) {
            // Listeners go before cancel, because cancel ends the animation and would otherwise
            // fire the old end listener and set IDLE.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        // Starts from the current translation so the view doesn't jump.
        mAnimator = ValueAnimator.ofFloat(getView().getTranslationY(), target);
        mAnimator.setDuration(BOUNCE_DURATION_MS);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        if (endListener != null) {
            mAnimator.addListener(endListener);
        }
        mAnimator.start();
    }

    private void setOffset(float offset) {
        getView().setTranslationY(offset);
        mUpdateListener.onOverScrollUpdate(this, mState, offset);
    }

    private void setState(int state) {
        int oldState = mState;
        mState = state;
        mStateListener.onOverScrollStateChange(this, oldState, state);
    }

    @Override
    public View getView() {
        return mAdapter.getView();
    }

    @Override
    public void setOverScrollUpdateListener(IOverScrollUpdateListener listener) {
        mUpdateListener = listener != null ? listener : new ListenerStubs.OverScrollUpdateListenerStub();
    }

    @Override
    public void setOverScrollStateListener(IOverScrollStateListener listener) {
        mStateListener = listener != null ? listener : new ListenerStubs.OverScrollStateListenerStub();
    }

    @Override
    public int getCurrentState() {
        return mState;
    }

    @Override
    public void detach() {
        if (mAnimator != null) {
            // Removed before cancel so no end listener runs.
            mAnimator.removeAllListeners();
            mAnimator.cancel();
        }
        getView().setOnTouchListener(null);
        getView().setTranslationY(0);
        // Set directly, so the state listener hears nothing of the reset.
        mState = IOverScrollState.STATE_IDLE;
    }
}
