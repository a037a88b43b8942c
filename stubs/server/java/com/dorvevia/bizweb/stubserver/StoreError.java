// Part of the stand-in for the store's server (the real one can't be had here): a refusal that
// the server sends back as {"ErrorCode": code, "ErrorMessage": message}.
package com.dorvevia.bizweb.stubserver;

public class StoreError extends Exception {
    /** Wrong domain, user name or password at user/Login (the app's ErrorCode.LOG_IN_FAILED). */
    public static final int LOGIN_FAILED = -5;
    /** SiteId/Token of a request don't match a logged-in site. */
    public static final int INVALID_SESSION = -6;
    /** A request the server can't use (bad JSON, missing or wrong values). */
    public static final int BAD_REQUEST = -400;
    /** The row the request names doesn't exist. */
    public static final int NOT_FOUND = -404;

    private static final long serialVersionUID = 1L;

    public final int code;

    public StoreError(int code, String message) {
        super(message);
        this.code = code;
    }
}
