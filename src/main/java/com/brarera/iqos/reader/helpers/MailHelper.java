package com.brarera.iqos.reader.helpers;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.ShareCompat;

import java.util.List;

public class MailHelper {

    public static void createMail(Activity activity, String text, String subject) {
        // The recipient array holds one empty string, so the mail app opens with no address filled
        // in.
        sendEmail(activity, text, "text/plain", "Send BLE logs", new String[]{""}, subject, null);
    }

    /**
     * initiates email application chooser with specified parameters
     *
     * @param text          email text - refer to {@link ShareCompat.IntentBuilder#setText}
     * @param type          type of content - refer to {@link ShareCompat.IntentBuilder#setType}
     * @param chooserTitle  title of email application chooserTitle - refer to {@link ShareCompat.IntentBuilder#setChooserTitle}
     * @param emailTo       list of mail addresses - refer to {@link ShareCompat.IntentBuilder#setEmailTo}
     * @param emailSubject  email subject - refer to {@link ShareCompat.IntentBuilder#setSubject}
     * @param streamUri list of attached files - refer to {@link ShareCompat.IntentBuilder#addStream}
     */
    public static void sendEmail(Activity context, String text, String type, String chooserTitle, String[] emailTo, String emailSubject, List<Uri> streamUri) {
        // Each setter below runs only for a non-null argument, leaving that field unset otherwise.
        final ShareCompat.IntentBuilder intentBuilder = ShareCompat.IntentBuilder.from(context);
        if (text != null) {
            intentBuilder.setText(text);
        }
        if (type != null) {
            intentBuilder.setType(type);
        }
        if (chooserTitle != null) {
            intentBuilder.setChooserTitle(chooserTitle);
        }
        if (emailTo != null) {
            intentBuilder.setEmailTo(emailTo);
        }
        if (emailSubject != null) {
            intentBuilder.setSubject(emailSubject);
        }
        if (streamUri != null) {
            for (Uri uri : streamUri) {
                intentBuilder.addStream(uri);
            }
        }
        // The chooser is started for a result with request code 11211, which the calling Activity
        // sees in onActivityResult.
        context.startActivityForResult(intentBuilder.createChooserIntent(), 11211);
    }

}
