/*
 * Lets callers tell refused credentials apart from other request failures, which ApiClient.send
 * throws as a plain RuntimeException.
 */
package net.garvotec.android.apps.makeyourclock.utils;

/**
 * The server refused a request's credentials (HTTP 401 or 403).
 */
public class ApiException extends RuntimeException {

    public ApiException(String message) {
        super(message);
    }
}
