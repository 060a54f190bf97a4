/*
 * Plays an animated transition between two screens from snapshots. createBundle copies a source
 * root into three bitmaps in ImageCache (the strip above a chosen view, the view itself and the
 * strip below) and returns a Bundle with the view's offset. On the target screen, setUpAnimation
 * waits for the first layout of the child tagged "animation_background". doUpdateAnimation then
 * takes the bitmaps, adds the strips at the edges, and slides, fades and grows the content out of
 * the snapshot. onStop runs the same motions backward and then calls the activity's onBackPressed,
 * using the view lists and bitmaps that doUpdateAnimation filled.
 */
package com.obdefen.support.configurable.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdefen.support.helpers.ImageCache;
import com.brarera.iqos.helpers.animation.AnimationHelper;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.medialoader.image.ImageMediaLoader;
import com.brarera.iqos.views.parallax_recycler_view.ParallaxImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @class AnimationContainerView
 * Custom ViewGroup container view for Animation
 */
public class AnimationContainerView extends RelativeLayout implements ParallaxImageView.ParallaxImageListener {

    /**
     * Also the prefix of the three ImageCache keys shared by createBundle and doUpdateAnimation.
     */
    private static final String TAG = AnimationContainerView.class.getSimpleName();
    private Bitmap bottom;
    private Bitmap top;
    private Bitmap main;
    private int mainTop;
    private View bottomView;
    private View topView;
    /**
     * Negated top padding; adding it to a root-relative offset removes the padding, so padding 40
     * and main_top 250 give 210.
     */
    private int paddingTop;
    private List<View> alphaAnimationView = new ArrayList<>();
    private List<View> topToBottomAnimationView = new ArrayList<>();
    /**
     * Original direct children, moved as one; the first of them also posts the final
     * onBackPressed.
     */
    private List<View> moveAnimationView = new ArrayList<>();
    private RelativeLayout newView;
    private View movedContent;
    private ImageView backgroundView;
    private ImageView animationImage;
    /**
     * Height of movedContent at its first nonzero layout; it is -1 until then, and once it is
     * positive the layout listener stops rerunning setup.
     */
    private int height = -1;

    public AnimationContainerView(Context context) {
        super(context);
    }

