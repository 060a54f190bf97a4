/*
 * Builds a configurable headline block from an inflated layout, taking its styling from the
 * ConfigurationManager by controlId and section. The XML constructors read attributes and then
 * call setUpView. In the default mode setUpView hands the whole control map to the manager; in
 * manual mode it applies only text justification. It then right-justifies the separator row when
 * the section is reversed, and applies frame padding and separator margins. setSection reruns this
 * path on the already inflated children, and padding is rebuilt from a cached base value so
 * repeated calls do not stack.
 */
package com.brarera.iqos.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdefen.support.configurable.interfaces.IConfigurable;
import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.brarera.iqos.R;
import com.brarera.iqos.helpers.Logger.Logger;
import com.brarera.iqos.helpers.configuration.ConfigurationManager;

import java.util.HashMap;
import java.util.Map;

public class HeadlineView extends FrameLayout implements IConfigurable, INinePatchable {
    /**
     * -1 means unset; the frame then keeps its own left, right and bottom padding instead of one
     * uniform value.
     */
    private int mPadding = -1;
    private float mPaddingTop;
    /**
     * Top padding the layout had before any extra was added, captured on the first setUpFrame; -1
     * until then.
     */
    private int mFrameBaseTop = -1;
    /**
     * -1 leaves the separator's existing margin alone; initWithMap sets the bottom one from
     * standard_margin.
     */
    private int mSeparatorMarginBottom = -1;
    private int mSeparatorMarginTop = -1;

    private int[] mNinePatchData;

    private String mSection;
    private String mControlId;
    private boolean mManual;

    private boolean isRev = false;

    protected int getLayoutId() {
        return R.layout.headline_view;
    }

    /**
     * The only constructor that skips setUpView, so the view has no children until setSection or
     * initWithMap runs.
     */
    public HeadlineView(Context context) {
        super(context);
    }

