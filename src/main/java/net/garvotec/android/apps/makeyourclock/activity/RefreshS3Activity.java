package net.garvotec.android.apps.makeyourclock.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import net.garvotec.android.makeyourclock.R;

public class RefreshS3Activity extends Activity {

	boolean updateThumbnails;
	boolean updateHtml;
	ProgressDialog progressDialog;
	UpdateThread updateThread;
	int updateStep;

	private Handler handler = new RefreshHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		 setContentView(R.layout.refresh_s3);

        final CheckBox updateThumbnailsCb = (CheckBox)findViewById(R.id.chUpdateThumbnails);
        final CheckBox updateHtmlCb = (CheckBox)findViewById(R.id.chUpdateHtml);

        final View updateS3Bt = findViewById(R.id.bUpdateS3);
        updateS3Bt.setOnClickListener(new UpdateClickListener(this, updateThumbnailsCb, updateHtmlCb));
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
			// Id 1 is the progress dialog. Building it also starts the update thread. Managed
			// dialogs are built once per id, so the handler removes it when the update is done,
			// and the next show builds it and starts another thread.
			case 1:
				progressDialog = new ProgressDialog(this);
				progressDialog.setIndeterminate(true);
				// With indeterminate set, the horizontal bar animates without a percentage.
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage(getResources().getString(R.string.loading));
				updateThread = new UpdateThread(this, handler);
				updateThread.start();
				return progressDialog;
			default:
				return null;
		}
	}

}
