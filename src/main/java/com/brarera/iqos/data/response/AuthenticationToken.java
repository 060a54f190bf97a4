package com.brarera.iqos.data.response;

import com.google.gson.annotations.SerializedName;

/**
 * OAuth token from the AUTHENTICATION service. Stored as Gson JSON; the receive time is set when
 * Gson builds the object from a response and kept when it is restored.
 */
public class AuthenticationToken {

    @SerializedName("access_token")
    private String accessToken;

    @SerializedName("token_type")
    private String tokenType;

    /**
     * Lifetime in seconds.
     */
    @SerializedName("expires_in")
    private long expiresIn;

    @SerializedName("refresh_token")
    private String refreshToken;

    @SerializedName("profile")
    private AuthenticationTokenProfile profile;

    /**
     * Milliseconds since the epoch. Stored with the token, so a restored token keeps its original
     * receive time.
     */
    @SerializedName("received_at")
    private long receivedAt;

    @SerializedName("anonymous")
    private boolean anonymous;

    /**
     * Gson calls this constructor, so receivedAt starts as now and is then overwritten when the
     * JSON holds received_at.
     */
    public AuthenticationToken() {
        receivedAt = System.currentTimeMillis();
    }

    public boolean isExpired() {
        // Example: received at 1,000,000 ms with expiresIn 3600 expires from 4,600,000 ms on;
        // expiresIn 0 means expired at once.
        return System.currentTimeMillis() >= receivedAt + expiresIn * 1000L;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public void setAnonymous(boolean anonymous) {
        this.anonymous = anonymous;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public AuthenticationTokenProfile getProfile() {
        return profile;
    }
}
