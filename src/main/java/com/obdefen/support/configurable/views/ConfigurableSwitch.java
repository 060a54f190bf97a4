/*
 * Horizontal row that pairs a label with a Switch, configured from a control map that the shared
 * ConfigurationManager supplies for the section and control id. Inflation reads XML attributes and
 * calls setUpView. setUpView takes the direction from the section's and the control's isReversed
 * entries, rebuilds both child views in that order, then fills the label from the control map or
 * hides the whole row when no map exists. setSection and initWithMap rerun that setup, and the
 * checked state and key are then read through the new Switch and the stored map.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IEditable;
import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class ConfigurableSwitch extends LinearLayout implements IConfigurable, Checkable, IEditable {

  private ConfigurableTextView mTextView;
  private Switch mSwitch;

  private String mControlId;
  private boolean mManual;
  private String mSection;
  private boolean isRev = false;

  /**
   * Control map cached across setUpView calls; it is looked up only while null.
   */
  private Map mMap;

  private IOnValidationChangedListener mValidationListener;

  public ConfigurableSwitch(Context context) {
    super(context);
  }

  public ConfigurableSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);

    readAttributes(context, attrs);
    setUpView();
  }

  public ConfigurableSwitch(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    readAttributes(context, attrs);
    setUpView();
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableSwitch);

    int count = attrsArray.getIndexCount();
    for (int x = 0; x < count; x++) {
      int attr = attrsArray.getIndex(x);

      switch (attr) {
        case 1: // manual
          mManual = attrsArray.getBoolean(attr, false);
          break;

        case 0: // controlId
          mControlId = attrsArray.getString(attr);
          break;

        case 2: // section
          mSection = attrsArray.getString(attr);
          break;
      }
    }

    attrsArray.recycle();
  }

  public void margin(int left, int top, int right, int bottom) {
    // Margins are used only when setUpView builds a reversed row, so they must be set before it
    // runs.
    this.leftMargin = left;
    this.topMargin = top;
    this.rightMargin = right;
    this.bottomMargin = bottom;
  }

  int leftMargin, rightMargin, topMargin, bottomMargin;

  @Override
  public void setUpView() {

    if (!mManual && (mSection != null && mSection.length() > 0)) {
      // The section's isReversed sets the default and the control's own entry overrides it. A
      // missing entry gives null, which setReversed ignores, keeping the earlier value.
      setReversed((Boolean) (ConfigurationManager.getInstance().getSection(mSection).get("isReversed")));
      if (mControlId != null && mControlId.length() > 0) {
        if (ConfigurationManager.getInstance().getSection(mSection).containsKey(mControlId)) {
          Map props = (Map) (ConfigurationManager.getInstance().getSection(mSection).get(mControlId));
          setReversed((Boolean)(props.get("isReversed")));
        }
      }
    }

    // Old children are removed and new ones created on every call, so listeners and checked state
    // set on the previous Switch or label do not carry over and must be set again.
    this.removeView(mTextView);
    this.removeView(mSwitch);
    this.setOrientation(LinearLayout.HORIZONTAL);
    this.setGravity(Gravity.CENTER_VERTICAL);

                LayoutParams tvParams = null;
                LayoutParams switchParams = null;

    // TextView
    mTextView = new ConfigurableTextView(getContext());
    tvParams = this.generateDefaultLayoutParams();
    // Zero width with weight 1 lets the label take the space the Switch leaves.
    tvParams.height = LayoutParams.MATCH_PARENT;
    tvParams.width = 0;
    tvParams.weight = 1;
    mTextView.setGravity(Gravity.CENTER_VERTICAL);

    // Switch
    mSwitch = new Switch(getContext());
    mSwitch.setTextOff("O");
    mSwitch.setTextOn("I");
    switchParams = this.generateDefaultLayoutParams();
    switchParams.width = LayoutParams.WRAP_CONTENT;
    switchParams.height = LayoutParams.WRAP_CONTENT;

    if (isReversed()) {
      // In reversed order the Switch comes first, and the inner edges between the two get no
      // margin.
      switchParams.setMargins(leftMargin, topMargin, 0, bottomMargin);
      tvParams.setMargins(0, topMargin, rightMargin, bottomMargin);
      this.addView(mSwitch, switchParams);
      this.addView(mTextView, tvParams);
    }else{
      this.addView(mTextView, tvParams);
      this.addView(mSwitch, switchParams);
    }



    if (mMap == null) {
      mMap = ConfigurationManager.getInstance().getControlMap(mapAttributes());
    }

    // With no map for this section and control id, the row is logged as missing and hidden instead
    // of being shown empty.
    if (mMap == null) {
      Logger.missingControl(mSection, mControlId);
      this.setVisibility(View.GONE);
    }else{
      ConfigurationManager.getInstance().setUpTextViewWithUrlListener(mTextView, mMap);
    }


  }

  @Override
  public void setSection(String s) {
    // Drops a map looked up for the old section; a map set on a view without a section stays.
    if (mSection != null && !TextUtils.equals(mSection, s)) {
      mMap = null;
    }
    mSection = s;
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
  public boolean isChecked() {
    // Before setUpView has built the Switch, as with the context-only constructor, this reports
    // unchecked.
    return mSwitch != null ? mSwitch.isChecked() : false;
  }

  @Override
  public void setChecked(boolean checked) {
    if (mSwitch != null) {
      mSwitch.setChecked(checked);
    }
  }

  @Override
  public void toggle() {
    if (mSwitch != null) {
      mSwitch.toggle();
    }
  }

  private static final boolean DEFAULT_STATE = true;
  @Override
  public Boolean getValue() {
    return isChecked();
  }

  @Override
  public String getKey() {
    return (String)mMap.get("key");
  }

  @Override
  public void setValue(Object value) {
    // A null value selects DEFAULT_STATE, so the switch turns on.
    setChecked(value != null ? (Boolean) value : DEFAULT_STATE);
  }

  @Override
  public boolean isValid() {
    // A switch has no invalid state, so the validation listener is stored but never called here.
    return true;
  }

  @Override
  public void displayMessage() {

  }

  @Override
  public void setValidationChangeListener(IOnValidationChangedListener listener) {
    mValidationListener = listener;
  }

            public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener){
                mSwitch.setOnCheckedChangeListener(listener);
            }

  @Override public void setOnClickListener(View.OnClickListener l) {
    // Clicks are attached to the inner Switch, not to this row; the label has its own setter
    // below.
    mSwitch.setOnClickListener(l);
  }

  public void setTextViewOnClickListener(View.OnClickListener l){
    mTextView.setOnClickListener(l);
  }

  public void initWithMap(Map map) {
    // A map given here is kept by setUpView instead of being looked up.
    mMap = map;
    setUpView();
  }


  @Override
  public void setReversed(Boolean isRev) {
    if (isRev != null) {
      this.isRev = isRev;
    }
  }

  @Override
  public boolean isReversed() {
    return isRev;
  }

  public Map getControlMap(){
    return mMap;
  }
}
