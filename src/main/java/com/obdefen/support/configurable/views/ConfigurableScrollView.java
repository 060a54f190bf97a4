/*
 * Scroll view that forwards scroll changes to an optional listener and hands its layout attributes
 * to the shared ConfigurationManager for setup. Inflation reads controlId, manual, section and
 * synchronous from XML, and unless manual is set it calls setUpView at once. setSection stores the
 * new section and runs setUpView again, so the manager sees the current values each time. A
 * reversed flag is kept here for callers to read.
 */
package com.obdefen.support.configurable.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.IScrollViewListener;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;

public class ConfigurableScrollView extends ScrollView implements IConfigurable {

  private IScrollViewListener scrollViewListener = null;
  private String mControlId;
  private boolean mManual;
  private String mSection;
  private boolean mSynchronous;
  private boolean isRev = false;

  public ConfigurableScrollView(Context context) {
    super(context);
  }

  public ConfigurableScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);

    // In the layout editor preview no attributes are read and no configuration runs, so the fields
    // keep their defaults.
    if (!isInEditMode()) {
      readAttributes(context, attrs);

      // A view marked manual is left for the caller to configure later through setSection or
      // setUpView.
      if (!mManual) {
        setUpView();
      }
    }
  }

  public ConfigurableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    if (!isInEditMode()) {
      readAttributes(context, attrs);

      if (!mManual) {
        setUpView();
      }
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  public ConfigurableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);

    if (!isInEditMode()) {
      readAttributes(context, attrs);

      if (!mManual) {
        setUpView();
      }
    }
  }

  public void setScrollViewListener(IScrollViewListener scrollViewListener) {
    this.scrollViewListener = scrollViewListener;
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    // Indices come from the ConfigurableLinearLayout attribute set, so the case numbers below are
    // positions in that set; getIndexCount lists only attributes actually given in XML.
    TypedArray attrsArray = context.obtainStyledAttributes(attrs, R.styleable.ConfigurableLinearLayout);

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

        case 4: // synchronous
          mSynchronous = attrsArray.getBoolean(attr, true);
          break;

        case 3: // section
          mSection = attrsArray.getString(attr);
          break;

        default:
          break;
      }
    }

    attrsArray.recycle();
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The superclass runs first, and the listener then gets the new and old offsets; scrolling
    // from 0 to 120 passes t=120 and oldt=0.
    super.onScrollChanged(l, t, oldl, oldt);
    if (scrollViewListener != null) {
      scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
    }
  }

  @Override
  public void setUpView() {
    ConfigurationManager.getInstance().setUpView(this, mapAttributes());
  }

  @Override
  public void setReversed(Boolean flag) {
    // A null flag leaves the current value unchanged.
    if (flag != null) {
      isRev = flag;
    }
  }

  @Override
  public boolean isReversed() {
    return isRev;
  }

  @Override
  public void setSection(String s) {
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
    // Values are strings: synchronous becomes "true" or "false", and an unset controlId or section
    // is stored as a null value under its key.
    HashMap<String, String> attributes = new HashMap<>();

    attributes.put("controlId", mControlId);
    attributes.put("section", mSection);
    attributes.put("synchronous", Boolean.toString(mSynchronous));

    return attributes;
  }
}
