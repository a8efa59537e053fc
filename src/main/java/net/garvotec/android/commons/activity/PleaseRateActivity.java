/*
 * An empty activity that keeps the AppCompatActivity defaults.
 */
package net.garvotec.android.commons.activity;

import android.support.v7.app.AppCompatActivity;

public class PleaseRateActivity extends AppCompatActivity {
}
