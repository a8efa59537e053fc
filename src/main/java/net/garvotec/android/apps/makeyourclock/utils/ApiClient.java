package net.garvotec.android.apps.makeyourclock.utils;

/**
 * Talks to the app's servers.
 */
public class ApiClient {

    /**
     * The address a request really goes to: with the system property mycw.server set to a base
     * URL (e.g. http://127.0.0.1:8765), every request of the app goes to that base with its own
     * path and query; unset, the URL stands as the code names it.
     */
    public static String serverUrl(String url) {
        String base = System.getProperty("mycw.server");
        if (base == null || base.isEmpty()) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
