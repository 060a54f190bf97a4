/*
 * A button that opens a DatePickerDialog on tap, stores the picked day as a UTC midnight DateTime,
 * and shows it formatted with the date_format and style entries of the map passed to initWithMap.
 * Picking a date, setting a value or attaching a listener re-checks validity and reports it to
 * both listeners. initWithMap has to run before a non-null date is shown, because refreshDate
 * reads the stored map.
 */
package com.obdefen.support.configurable.views;

import android.app.DatePickerDialog;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;

import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ConfigurableDatePicker extends ConfigurableButton implements
        View.OnClickListener,
        DatePickerDialog.OnDateSetListener,
        IEditable {

    //region Attributes

    private DateTime mDate;
    /**
     * Map from initWithMap; refreshDate takes its date_format pattern and style name from it.
     */
    private Map mMap;
    private boolean mIsMandatory;
    private IOnValidationChangedListener parentListener;

    private IOnValidationChangedListener mValidationChangeListener;

    //endregion

    //region Constructors

    public ConfigurableDatePicker(Context context) {
        super(context);
    }

    public ConfigurableDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConfigurableDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //endregion

    //region View Handling

    @Override
    public void setUpView() {
        // Routes taps to onClick, which builds and shows the dialog.
        setOnClickListener(this);
        setGravity(Gravity.LEFT);
    }

    @Override
    public void onClick(View v) {

        GregorianCalendar gc = new GregorianCalendar();

        // The dialog starts on the stored date, or on today when none is set.
        DateTime date = mDate != null ? mDate : DateTime.now();

        gc = date.toGregorianCalendar();
        // Calendar.MONTH is zero-based, which is what the dialog expects, so March is passed as 2.
        DatePickerDialog dpd = new DatePickerDialog(
                v.getContext(),
                this,
                gc.get(Calendar.YEAR),
                gc.get(Calendar.MONTH),
                gc.get(Calendar.DAY_OF_MONTH)
        );

        dpd.show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        GregorianCalendar gc = new GregorianCalendar();
        gc.set(year, monthOfYear, dayOfMonth, 0, 0, 0);
        // The dialog reports months from 0 while Joda counts from 1, so picking 15 March gives
        // monthOfYear 2 and a DateTime for month 3, day 15, at midnight UTC.
        mDate = new DateTime(year, (monthOfYear + 1), dayOfMonth, 0, 0, 0, DateTimeZone.UTC);

        refreshDate();
    }

    //endregion

    //region IEditable

    @Override
    public void setIsMandatory(boolean isMandatory) {
        this.mIsMandatory = isMandatory;
    }

    @Override
    public DateTime getValue() {
        return mDate;
    }

    @Override
    public String getKey() {

        ConfigurationManager configManager =
                ConfigurationManager.getInstance();

        Map map =
                configManager.getControlMap(mapAttributes());

        // The key comes from the control map that the configuration manager finds for the
        // attributes from mapAttributes.
        return (String) map.get("key");
    }

    @Override
    public boolean isValid() {
        // A missing date fails only when the field is mandatory; any set date passes.
        return getValue() != null || !mIsMandatory;
    }

    @Override
    public void displayMessage() {
    }

    @Override
    public void setValidationChangeListener(IOnValidationChangedListener l) {
        this.mValidationChangeListener = l;
        // Reports at once so the new listener starts with the current state.
        notifyValidationChanged();
    }

    @Override
    public void setValue(Object value) {
        // The value must be a DateTime or null; null clears the shown text.
        this.mDate = (DateTime) value;
        refreshDate();
    }

    //endregion

    //region Class Implementation

    public void initWithMap(Map map) {

        mMap = map;

        ConfigurationManager configManager =
                ConfigurationManager.getInstance();

        configManager.setUpButton(this, map, true);

        if (map.containsKey("mandatory")) {
            setIsMandatory((boolean) map.get("mandatory"));
        }
    }

    public void setValidationChangeListenerParent(IOnValidationChangedListener l) {
        this.parentListener = l;
        notifyValidationChanged();
    }

    private void refreshDate() {

        if (this.mDate != null) {
            // Joda pattern syntax applies, so dd.MM.yyyy renders 15 March as 15.03 followed by the
            // year.
            String format = (String) mMap.get("date_format");
            DateTimeFormatter dateTimeFormatter = DateTimeFormat.forPattern(format);

            String date = mDate.toString(dateTimeFormatter);

            ConfigurationManager configManager =
                    ConfigurationManager.getInstance();

            Spannable styledDate =
                    configManager.applyStyleToText(this, (String) mMap.get("style"), date);

            this.setText(styledDate);

        } else {
            this.setText("");
        }

        // Runs on both branches so clearing the date also reports validity.
        notifyValidationChanged();
    }

    private void notifyValidationChanged(){
        // Both listeners receive the same result; either may be unset.
        if (mValidationChangeListener != null) {
            mValidationChangeListener.validationChanged(isValid());
        }

        if (parentListener != null) {
            parentListener.validationChanged(isValid());
        }
    }

    //endregion
}
