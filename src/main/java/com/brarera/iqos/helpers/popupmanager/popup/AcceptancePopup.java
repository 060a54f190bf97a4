/*
 * Builds a popup whose positive button stays disabled until the user has scrolled to the end of
 * its configured text. The text and buttons come from the configuration entry found through
 * mapAttributes. Two scroll-view listeners recompute the enabled state, and the button's spans are
 * recoloured whenever its state or layout changes. The button reference is only available after
 * onStart, which the enable logic relies on.
 */
package com.brarera.iqos.helpers.popupmanager.popup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IScrollViewListener;
import com.obdefen.support.configurable.views.ConfigurableScrollView;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.views.span.StateForegroundColorSpan;

import java.util.HashMap;
import java.util.Map;

public class AcceptancePopup extends BasicPopup {
    private static final String TAG = AcceptancePopup.class.getSimpleName();

    private ConfigurableScrollView scroll;
    private TextView textView;
    private Button button;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ConfigurationManager configurationManager = ConfigurationManager.getInstance();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        HashMap<String, String> attributes = mapAttributes();
        // The control map found by section and key gives the text name; that name is then resolved
        // to the actual text, which is turned into a spannable.
        Map controlMap = configurationManager.getControlMap(attributes);
        String textName = configurationManager.getControlText(controlMap);
        String text = configurationManager.getText(textName);

        View customView = getActivity().getLayoutInflater().inflate(R.layout.acceptance_popup, null);
        textView = (TextView) customView.findViewById(R.id.text);
        textView.setText(configurationManager.getPopupTextSpannable(text, controlMap));
        builder.setView(customView);
        // The buttons come from the configuration and are wired to the same listener, as in the
        // other popups.
        configurationManager.initPopupButtons(getListener(), controlMap, builder);

        scroll = (ConfigurableScrollView) customView.findViewById(R.id.scroll);
        // Scrolling can only enable the button, never disable it, so once the user has reached the
        // bottom the button stays enabled.
        scroll.setScrollViewListener(new IScrollViewListener() {
            @Override
            public void onScrollChanged(final ConfigurableScrollView scrollView, final int x, final int y, final int oldx, final int oldy) {
                Log.d(TAG, "SCROLL CHANGED");
                if (isScrolled()) {
                    Log.d(TAG, "RESULT CHANGED");
                    setButtonEnabled(true);
                }
            }
        });
        // A layout change recomputes the state in both directions. Text short enough to fit
        // without scrolling therefore enables the button at once.
        scroll.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                setButtonEnabled(isScrolled());
            }
        });
        return builder.create();
    }

    public void setButtonEnabled(boolean enabled) {
        button.setEnabled(enabled);
        changeColorSpanState(button);
    }

    private boolean isScrolled() {
        // Counts as scrolled when the text bottom is at most 10 pixels below the visible bottom.
        // Example: text bottom 1200, scroll height 400, scrollY 795 gives 1200 − 1195 = 5, which
        // is true.
        return textView.getBottom() - (scroll.getHeight() + scroll.getScrollY()) <= 10;
    }

    @Override
    public void onStart() {
        super.onStart();
        // getButton returns the positive button only after the dialog has been created, which is
        // the case by onStart, so the reference cannot be taken in onCreateDialog.
        button = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);

        // keep the span colors in sync with the button's enabled state
        button.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d(TAG, "OnLayoutChangeListener Btn text: " + button.getText());
                changeColorSpanState(v);
            }
        });
    }

    public void changeColorSpanState(View v) {
        CharSequence text = button.getText();
        // The button text must be a Spanned, or the cast fails. Only StateForegroundColorSpan
        // spans are changed; plain text without them leaves the loop empty.
        StateForegroundColorSpan[] colorSpans = ((Spanned) text).getSpans(0, text.length(), StateForegroundColorSpan.class);
        for (StateForegroundColorSpan span : colorSpans) {
            // The disabled state is taken from the view that is passed in, while the spans are
            // read from the field button.
            span.setDisabled(!v.isEnabled());
            span.setDisabledColor(Color.parseColor("#808080"));
        }
    }

    /**
     * Creates an AcceptancePopup but with the same arguments as BasicPopup, so onCreate reads the
     * key and cancel flag in the same way.
     */
    public static BasicPopup newInstance(@NonNull String popupKey, boolean callNegativeClickOnCancel) {
        BasicPopup frag = new AcceptancePopup();
        Bundle args = new Bundle();
        args.putString(KEY, popupKey);
        args.putBoolean(NEGATIVE_CLICK, callNegativeClickOnCancel);
        frag.setArguments(args);
        return frag;
    }
}
