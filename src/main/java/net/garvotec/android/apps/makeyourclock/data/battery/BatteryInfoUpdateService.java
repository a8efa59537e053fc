/*
 * Keeps a BatteryInfoBroadcastReceiver registered for battery change broadcasts from the first
 * start until the service is destroyed. The null check means repeated starts register only once,
 * and onDestroy unregisters it. Binding is not supported.
 */
package net.garvotec.android.apps.makeyourclock.data.battery;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

public class BatteryInfoUpdateService extends Service {

  private BatteryInfoBroadcastReceiver receiver = null;

  @Override
  public void onStart(Intent intent, int startId) {
    if (receiver == null) {
      receiver = new BatteryInfoBroadcastReceiver();
      IntentFilter filter = new IntentFilter();
      filter.addAction(Intent.ACTION_BATTERY_CHANGED);
      // Battery change broadcasts are sticky, so registering delivers the current battery state
      // right away.
      registerReceiver(receiver, filter);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // a failing unregister is only logged
    try {
      if (receiver != null) {
        unregisterReceiver(receiver);
        // Cleared so a later start on the same instance registers a fresh receiver.
        receiver = null;
      }
    } catch (Exception e) {
      Log.e("MakeYourClock", "Failed to unregister", e);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }
}
