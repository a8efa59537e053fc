/*
 * Provides the shape and time-percent elements the editor offers, and refreshes their percent when
 * asked. The constructor registers the line, rectangle and circle shapes and the hour and minute
 * circles and pie charts, each tagged with a code. update gives every ContextAware element a
 * TimePercentListener, which sets the percent from the current time according to that code.
 */
package net.garvotec.android.apps.makeyourclock.provider.border;

import android.content.res.Resources;
import android.graphics.Rect;

import java.util.Calendar;

import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.editor.elements.BaseElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.apps.makeyourclock.element.LineElement;
import net.garvotec.android.apps.makeyourclock.element.PercentElement;
import net.garvotec.android.apps.makeyourclock.element.RectangleElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.makeyourclock.R;

/**
 * The shapes: lines, rectangle and circle, and the hour and minute circles and pie charts.
 */
public class BorderComponents extends ElementProvider implements ElementUpdater {

    public BorderComponents(Resources resources) {
        // Both lines share the code lineElement and differ only in orientation and default bounds:
        // 60 by 10 or 10 by 60.
        addShape(resources, new LineElement("lineElement", LineElement.Orientation.HORIZONTAL), "lineElement", R.string.shape_horizontal_line, new Rect(0, 0, 60, 10));
        addShape(resources, new LineElement("lineElement", LineElement.Orientation.VERTICAL), "lineElement", R.string.shape_vertical_line, new Rect(0, 0, 10, 60));
        addShape(resources, new RectangleElement("rectangleElement"), "rectangleElement", R.string.shape_rectangle, new Rect(0, 0, 60, 30));
        addCircleElement(resources, ElementCategory.SHAPE, "circleElement", R.string.shape_circle);
        addCircleElement(resources, ElementCategory.CLOCK, "hour.circle", R.string.wc_hour_circle_element);
        addPieChartElement(resources, ElementCategory.CLOCK, "hour.pie.chart", R.string.wc_hour_piechart_element);
        addCircleElement(resources, ElementCategory.CLOCK, "minute.circle", R.string.wc_minute_circle_element);
        addPieChartElement(resources, ElementCategory.CLOCK, "minute.pie.chart", R.string.wc_minute_pie_chart_element);
    }

    /**
     * Fills in the category, the code, the display name from resources and the default bounds,
     * then adds the element to the provider's list.
     */
    private void addShape(Resources resources, BaseElement element, String code, int name, Rect bounds) {
        element.setParent(ElementCategory.SHAPE);
        element.setCode(code);
        element.setElementMeaning(resources.getString(name));
        element.setBounds(bounds);
        getElements().add(element);
    }

    @Override
    public void update(EditorElement element) {
        // No text formatter is passed. A PercentElement uses ContextAware's default applyHandlers,
        // which runs the listener on the element directly.
        if (element instanceof ContextAware) {
            ((ContextAware) element).applyHandlers(null, new TimePercentListener());
        }
    }

    private static class TimePercentListener implements ElementList.ElementCallback {
        @Override
        public void update(EditorElement element) {
            // Other element types are ignored, as are percent elements whose code matches none of
            // the branches below.
            if (element instanceof PercentElement) {
                final String code = element.getCode();
                // HOUR counts 0 to 11, so 3 o'clock gives 3*100/12 = 25 and noon gives 0. MINUTE
                // 20 gives 2000/60 = 33 by integer division.
                final Calendar now = Calendar.getInstance();
                // A plain circle is always drawn full, at 100 percent.
                if (code.equals("circleElement")) {
                    ((PercentElement) element).setPercent(100);
                } else if (code.equals("hour.circle") || code.equals("hour.pie.chart")) {
                    ((PercentElement) element).setPercent(now.get(Calendar.HOUR) * 100 / 12);
                } else if (code.equals("minute.circle") || code.equals("minute.pie.chart")) {
                    ((PercentElement) element).setPercent(now.get(Calendar.MINUTE) * 100 / 60);
                }
            }
        }
    }
}
