package com.obdefen.support.configurable.interfaces;

/**
 * @class StyledTextView
 * All view add methods for type of TextView which allows to save text style
 */
public interface StyledTextView {
    /**
     * @param text the text to save along with span styles
     */
    void setTextSaveStyle(CharSequence text);
}
