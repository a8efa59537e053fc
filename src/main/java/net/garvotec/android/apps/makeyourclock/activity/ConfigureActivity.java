/*
 * Abstract preference screen that configures one clock widget instance; each subclass supplies the
 * widget size and the widget class. onCreate applies the theme and optionally adds a banner ad,
 * then waits for the application to load weather settings before it opens the design store,
 * migrates elements and builds the preference rows. Per-widget settings (design name, tap action,
 * target app) live in an AppPreferences keyed by the widget id from the launching intent. The
 * editor, gallery, tweak and activity-picker screens report back through onActivityResult, which
 * refreshes the preview. Updates reach the widget through a broadcast sent on save and on every
 * onStop.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.Set;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.activity.actions.DeleteDesignListener;
import net.garvotec.android.apps.makeyourclock.activity.utils.BitmapListAdapter;
import net.garvotec.android.apps.makeyourclock.activity.utils.ImageViewPreference;
import net.garvotec.android.apps.makeyourclock.migration.ElementMigrator;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.utils.ConnectivityHelper;
import net.garvotec.android.apps.makeyourclock.utils.DesignFiles;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.apps.makeyourclock.utils.DialogHelper;
import net.garvotec.android.apps.makeyourclock.utils.PurchaseChecker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;
import net.garvotec.android.commons.preferences.SaveAndClosePreference;
import net.garvotec.android.commons.util.AppUninstallHelper;
import net.garvotec.android.commons.util.ArrayLookup;
import net.garvotec.android.commons.util.SupportPrompt;
import net.garvotec.android.makeyourclock.R;

/**
 * Configures Widget.
 */
public abstract class ConfigureActivity extends AppCompatPreferenceActivity {
    /**
     * Preview row, assigned in setupPreferences; until then it is null, which is why
     * setPreviewSummary checks it.
     */
    private ImageViewPreference previewPreference;
    /**
     * Opened inside the weather-settings callback in onCreate; loadTemplateNames, renderThumbnails
     * and setPreviewSummary all read it, so they only work after that callback has run.
     */
    private ElementStore.DesignStore templateSource;
    /**
     * Becomes true as the last step of setupPreferences.
     */
    private boolean setupComplete;
    /**
     * Created only when ads are shown and null otherwise; onResume and onDestroy check it before
     * use.
     */
    private AdView adView;

    /**
     * Kept as a field so onActivityResult can write the label of the chosen app into it.
     */
    private Preference pickAppPreference;
    /**
     * Shown just before the activity picker starts and dismissed when the REQUEST_PICK_APP result
     * comes back.
     */
    private ProgressDialog progressDialog;