    public AnimationContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimationContainerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plays the entry animation in reverse and closes the activity when it ends; without cached
     * bitmaps there was no animation, so it closes at once.
     */
    public void onStop() {

        if (main == null) {
            ((Activity) getContext()).onBackPressed();
        } else {

            new AnimationHelper().alpha(1f, 0).startAnimation(movedContent);

            // backgroundView exists only if the entry ran with isAnimationEnabled.
            if (backgroundView != null) {
                Animation a = new Animation() {
                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        // Running transformation from 1 down to 0 shrinks the wrapper from the
                        // content height back to the snapshot height.
                        transformation(1f - interpolatedTime);

                    }
                };
                a.setDuration(400);
                backgroundView.startAnimation(a);
            }

            if (top != null)
                new AnimationHelper().moveTo(0, paddingTop + top.getHeight(), Animation.ABSOLUTE,
                        1).startAnimation(topView);

            new AnimationHelper().alpha(1f, 0).startAnimation(alphaAnimationView.
                    toArray(new View[alphaAnimationView.size()]));

            // The children return to their starting offset, and only this animation ends the
            // screen. When it ends, the back press is posted 10 ms later on the first child's
            // queue, which needs at least one child.
            new AnimationHelper().moveTo(
                    0,
                    paddingTop + mainTop, Animation.ABSOLUTE, 1).setAnimationEnd(new Runnable() {
                @Override
                public void run() {
                    moveAnimationView.get(0).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ((Activity) getContext()).onBackPressed();
                        }
                    }, 10);

                }
            }).startAnimation(moveAnimationView.toArray(new View[moveAnimationView.size()]));

            if (bottom != null)
                new AnimationHelper().moveTo(0,
                        -paddingTop - bottom.getHeight(), Animation.ABSOLUTE, 0).startAnimation(bottomView);
        }

    }

    /**
     * The bundle either comes from createBundle or carries only "BACKGROUND_IMAGE_VALUE". Setup is
     * deferred to a layout pass because doUpdateAnimation needs movedContent's measured height;
     * without a cached main snapshot, only the background is applied.
     */
    public void setUpAnimation(final Bundle bundle) {
        movedContent = findViewWithTag("animation_background");
        if (bundle != null && ImageCache.getInstance().getStrongBitmap(TAG + "main") != null) {

            movedContent.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // A pass with zero height leaves height at 0, so the next pass tries again.
                    if (height <= 0) {
                        height = bottom - top;
                        doUpdateAnimation(bundle);
                    }
                }
            });
        } else if (bundle != null && bundle.containsKey("BACKGROUND_IMAGE_VALUE") && movedContent != null) {
            ConfigurationManager.getInstance().applyBackground(movedContent, (String) bundle.get("BACKGROUND_IMAGE_VALUE"), false);
        }

    }

    private void doUpdateAnimation(Bundle bundle) {
        final boolean isAnimationEnabled = bundle.getBoolean("isAnimationEnabled");
        // Bundle reads a missing boolean as false, so any later read of this flag from the same
        // bundle gets false.
        bundle.remove("isAnimationEnabled");

        paddingTop = -getPaddingTop();

        bottom = ImageCache.getInstance().getStrongBitmap(TAG + "bottom");
        top = ImageCache.getInstance().getStrongBitmap(TAG + "top");
        main = ImageCache.getInstance().getStrongBitmap(TAG + "main");

        ImageCache.getInstance().putStrongBitmap(TAG + "bottom", null);
        ImageCache.getInstance().putStrongBitmap(TAG + "top", null);
        ImageCache.getInstance().putStrongBitmap(TAG + "main", null);

        String mainResult = bundle.getString("BACKGROUND_IMAGE_VALUE");

        mainTop = bundle.getInt("main_top");

        topView = new View(getContext());
        bottomView = new View(getContext());

        // The top strip sits just above the container, shifted up by its own height, and slides
        // down into place.
        // Counts the views appended by this method; they are the last children and are left out of
        // the move list below.
        int reservedCount = 0;
        if (top != null) {
            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, top.getHeight());

            addView(topView);
            lp.setMargins(0, -top.getHeight(), 0, 0);
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            topView.setLayoutParams(lp);
            applyBackground(topView, new BitmapDrawable(top));
            reservedCount++;
        } else {
            topView.setVisibility(GONE);
        }
        if (bottom != null) {
            RelativeLayout.LayoutParams lpBottom = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottom.getHeight());
            lpBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A negative bottom margin equal to the strip's height parks it just below the
            // container's bottom edge.
            lpBottom.setMargins(0, 0, 0, -bottom.getHeight());
            bottomView.setLayoutParams(lpBottom);
            applyBackground(bottomView, new BitmapDrawable(bottom));
            addView(bottomView);
            reservedCount++;
            if (isAnimationEnabled)
                new AnimationHelper().moveFrom(0, -paddingTop - bottom.getHeight(), Animation.ABSOLUTE, 0).startAnimation(bottomView);

        } else {
            bottomView.setVisibility(GONE);
        }


        // Example: three original children plus both strips make five children, so indexes 0 to 2
        // are visited.
        for (int i = 0; i < getChildCount() - reservedCount; i++) {
            moveAnimationView.add(getChildAt(i));
            fillAnimationArray(getChildAt(i));
        }

        if (isAnimationEnabled) {
            // With paddingTop -40 and mainTop 250, the children move from an offset of 210.
            new AnimationHelper().moveFrom(
                    0,
                    paddingTop + mainTop,
                    Animation.ABSOLUTE,
                    1)
                    .startAnimation(moveAnimationView.toArray(new View[moveAnimationView.size()]));

            new AnimationHelper().
                    alpha(0, 1).
                    startAnimation(alphaAnimationView.toArray(new View[alphaAnimationView.size()]));


            if (top != null)
                new AnimationHelper().moveFrom(0,
                        paddingTop + top.getHeight(), Animation.ABSOLUTE, 1).startAnimation(topView);

            // Views tagged "animation_top" start half the parent's height above and fade in at the
            // same time.
            new AnimationHelper().moveFrom(0, -0.5f, Animation.RELATIVE_TO_PARENT).
                    alpha(0, 1).
                    startAnimation(topToBottomAnimationView.toArray(new View[topToBottomAnimationView.size()]));
        }

        if (isAnimationEnabled) {
            // movedContent is swapped for a RelativeLayout at the same index, with the main
            // snapshot behind it. Both start at the snapshot's height, so the screen first shows
            // the captured view.
            movedContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ViewGroup parentView = (ViewGroup) movedContent.getParent();
            int index = parentView.indexOfChild(movedContent);

            parentView.removeView(movedContent);

            newView = new RelativeLayout(getContext());
            backgroundView = new ImageView(getContext());
            ViewGroup.LayoutParams newParams = new LinearLayout.LayoutParams
                    (ViewGroup.LayoutParams.MATCH_PARENT, main.getHeight());
            newView.setLayoutParams(newParams);
            backgroundView.setLayoutParams(newParams);
            newView.addView(backgroundView);
            newView.addView(movedContent);
            parentView.addView(newView, index);
            // Keeps the content at its measured height while the wrapper around it is resized.
            movedContent.setMinimumHeight(height);

            // The view tagged "animation_image" must be a ParallaxImageView, since it is cast
            // below and in transformation.
            animationImage = (ImageView) findViewWithTag("animation_image");
            if (mainResult != null) {
                animationImage.setImageDrawable(new BitmapDrawable(ImageCache.getInstance().getBitmap(mainResult)));
            } else {

                String imageValue = bundle.getString("IMAGE_VALUE");
                if (imageValue != null)
                    ImageMediaLoader.into(animationImage).request(imageValue);
                else {
                    animationImage.setImageDrawable(null);
                }
            }
            animationImage.setBackgroundColor(Color.WHITE);
            // Once the fade-in makes it opaque, the white content covers the snapshot drawn behind
            // it.
            movedContent.setBackgroundColor(Color.WHITE);
            ((ParallaxImageView) animationImage).setListener(this);
            backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            backgroundView.setImageDrawable(new BitmapDrawable(main));
            new AnimationHelper().alpha(0, 1).startAnimation(movedContent);
            Animation a = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    transformation(interpolatedTime);

                }
            };
            a.setDuration(400);

            backgroundView.startAnimation(a);

        }
    }


    /**
     * Sets the wrapper's height and the image's bottom padding for a progress between 0 and 1.
     * Example: a snapshot of 300 and content of 900 give a wrapper of 300 and padding of 0 at 0,
     * 600 and 300 at 0.5, and 900 and 600 at 1.
     */
    private void transformation(float interpolatedTime) {
        ((ParallaxImageView) animationImage).doTranslate();
        animationImage.setPadding(0, 0, 0, (int) ((-main.getHeight() + height) * interpolatedTime));
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (-1, (int) (main.getHeight() - (main.getHeight() - height) * interpolatedTime));
        newView.setLayoutParams(params);
    }

    /**
     * Returns null while the image is detached; otherwise it returns the image's measured height
     * and screen y, then its parent's measured height and screen y.
     */
    @Override
    public int[] requireValuesForTranslate() {

        if (animationImage.getParent() == null) {
            return null;
        }
        int[] container = new int[2];
        animationImage.getLocationOnScreen(container);
        int[] recycler = new int[2];
        ((View) animationImage.getParent()).getLocationOnScreen(recycler);

        return new int[]{animationImage.getMeasuredHeight(), container[1], ((View) animationImage.getParent()).getMeasuredHeight(), recycler[1]};
    }

    @Override
    public void animateImage() {

    }

    private void applyBackground(View v, Drawable drawable) {
        ConfigurationManager.setBackground(v, drawable);
    }

    /**
     * Walks the subtree depth first. One view can join both tag lists, and tagged views nested
     * inside the moved children also move with them.
     */
    private void fillAnimationArray(View view) {


        if ("animation_alpha".equals(view.getTag())) {
            alphaAnimationView.add(view);
        }


        if ("animation_top".equals(view.getTag())) {
            topToBottomAnimationView.add(view);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // A Z of -1 puts the view below siblings at the default Z of 0; setZ exists from
                // API 21.
                view.setZ(-1);

            }
        }

        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                fillAnimationArray(((ViewGroup) view).getChildAt(i));
            }
        }


    }

    /**
     * Called on the source screen: view is the item to animate, cont clips its top, and root
     * supplies the full image. The top and bottom strips are cut from root beside the clipped
     * area, while main copies view's whole drawing cache.
     */
    public static Bundle createBundle(View view, View cont, View root) {
        Bundle result = new Bundle();


        int[] mainViewParam = new int[2];
        int[] rootParams = new int[2];
        int[] containerParams = new int[2];

        root.buildDrawingCache();
        view.buildDrawingCache();

        Bitmap temp = root.getDrawingCache();

        view.getLocationOnScreen(mainViewParam);
        root.getLocationOnScreen(rootParams);

        int x = mainViewParam[0];
        int y = mainViewParam[1];

        int mainViewWidth = view.getWidth();
        int mainViewHeight = view.getHeight();

        cont.getLocationOnScreen(containerParams);

        // Example: a view at screen y 150 that is 400 high, with the container at 200, ends with a
        // height of 350 and y of 200.
        if (y < containerParams[1]) {
            mainViewHeight -= (containerParams[1] - y);
            y = containerParams[1];
        }

        // From here on, y and x are relative to root, matching the root bitmap.
        y -= rootParams[1];

        int totalH = temp.getHeight();

        if (y + mainViewHeight > totalH) {
            mainViewHeight = totalH - y;
        }

        x -= rootParams[0];

        if (x < 0) {
            x = 0;
        }

        if (x + mainViewWidth > temp.getWidth()) {
            mainViewWidth = temp.getWidth() - x;
        }

        // A top strip is cached only when space remains above the view, like the bottom one.
        Bitmap top = y > 0 ? Bitmap.createBitmap(temp, x, 0, mainViewWidth, y) : null;

        view.buildDrawingCache();

        Bitmap main = Bitmap.createBitmap(view.getDrawingCache(), 0, 0, view.getDrawingCache().getWidth(), view.getDrawingCache().getHeight());

        // Without room below, nothing is written under the bottom key.
        if (temp.getHeight() - (y + mainViewHeight) > 0) {
            Bitmap bottom = Bitmap.
                    createBitmap(temp, x, y + mainViewHeight, mainViewWidth, totalH - (y + mainViewHeight));
            ImageCache.getInstance().putStrongBitmap(TAG + "bottom", bottom);
        }

        ImageCache.getInstance().putStrongBitmap(TAG + "top", top);
        ImageCache.getInstance().putStrongBitmap(TAG + "main", main);

        // When view.getTop() is negative it is added: getTop -100 and y 200 give 100.
        result.putInt("main_top", view.getTop() < 0 ? view.getTop() + y : y);

        result.putBoolean("isAnimationEnabled", true);
        return result;
    }

}
