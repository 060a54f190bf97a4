/*
 * Contact e-mail picker. onCreate loads the e-mail rows of the contacts provider once and hands
 * them to CustomAdapter. The adapter keeps that full list as its source and shows a copy that its
 * Filter clears and refills with the contacts matching the typed prefix. getView bolds the
 * matching start of each name and address using the prefix set on the adapter. The text watcher is
 * given the adapter itself.
 */
package com.brarera.iqos.main.activities;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;
import android.widget.TextView;

import com.brarera.iqos.R;
import com.brarera.iqos.data.ContactDO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lets the user pick a contact's e-mail address; the chosen ContactDO is returned under KEY_MAIL.
 * Its listeners are the classes ContactClickListener (item click) and ContactFilterWatcher (filter).
 */
public class MailPickerActivity extends AbstractIQOSActivity {

    public static final String KEY_MAIL = "KEY_MAIL";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mail_picker);
        // Contacts are read once, on the main thread, at creation; the list does not follow later
        // changes to the contacts.
        CustomAdapter adapter = new CustomAdapter(this, loadContacts());
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ContactClickListener(this));
        ((EditText) findViewById(R.id.filter_edit)).addTextChangedListener(new ContactFilterWatcher(this, adapter));
    }

    /**
     * Every e-mail address of the phone's contacts, with the contact's name.
     */
    private List<ContactDO> loadContacts() {
        List<ContactDO> contacts = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query returns one row per e-mail address, so a contact with two addresses
            // appears twice; rows are sorted by display name.
            cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Email.ADDRESS},
                    null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
            // A null cursor leaves the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // Column indexes follow the projection, with 0 the name and 1 the address; either
                // may be null.
                contacts.add(new ContactDO(cursor.getString(0), cursor.getString(1)));
            }
        } catch (SecurityException e) {
            // Without the contacts permission the list stays empty.
        } finally {
            if (cursor != null) {
                // The finally block closes the cursor even when reading throws.
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Contacts list whose filter keeps the contacts with a name or address starting with the typed
     * text; that text is shown in bold.
     */
    static class CustomAdapter extends ArrayAdapter<ContactDO> {
        private final List<ContactDO> allContacts;
        private final ContactFilter filter = new ContactFilter();
        private String prefix = "";

        CustomAdapter(Context context, List<ContactDO> contacts) {
            // The adapter gets its own copy, which filtering clears and refills, while allContacts
            // stays the full source.
            super(context, android.R.layout.simple_list_item_2, android.R.id.text1, new ArrayList<>(contacts));
            allContacts = contacts;
        }

        void setPrefix(String prefix) {
            // Null becomes "", so highlight can call isEmpty without a null check.
            this.prefix = prefix == null ? "" : prefix;
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // getItem reads the filtered copy, so the item matches the row's position in the shown
            // list.
            ContactDO contact = getItem(position);
            ((TextView) view.findViewById(android.R.id.text1)).setText(highlight(contact.getName()));
            ((TextView) view.findViewById(android.R.id.text2)).setText(highlight(contact.getEmail()));
            return view;
        }

        private CharSequence highlight(String text) {
            if (text == null) {
                return "";
            }
            SpannableString spannable = new SpannableString(text);
            // Case is ignored on both sides, and the span covers prefix.length() characters of the
            // original text; for example, prefix "an" on "Anna" bolds "An".
            if (!prefix.isEmpty() && text.toLowerCase(Locale.getDefault()).startsWith(prefix.toLowerCase(Locale.getDefault()))) {
                spannable.setSpan(new StyleSpan(Typeface.BOLD), 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return spannable;
        }

        private static boolean startsWith(String text, String prefix) {
            // Only text is lowercased here, so callers must pass a lowercase prefix, as
            // performFiltering does.
            return text != null && text.toLowerCase(Locale.getDefault()).startsWith(prefix);
        }

        private class ContactFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // A null or empty constraint keeps every contact.
                String typed = constraint == null ? "" : constraint.toString().toLowerCase(Locale.getDefault());
                List<ContactDO> matches = new ArrayList<>();
                // performFiltering runs on the Filter's background thread and only reads
                // allContacts; the adapter's own list is changed in publishResults on the UI
                // thread.
                for (ContactDO contact : allContacts) {
                    if (typed.isEmpty() || startsWith(contact.getName(), typed) || startsWith(contact.getEmail(), typed)) {
                        matches.add(contact);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With auto-notify off, clear and addAll do not each redraw the list. The single
                // notifyDataSetChanged after the refill redraws it once, and ArrayAdapter turns
                // auto-notify back on.
                setNotifyOnChange(false);
                clear();
                addAll((List<ContactDO>) results.values);
                notifyDataSetChanged();
            }
        }
    }
}
