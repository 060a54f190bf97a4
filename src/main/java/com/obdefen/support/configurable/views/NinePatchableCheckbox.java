/*
 * A checkbox that holds nine-patch data: an int array loaded from the resource named by its first
 * styleable attribute, or handed in through initNinePatchData. Inside an INinePatchable parent,
 * the parent's data is returned instead of its own, so one group can supply the data for all its
 * members.
 */
package com.obdefen.support.configurable.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;

import com.obdefen.support.configurable.interfaces.INinePatchable;
import com.brarera.iqos.R;

public class NinePatchableCheckbox extends AppCompatCheckBox implements INinePatchable {

    private int[] mNinePatchData;

    public NinePatchableCheckbox(Context context) {
        super(context);
    }

    public NinePatchableCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    public NinePatchableCheckbox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NinePatchableCheckbox);
        final int count = typedArray.getIndexCount();
        for (int i = 0; i < count; i++) {
            final int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: {
                    // A resource id of 0 means the attribute names no array, so the data stays as
                    // it was, null after construction.
                    final int id = typedArray.getResourceId(attr, 0);
                    if (id != 0) {
                        mNinePatchData = getResources().getIntArray(id);
                    }
                    break;
                }
            }
        }
        typedArray.recycle();
    }

    @Override
    public int[] getNinePatchData() {
        final int[] ninePatchReturn;
        // The parent's data wins even when the parent returns null; the checkbox's own array is
        // used only outside such a parent.
        if (getParent() != null && getParent() instanceof INinePatchable) {
            ninePatchReturn = ((INinePatchable) getParent()).getNinePatchData();
        } else {
            ninePatchReturn = mNinePatchData;
        }
        return ninePatchReturn;
    }

    @Override
    public void initNinePatchData(int[] data) {
        mNinePatchData = data;
    }

}
