/*
 * Lets an overscroll decorator ask a view whether it sits at either scroll edge.
 */
package com.brarera.iqos.views.overscroll.adapters;

import android.view.View;

public interface IOverScrollDecoratorAdapter {
    boolean isInAbsoluteStart();

    boolean isInAbsoluteEnd();

    View getView();
}
