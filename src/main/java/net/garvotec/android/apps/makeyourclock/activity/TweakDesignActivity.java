/*
 * Copies the caller's "templateName" and "widgetSize" extras into the keys EditorActivity reads;
 * this has to happen before super.onCreate, which reads them.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.os.Bundle;

/**
 * The editor, opened on the design its caller names with "templateName" and "widgetSize".
 */
public class TweakDesignActivity extends EditorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A missing extra is copied as null, which EditorActivity treats as no design or no size
        // given.
        getIntent().putExtra("template.name", getIntent().getStringExtra("templateName"));
        getIntent().putExtra("widget.size", getIntent().getStringExtra("widgetSize"));
        super.onCreate(savedInstanceState);
    }
}
