/*
 * Builds a gallery link for a shareable item and offers it, together with the item's title,
 * through a plain-text send chooser.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import net.garvotec.android.encoding.Base62;
import net.garvotec.android.makeyourclock.R;

public class ShareItemClickListener implements View.OnClickListener {


    private Context context;
    private ShareableItem item;
    private Resources resources;

    public ShareItemClickListener(Context context, ShareableItem item) {
        this.context = context;
        this.item = item;
        this.resources = context.getResources();
    }

    @Override
    public void onClick(View v) {

        // The numeric id becomes the last path segment of the link through Base62.encode; the
        // title and the link then fill the share_item_url_template string.
        String itemUrl = "http://gallery.dialstudio.example/" + Base62.encode(item.getId());
        String sendText = resources.getString(R.string.share_item_url_template, item.getTitle(), itemUrl);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/plain");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, resources.getString(R.string.share_item_url_subject, item.getTitle()));
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, sendText);

        context.startActivity(Intent.createChooser(emailIntent, resources.getString(R.string.share_item_chooser_title)));
    }

    /**
     * Anything shared through this listener must supply a long id for the link and a title, which
     * is used in both the subject and the body.
     */
    public interface ShareableItem {
        long getId();

        String getTitle();
    }
}
