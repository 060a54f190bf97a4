/*
 * Popup card for one map place, inflated from a layout and kept invisible until a caller shows it.
 * Callers fill in its name and distance through configuration-driven styling and wire its
 * more-info and navigate buttons. setAnchor centres the popup horizontally in an AbsoluteLayout
 * parent above a screen y and records its bottom-centre as the anchor. The overridden translation
 * setters subtract that anchor, so any translation places the anchor point rather than the
 * top-left corner.
 */
package com.brarera.iqos.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.views.ConfigurableTextView;
import com.obdefen.support.helpers.StringTokensHelper;
import com.google.android.m4b.maps.model.LatLng;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.parser.Style;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MapPopupView extends FrameLayout {

    /**
     * Offset from the popup's top-left to its bottom-centre; it is (0,0) until setAnchor runs, so
     * translations pass through unchanged.
     */
    private Point mAnchor;
    private Point mScreenPosition;

    public MapPopupView(Context context) {
        super(context);
        mAnchor = new Point();
        setUpView();
    }

    public MapPopupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAnchor = new Point();
        setUpView();
    }

    public MapPopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAnchor = new Point();
        setUpView();
    }

    private void setUpView() {
        inflate(getContext(), R.layout.map_popup, this);
        setVisibility(INVISIBLE);
    }

    /**
     * Does nothing when the name field has no attributes or the configuration has no map for them.
     */
    public void setName(String name) {
        ConfigurableTextView tv = (ConfigurableTextView) findViewById(R.id.mapPopupName);
        Map attributes = tv.mapAttributes();
        if (attributes != null) {
            Map controlMap = ConfigurationManager.getInstance().getControlMap(attributes);

            if (controlMap != null) {
                Spannable text = ConfigurationManager.getInstance().applyStyleToText(tv, (String) controlMap.get("style"), name);
                int[] colors = ConfigurationManager.getInstance().getColorsForStyles(controlMap);
                tv.setTextColor(ConfigurationManager.getColorsList(colors));

                tv.setText(text);
            }
        }
    }

    public void setDistance(double distanceMeters) {

        ConfigurableTextView tv = (ConfigurableTextView) findViewById(R.id.mapPopupDistance);
        // Zero or negative hides the field but keeps its space (INVISIBLE, not GONE).
        if (distanceMeters > 0) {
            tv.setVisibility(VISIBLE);

            Map controlMap = ConfigurationManager.getInstance().getControlMap(tv.mapAttributes());
            if (controlMap != null) {
                String text = (String) controlMap.get("text");
                // Divisor that converts metres to the display unit; the quotient is inserted as
                // token "0".
                Double coef = (Double) controlMap.get("meter_multiplier");

                if (text != null) {
                    text = ConfigurationManager.getInstance().getText(text);
                    if (text != null && coef != null) {
                        HashMap<String, String> tokens = new HashMap<String, String>();

                        // One decimal place: 1234 m with a multiplier of 1000 gives "1.2". The
                        // decimal separator follows the default locale.
                        NumberFormat nf = new DecimalFormat("0.0");
                        tokens.put("0", nf.format((distanceMeters / coef.doubleValue())));

                        String replaced = StringTokensHelper.replaceTokens(text, tokens);
                        Spannable spannable = ConfigurationManager.getInstance().applyStyleToText(tv, (String) controlMap.get("style"), replaced);

                        int[] colors = ConfigurationManager.getInstance().getColorsForStyles(controlMap);
                        tv.setTextColor(ConfigurationManager.getColorsList(colors));

                        tv.setText(spannable);

                    }
                }
            }

        } else {
            tv.setVisibility(INVISIBLE);
        }
    }

    public void setMoreInfoEnabled(boolean enabled) {
        View button = findViewById(R.id.mapPopupMoreInfoButton);
        button.setEnabled(enabled);
    }

    public void setNavigateToEnabled(boolean enabled) {
        View button = findViewById(R.id.mapPopupNavigateButton);
        button.setEnabled(enabled);
    }

    public void setMoreInfoListener(OnClickListener listener) {
        View button = findViewById(R.id.mapPopupMoreInfoButton);
        button.setOnClickListener(listener);
    }

    public void setNavigateTo(final LatLng dstLatLng) {
        View button = findViewById(R.id.mapPopupNavigateButton);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the map intent only from an Activity context, which needs no new-task
                // flag.
                if (v.getContext() instanceof Activity) {
                    // Locale.ENGLISH keeps a dot as the decimal separator in the coordinates,
                    // which %f prints with six decimals.
                    Intent intent = new Intent(
                            android.content.Intent.ACTION_VIEW,
                            Uri.parse(String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f", dstLatLng.latitude, dstLatLng.longitude)));
                    v.getContext().startActivity(intent);
                }
            }
        });
    }

    public Point getAnchor() {
        return mAnchor;
    }

    /**
     * Only screenPosition.y is used: the popup is centred across its parent with its bottom edge
     * at that y. It must already be measured, since its width and height feed the result. For
     * example, a parent of 1080 and a popup of 400x200 at y 900 give x 340, y 700 and an anchor of
     * (200, 200).
     */
    public void setAnchor(Point screenPosition) {
        AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) getLayoutParams();

        View parentView = (View) getParent();

        int parentWidth = parentView.getWidth();
        lp.x = (parentWidth - getWidth()) / 2;
        lp.y = screenPosition.y - getHeight();

        mAnchor = new Point(getWidth() / 2, getHeight());

        setLayoutParams(lp);
    }

    public Point getScreenPosition() {
        return mScreenPosition;
    }

    public void setScreenPosition(Point screenPosition) {
        mScreenPosition = screenPosition;
    }

    @Override
    public void setTranslationX(float translationX) {
        // With an anchor of (200, 200), a translation of (500, 300) puts the top-left at (300,
        // 100), so the bottom-centre lands on (500, 300).
        super.setTranslationX(translationX - mAnchor.x);
    }

    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY - mAnchor.y);
    }

    /**
     * Both colour slots default to dark gray and transparent, and a style colour, when present,
     * replaces both.
     */
    private void initTextView(TextView tv, String text, String styleId) {
        Spannable spannable = ConfigurationManager.getInstance().applyStyleToText(tv, styleId, text);
        tv.setText(spannable);

        Style titleStyle = ConfigurationManager.getInstance().getStyle(styleId);
        int[] colors = new int[]{Color.DKGRAY, Color.TRANSPARENT};
        if (titleStyle != null && titleStyle.getColor() != null) {
            colors[0] = colors[1] = Color.parseColor(titleStyle.getColor());
        }
        tv.setTextColor(ConfigurationManager.getColorsList(colors));
    }

}