    @Override
    @SuppressWarnings("deprecation")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // first apply theme
        ThemeHelper.applyTheme(this);
        // The ad layout provides a container for the banner; without ads the activity keeps its
        // default preference layout.
        if (WebGalleryActivity.shouldShowAds(this)) {
            setContentView(R.layout.activity_preference_with_ads);
            LinearLayout layout = (LinearLayout) findViewById(R.id.adViewContainer);
            adView = new AdView(this);
            adView.setAdUnitId(getResources().getString(R.string.ADD_WIDGET_AD_ID));
            adView.setAdSize(AdSize.SMART_BANNER);
            // FILL_PARENT width lets the smart banner size itself to the full container width.
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            adView.setLayoutParams(lp);
            layout.addView(adView);
        }

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // App-wide preferences with no widget id, used for the purchase check, the support prompt
        // and migration; per-widget values use a separate AppPreferences later.
        final AppPreferences prefs = new AppPreferences(this);
        ((MakeYourClockApp) getApplication()).loadWeatherSettings(this, prefs, new MakeYourClockApp.ActionCallback() {
            @Override
            public void onDone() {
                // Everything below runs only after weather settings have loaded. When the device
                // is offline, the purchase check is given WelcomeWizardActivity; when online it
                // gets null.
                PurchaseChecker.check(ConfigureActivity.this, prefs,
                        ConnectivityHelper.isConnected(ConfigureActivity.this) ? null : WelcomeWizardActivity.class);
                // The store must be open before migration and before any design names are loaded
                // or rendered.
                templateSource = ElementStore.getInstance().openStore(ConfigureActivity.this, "Editor");

                // first offer uninstall when both versions are installed...
                if (!AppUninstallHelper.offerUninstall(ConfigureActivity.this,
                                                       new WelcomeActivity.AppPackageNames(ConfigureActivity.this),
                                                       R.string.both_versions_installed_header,
                                                       R.string.both_versions_installed_body)) {
                    // then bother user with support prompt
                    SupportPrompt.show(ConfigureActivity.this,
                                        new ReminderDismissAction(prefs),
                                        new ReminderCondition(prefs));
                }

                // migrate elements into the template store
                ElementMigrator.migrate(prefs, templateSource, getResources().getDisplayMetrics().density);

                // Only designs matching this subclass's widget size are listed.
                Set<String> templateNames = loadTemplateNames(templateSource);

                // Connectivity picks the buttons: online offers the gallery and the tweak screen;
                // offline offers the editor and the edit button.
                boolean connected = ConnectivityHelper.isConnected(ConfigureActivity.this);
                // Preferences are built before the checks below, so RESULT_OK is already set; the
                // dialogs' cancel paths replace it with RESULT_CANCELED.
                setupPreferences(prefs, templateNames, connected);

                // A size that does not fit the screen takes precedence over the empty-design case.
                // The message's button cancels and closes the screen.
                if (!getWidgetSettings().fitsScreen(ConfigureActivity.this)) {
                    DialogHelper.showMessage(ConfigureActivity.this, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    }, R.string.cfg_size_does_not_match_screen_size_title, R.string.cfg_size_does_not_match_screen_size_body);
                } else if (templateNames.isEmpty()) {

                    // No design exists for this size, so the user must create or download one
                    // before the widget can show anything.
                    DialogHelper.ConfirmAction openEditorAction = new DialogHelper.ConfirmAction() {
                        @Override
                        public void onConfirmed() {
                            Intent i = new Intent(ConfigureActivity.this, EditorActivity.class);
                            // The editor is told which widget size to design for; its result
                            // reloads the design list.
                            i.putExtra("widget.size", ConfigureActivity.this.getWidgetSettings().toString());
                            startActivityForResult(i, REQUEST_RELOAD_TEMPLATES);
                        }
                    };
                    final DialogHelper.ConfirmAction openGalleryAction = new DialogHelper.ConfirmAction() {
                        @Override
                        public void onConfirmed() {
                            openWebGallery();
                        }
                    };
                    // Online, the dialog offers the gallery or cancel; it passes null and 0 for
                    // the second action. Offline, it offers the editor, the gallery or cancel.
                    if (connected) {
                        DialogHelper.showDialog(ConfigureActivity.this,
                                          R.string.cfg_no_templates_found_title,
                                          R.string.cfg_no_templates_found_body,
                                          openGalleryAction,
                                          R.string.alert_dialog_gallery,
                                          null, 0,
                                          new DialogHelper.DialogNeutralCallback() {
                                              @Override
                                              public void onNeutral() {
                                                  // Cancelling tells the host not to keep the widget.
                                                  setResult(RESULT_CANCELED);
                                                  finish();
                                              }
                                          }, R.string.alert_dialog_cancel);
                    } else {
                        DialogHelper.showDialog(ConfigureActivity.this,
                                          R.string.cfg_no_templates_found_title,
                                          R.string.cfg_no_templates_found_body,
                                          openEditorAction,
                                          R.string.alert_dialog_editor,
                                          openGalleryAction,
                                          R.string.alert_dialog_gallery,
                                          new DialogHelper.DialogNeutralCallback() {
                                              @Override
                                              public void onNeutral() {
                                                  setResult(RESULT_CANCELED);
                                                  finish();
                                              }
                                          }, R.string.alert_dialog_cancel);
                    }
                }
            }
        });
    }

    /**
     * Inflates the preference XML, wires every row to its action and loads this widget's saved
     * values. It ends by marking the widget configured and returning RESULT_OK with the widget id.
     */
    @SuppressWarnings("deprecation")
    private void setupPreferences(final AppPreferences prefs, Set<String> templateNames, boolean connected) {
        addPreferencesFromResource(R.xml.preference);

        PreferenceCategory category = (PreferenceCategory) findPreference("previewCategory");
        previewPreference = (ImageViewPreference) findPreference("preview");
        Preference saveAndClosePreference = findPreference("saveAndClose");
        // removed and re-added after the preview height is set
        category.removePreference(previewPreference);
        category.removePreference(saveAndClosePreference);

        // Preview height in pixels is density times the widget height in dp; for example, density
        // 2.0 and height 110 give 220 px.
        final int requestedPreviewHeightPx = (int) (getResources().getDisplayMetrics().density * getWidgetHeight());
        previewPreference.setHeight(requestedPreviewHeightPx);

        category.addPreference(previewPreference);
        category.addPreference(saveAndClosePreference);

        // Each of these wires a fixed preference key to an action or intent, so those keys must
        // exist in the inflated XML.
        setupOtherAppsPreference();
        setupFeedbackPreference();
        setupAboutPreference();
        setupGplusPreference();
        setupBuyProPreference();

        // Returns under REQUEST_RELOAD_TEMPLATES, so the design list and preview are rechecked
        // afterwards.
        findPreference("globalPreferences").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = new Intent(ConfigureActivity.this, GlobalPreferencesActivity.class);
                startActivityForResult(intent, REQUEST_RELOAD_TEMPLATES);
                return true;
            }
        });

        // If the intent carries no widget id, this is INVALID_APPWIDGET_ID and the settings are
        // stored under that value.
        final int appWidgetId = getAppWidgetId();
        final AppPreferences widgetPrefs = new AppPreferences(this, appWidgetId);

        // When no design is saved yet, the first available name is chosen and stored.
        applyTemplateSelection(templateNames, widgetPrefs, widgetPrefs.getTemplateName());
        previewPreference.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Names are reloaded on each tap so the list includes designs added since setup;
                // the dialog index `which` maps into this same array.
                final String[] strings = loadTemplateNames(templateSource).toArray(new String[0]);
                // One thumbnail is rendered per design, synchronously on the UI thread, in the
                // same order as the names.
                Bitmap[] bitmaps = renderThumbnails(strings);
                BitmapListAdapter adapter = new BitmapListAdapter(ConfigureActivity.this, R.layout.listitem, strings, bitmaps);
                new AlertDialog.Builder(ConfigureActivity.this)
                        .setTitle(R.string.cfg_category_options)
                        .setPositiveButton(R.string.cfg_download_more_designs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openWebGallery();
                            }
                        }).setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Saves the choice and re-renders the preview for it.
                                saveTemplateName(strings[which], widgetPrefs);
                            }
                        })
                        .show();

            }
        });

        previewPreference.setEditVisibility(View.VISIBLE);
        previewPreference.setDeleteVisibility(View.VISIBLE);
        // Delete asks DeleteDesignListener to remove the design named in widgetPrefs. Afterwards a
        // null name is passed on, so the first remaining design is selected; if none remain, the
        // preview is left unchanged.
        previewPreference.setDeleteListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is built and fired at once with a null view.
                new DeleteDesignListener(ConfigureActivity.this,
                        null,
                        templateSource,
                        new TextSource() {
                            @Override
                            public String getText() {
                                return widgetPrefs.getTemplateName();
                            }
                        }, new TextConsumer() {
                    @Override
                    public void onTextChanged(String text) {
                        applyTemplateSelection(loadTemplateNames(templateSource), widgetPrefs, null);
                    }
                }).onClick(null);
            }
        });
        // Offline, the row shows an edit button that opens the editor, whose result comes back as
        // REQUEST_EDIT; online, it shows a tweak button whose result triggers a design reload.
        if (!connected) {
            previewPreference.setTweakVisibility(View.GONE);
            previewPreference.setEditVisibility(View.VISIBLE);
            previewPreference.setEditListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent editor = new Intent(ConfigureActivity.this, EditorActivity.class);
                    editor.putExtra("template.name", widgetPrefs.getTemplateName());
                    editor.putExtra("widget.size", getWidgetSettings().toString());
                    startActivityForResult(editor, REQUEST_EDIT);
                }
            });
        } else {
            previewPreference.setTweakVisibility(View.VISIBLE);
            previewPreference.setEditVisibility(View.GONE);
            previewPreference.setTweakListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent tweaker = new Intent(ConfigureActivity.this, TweakDesignActivity.class);
                    tweaker.putExtra("templateName", widgetPrefs.getTemplateName());
                    tweaker.putExtra("widgetSize", getWidgetSettings().toString());
                    startActivityForResult(tweaker, REQUEST_RELOAD_TEMPLATES);
                }
            });
        }


        // A summary is shown only when an activity was saved before; the label is looked up from
        // the saved package name.
        pickAppPreference = findPreference("pickApp");
        if (widgetPrefs.getActivityName() != null) {
            pickAppPreference.setSummary(getAppLabel(widgetPrefs.getPackageName()));
        }
        pickAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                // The picker lists launcher activities, that is, apps that can be started from the
                // home screen.
                Intent main = new Intent(Intent.ACTION_MAIN, null);
                main.addCategory(Intent.CATEGORY_LAUNCHER);

                Intent pick = new Intent(Intent.ACTION_PICK_ACTIVITY);
                pick.putExtra(Intent.EXTRA_INTENT, main);

                // Indeterminate progress shown while the picker loads; onActivityResult dismisses
                // it.
                progressDialog = ProgressDialog.show(ConfigureActivity.this,
                        "",
                        getResources().getString(R.string.please_wait), true);

                startActivityForResult(pick, REQUEST_PICK_APP);
                return true;
            }
        });


        // ArrayLookup maps the stored value to its display entry through the two parallel resource
        // arrays.
        String onClickAction = widgetPrefs.getOnClickAction();
        final ListPreference actionPref = (ListPreference) findPreference("onClickAction");
        actionPref.setSummary(ArrayLookup.lookupArrayValue(onClickAction, getResources(),
                R.array.on_click_action_entry_values,
                R.array.on_click_action_entries));
        actionPref.setValue(onClickAction);

        // Choosing an app only matters for the "start_app" action, so the row is disabled for
        // every other action.
        pickAppPreference.setEnabled(onClickAction.equals("start_app"));
        actionPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // Returning true lets the ListPreference keep the new value; it is also mirrored
                // into the widget's own settings and summary.
                pickAppPreference.setEnabled(newValue.equals("start_app"));
                widgetPrefs.setOnClickAction((String) newValue);
                actionPref.setSummary(ArrayLookup.lookupArrayValue((String) newValue, getResources(),
                        R.array.on_click_action_entry_values,
                        R.array.on_click_action_entries));
                return true;
            }
        });

        ((SaveAndClosePreference) findPreference("saveAndClose")).setCallback(new SaveAndClosePreference.SaveCallback() {
            @Override
            public void onSaveClicked() {
                // Pushes the new settings to the widget before closing; onStop broadcasts once
                // more as the screen goes away.
                sendWidgetUpdate();
                finish();
            }
        });

        // The widget is marked configured and RESULT_OK carries its id; the host expects
        // EXTRA_APPWIDGET_ID in the result when placing the widget.
        widgetPrefs.setConfigured(true);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        setResult(RESULT_OK, resultValue);

        this.setupComplete = true;
    }

    /**
     * The gallery receives the size label and a flag to close after its first save; its result
     * reloads the designs.
     */
    private void openWebGallery() {
        Intent gallery = new Intent(ConfigureActivity.this, WebGalleryActivity.class);
        gallery.putExtra("widgetSize", getWidgetSettings().getLabel());
        gallery.putExtra("finish.after.firstSave", true);
        startActivityForResult(gallery, REQUEST_RELOAD_TEMPLATES);
    }

    /**
     * Writes the name to this widget's settings and refreshes the preview from it.
     */
    private void saveTemplateName(String name, AppPreferences prefs) {
        Log.d("MakeYourClock", "Saving template name " + name + " to " + prefs);
        prefs.setTemplateName(name);
        setPreviewSummary(previewPreference, name);
    }

    /**
     * The result depends on getWidgetSettings, so each subclass sees only designs of its own size.
     */
    private Set<String> loadTemplateNames(ElementStore.DesignStore templateSource) {
        return DesignFiles.getDesignNames(templateSource, getWidgetSettings());
    }

    /**
     * A name is filled in only when designs exist and the given name is null or blank. For
     * example, names {A, B} with "  " store the name first in the set's iteration order. An empty
     * set leaves the name untouched.
     */
    private void applyTemplateSelection(final Set<String> names, AppPreferences prefs, String templateName) {

        if (names.size() > 0) {
            final String[] strings = names.toArray(new String[names.size()]);
            if (templateName == null || templateName.trim().length() == 0) {
                templateName = strings[0];
                prefs.setTemplateName(templateName);
            }
        }
        setPreviewSummary(previewPreference, templateName);
    }

    /**
     * Every design is rendered at the keyguard size on the wooden background; result[i] belongs to
     * names[i].
     */
    private Bitmap[] renderThumbnails(String[] names) {
        Bitmap[] result = new Bitmap[names.length];
        int idx = 0;
        Drawable background = getResources().getDrawable(R.drawable.wooden_tile);
        for (String name : names) {
            result[idx] = WidgetRenderer.render(getResources().getDisplayMetrics().density,
                    background, templateSource, name, getBaseContext(), ClockWidget.KEYGUARD_SIZE).getBitmap();
            idx++;
        }
        return result;
    }

    /**
     * Reads the id from the intent on every call instead of caching it.
     */
    private int getAppWidgetId() {
        return getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
    }

    /**
     * Does nothing when the preview row is not yet built or the name is null or blank. The title
     * gets each % doubled, then the design is rendered without a background.
     */
    private void setPreviewSummary(ImageViewPreference preview, String name) {
        if (preview != null) {
            if (name != null && name.trim().length() > 0) {
                Log.d("MakeYourClock", "Setting summary of " + preview + " to " + name);
                preview.setTitleText(name.replace("%", "%%"));
                float density = getResources().getDisplayMetrics().density;
                Bitmap bp = WidgetRenderer.render(density, null, templateSource, name, getBaseContext(), ClockWidget.KEYGUARD_SIZE).getBitmap();
                // Width and height are scaled independently from the keyguard-size render to the
                // widget's size in pixels. For example, a 400x200 render for a 250x110 dp widget
                // at density 2 becomes 500x220, using factors 1.25 and 1.1.
                int originalWidth = bp.getWidth();
                int originalHeight = bp.getHeight();
                int desiredWidth = (int) (getWidgetWidth() * density);
                int desiredHeight = (int) (getWidgetHeight() * density);
                Matrix matrix = new Matrix();
                matrix.postScale(((float) desiredWidth) / originalWidth, ((float) desiredHeight) / originalHeight);
                // The filter flag smooths the resampled bitmap.
                Bitmap scaled = Bitmap.createBitmap(bp, 0, 0, originalWidth, originalHeight, matrix, true);
                Log.d("MakeYourClock", "Bitmap scaling: " + originalWidth + "," + originalHeight + " ->" + desiredWidth + "," + desiredHeight + ", density=" + density);
                preview.setPreviewImage(new BitmapDrawable(scaled));
            }
        }
    }

    protected final int getWidgetWidth() {
        return getWidgetSettings().getWidth();
    }

    protected final int getWidgetHeight() {
        return getWidgetSettings().getHeight();
    }

    /**
     * Supplies the size used to filter designs, size the preview and pass on to the editor, tweak
     * and gallery screens.
     */
    protected abstract WidgetSize getWidgetSettings();

    /**
     * Broadcasting on every stop refreshes the widget even when the user leaves without pressing
     * save.
     */
    @Override
    protected void onStop() {
        super.onStop();
        this.sendWidgetUpdate();
        AnalyticsTracker.trackStop(this);
    }

    /**
     * Target component of the update broadcast.
     */
    protected abstract Class<? extends ClockWidget> getWidgetClass();

    private void sendWidgetUpdate() {
        updateWidgets(getApplicationContext(), getWidgetClass(), getAppWidgetId());
    }

    /**
     * Sends an APPWIDGET_UPDATE broadcast straight to the given widget class for the listed ids,
     * with "force.restart" set to false. Static so other code can trigger updates without this
     * activity.
     */
    public static void updateWidgets(Context context, final Class<? extends ClockWidget> widgetClass, final int... appWidgetIds) {
        final Intent intent = new Intent(context, widgetClass);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
        intent.putExtra("force.restart", false);
        context.sendBroadcast(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After editing, the saved name is re-applied to the reloaded list, which falls back to
        // the first design if the name is blank, and the preview is redrawn.
        if (requestCode == REQUEST_EDIT) {
            final AppPreferences widgetPrefs = new AppPreferences(this, getAppWidgetId());
            applyTemplateSelection(loadTemplateNames(templateSource), widgetPrefs, widgetPrefs.getTemplateName());
            setPreviewSummary(previewPreference, widgetPrefs.getTemplateName());
        } else if (requestCode == REQUEST_EDITOR) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (requestCode == REQUEST_RELOAD_TEMPLATES) {
            // check if templates still exist
            handleReloadResult(data);
        } else if (requestCode == REQUEST_PICK_APP) {
            // The progress dialog is dismissed whether or not an app was picked; data is null when
            // the picker is cancelled.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            if (data != null) {
                // Both the package and class are stored, so the widget can start that exact
                // activity.
                String packageName = data.getComponent().getPackageName();
                String className = data.getComponent().getClassName();
                pickAppPreference.setSummary(getAppLabel(packageName));
                AppPreferences widgetPrefs = new AppPreferences(this, getAppWidgetId());
                widgetPrefs.setActivityName(className);
                widgetPrefs.setPackageName(packageName);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Re-lists the designs after another screen may have added or deleted some. A "just.loaded"
     * extra selects that design; if no design remains, the configuration is cancelled.
     */
    private void handleReloadResult(Intent data) {
        Set<String> templateNames = loadTemplateNames(templateSource);
        Log.d("MakeYourClock", "Strings after reload requested: " + templateNames);
        if (templateNames.size() > 0) {
            final AppPreferences widgetPrefs = new AppPreferences(this, getAppWidgetId());
            if (data != null && data.getExtras().containsKey("just.loaded")) {
                // select the template that was just loaded
                widgetPrefs.setTemplateName(data.getStringExtra("just.loaded"));
            }
            setPreviewSummary(previewPreference, widgetPrefs.getTemplateName());
        } else {
            Log.d("MakeYourClock", "No strings even after reload. Finishing...");
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Falls back to a "not found" string when the package is no longer installed.
     */
    private CharSequence getAppLabel(String packageName) {
        CharSequence label;
        try {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo appInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            label = packageManager.getApplicationLabel(appInfo);
        } catch (PackageManager.NameNotFoundException ex) {
            label = getResources().getString(R.string.application_not_found);
        }
        return label;
    }

    private void setupOtherAppsPreference() {
        // The application object handles showing the other-apps list.
        findPreference("otherApps").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((MakeYourClockApp) getApplication()).showOtherApps();
                return true;
            }
        });
    }

    /**
     * When the pro version is installed, the buy row is removed from the about category; otherwise
     * clicking it opens the purchase dialog.
     */
    private void setupBuyProPreference() {
        Preference buyProPreference = findPreference("buyPro");
        if (DeviceInfo.isProInstalled(this)) {
            PreferenceCategory aboutPreference = (PreferenceCategory) findPreference("aboutCategory");
            aboutPreference.removePreference(buyProPreference);
        } else {
            buyProPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    ((MakeYourClockApp) getApplication()).showBuyProDialog();
                    return true;
                }
            });
        }
    }

    /**
     * Builds a plain-text send intent whose subject is the app name, the version in brackets and "
     * Feedback", wrapped in a chooser. The intent is attached to the "contact" row, so a click
     * launches it directly.
     */
    private void setupFeedbackPreference() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@clock.example"});
        String subject = getResources().getString(R.string.app_name);
        String versionName = AboutActivity.getVersionLabel(this);
        subject += " [" + versionName + "]";

        subject += " Feedback";
        send.putExtra(Intent.EXTRA_SUBJECT, subject);
        send.putExtra(Intent.EXTRA_TEXT, "");
        Intent intent = Intent.createChooser(send, "Email feedback");
        setPreferenceIntent("contact", intent);
    }

    /**
     * Throws if the key is missing from the inflated XML, since findPreference's result is used
     * without a check.
     */
    private void setPreferenceIntent(String key, Intent intent) {
        findPreference(key).setIntent(intent);
    }

    /**
     * Shows the version label as the summary and opens AboutActivity on click.
     */
    private void setupAboutPreference() {
        String versionName = AboutActivity.getVersionLabel(this);
        findPreference("about").setSummary(versionName);
        setPreferenceIntent("about", new Intent(this, AboutActivity.class));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Pairs with trackStop in onStop.
        AnalyticsTracker.trackStart(this, "Configure Activity");
    }

    private void setupGplusPreference() {
        setPreferenceIntent("gplus", createGplusIntent());
    }

    public static Intent createGplusIntent() {
        // View intent for the developer page URL held by the application class.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(MakeYourClockApp.developerPageUrl));

    }

    @Override
    protected void onResume() {
        super.onResume();
        // An ad is requested on every resume while none is loading.
        loadAdIfNeeded();
    }

    /**
     * Skips the request while one is still loading, so requests do not overlap; the emulator is
     * registered as a test device.
     */
    private void loadAdIfNeeded() {
        if (adView != null) {
            if (!adView.isLoading()) {
                Log.w("MakeYourClock", "Loading new ad");
                AdRequest adRequest = new AdRequest.Builder()
                        // Emulator
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("07CB6B44B6601A7BBCECA0B330172683")
                        .build();
                adView.loadAd(adRequest);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the banner together with the activity.
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Request codes matched in onActivityResult; any other code is passed to the superclass.
     */
    private static final int REQUEST_EDIT = 8;
    private static final int REQUEST_EDITOR = 11;
    private static final int REQUEST_RELOAD_TEMPLATES = 33;
    private static final int REQUEST_PICK_APP = 22;

    /**
     * Records the user's "don't show again" choice from the support prompt in the app-wide
     * preferences.
     */
    public static class ReminderDismissAction implements SupportPrompt.DontShowAgainCallback {
        private AppPreferences widgetStore;

        public ReminderDismissAction(AppPreferences widgetStore) {
            this.widgetStore = widgetStore;
        }

        @Override
        public void onDontShowAgain() {
            widgetStore.setDontShowAgain(true);
        }
    }

    /**
     * Decides whether the support prompt appears: never after "don't show again"; on the first
     * check it only stores the current time.
     */
    public static class ReminderCondition implements SupportPrompt.ShowCondition {
        private AppPreferences widgetStore;

        public ReminderCondition(AppPreferences widgetStore) {
            this.widgetStore = widgetStore;
        }

        @Override
        public boolean shouldShow() {
            if (!widgetStore.isDontShowAgain()) {
                // Long.MIN_VALUE marks that no time has been recorded yet. Later checks return
                // true once 259,200,000 ms (3 × 24 × 3600 × 1000) have passed, and the stored time
                // is not updated.
                if (widgetStore.getLastReminderTime() == Long.MIN_VALUE) {
                    widgetStore.setLastReminderTime(System.currentTimeMillis());
                } else if (widgetStore.getLastReminderTime() + 259200000L < System.currentTimeMillis()) {
                    // shown again three days after the first check
                    return true;
                }
            }
            return false;
        }
    }

}