    public HeadlineView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Skipped in the layout editor preview, so the preview shows no inflated children.
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();
        }
    }

    public HeadlineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (!isInEditMode()) {
            readAttributes(context, attrs);
            setUpView();

        }
    }

    public void setUpInCM(Map headlineMap, boolean setBackground){
        ConfigurationManager cm = ConfigurationManager.getInstance();
        cm.setUpHeadline(this, headlineMap, setBackground);
    }

    @Override
    public void setUpView() {
        // Inflates only when the layout is not there yet, so setSection reuses the existing children.
        if (findViewById(R.id.headlineFrame) == null)
            inflate(getContext(), getLayoutId(), this);

        // Looked up from the controlId and section pair; null when the configuration has no entry
        // for it.
        Map headlineMap = ConfigurationManager.getInstance().getControlMap(mapAttributes());

        // Manual headlines keep their own content and background, and only justification is taken
        // from the map.
        if (!mManual) {
            if (headlineMap == null) {
                Logger.missingControl(mSection, mControlId);
                // Hidden with an early return, so reversal and frame padding never run for a
                // missing control.
                setVisibility(GONE);
                return;
            }

            setUpInCM(headlineMap, true);
        }
        else{
            setUpJustification(headlineMap);
        }

        setUpRevert();
        setUpFrame();
    }

    public void setUpJustification(Map headlineMap){
        TextView headlineText = (TextView) findViewById(R.id.headlineText);
        TextView headlineContent = (TextView) findViewById(R.id.headlineContent);
        TextView headlineAdditionalText = (TextView) findViewById(R.id.headlineAdditionalText);
        ConfigurationManager cm = ConfigurationManager.getInstance();
        cm.setUpJustification(headlineMap, headlineContent, headlineText, headlineAdditionalText);
    }

    /**
     * Reversal here is decided by section name, while the overload below decides it from a control
     * map. Both cast the separator's parent to LinearLayout, so the separator must sit directly
     * inside one.
     */
    public void setUpRevert(){
        View separatorView = getSeparatorView();
        ConfigurationManager cm = ConfigurationManager.getInstance();
        if (cm.isReversed(getSection())) {
            cm.setUpJustification((LinearLayout) separatorView.getParent(), "right");
        }
    }

    public void setUpRevert(Map headlineMap){
        View separatorView = getSeparatorView();
        ConfigurationManager cm = ConfigurationManager.getInstance();
        if (cm.isReversed(headlineMap)) {
            cm.setUpJustification((LinearLayout) separatorView.getParent(), "right");
        }
    }

    private View getSeparatorView() {
        return findViewById(R.id.separator);
    }

    @Override
    public void setSection(String section) {
        // Reconfigures the whole view for the new section, reusing the inflated layout.
        mSection = section;

        setUpView();
    }

    @Nullable
    @Override
    public String getSection() {
        return mSection;
    }

    private void setUpFrame() {
        View headlineFrame = findViewById(R.id.headlineFrame);
        // The same padding goes on every side, with mPaddingTop added to the top. For example,
        // mPadding 16 and mPaddingTop 4.5 give a top of 20 after truncation and 16 elsewhere.
        if(mPadding != -1)
            headlineFrame.setPadding(mPadding, (int)(mPadding+mPaddingTop), mPadding, mPadding);
        else {
            // Caching the original top keeps repeated calls from growing. With a base of 8 and
            // mPaddingTop 4, every call sets 12, not 12 and then 16.
            if (mFrameBaseTop == -1)
                mFrameBaseTop = headlineFrame.getPaddingTop();
            headlineFrame.setPadding(headlineFrame.getPaddingLeft(), (int)(mFrameBaseTop+mPaddingTop), headlineFrame.getPaddingRight(), headlineFrame.getPaddingBottom());
        }

        // The separator's params are cast to LinearLayout params to match its parent, and each
        // margin changes only when its field is not -1.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getSeparatorView().getLayoutParams();
        if(mSeparatorMarginTop != -1)
            params.setMargins(params.leftMargin, mSeparatorMarginTop, params.rightMargin, params.bottomMargin);
        if(mSeparatorMarginBottom != -1)
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, mSeparatorMarginBottom);
    }

    protected void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HeadlineView);
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // indices into R.styleable.HeadlineView
            switch (attr) {
                case 3:
                    mSection = a.getString(attr);
                    break;
                case 0:
                    mControlId = a.getString(attr);
                    break;
                case 2:
                    int nineRes = a.getResourceId(attr, 0);
                    if (nineRes != 0)
                        mNinePatchData = getResources().getIntArray(nineRes);
                    break;
                case 1:
                    mManual = a.getBoolean(attr, false);
                    break;
                case 5:
                    // Converted to pixels and truncated to int.
                    mPadding = (int)a.getDimension(attr, -1);
                    break;
                case 4:
                    // Kept as a float so the fraction survives until it is added to the base
                    // padding.
                    mPaddingTop = a.getDimension(attr, 0);
                    break;
                case 6:
                    mSeparatorMarginTop = (int)a.getDimension(attr, -1);
                    break;
                case 7:
                    mSeparatorMarginBottom = (int)a.getDimension(attr, -1);
                    break;
            }
        }
        a.recycle();
    }

    @Override
    public HashMap<String, String> mapAttributes() {
        HashMap<String, String> attributesMap = new HashMap<>();

        attributesMap.put("controlId", mControlId);
        attributesMap.put("section", mSection);

        return attributesMap;
    }

    @Override
    public int[] getNinePatchData() {
        return mNinePatchData;
    }

    @Override
    public void initNinePatchData(int[] data) {
        mNinePatchData = data;
    }

    /**
     * Inflates, sets the separator's bottom margin to the standard margin in pixels, applies the
     * given map with its background, then the frame padding. Unlike setUpView, no reversal check
     * runs here.
     */
    public void initWithMap(Map map){
        inflate(getContext(), getLayoutId(), this);
        mSeparatorMarginBottom = getContext().getResources().getDimensionPixelOffset(R.dimen.standard_margin);
        setUpInCM(map, true);
        setUpFrame();
    }

    @Override
    public void setReversed(Boolean isReversed) {
        // A null argument leaves the current flag unchanged.
        if(isReversed != null)
            isRev = isReversed;
    }

    @Override
    public boolean isReversed() {
        return isRev;
    }
}
