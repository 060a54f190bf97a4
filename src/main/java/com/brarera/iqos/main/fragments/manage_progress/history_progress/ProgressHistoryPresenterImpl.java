/*
 * Fills the history tab. onCreate attaches an adapter that reads the shared days list and shows
 * the empty state. refresh asks the server for DAY_COUNT days, parses the JSON array into
 * HistoryDay objects and replaces the list in a block posted by runOnUiThread before redrawing.
 * onContainerDestroy sets a flag and empties the list, after which showHistory leaves the views
 * alone. Each row is styled from the HISTORY_ITEM control map of the view's section.
 */
package com.brarera.iqos.main.fragments.manage_progress.history_progress;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.helpers.localemanager.LocaleManager;
import com.brarera.iqos.helpers.webservices.callbacks.SilentIQOSWebserviceCallback;
import com.brarera.iqos.helpers.webservices.transformation_progress.HistoryProgressRequest;
import com.brarera.iqos.viewpresenter.AbstractPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the consumption survey history and lists one row per day: day, month and the heat stick
 * share of that day's consumption.
 */
class ProgressHistoryPresenterImpl extends AbstractPresenter<ProgressHistoryView> implements ProgressHistoryPresenter {

    /**
     * Number of days asked from the server.
     */
    private static final String DAY_COUNT = "30";

    /**
     * Shared by the adapter and the refresh callback; the adapter reads it directly, with no copy.
     */
    private final List<HistoryDay> days = new ArrayList<>();
    private HistoryAdapter adapter;
    /**
     * Never reset; once set, showHistory stops touching the views.
     */
    private boolean destroyed;

    ProgressHistoryPresenterImpl(ProgressHistoryView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        adapter = new HistoryAdapter();
        getView().getHistoryList().setAdapter(adapter);
        // The list is still empty here, so the no-history view is shown and the list hidden until
        // a refresh arrives.
        showHistory();
    }

    @Override
    public void refresh() {
        Activity activity = getActivity();
        // With no activity, no request is sent and the current list stays.
        if (activity == null) {
            return;
        }
        new HistoryProgressRequest(DAY_COUNT, new SilentIQOSWebserviceCallback() {
            @Override
            public void onSuccess(String response, int responseCode) {
                super.onSuccess(response, responseCode);
                // Gson can return null for an empty body; the null check below then leaves the
                // list empty.
                HistoryDay[] loaded = new Gson().fromJson(response, HistoryDay[].class);
                // Clearing and refilling happen together inside the posted block, followed by the
                // redraw.
                runOnUiThread(() -> {
                    days.clear();
                    if (loaded != null) {
                        days.addAll(Arrays.asList(loaded));
                    }
                    showHistory();
                });
            }
        }, activity).execute();
    }

    @Override
    public void onContainerDestroy() {
        destroyed = true;
        // Emptied so the adapter has no rows left to show.
        days.clear();
    }

    private void showHistory() {
        // Before onCreate there is no adapter, and after the container is destroyed the views are
        // left unchanged.
        if (destroyed || adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
        // The empty view and the list are always set to opposite visibility.
        getView().getNoHistoryView().setVisibility(days.isEmpty() ? View.VISIBLE : View.GONE);
        getView().getHistoryList().setVisibility(days.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * One day of the history as the server sends it.
     */
    static class HistoryDay {
        /**
         * Maps the server's JSON field names onto these fields.
         */
        @SerializedName("Date")
        String date;

        /**
         * Together with hsValue it gives the day's total consumption; a total of 0 switches the
         * row to the disabled styles.
         */
        @SerializedName("CCValue")
        int ccValue;

        @SerializedName("HSValue")
        int hsValue;
    }

    private class HistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return days.size();
        }

        @Override
        public HistoryDay getItem(int position) {
            return days.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable id, so the position is used.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // A recycled row view is reused, and only a missing one is inflated.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress_history_item, parent, false);
            }
            HistoryDay day = getItem(position);
            ConfigurationManager cm = ConfigurationManager.getInstance();
            // Looked up again for each row; when it is null, the texts are unstyled and the bar
            // keeps its layout colour.
            Map itemMap = cm.getControlMap(ProgressHistoryPresenterImpl.this.getView().getConfigSection(), "HISTORY_ITEM");
            int total = day.ccValue + day.hsValue;
            // A day without any consumption is shown in the disabled styles.
            String styleKey = total > 0 ? "style" : "disabled_style";
            // An unparseable or missing date leaves the day and month texts empty.
            Date date = parseDate(day.date);
            // Day and month are formatted in the app's current language, so MMMM gives the
            // localised month name.
            Locale locale = new Locale(LocaleManager.getInstance().getLanguage());
            setText((TextView) view.findViewById(R.id.day_text), itemMap, "DAY_TEXT", styleKey,
                    date == null ? "" : new SimpleDateFormat("dd", locale).format(date));
            setText((TextView) view.findViewById(R.id.month_text), itemMap, "MONTH_TEXT", styleKey,
                    date == null ? "" : new SimpleDateFormat("MMMM", locale).format(date));
            View bar = view.findViewById(R.id.share_bar);
            // The bar colour comes from the HISTORY_ITEM map itself; no colour keeps the layout's
            // background.
            Integer color = itemMap == null ? null : ConfigurationManager.parseColor(itemMap);
            if (color != null) {
                bar.setBackgroundColor(color);
            }
            // The bar's weight is the heat stick share, e.g. 3 heat sticks and 1 cigarette give 75%.
            float share = total > 0 ? (float) day.hsValue / total : 0f;
            ((android.widget.LinearLayout.LayoutParams) bar.getLayoutParams()).weight = share;
            ((android.widget.LinearLayout.LayoutParams) view.findViewById(R.id.share_rest).getLayoutParams()).weight = 1f - share;
            ((TextView) view.findViewById(R.id.share_text)).setText(Math.round(share * 100) + "%");
            return view;
        }

        /**
         * The style is read from itemMap[key][styleKey]; if any level is missing, the text is set
         * plain.
         */
        private void setText(TextView textView, Map itemMap, String key, String styleKey, String text) {
            Map textMap = itemMap == null ? null : JsonValidator.map(itemMap.get(key));
            String style = textMap == null ? null : JsonValidator.cast(textMap.get(styleKey), String.class);
            if (style != null) {
                textView.setText(ConfigurationManager.getInstance().applyStyleToText(textView, style, text, true));
            } else {
                textView.setText(text);
            }
        }

        /**
         * Parsing starts at the beginning of the text in that pattern with no time zone; text that
         * does not match yields null instead of an exception.
         */
        private Date parseDate(String date) {
            if (date == null) {
                return null;
            }
            try {
                return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).parse(date);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
