/*
 * Shows a date in a text view and shrinks the tile's height while it scrolls above a line near the
 * top of the screen. setArguments takes a "DATE" entry from the header map in the arguments,
 * parses it when it is a string or formats it directly when it is a Date, and writes the result to
 * dateView, which createView must already have set. createView inflates the layout once and caches
 * it. Attaching the root view registers the tile with the ScrollListener singleton and detaching
 * unregisters it, so onScrollChanged runs only while the view is in a window.
 */
package com.brarera.iqos.main.fragments.tiles.date_tile;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.main.fragments.home.ScrollListener;
import com.brarera.iqos.viewpresenter.tile.AbstractTileView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class DateTile extends AbstractTileView implements DateView, ScrollListener.Observer {

    private static final String TAG = DateTile.class.getSimpleName();
    private ConfigurableTextView dateView;
    /**
     * Screen y in pixels above which the tile starts to collapse, recomputed on each attach from
     * startCollapsePositionFromTopDp.
     */
    private int startCollapsePositionPx;
    private int startCollapsePositionFromTopDp = 120;
    /**
     * Full layout height that collapsing shrinks from; zero means it has not been captured yet.
     */
    private int initialViewHeightsPx;
    private View rootView = null;

    public DateTile(Activity activity, ViewGroup parentView, Bundle arguments) {
        super(activity, parentView, arguments);
    }

    @Override
    protected View createView() {
        // Inflates only once, so later calls return the same root and the attach listener is never
        // added twice.
        if (rootView == null) {
            rootView = activity.getLayoutInflater().inflate(R.layout.date_tile, parentView, false);
            dateView = (ConfigurableTextView) rootView.findViewById(R.id.date);
            rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    ScrollListener.getInstance().attach(DateTile.this);
                    // Only the first attach records the height, because onScrollChanged rewrites
                    // lp.height and a later attach could otherwise capture a collapsed value.
                    if (initialViewHeightsPx == 0) {
                        initialViewHeightsPx = getRootView().getLayoutParams().height;
                    }
                    Resources r = DateTile.this.getActivity().getResources();
                    // Converts the dp offset to pixels, e.g. 120 dp at a density of 2.0 gives 240
                    // px.
                    startCollapsePositionPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            startCollapsePositionFromTopDp, r.getDisplayMetrics());

                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    ScrollListener.getInstance().detach(DateTile.this);
                }
            });
        }
        return rootView;
    }

    @Override
    protected void onViewCreated() {
    }

    @Override
    public void setArguments(Bundle arguments) {
        super.setArguments(arguments);

        // The arguments must hold a Map under this key; a missing map throws here, before the try
        // below.
        final Object date = ((Map) arguments.getSerializable("CONTENT_TYPE_HEADER_MAP")).get("DATE");

        final Map<String, Object> homeSection = ConfigurationManager.getInstance().getSection("HOME");

        String dateFormatOutString = "dd MMMM yyyy";

        if (homeSection != null) {
            // A non-null date_format string from the HOME section replaces the default output
            // pattern.
            final String dateFormat = JsonValidator.cast(JsonValidator.map(homeSection.get("DATE_CONFIGURATION")).get("date_format"), String.class);
            if (dateFormat != null) {
                dateFormatOutString = dateFormat;
            }
        }
        final Locale locale = new Locale(LocaleManager.getInstance().getLanguage());
        // Stays empty when the date is neither a String nor a Date or formatting fails, so the
        // view is blanked.
        String outputDate = "";
        try {
            // Locale.US keeps parsing of the fixed input pattern independent of the device locale.
            final SimpleDateFormat dateFormatIn = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
            final SimpleDateFormat dateFormatOut = new SimpleDateFormat(dateFormatOutString, locale);
            if (date instanceof String) {
                final Date d = dateFormatIn.parse((String) date);
                outputDate = dateFormatOut.format(d);
            } else if (date instanceof Date) {
                outputDate = dateFormatOut.format((Date) date);
            }
        } catch (ParseException | IllegalArgumentException | NullPointerException e) {
            Log.e(TAG, "Failed to create outputDate", e);
        }

        dateView.setText(outputDate);
    }

    @Override
    protected String getDefaultSection() {
        return null;
    }

    @Override
    public String getType() {
        return null;
    }

    @Override
    public void setOpenDetailListener(Runnable runnable) {

    }

    @Override
    public TextView getDate() {
        return dateView;
    }

    @Override
    public void onScrollChanged() {
        int location[] = new int[2];
        getRootView().getLocationOnScreen(location);
        final int viewPositionY = location[1];
        // Shrink the tile as it scrolls above the collapse line, restore it once back below
        if (viewPositionY < startCollapsePositionPx) {
            // With the line at 240 px and a full height of 300, a view at y 100 is 140 px past the
            // line and gets height 160; at y -100 it is 340 px past, more than the full height, so
            // the last height set is left unchanged.
            if (startCollapsePositionPx - viewPositionY <= initialViewHeightsPx) {
                final int heights = initialViewHeightsPx - (startCollapsePositionPx - viewPositionY);
                ViewGroup.LayoutParams lp = getRootView().getLayoutParams();
                lp.height = heights;
                getRootView().setLayoutParams(lp);
            }
        } else {
            // At or below the line the full height is restored, and params are set only when the
            // height differs, which avoids redundant layout passes.
            ViewGroup.LayoutParams lp = getRootView().getLayoutParams();
            if (lp.height != initialViewHeightsPx) {
                lp.height = initialViewHeightsPx;
                getRootView().setLayoutParams(lp);
            }
        }
    }
}
