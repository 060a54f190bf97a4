/*
 * Combines many IValidable items into one validity flag, registering itself as each item's
 * listener and recounting whenever one item reports a change. It is itself an IValidable, so it
 * can report the combined result upward to its own listener.
 */
package com.obdefen.support.helpers;

import com.obdefen.support.configurable.interfaces.IOnValidationChangedListener;
import com.obdefen.support.configurable.interfaces.IValidable;

import java.util.ArrayList;

public class ScreenValidator implements IOnValidationChangedListener, IValidable {
	private ArrayList<IValidable> mValidableList = new ArrayList<>();
	private IOnValidationChangedListener mValidationListener;
	private boolean mValid = true;

	public void addValidable(IValidable validable) {
		mValidableList.add(validable);
		// Folds the new item's current state into the running result; a full recount happens only
		// when an item reports a change.
		mValid = mValid && validable.isValid();
		validable.setValidationChangeListener(this);
	}

	public ArrayList<IValidable> getValidableList() {
		return this.mValidableList;
	}

	@Override
	public void validationChanged(boolean isValid) {
		boolean valid = true;
		int len = mValidableList.size();
		for (int i = 0; i < len; i++) {
			// Items whose key is "password", in any case, are left out of the recount.
			if (!"password".equalsIgnoreCase(mValidableList.get(i).getKey())) {
				valid = valid && mValidableList.get(i).isValid();
			}

		}
		this.mValid = valid;
		if (mValidationListener != null) {
			mValidationListener.validationChanged(mValid);
		}
	}

	@Override
	public boolean isValid() {
		return mValid;
	}

	@Override
	public Object getValue() {
		return null;
	}

	@Override
	public String getKey() {
		return null;
	}

	@Override
	public void displayMessage() {

	}

	@Override
	public void setValidationChangeListener(IOnValidationChangedListener listener) {
		mValidationListener = listener;
	}

	public void clearValidable() {
		// Items already added keep this object as their listener; their later changes trigger a
		// recount over the new, empty list, which gives true.
		mValidableList = new ArrayList<>();
		mValid = true;
	}
}
