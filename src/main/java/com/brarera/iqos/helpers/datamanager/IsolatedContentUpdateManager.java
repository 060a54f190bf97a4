/*
 * Runs a one-off content update limited to the content types passed in, reusing the base class's
 * update machinery. It disables the periodic update timer and swaps in a whitelist that allows
 * everything. The request queue is built only from the given types, and each type maps to one or
 * more request steps queued in the list's order.
 */
package com.brarera.iqos.helpers.datamanager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.obdefen.support.webservices.IWebserviceCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class IsolatedContentUpdateManager extends ContentUpdateManager {

    private final List<ContentWhiteList.WhiteListContentType> contentTypeList;
    /**
     * Overriding initFromConfiguration with an empty body keeps the base constructor from reading
     * the configuration, and hasContent returns true so the base class filters nothing out.
     */
    private final ContentWhiteList dummyWhiteList = new ContentWhiteList() {
        @Override
        protected void initFromConfiguration() {
        }

        @Override
        public boolean hasContent(ContentType contentType) {
            return true;
        }
    };

    public IsolatedContentUpdateManager(Context context, List<ContentWhiteList.WhiteListContentType> contentTypeList) {
        super();
        // The application context is kept instead of the given one, so the manager does not hold
        // on to a short-lived context such as an activity.
        mCurrentContext = context.getApplicationContext();
        this.contentTypeList = contentTypeList;
    }

    public IsolatedContentUpdateManager(Context context, ContentWhiteList.WhiteListContentType... contentTypeList) {
        this(context, Arrays.asList(contentTypeList));
    }

    public void update() {
        update(null);
    }

    public void update(@Nullable IWebserviceCallback callback) {
        updateContent(callback, false);
    }

    @Override
    protected void scheduleContentUpdateTimer() {
    }

    @Override
    protected ContentWhiteList getContentWhiteListInstance() {
        return dummyWhiteList;
    }

    @Override
    protected LinkedList<RequestQueueElement> createRequestQueue(boolean silent) {
        LinkedList<RequestQueueElement> requestQueue = new LinkedList<>();
        // A null list yields an empty queue.
        if (contentTypeList != null) {
            for (ContentWhiteList.WhiteListContentType contentType : contentTypeList) {
                List<RequestQueueElement> contentRequestList = getRequestQueueElement(contentType);
                if (contentRequestList != null) {
                    requestQueue.addAll(contentRequestList);
                }
            }
        }
        return requestQueue;
    }

    @Nullable
    private List<RequestQueueElement> getRequestQueueElement(ContentWhiteList.WhiteListContentType contentType) {
        List<RequestQueueElement> requestQueueElements;
        switch (contentType) {
            case PACKAGE:
                requestQueueElements = Collections.singletonList(this::requestPackage);
                break;
            case CONSUMER_PROFILE:
                // A mutable list is used because two steps are added: the consumer profile request
                // followed by the progress message request.
                requestQueueElements = new ArrayList<>();
                requestQueueElements.add(this::requestConsumerProfile);
                requestQueueElements.add(this::requestProgressMessage);
                break;
            default:
                requestQueueElements = null;
        }
        return requestQueueElements;
    }
}
