/*
 * Supplies the battery category of clock elements and fills them with battery data. The
 * constructor registers three text elements (capacity as a percent, voltage and temperature) plus
 * four graphic percent elements. update gives each ContextAware element a new text formatter and a
 * percent listener. The formatter picks a battery reading by element code and formats it with the
 * element's own settings, and the listener pushes the battery level into the graphic elements.
 * Readings come from static MakeYourClockApp getters, called when the handlers run.
 */
package net.garvotec.android.apps.makeyourclock.provider.battery;

import android.content.res.Resources;
import android.graphics.Rect;

import net.garvotec.android.apps.makeyourclock.MakeYourClockApp;
import net.garvotec.android.apps.makeyourclock.config.ElementCategory;
import net.garvotec.android.apps.makeyourclock.config.NumberRepresentation;
import net.garvotec.android.apps.makeyourclock.config.StringConversion;
import net.garvotec.android.apps.makeyourclock.config.ValueKind;
import net.garvotec.android.apps.makeyourclock.data.weather.TemperatureUtils;
import net.garvotec.android.apps.makeyourclock.editor.elements.ChoiceElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.EditorElement;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.provider.ElementProvider;
import net.garvotec.android.apps.makeyourclock.element.PercentBarHorizontalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentBarVerticalElement;
import net.garvotec.android.apps.makeyourclock.element.PercentElement;
import net.garvotec.android.apps.makeyourclock.provider.ElementUpdater;
import net.garvotec.android.apps.makeyourclock.editor.elements.impl.ContextAware;
import net.garvotec.android.makeyourclock.R;

public class BatteryProvider extends ElementProvider implements ElementUpdater {

  public BatteryProvider(Resources resources) {
    // Capacity is the only text element given a number representation, PERCENT; voltage and
    // temperature go through addElement, which passes null for both settings, so they keep the
    // ChoiceElement defaults.
    addFormattedElement(resources, "battery_capacity", R.string.battery_capacity, R.string.battery_capacity_default_value, ValueKind.NUMBER, null, NumberRepresentation.PERCENT, null, ElementCategory.BATTERY);
    addElement(resources, "battery_voltage", R.string.battery_voltage, R.string.battery_voltage_default_value, ValueKind.STRING, null, ElementCategory.BATTERY);
    addElement(resources, "battery_temperature", R.string.battery_temperature, R.string.battery_temperature_default_value, ValueKind.NUMBER, null, ElementCategory.BATTERY);

    // Circle and pie chart get 60 by 60 bounds from the shared helpers; the two bars below are
    // built by hand.
    addCircleElement(resources, ElementCategory.BATTERY, "battery_circle", R.string.battery_circle_percent_element);
    addPieChartElement(resources, ElementCategory.BATTERY, "battery_pie_chart", R.string.battery_pie_chart_element);

    // The vertical bar is taller than it is wide, 15 by 60, while the horizontal one below is 60
    // by 15.
    final PercentBarVerticalElement batteryVertRect = new PercentBarVerticalElement();
    batteryVertRect.setParent(ElementCategory.BATTERY);
    batteryVertRect.setCode("battery_vert_rect");
    batteryVertRect.setElementMeaning(resources.getString(R.string.battery_vertical_rect_element));
    batteryVertRect.setBounds(new Rect(0, 0, 15, 60));
    getElements().add(batteryVertRect);

    final PercentBarHorizontalElement batteryHorRect = new PercentBarHorizontalElement();
    batteryHorRect.setParent(ElementCategory.BATTERY);
    batteryHorRect.setCode("battery_hor_rect");
    batteryHorRect.setElementMeaning(resources.getString(R.string.battery_horizontal_rect_element));
    batteryHorRect.setBounds(new Rect(0, 0, 60, 15));
    getElements().add(batteryHorRect);
  }

  @Override
  public void update(EditorElement element) {
    // Elements that are not ContextAware are left untouched; each call builds fresh handler
    // objects, which hold no fields, so no state is shared between elements.
    if (element instanceof ContextAware) {
      ((ContextAware) element).applyHandlers(new BatteryTextFormatter(), new BatteryPercentListener());
    }
  }

  private class BatteryTextFormatter extends ElementList.TextFormatter {
    @Override
    public String text(ChoiceElement element, StringConversion stringConversion, NumberRepresentation numberRepresentation) {
      String elementCode = element.getCode();
      String result = null;
      // Codes are compared exactly; any code not listed here, including codes of elements from
      // other providers, yields null.
      if (elementCode.equals("battery_voltage")) {
        result = batteryStringText(element, MakeYourClockApp.getBatteryVoltage());
      } else if (elementCode.equals("battery_capacity")) {
        // The level is formatted by the element's number representation, which the constructor
        // sets to PERCENT for the capacity element.
        result = batteryIntText(element, MakeYourClockApp.getBatteryLevel());
      } else if (elementCode.equals("battery_status")) {
        result = batteryStringText(element, MakeYourClockApp.getBatteryHealth());
      } else if (elementCode.equals("battery_temperature")) {
        // the reported temperature is in tenths of a degree
        result = TemperatureUtils.formatTemperatureInUnit(element.getNumberRepresentation(), MakeYourClockApp.getBatteryTemperature() / 10, "\u00B0C", element.getTemperatureUnit(), element.isOmitDegree(), element.isOmitUnit());
      }
      return result;
    }
  }

  private class BatteryPercentListener implements ElementList.ElementCallback {
    @Override
    public void update(EditorElement element) {
      if (element instanceof PercentElement) {
        String code = element.getCode();
        // Only these four graphic codes receive the battery level; other PercentElements keep
        // their current value.
        if (code.equals("battery_pie_chart") ||
            code.equals("battery_circle") ||
            code.equals("battery_hor_rect") ||
            code.equals("battery_vert_rect")) {
          // Unboxed here, so a null value throws NullPointerException.
          ((PercentElement) element).setPercent(MakeYourClockApp.getBatteryLevel());
        }
      }
    }
  }

  private String batteryStringText(ChoiceElement element, String text) {
    // Text readings such as voltage pass through the element's string conversion; a null
    // conversion on the element would throw here.
    return element.getStringConversion().convert(text);
  }

  /**
   * value is unboxed, so it must be non-null.
   */
  private String batteryIntText(ChoiceElement element, Integer value) {
    return element.getNumberRepresentation().format(value);
  }
}
