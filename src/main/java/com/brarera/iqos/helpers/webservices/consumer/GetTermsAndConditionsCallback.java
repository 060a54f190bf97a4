/*
 * Handles the terms-and-conditions response. A successful reply is parsed as a JSON array, packed
 * into a Bundle of three index-aligned lists and passed to transitionOnSuccess. An empty reply
 * goes to onTermsEmpty, and HTTP errors or exceptions go to onTermsReceiveError. Each override
 * runs the base callback first.
 */
package com.brarera.iqos.helpers.webservices.consumer;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.brarera.iqos.helpers.popupmanager.interfaces.IPopupListener;
import com.brarera.iqos.helpers.popupmanager.popup.AbstractProgressPopup;
import com.brarera.iqos.helpers.webservices.callbacks.ModalIQOSWebserviceCallback;

import java.util.ArrayList;

public abstract class GetTermsAndConditionsCallback extends ModalIQOSWebserviceCallback {

    protected GetTermsAndConditionsCallback(AbstractProgressPopup progressPopup, IPopupListener errorPopupListener, Activity popupHostActivity) {
        super(progressPopup, errorPopupListener, popupHostActivity);
    }

    @Override
    public void onSuccess(String content, int statusCode) {
        super.onSuccess(content, statusCode);
        JsonArray response = new Gson().fromJson(content, JsonArray.class);
        // A null parse result, which Gson returns for empty content, counts as no terms, and so
        // does an array with zero items. The progress popup is dismissed in both branches before
        // the hook runs, so it is gone by the time the hook acts.
        if (response != null && response.size() != 0) {
            Bundle bundle = createBundle(response);
            mProgressPopup.dismissIfPossible();
            transitionOnSuccess(bundle);
        } else {
            mProgressPopup.dismissIfPossible();
            onTermsEmpty();
        }
    }

    /**
     * Builds three lists kept in step by index, with one entry per array element. A missing field
     * yields an empty string or version 0, so the lists never drift apart. Example:
     * [{"Code":"A","VersionNumber":2}] gives code ["A"], version [2] and text [""]. Every element
     * must be a JSON object, since getAsJsonObject throws otherwise.
     */
    @NonNull
    public static Bundle createBundle(JsonArray response) {
        ArrayList<String> code = new ArrayList<>();
        ArrayList<Integer> version = new ArrayList<>();
        ArrayList<String> text = new ArrayList<>();
        for (JsonElement jsonElement : response) {
            JsonElement tempCode = jsonElement.getAsJsonObject().get("Code");
            code.add(tempCode != null ? tempCode.getAsString() : "");
            JsonElement tempVersion = jsonElement.getAsJsonObject().get("VersionNumber");
            version.add(tempVersion != null ? tempVersion.getAsInt() : 0);
            JsonElement tempText = jsonElement.getAsJsonObject().get("Text");
            text.add(tempText != null ? tempText.getAsString() : "");
        }
        Bundle args = new Bundle();
        args.putStringArrayList("code", code);
        args.putIntegerArrayList("version", version);
        args.putStringArrayList("text", text);
        return args;
    }

    /**
     * Does nothing by default; subclasses override it to act on the Bundle from createBundle.
     */
    protected void transitionOnSuccess(Bundle bundle) {}

    /**
     * Both failure paths, this one and onException below, end in onTermsReceiveError after the
     * base handling.
     */
    @Override
    public void onHttpError(String content, int statusCode) {
        super.onHttpError(content, statusCode);
        onTermsReceiveError();
    }

    @Override
    public void onException(Exception ex) {
        super.onException(ex);
        onTermsReceiveError();
    }

    protected abstract void onTermsEmpty();

    protected abstract void onTermsReceiveError();
}
