/*
 * Moves the tile's text block as the screen scrolls, giving it a parallax drift. onCreate records
 * the display height and watches the root view's attach state. While the view is attached, the
 * presenter is registered with the shared ScrollListener, and each onScrollChanged call recomputes
 * the text layout's top padding from its current on-screen position. Detaching unregisters it, so
 * a tile that is not attached to a window gets no scroll callbacks.
 */
package com.brarera.iqos.main.fragments.tiles.discover_product.video_template.l_template;

import android.view.View;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.main.fragments.tiles.discover_product.video_template.VideoTemplatePresenterImpl;
import com.brarera.iqos.main.fragments.tiles.discover_product.video_template.VideoTemplateView;

public class LTemplatePresenterImpl extends VideoTemplatePresenterImpl implements ScrollListener.Observer {
    private static final String TAG = LTemplatePresenterImpl.class.getSimpleName();
    private int windowHeight;
    /**
     * Top padding of the text layout at its first attach, and the baseline that every scroll
     * offset is added to; it stays null until that first attach.
     */
    private Integer initialViewTopPadding;

    public LTemplatePresenterImpl(VideoTemplateView view){
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        windowHeight = ConfigurationManager.getDisplaySize(getActivity()).y;
        getView().getRootView().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                ScrollListener.getInstance().attach(LTemplatePresenterImpl.this);
                // Captured only once, because a later attach would read padding already shifted by
                // scrolling and the offsets would pile up.
                if (initialViewTopPadding == null) {
                    View view = getView().getTextLayout();
                    initialViewTopPadding = view.getPaddingTop();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ScrollListener.getInstance().detach(LTemplatePresenterImpl.this);
            }
        });
    }

    @Override
    public void onScrollChanged() {
        int location[] = new int[2];
        View view = getView().getTextLayout();
        view.getLocationOnScreen(location);
        int viewPositionY = location[1];
        // The offset is one fifteenth of the distance from the view's top to the display height,
        // with integer truncation: for windowHeight 1920 and y 420, (1920 - 420) / 15 adds 100 px,
        // and a view lying below the display height gives a negative offset.
        int topPadding = initialViewTopPadding + (windowHeight - viewPositionY)/15;
        view.setPadding(view.getPaddingLeft(), topPadding, view.getPaddingRight(), view.getPaddingBottom());
    }
}
