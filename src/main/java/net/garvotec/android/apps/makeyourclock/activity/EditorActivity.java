/*
 * Runs the design editor: onCreate opens the design store, sets up the Editor view, then either
 * loads the named design or starts an empty ElementList sized from the extras, and wires each
 * button to an action listener. The listeners get this activity in several callback roles and
 * through them share its state: designName (read by getText, set by onTextChanged), savedJson
 * (read by getJson, set by onDesignSaved and onDesignLoaded) and the Editor's on-screen size,
 * which onElementsChanged sets. Selection events enable or disable the edit and delete buttons.
 */
package net.garvotec.android.apps.makeyourclock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import net.garvotec.android.apps.makeyourclock.activity.actions.DeleteDesignListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.DeleteElementClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.DiscardChangesClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.EditDialogFactory;
import net.garvotec.android.apps.makeyourclock.activity.actions.EditSelectedListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ElementPickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.LoadDesignListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ManageClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.OpenGalleryListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.RestoreBackupClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.SaveDesignClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.SaveDesignListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.SelectElementClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.SendDesignByEmailListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.ShareDesignClickListener;
import net.garvotec.android.apps.makeyourclock.activity.actions.WebGalleryClickListener;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.EditorUpdater;
import net.garvotec.android.apps.makeyourclock.activity.callbacks.JsonSource;
import net.garvotec.android.apps.makeyourclock.config.Background;
import net.garvotec.android.apps.makeyourclock.config.WidgetSize;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementChangeListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementSelectedListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.ElementsChangeListener;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextConsumer;
import net.garvotec.android.apps.makeyourclock.editor.listeners.TextSource;
import net.garvotec.android.apps.makeyourclock.storage.ElementStore;
import net.garvotec.android.apps.makeyourclock.utils.AnalyticsTracker;
import net.garvotec.android.apps.makeyourclock.utils.ThemeHelper;
import net.garvotec.android.makeyourclock.R;

import org.json.JSONObject;

/**
 * The design editor: the design in an Editor view at the widget's size, with the element and
 * design actions below it. Extras: "template.name" (design to open) and "widget.size" (WidgetSize
 * name for a new design); without them a new design of the default size.
 */
