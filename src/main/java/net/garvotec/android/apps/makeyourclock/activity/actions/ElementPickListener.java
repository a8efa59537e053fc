/*
 * Shows a two-level element picker. The first dialog lists the distinct categories of all elements
 * from the editor's provider, in sorted order. Choosing one opens a second dialog with that
 * category's elements, where full-version-only items are greyed out when the pro version is
 * absent. Picking an element clones it and either runs its edit dialog, routing locked items
 * through the pro-only dialog, or adds it straight to the editor. Cancelling the second dialog
 * reopens the first one, which is kept in pickerDialog. One adapter class renders both lists.
 */
package net.garvotec.android.apps.makeyourclock.activity.actions;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.TreeSet;

import net.garvotec.android.apps.makeyourclock.activity.EditorActivity;
import net.garvotec.android.apps.makeyourclock.editor.Editor;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.dialogs.ProVersionDialog;
import net.garvotec.android.apps.makeyourclock.utils.DeviceInfo;
import net.garvotec.android.makeyourclock.R;

/**
 * Listener that will bring user dialog for picking elements.
 */
public class ElementPickListener implements View.OnClickListener {
	private final Editor editor;
	private EditorActivity activity;
	/**
	 * Display density is read once here and handed to every adapter this listener builds.
	 */
	private float density;
        private Resources resources;
        /**
         * Kept in a field so the element list's cancel listener can show this same category dialog
         * again.
         */
        private AlertDialog pickerDialog;

	/**
	 * Default constructor.
	 *
	 * @param activity Activity to which this object belongs.
	 * @param editor   Editor that is edited.
	 */
	public ElementPickListener(EditorActivity activity, Editor editor) {
		this.activity = activity;
		this.editor = editor;
		this.density = activity.getResources().getDisplayMetrics().density;
                this.resources = activity.getResources();
	}

