/*
 * Keeps the mail picker's contact list in step with the typed text by passing each change to the
 * adapter.
 */
package com.brarera.iqos.main.activities;

import android.text.Editable;
import android.text.TextWatcher;

class ContactFilterWatcher implements TextWatcher {

    final MailPickerActivity activity;
    final MailPickerActivity.CustomAdapter adapter;

    ContactFilterWatcher( MailPickerActivity mailPickerActivity,  MailPickerActivity.CustomAdapter customAdapter) {
        this.activity = mailPickerActivity;
        this.adapter = customAdapter;
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Only onTextChanged acts: it starts the filter and sets the prefix from the same text.
        // The other two callbacks are empty.
        this.adapter.getFilter().filter(charSequence);
        this.adapter.setPrefix(charSequence.toString());
    }
}
