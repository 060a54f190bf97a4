/*
 * Turns a submit tap into an e-mail. It checks the form, looks up the recipient in the screen's
 * configuration section, writes each field as one line, logs an analytics event and hands the text
 * to MailHelper. Back taps go to onBackPressed.
 */
package com.brarera.iqos.main.fragments.support_contact;

import android.app.Activity;

import com.brarera.iqos.helpers.configuration.ConfigurationManager;
import com.brarera.iqos.helpers.configuration.JsonValidator;
import com.brarera.iqos.main.analytics.AnalyticsHelper;
import com.brarera.iqos.main.analytics.events.ContactSubmitEvent;
import com.brarera.iqos.reader.helpers.MailHelper;
import com.brarera.iqos.viewpresenter.AbstractPresenter;
import com.obdefen.support.configurable.views.ContainerLinearLayout;

import java.util.Map;

/**
 * Sends the filled contact form as an e-mail to the section's submit_email address.
 */
class SupportContactPresenterImpl extends AbstractPresenter<SupportContactView> implements SupportContactPresenter {

    SupportContactPresenterImpl(SupportContactView view) {
        super(view);
    }

    @Override
    public void onSubmitClick() {
        ContainerLinearLayout form = getView().getForm();
        Activity activity = getActivity();
        // Nothing is sent when the fragment has no activity or the form fails its own validation,
        // and the analytics event is then not logged either.
        if (activity == null || !form.isValid()) {
            return;
        }
        Map<String, Object> section = ConfigurationManager.getInstance().getSection(getView().getConfigSection());
        // A missing section leaves the address null, and the recipient array passed to the mail
        // helper is then null too.
        String submitEmail = section == null ? null : JsonValidator.cast(section.get("submit_email"), String.class);
        // One "key: value" line per form field.
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : form.getValuesMap().entrySet()) {
            // Example: a field "topic" with value "battery" adds the line "topic: battery". Lines
            // follow the iteration order of the values map.
            text.append(entry.getKey()).append(": ").append(entry.getValue()).append("\n");
        }
        AnalyticsHelper.getInstance().logEvent(new ContactSubmitEvent());
        MailHelper.sendEmail(activity, text.toString(), "message/rfc822", null,
                submitEmail == null ? null : new String[]{submitEmail}, null, null);
    }

    @Override
    public void onBackButtonClick() {
        onBackPressed();
    }
}
