/*
 * Checks the mail picker against an in-memory contacts provider that holds three people. Tapping a
 * row finishes the picker with RESULT_OK and the tapped contact. Typing in the filter field
 * narrows the list to contacts whose name or address starts with the typed text. The provider is
 * registered under ContactsContract.AUTHORITY before the activity is built, so the picker's
 * contact query reaches it.
 */
package com.brarera.iqos.jobs.profile;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.ListView;

import com.brarera.iqos.R;
import com.brarera.iqos.data.ContactDO;
import com.brarera.iqos.main.activities.MailPickerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import static com.brarera.iqos.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The mail picker lists the phone's contacts with an e-mail address and returns the one the
 * user taps.
 */
@RunWith(RobolectricTestRunner.class)
public class MailPickerJobTest {

    /** The phone's address book: contacts with their e-mail addresses. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The caller's projection becomes the column names, and each row fills exactly two
            // values: name first, then address. MatrixCursor.addRow throws unless the projection
            // has exactly two columns. The uri, selection and sort order are ignored, so every
            // query returns the same three rows in this order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Anna Adams", "anna@example.com"});
            cursor.addRow(new Object[]{"Bob Brown", "bob@example.com"});
            cursor.addRow(new Object[]{"Carla Bonn", "bonn.c@example.com"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private MailPickerActivity mPicker;
    private ListView mList;

    @Before
    public void openPicker() {
        // The provider is registered before the activity is built, so the query the picker makes
        // while starting up finds it.
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        // setup() takes the activity through create, start and resume, so the list is filled
        // before the tests read it.
        mPicker = Robolectric.buildActivity(MailPickerActivity.class).setup().get();
        mList = (ListView) mPicker.findViewById(R.id.list);
    }

    @Test
    public void tappedContactIsReturnedAsMail() {
        assertEquals(3, mList.getAdapter().getCount());

        // Row 1 is Bob Brown, the second row in the cursor's order.
        shadowOf(mList).performItemClick(1);

        ShadowActivity shadow = shadowOf(mPicker);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        ContactDO contact = (ContactDO) shadow.getResultIntent().getSerializableExtra(MailPickerActivity.KEY_MAIL);
        assertEquals("bob@example.com", contact.getEmail());
    }

    @Test
    public void typedTextKeepsContactsWhoseNameOrMailStartsWithIt() {
        ((EditText) mPicker.findViewById(R.id.filter_edit)).setText("CA");
        // Gives the filter time to run before the list is counted.
        idle(Duration.ofMillis(500));

        // CA keeps only Carla Bonn, whose name starts with Ca, so matching ignores case. Anna and
        // Bob match neither by name nor by address.
        assertEquals(1, mList.getAdapter().getCount());
        assertEquals("bonn.c@example.com", ((ContactDO) mList.getAdapter().getItem(0)).getEmail());

        ((EditText) mPicker.findViewById(R.id.filter_edit)).setText("bo");
        idle(Duration.ofMillis(500));

        assertEquals(2, mList.getAdapter().getCount());
    }
}
