/*
 * Holds the settings for one HTTP call: target URL, method, read timeout, authentication flags,
 * gzip, streaming, content download and content type. Instances come only from the nested Builder.
 * The Builder either takes a full URL through setUrl or composes one from a service and a relative
 * path at build time, and it rejects mixing the two routes. WebserviceTask reads these getters
 * when it opens the connection and when it decides how to read the response.
 */
package com.brarera.iqos.helpers.webservices.manager;

import com.obdefen.support.webservices.AbstractRequest;
import com.obdefen.support.webservices.ContentTypeHeader;
import com.obdefen.support.webservices.IWebserviceManager;
import com.brarera.iqos.data.iqos_config.RRPService;

public class RequestConfig {

    private String url;
    private AbstractRequest.HTTPMethod httpMethod = AbstractRequest.HTTPMethod.GET;
    private int readTimeout = IWebserviceManager.LONG_READ_TIMEOUT; // default is 1 minute

    private boolean isAuthenticated;
    private boolean isAnonymousAuthenticated;
    private boolean shouldUseGzip;
    private boolean isContentDownload;
    private boolean shouldStream;

    private ContentTypeHeader contentType;

    private RequestConfig() {

    }

    public String getUrl() {
        return url;
    }

    public AbstractRequest.HTTPMethod getHttpMethod() {
        return httpMethod;
    }

    public boolean isAuthenticated() {
        return isAuthenticated;
    }

    public boolean isAnonymousAuthenticated() {
        return isAnonymousAuthenticated;
    }

    public boolean isShouldUseGzip() {
        return shouldUseGzip;
    }

    public boolean isContentDownload() {
        return isContentDownload;
    }

    public boolean isShouldStream() {
        return shouldStream;
    }

    public ContentTypeHeader getContentType() {
        return contentType;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    /**
     * Writes most settings straight into the single RequestConfig created in its constructor. As a
     * result, build returns that same instance every time, and setters called after build still
     * change it. Only the service and the relative path are held aside until build.
     */
    public static class Builder {

        private RRPService rrpService;
        private String relativeUrl;

        private RequestConfig requestConfig;

        public Builder() {
            requestConfig = new RequestConfig();
        }

        /**
         * Throws IllegalArgumentException if setUrl was already called, which keeps the full-URL
         * and composed-URL routes apart.
         */
        public Builder setRRPService(RRPService rrpService) {
            if (requestConfig.url != null) {
                throw new IllegalArgumentException("Full URL was already set");
            }
            this.rrpService = rrpService;
            return this;
        }

        public Builder setRelativeUrl(String relativeUrl) {
            if (requestConfig.url != null) {
                throw new IllegalArgumentException("Full URL was already set");
            }
            this.relativeUrl = relativeUrl;
            return this;
        }

        public Builder setHttpMethod(AbstractRequest.HTTPMethod httpMethod) {
            this.requestConfig.httpMethod = httpMethod;
            return this;
        }

        public Builder setAuthenticated(boolean isAuthenticated) {
            this.requestConfig.isAuthenticated = isAuthenticated;
            return this;
        }

        public Builder setAnonymousAuthenticated(boolean isAnonymousAuthenticated) {
            this.requestConfig.isAnonymousAuthenticated = isAnonymousAuthenticated;
            return this;
        }

        public Builder setShouldUseGzip(boolean shouldUseGzip) {
            this.requestConfig.shouldUseGzip = shouldUseGzip;
            return this;
        }

        public Builder setContentDownload(boolean isContentDownload) {
            this.requestConfig.isContentDownload = isContentDownload;
            return this;
        }

        public Builder setShouldStream(boolean shouldStream) {
            this.requestConfig.shouldStream = shouldStream;
            return this;
        }

        public Builder setContentType(ContentTypeHeader contentType) {
            this.requestConfig.contentType = contentType;
            return this;
        }

        public Builder setReadTimeout(int readTimeout) {
            this.requestConfig.readTimeout = readTimeout;
            return this;
        }

        /**
         * Rejects the call once a service or relative path is set, so mixing the two routes fails
         * in either order.
         */
        public Builder setUrl(String url) {
            if (rrpService != null || relativeUrl != null) {
                throw new IllegalArgumentException("RRPService or relative URL was already set");
            }
            this.requestConfig.url = url;
            return this;
        }

        /**
         * Composes the URL only when none was set directly, joining the service base URL and the
         * relative path with no separator added. For example, base B and "searchlocation" give
         * Bsearchlocation. With neither setUrl nor setRRPService called, rrpService is null and
         * this throws a NullPointerException.
         */
        public RequestConfig build() {
            if (this.requestConfig.url == null) {
                this.requestConfig.url = rrpService.getUrl() + relativeUrl;
            }
            return this.requestConfig;
        }
    }
}
