/*
 * Button handler that opens ManageActivity from the given activity with an explicit intent that
 * carries no extras. Nothing comes back to this activity, because startActivity is used rather
 * than startActivityForResult.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import net.garvotec.android.apps.makeyourclock.activity.ManageActivity;

public class ManageClickListener implements View.OnClickListener {

    private Activity activity;

    public ManageClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        final Intent intent = new Intent(activity, ManageActivity.class);
        activity.startActivity(intent);
    }

}