public class EditorActivity extends AppCompatActivity implements TextSource, TextConsumer, JsonSource,
        EditorUpdater, ElementsChangeListener, ElementChangeListener, ElementSelectedListener,
        LoadDesignListener.DesignLoadedListener {

    /**
     * onActivityResult reloads the open design only when a result arrives with this request code.
     */
    public static final int REQUEST_SHARE = 913;

    private Editor editor;
    /**
     * Opened once in onCreate; the save, load, delete, mail and backup listeners all get this same
     * instance.
     */
    private ElementStore.DesignStore store;
    /** The design's name, null while it has none. */
    private String designName;
    /** The design as last loaded or saved, for discarding changes. */
    private JSONObject savedJson;

    /**
     * The store the widgets and the configure screen read.
     */
    public static ElementStore.DesignStore createConfigStore(Context context) {
        // The store name is fixed, so every caller, including the refresh thread, sees the same
        // set of designs.
        return ElementStore.getInstance().openStore(context, "Editor");
    }

    public Editor getEditor() {
        return editor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before setContentView, so whatever it changes is in place when the layout is
        // inflated.
        ThemeHelper.applyTheme(this);

        setContentView(R.layout.editor_activity);
        store = createConfigStore(this);
        editor = (Editor) findViewById(R.id.editor);
        editor.setElementsProvider(new DefaultElementProviders(getResources()));
        editor.setSnapToGrid(true);
        editor.setOnElementSelectedListener(this);

        final String name = getIntent().getStringExtra("template.name");
        // A name the store does not hold falls through to a new design, leaving designName null;
        // buildDesign's returned list is ignored here because the editor is read directly below.
        if (name != null && store.contains(name)) {
            designName = name;
            LoadDesignListener.buildDesign(store, name, editor, this, this, this);
        } else {
            final ElementList elementList = new ElementList();
            final String size = getIntent().getStringExtra("widget.size");
            if (size != null) {
                // With no size extra the ElementList keeps its own default widget size.
                elementList.setWidgetSize(WidgetSize.valueOf(size));
            }
            elementList.setDensity(getResources().getDisplayMetrics().density);
            editor.setElements(elementList);
            // The blank design's JSON becomes the saved state, so discarding changes returns to an
            // empty design.
            savedJson = elementList.toJson();
        }
        // These three calls set up the screen as if the events had fired: size the editor, set the
        // title (null gives the new-design label) and disable edit and delete, since nothing is
        // selected yet.
        onElementsChanged(editor.getElements());
        onTextChanged(designName);
        onElementSelected(null);

        findViewById(R.id.bAddElement).setOnClickListener(new ElementPickListener(this, editor));
        findViewById(R.id.bEditElement).setOnClickListener(new EditSelectedListener(this, editor));
        findViewById(R.id.bDeleteElement).setOnClickListener(new DeleteElementClickListener(this, editor));
        findViewById(R.id.bSelectElement).setOnClickListener(new SelectElementClickListener(this, editor));
        // Save, load and discard receive this activity several times, once per callback role, and
        // through those roles read and update designName and savedJson.
        findViewById(R.id.bSaveDesign).setOnClickListener(new SaveDesignClickListener(this, editor, store, this, this, this));
        findViewById(R.id.bLoadDesign).setOnClickListener(new LoadDesignListener(this, editor, store, this, this, this, this));
        findViewById(R.id.bDiscardChanges).setOnClickListener(new DiscardChangesClickListener(this, editor, this, this, this));
        findViewById(R.id.bDeleteDesign).setOnClickListener(new DeleteDesignListener(this, editor, store, this, this));
        findViewById(R.id.bShareDesign).setOnClickListener(new ShareDesignClickListener(this, editor, this));
        findViewById(R.id.bSendDesign).setOnClickListener(new SendDesignByEmailListener(this, store));
        findViewById(R.id.bBackup).setOnClickListener(new SaveDesignListener(this, store));
        findViewById(R.id.bRestore).setOnClickListener(new RestoreBackupClickListener(this, store));
        findViewById(R.id.bGallery).setOnClickListener(new OpenGalleryListener(this));
        findViewById(R.id.bMyWebDesigns).setOnClickListener(new WebGalleryClickListener(this));
        findViewById(R.id.bAccount).setOnClickListener(new ManageClickListener(this));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Start and stop tracking are paired across onStart and onStop.
        AnalyticsTracker.trackStart(this, "Editor Activity");
    }

    @Override
    public void onStop() {
        super.onStop();
        AnalyticsTracker.trackStop(this);
    }

    /**
     * Back from sharing, the design is read again: the share screen may have changed its internetId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A new, never-saved design or one deleted in the meantime skips the reload and goes to
        // the default handling; the reloaded list is passed on so the editor is resized to its
        // widget size.
        if (requestCode == REQUEST_SHARE && designName != null && store.contains(designName)) {
            onElementsChanged(LoadDesignListener.buildDesign(store, designName, editor, this, this, this));
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public String getText() {
        return designName;
    }

    @Override
    public void onTextChanged(String text) {
        designName = text;
        // Besides storing the name, updates the title; null shows the new-design label.
        setTitle(text != null ? text : getString(R.string.editor_new_design));
    }

    @Override
    public JSONObject getJson() {
        // Returns the last loaded or saved JSON, not the editor's current elements.
        return savedJson;
    }

    @Override
    public void onDesignSaved(ElementStore.DesignStore designStore, String name, JSONObject json) {
        savedJson = json;
    }

    @Override
    public void onDesignLoaded(ElementList elementList) {
        // The loaded list is converted once, so later discards go back to exactly this state.
        savedJson = elementList.toJson();
    }

    /**
     * The Editor view takes the design's widget size.
     */
    @Override
    public void onElementsChanged(ElementList elements) {
        final float density = getResources().getDisplayMetrics().density;
        final ViewGroup.LayoutParams params = editor.getLayoutParams();
        // Widget sizes are in dp and are scaled to pixels, e.g. 160×80 at density 1.5 gives
        // 240×120; the int cast drops any fraction. The params object comes from the inflated
        // layout.
        params.width = (int) (elements.getWidgetSize().getWidth() * density);
        params.height = (int) (elements.getWidgetSize().getHeight() * density);
        editor.setLayoutParams(params);
    }

    /**
     * Editor.setElements has already shown the design's editor background.
     */
    @Override
    public void onElementChanged(Background background) {
    }

    @Override
    public void onElementSelected(EditorElement element) {
        // Edit is enabled only for a selected element whose code and label EditDialogFactory
        // knows; delete for any selection; null, as sent from onCreate, disables both.
        findViewById(R.id.bEditElement).setEnabled(element != null
                && EditDialogFactory.isKnownDialogCode(element.getCode(), element.getLabel()));
        findViewById(R.id.bDeleteElement).setEnabled(element != null);
    }
}