	@Override
	public void onClick(View view) {
        // Pro status is read once per click and then used both for greying rows and for choosing
        // how a picked element is handled.
        final boolean proEnabled = DeviceInfo.isProVersion(activity);
        final Collection<EditorElement> elements = editor.getElementsProvider().getElements();
        final CategoryChoices categoryChoices = collectCategories(elements);
        // Passing true as proEnabled means no category row is drawn disabled.
        final IconSpinnerAdapter adapter = new IconSpinnerAdapter(categoryChoices.categories, true, density, resources);
        // This is menu that will give choices on root level. The root level elements are categories
        // made up of #ElementCategory
        pickerDialog = new AlertDialog.Builder(activity)
                .setTitle(activity.getResources().getString(R.string.editor_pick_category))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the sorted categories array, which has the same order as
                        // the rows the adapter showed.
                        final ElementItems elementItems = filterByCategory(elements, categoryChoices.categories[which]);
                        final IconSpinnerAdapter adapter = new IconSpinnerAdapter(elementItems.items, proEnabled, density, resources);
                        new AlertDialog.Builder(activity)
                                .setTitle(
                                        activity.getResources().getString(R.string.editor_pick_object))
                                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        try {
                                            // The editor and the dialogs work on a clone, not on
                                            // the instance returned by the provider.
                                            EditorElement element = (EditorElement) elementItems.elements[which].clone();
                                            EditorElement.ActionHandler dialogCallback = EditDialogFactory.createDialogCallback(element.getCode(), element.getLabel());
                                            if (dialogCallback != null) {
                                                if (proEnabled) {
                                                    dialogCallback.handle(activity, editor, element, true, null);
                                                } else {
                                                    // An element whose own handler is ProVersionDialog
                                                    // is shown that dialog directly, without being
                                                    // wrapped a second time.
                                                    if (dialogCallback instanceof ProVersionDialog) {
                                                        dialogCallback.handle(activity, editor, element, true, null);
                                                    } else {
                                                        if (element.isFullVersionOnly()) {
                                                            // pro-only element: show the pro-only dialog and pass it the element's own dialog
                                                            EditDialogFactory.createDialogCallback(null, "editDialogProOnly").handle(activity, editor, element, true, dialogCallback);
                                                        } else {
                                                            dialogCallback.handle(activity, editor, element, true, null);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Elements with no mapped dialog are added to the
                                                // editor as they are.
                                                editor.addElement(element);
                                            }
                                        } catch (CloneNotSupportedException e) {
                                            Log.w("MakeYourClock", "Error occurred when cloning element", e);
                                        }
                                    }
                                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // Backing out of the element list returns the user to the
                                        // category list instead of closing the picker.
                                        pickerDialog.show();
                                    }
                                }).create().show();
                    }
		}).create();
        pickerDialog.show();

    }

    /**
     * Keeps only elements whose parent is this very category instance (identity comparison), in
     * the order the provider returned them. Elements without a category are listed under OTHER.
     */
    private ElementItems filterByCategory(Collection<EditorElement> elements, ElementCategory category) {
        Collection<String> labels = new ArrayList<String>();
        Collection<EditorElement> editorElements = new ArrayList<EditorElement>();
        for (EditorElement element : elements) {
            // Example: with categories A and OTHER, an element with parent null is listed only
            // when OTHER is chosen.
            if (element.getParent() == category || (element.getParent() == null && category == ElementCategory.OTHER)) {
                labels.add(element.getElementMeaning());
                editorElements.add(element);
            }
        }
        // labels and editorElements grow together, so the size hint equals the element count.
        EditorElement[] resultArray = editorElements.toArray(new EditorElement[labels.size()]);
        return new ElementItems(resultArray);
    }

    private CategoryChoices collectCategories(Collection<EditorElement> elements) {
        // The TreeSet drops duplicate categories and orders them by ElementCategory's natural
        // ordering. Elements without a parent all fall under OTHER.
        Set<ElementCategory> categories = new TreeSet<ElementCategory>();
        for (EditorElement element : elements) {
            if (element.getParent() == null) {
                Log.w("MakeYourClock", "Element " + element.getElementMeaning() + " does not have category assigned");
                categories.add(ElementCategory.OTHER);
            } else {
                categories.add(element.getParent());
            }
        }
        String[] categoryNames = new String[categories.size()];
        ElementCategory[] sortedCategories = new ElementCategory[categories.size()];
        int i = 0;
        // Both arrays are filled in one pass, so index i in each refers to the same category.
        for (ElementCategory category : categories) {
            categoryNames[i] = activity.getResources().getString(category.getNameRes());
            sortedCategories[i] = category;
            i++;
        }
        return new CategoryChoices(categoryNames, sortedCategories);
    }

    /**
     * Holds the element array and a row item per element at the same index, so a clicked position
     * maps straight back to its element.
     */
    private class ElementItems {
        private Identifiable[] items;
        private EditorElement[] elements;

        public ElementItems(EditorElement[] elements) {
            this.elements = elements;
            this.items = new LabeledItem[elements.length];
            for (int i = 0; i < elements.length; i++) {
                // Each row takes its icon from the element type, its text from the element meaning
                // and its flag from isFullVersionOnly.
                this.items[i] = new LabeledItem.DefaultLabeledItem(
                        elements[i].getType().getIconRes(),
                        elements[i].getElementMeaning(),
                        elements[i].isFullVersionOnly());
            }
        }
    }

    /**
     * Only the category array is stored, and the dialog uses it to turn a clicked position into a
     * category.
     */
    private class CategoryChoices {
        private ElementCategory[] categories;

        public CategoryChoices(String[] names, ElementCategory[] categories) {
            this.categories = categories;
        }

    }

    /**
     * Renders Identifiable items as an icon and a label, reusing row views through a view holder
     * kept in the view's tag.
     */
    private class IconSpinnerAdapter extends BaseAdapter {
        private Identifiable[] items;
        private final float density;
        private boolean proEnabled;

        public IconSpinnerAdapter(Identifiable[] items, boolean proEnabled, float density, final Resources resources) {
            this.items = items;
            this.proEnabled = proEnabled;
            this.density = density;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return bindView(position, convertView, parent);
        }

        public View bindView(int position, View convertView, ViewGroup parent) {
            IconViewHolder holder;
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.spinner_icon_item, parent, false);
                holder = new IconViewHolder();
                holder.label = (TextView) convertView.findViewById(R.id.spinner_icon_item_text);
                holder.icon = (ImageView) convertView.findViewById(R.id.spinner_icon_item_icon);

                convertView.setTag(holder);
            } else {
                holder = (IconViewHolder) convertView.getTag();
            }

            // "?" is shown for items that are neither LabeledItem nor IndexedIdentifiable, and
            // such rows stay enabled.
            String text = "?";
            boolean enabled = true;
            Identifiable item = items[position];
            if (item instanceof LabeledItem) {
                text = ((LabeledItem) item).getLabel();
                // A row is disabled only when isEnabled() is true and proEnabled is false: false
                // with or without pro gives enabled, true with pro gives enabled, true without pro
                // gives disabled.
                enabled = !((LabeledItem) item).isEnabled() || proEnabled;
            } else if (item instanceof IndexedIdentifiable) {
                // The index is used as a string resource id.
                text = resources.getString(((IndexedIdentifiable) item).getIndex());
            }
            // A "($)" prefix is cut and the rest trimmed, e.g. "($) Weather" becomes "Weather".
            if (text.startsWith("($)"))
                text = text.substring(3).trim();
            holder.label.setEnabled(enabled);
            holder.label.setText(text);

            // The id is used as a drawable resource, and a negative id means the row has no icon
            // and hides the image view.
            if (item.getId() >= 0) {
                holder.icon.setVisibility(View.VISIBLE);
                if (enabled) {
                    holder.icon.setImageResource(item.getId());
                } else {
                    /*
                     * If dialog is locked (user has no pro version enabled) convert icon to greyscale
                     */
                    Bitmap source = ((BitmapDrawable)resources.getDrawable(item.getId())).getBitmap();
                    // A new greyscale copy is rendered on every bind of a disabled row. Nothing is
                    // cached. Saturation 0 leaves only brightness; the alpha channel keeps the
                    // icon's transparent parts.
                    Bitmap grey = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(grey);
                    Paint greyPaint = new Paint();
                    ColorMatrix greyMatrix = new ColorMatrix();
                    greyMatrix.setSaturation(0);
                    greyPaint.setColorFilter(new ColorMatrixColorFilter(greyMatrix));
                    canvas.drawBitmap(source, 0, 0, greyPaint);
                    holder.icon.setImageBitmap(grey);
                }
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            return convertView;
        }

        @Override
        public int getCount() {
            return items.length;
        }

        @Override
        public Object getItem(int index) {
            return items[index];
        }

        @Override
        public long getItemId(int index) {
            // The row position doubles as the item id.
            return index;
        }

        private class IconViewHolder {
            public TextView label;
            public ImageView icon;
        }
    }
}
