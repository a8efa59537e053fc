package net.garvotec.android.apps.makeyourclock.activity.gallery;

import org.json.JSONException;

/**
 * Simple callback interface to report design pages back to requester.
 */
public interface DesignInfoLoadingCallback {

    void onError();

    /**
     * May throw JSONException when the content cannot be parsed.
     */
    void onContentReceived(String content) throws JSONException;

    void onNoData();
}
