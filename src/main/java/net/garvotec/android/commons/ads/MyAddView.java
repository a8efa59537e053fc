/*
 * Empty FrameLayout subclass offering only the context-only constructor; adds no behaviour.
 */
package net.garvotec.android.commons.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class MyAddView extends FrameLayout {
  public MyAddView(Context context) {
    super(context);
  }
}
