// Stand-in for the Facebook SDK's access token: the current token of this process, kept in memory.
package com.facebook;

import java.util.Date;

public class AccessToken {

    private static AccessToken current = null;

    private final String token;
    private final String userId;
    private final Date expires;

    /**
     * The real constructor also takes an application id, permission sets and more dates; here only
     * token, user id and expiry are kept.
     */
    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Date getExpires() {
        return expires;
    }

    // Data access lasts as long as the token here.
    public Date getDataAccessExpirationTime() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
