/*
 * Handles a tap on a contact row: it returns the tapped contact as the picker's result and closes
 * the picker.
 */
package com.brarera.iqos.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brarera.iqos.data.ContactDO;

class ContactClickListener implements AdapterView.OnItemClickListener {

    final MailPickerActivity activity;

    ContactClickListener( MailPickerActivity mailPickerActivity) {
        this.activity = mailPickerActivity;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The adapter item is cast to ContactDO, so the list must be backed by ContactDO items.
        // The same object goes into the intent under KEY_MAIL.
        ContactDO contactDO = (ContactDO)adapterView.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra(MailPickerActivity.KEY_MAIL, contactDO);
        // Callers check RESULT_OK before reading KEY_MAIL from the result intent.
        this.activity.setResult(Activity.RESULT_OK, intent);
        this.activity.finish();
    }
}
