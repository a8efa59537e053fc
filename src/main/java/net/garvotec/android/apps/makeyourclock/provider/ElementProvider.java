package net.garvotec.android.apps.makeyourclock.provider;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Collection;

import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.element.PercentCircleElement;
import net.garvotec.android.apps.makeyourclock.element.PieChartElement;

public abstract class ElementProvider {

    /**
     * getElements returns this collection itself, so subclasses also add through
     * getElements().add.
     */
    private Collection<EditorElement> elements = new ArrayList<EditorElement>();

    protected ElementProvider() {
    }

    public Collection<EditorElement> getElements() {
        return elements;
    }

    /**
     * Shortcut with no number representation and no string conversion.
     */
    protected void addElement(Resources resources, String code, int codeName, int codeDescription, ValueKind valueKind, String commaValues, ElementCategory category) {
        addFormattedElement(resources, code, codeName, codeDescription, valueKind, commaValues, null, null, category);
    }

    /**
     * Creates and adds an element into the {@link #elements} collection.
     *
     * @param resources             resources to get all text from
     * @param code                  code associated with the element
     * @param codeName              name resource identified
     * @param codeDescription       description resource identifier
     * @param valueKind             a valueKind
     * @param commaValues           comma separated values
     * @param stringConversion      string conversion or NULL if none should be used
     * @param category              category containing this element
     */
    protected void addFormattedElement(Resources resources, String code, int codeName, int codeDescription,
                                       ValueKind valueKind, String commaValues, NumberRepresentation numberRepresentation,
                                       StringConversion stringConversion, ElementCategory category) {
        // isDate is always false on this path.
        elements.add(createElement(resources, code, codeName, codeDescription, valueKind, commaValues, numberRepresentation, stringConversion, false, category));
    }

    /**
     * Name and description strings are read at once, so both resource ids must exist when the
     * provider is built.
     */
    protected EditorElement createElement(Resources resources, String code, int codeName, int codeDescription, ValueKind valueKind, String commaValues, NumberRepresentation numberRepresentation, StringConversion stringConversion, boolean isDate, ElementCategory category) {
        ChoiceElement element = new ChoiceElement();
        element.setParent(category);
        element.setCode(code);
        element.setElementMeaning(resources.getString(codeName));
        element.setDescription(resources.getString(codeDescription));
        // Every choice element starts with width -1 and text size 30.
        element.setWidth(-1);
        element.setTextSize(30);
        element.setValueKind(valueKind);
        element.setCommaValues(commaValues);
        // Null leaves the element's own number representation in place.
        if (numberRepresentation != null) {
            element.setNumberRepresentation(numberRepresentation);
        }
        // Null leaves the element's own string conversion in place.
        if (stringConversion != null) {
            element.setStringConversion(stringConversion);
        }
        return element;
    }

    /**
     * Adds shape element into a list of elements
     *
     * @param category              element category
     * @param code                  shape element code
     * @param name                  name of the element
     */
    protected void addCircleElement(Resources resources, ElementCategory category, String code, int name) {
        // Percent circle at the origin, 60 by 60.
        PercentCircleElement element = new PercentCircleElement();
        element.setParent(category);
        element.setCode(code);
        element.setElementMeaning(resources.getString(name));
        element.setBounds(new Rect(0, 0, 60, 60));
        getElements().add(element);
    }

    protected void addPieChartElement(Resources resources, ElementCategory category, String code, int name) {
        // Creates a pie chart element, also 60 by 60 at the origin.
        PieChartElement element = new PieChartElement();
        element.setParent(category);
        element.setCode(code);
        element.setElementMeaning(resources.getString(name));
        element.setBounds(new Rect(0, 0, 60, 60));
        getElements().add(element);
    }

}
