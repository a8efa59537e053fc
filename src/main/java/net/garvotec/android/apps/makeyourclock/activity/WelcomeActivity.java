/*
 * Static helpers used by the welcome screens; despite its name the class is no activity and holds
 * no state. It builds the view intent for a how-to video search and names the free and pro
 * editions' packages for AppUninstallHelper.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import net.garvotec.android.commons.util.AppUninstallHelper;

/**
 * What the welcome screens share: the how-to video and the names of the free and pro editions.
 */
public class WelcomeActivity {

    /**
     * Opens a video search on how to use a clock widget.
     */
    public static Intent createHowToUseIntent() {
        // An ACTION_VIEW on a web search page, so any app that handles the link can open it.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/results?search_query=clock+widget+how+to"));
    }

    /**
     * The pro edition offers to uninstall the free one when both are installed.
     */
    public static class AppPackageNames implements AppUninstallHelper.UninstallTarget {

        public AppPackageNames(Context context) {
        }

        /**
         * Both names are fixed strings and do not depend on the context given to the constructor.
         */
        @Override
        public String getTargetPackageName() {
            return "net.garvotec.android.makeyourclock";
        }

        @Override
        public String getOwnerPackageName() {
            return "net.garvotec.android.makeyourclock.pro";
        }
    }
}
