/*
 * Spinner whose items, section and control id are configured through the shared
 * ConfigurationManager, and whose selection is checked against a mandatory flag and an optional
 * regular expression. Inflated instances read XML attributes and call setUpView, which also
 * installs the item-selected listener; the constructors without attributes install only the
 * listener. Selection changes, setValue and setAdapter all run validate, which stores the result
 * in mValid and tells the registered validation listener only when the result flips. Values are
 * read through the adapter, so a DropdownAdapter's values are what getValue, setValue and
 * validation see.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.SpinnerAdapter;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.main.adapters.DropdownAdapter;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableSpinner extends AppCompatSpinner implements IConfigurable, INinePatchable, IEditable {

  private String mControlId;

  private boolean mIsMandatory;
  private String mValidationRegexp;

  private boolean mManual;
  private String mSection;
  /**
   * Integer array loaded from the resource given in XML; it stays null when no resource is set.
   */
  private int[] mNinePatchData;
  private boolean isRev = false;

  private boolean mValid;
  private IOnValidationChangedListener mValidationListener;

  /**
   * Position treated as the hint: the adapter's count when a DropdownAdapter has a watermark,
   * otherwise 0. setValue falls back to it.
   */
  private int mDefaultValueId;

  public ConfigurableSpinner(Context context) {
    super(context);

    setUpItemSelectedListener();
  }

  public ConfigurableSpinner(Context context, int mode) {
    super(context, mode);

    setUpItemSelectedListener();
  }

  public ConfigurableSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);

    readAttributes(context, attrs);
    setUpView();
  }

  public ConfigurableSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    readAttributes(context, attrs);
    setUpView();
  }

  public ConfigurableSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
    super(context, attrs, defStyleAttr, mode);

    readAttributes(context, attrs);
    setUpView();
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableSpinner);
    int count = attrsArray.getIndexCount();
    for (int x = 0; x < count; x++) {
      int attr = attrsArray.getIndex(x);

      switch (attr) {
        case 0: // controlId
          mControlId = attrsArray.getString(attr);
          break;

        case 1: // manual
          mManual = attrsArray.getBoolean(attr, false);
          break;

        case 2: // nine patch data
          // A resource id of 0 means no array was given, so the data is left as it was.
          int dataId = attrsArray.getResourceId(attr, 0);
          if (dataId != 0) {
            mNinePatchData = getResources().getIntArray(dataId);
          }
          break;

        case 3: // section
          mSection = attrsArray.getString(attr);
          break;
      }
    }

    attrsArray.recycle();
  }

  public boolean isMandatory() {
    return mIsMandatory;
  }

  public void setIsMandatory(boolean isMandatory) {
    mIsMandatory = isMandatory;
  }

  public String getValidationRegexp() {
    return mValidationRegexp;
  }

  public void setValidationRegexp(String regexp) {
    mValidationRegexp = regexp;
  }

  @Override
  public void setUpView() {
    ConfigurationManager.getInstance().setUpView(this, mapAttributes());

    //set item selected listener to run validation
    setUpItemSelectedListener();
  }

  private void setUpItemSelectedListener() {
    setOnItemSelectedListener(new ItemSelectedListener());
  }

  @Override
  public void setSection(String section) {
    mSection = section;

    setUpView();
  }

  @Nullable
  @Override
  public String getSection() {
    return mSection;
  }

  @Override
  public HashMap<String, String> mapAttributes() {
    HashMap<String, String> attributes = new HashMap<>();

    attributes.put("section", mSection);
    attributes.put("controlId", mControlId);

    return attributes;
  }

  @Override
  public int[] getNinePatchData() {
    return mNinePatchData;
  }

  @Override
  public void initNinePatchData(int[] data) {
    mNinePatchData = data;
  }

  public void initWithMap(Map map) {
    ConfigurationManager.getInstance().setUpSpinner(this, map, true);
  }

  @Override
  public String getValue() {
    return getValue(getSelectedItemPosition());
  }

  @Override
  public String getKey() {
    // The key is not stored here; it is looked up in the control map that the manager returns for
    // this section and control id.
    return (String)ConfigurationManager.getInstance().getControlMap(mapAttributes()).get("key");
  }

  public String getValue(int position) {
    // DropdownAdapter values are used as stored. ArrayAdapter items are bounds-checked, so an
    // out-of-range position such as -1 gives null. Any other adapter returns the current selection
    // whatever position is passed.
    SpinnerAdapter adapter = getAdapter();
    if (adapter instanceof DropdownAdapter) {
      DropdownAdapter dropdownAdapter = (DropdownAdapter)adapter;
      return (String)dropdownAdapter.getValue(position);
    } else if (adapter instanceof ArrayAdapter) {
      return (position >= 0 && position < adapter.getCount()) ? (String)adapter.getItem(position) : null;
    } else {
      return (String)getSelectedItem();
    }
  }

  @Override
  public void setValue(Object value) {
    // Matching uses getItemAtPosition, which is overridden to return values, so value is compared
    // with each value rather than each display item; with no match the hint or first position is
    // selected.
    for (int x = 0; x < getCount(); x++) {
      if (getItemAtPosition(x).equals(value)) {
        setSelection(x);
        validate();
        return;
      }
    }

    setSelection(mDefaultValueId);
    validate();
  }

  @Override
  public Object getItemAtPosition(int pos) {
    return getValue(pos);
  }

  @Override
  public boolean isValid() {
    return mValid;
  }

  @Override
  public void displayMessage() {

  }

  private boolean isHintDisplayed() {
    // With no watermark mDefaultValueId is 0 and this is always false.
    return (mDefaultValueId > 0) && (mDefaultValueId == getSelectedItemPosition());
  }

  @Override
  public void setAdapter(SpinnerAdapter adapter) {
    super.setAdapter(adapter);

    if (adapter instanceof DropdownAdapter) {
      DropdownAdapter dropdownAdapter = (DropdownAdapter)adapter;
      // mDefaultValueId becomes the count the adapter reports, for example 3 for a count of 3;
      // without a watermark it is 0. Other adapter types leave the previous value.
      mDefaultValueId = dropdownAdapter.hasWatermark() ? adapter.getCount() : 0;
    }

    // Validating here means a new adapter immediately updates mValid and may notify the listener.
    validate();
  }

  private void validate() {
    // mValid starts false, so once a listener is set, the first passing validation notifies it.
    boolean previousValue = mValid;

    //if a real, non-empty value is selected, check it against the regexp
    boolean isHintDisplayed = isHintDisplayed();
    boolean valueNull = (getValue() == null);
    // A value like "abc" with regexp "[a-z]+" passes, since matches needs the whole string to
    // match; a mandatory spinner showing its hint or an empty value is invalid.
    if (!isHintDisplayed && !valueNull && (getValue().length()) > 0) {
      if (mValidationRegexp != null) {
        mValid = getValue().matches(mValidationRegexp);
      } else {
        mValid = true;
      }
    } else {      //else it's valid only if it's not mandatory
      mValid = mIsMandatory ? false : true;
    }

    //update the listener
    if ((mValid != previousValue) && (mValidationListener != null)) {
      mValidationListener.validationChanged(mValid);
    }
  }

  @Override
  public void setValidationChangeListener(IOnValidationChangedListener listener) {
    mValidationListener = listener;
  }

  @Override
  public void setReversed(Boolean isRev) {
    if (isRev != null) {
      // A null argument keeps the current direction.
      this.isRev = isRev;
    }
  }

  @Override
  public boolean isReversed() {
    return isRev;
  }

  public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      //re-evaluate validation when the selection changes
      validate();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
      //re-evaluate validation when the selection is cleared
      validate();
    }
  }
}
