/*
 * Runs a non-interactive, fullscreen dream that shows the most recently used clock design as a
 * rendered bitmap. Attaching to the window starts the battery info service, renders once, and
 * schedules a refresh at every wall-clock minute boundary through a Handler. Each refresh redraws
 * the clock but moves it to a new random position only once nextRefresh has passed, about every 58
 * minutes. Detaching stops the schedule. When no clock is saved or it is empty, a warning view is
 * shown instead.
 */
package net.garvotec.android.apps.makeyourclock.daydream;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.service.dreams.DreamService;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;

import net.garvotec.android.apps.makeyourclock.storage.ClockEditorFactory;
import net.garvotec.android.apps.makeyourclock.data.battery.BatteryInfoUpdateService;
import net.garvotec.android.apps.makeyourclock.editor.elements.ElementList;
import net.garvotec.android.apps.makeyourclock.utils.AppPreferences;
import net.garvotec.android.apps.makeyourclock.widget.ClockWidget;
import net.garvotec.android.apps.makeyourclock.widget.WidgetRenderer;
import net.garvotec.android.makeyourclock.R;

@TargetApi(17)
public class DayDream extends DreamService {

	private Handler handler;
	private Runnable refresher;
	/**
	 * Checked before each reschedule so no new refresh is posted after detaching.
	 */
	private boolean visible = true;
	private AppPreferences settings;
	/**
	 * MIN_VALUE makes the first render pick a place.
	 */
	private long nextRefresh = Long.MIN_VALUE;

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		setInteractive(false);
		setFullscreen(true);
		setContentView(R.layout.day_dream);
		settings = new AppPreferences(this);

		handler = new Handler();
		refresher = new Runnable() {
			@Override
			public void run() {
				refresh();
			}
		};
		visible = true;
		startService(new Intent(this, BatteryInfoUpdateService.class));
		refresh();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		visible = false;
		// Drops any pending refresh; together with visible=false this ends the refresh loop.
		handler.removeCallbacks(refresher);
	}

	private void scheduleRefresh() {
		if (visible) {
			// postAtTime expects an uptime-based timestamp, hence the conversion helper.
			handler.postAtTime(refresher, nextMinuteUptimeMillis());
		}
	}

	private void refresh() {
		long now = System.currentTimeMillis();
		ClockWidget.refreshSettings(this, settings);
		ClockWidget.updateDeviceStatus(this);
		ImageView iv = (ImageView) findViewById(R.id.currentTime);
		TextView warning = (TextView) findViewById(R.id.warning);
		if (iv != null) {
			final float density = getResources().getDisplayMetrics().density;
			String lastClock = settings.getLastClockName();
			ElementList elementList = ClockEditorFactory.getInstance().load(this, "Editor", lastClock);
			if (lastClock != null && !elementList.isEmpty()) {
				iv.setVisibility(View.VISIBLE);
				warning.setVisibility(View.GONE);

				Bitmap bitmap = WidgetRenderer.render(density, null, elementList, this, ClockWidget.KEYGUARD_SIZE).getBitmap();
				iv.setImageBitmap(bitmap);
				// The clock is drawn every minute; it moves to a new place only after nextRefresh.
				if (now > nextRefresh) {
					// adjust layout parameters
					FrameLayout.LayoutParams lp = ((FrameLayout.LayoutParams) iv.getLayoutParams());
					DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
					// Margins are a random share of 90 percent of the free space, so the bitmap
					// stays on screen. For example, a width of 1080 and a bitmap of 400 leave 680,
					// and 612 of it gives a left margin between 0 and 611.
					int left = (displayMetrics.widthPixels - bitmap.getWidth());
					final double pct = 0.9;
					left = (int) (left * pct);
					int top = (displayMetrics.heightPixels - bitmap.getHeight());
					top = (int) (top * pct);
					lp.topMargin = (int) (top * Math.random());
					lp.leftMargin = (int) (left * Math.random());
					iv.setLayoutParams(lp);

					nextRefresh = System.currentTimeMillis() + 58 * DateUtils.MINUTE_IN_MILLIS;
				}
			} else {
				iv.setVisibility(View.GONE);
				warning.setVisibility(View.VISIBLE);
			}
		}
		scheduleRefresh();
	}

	// uptime at which the next full minute starts
	private long nextMinuteUptimeMillis() {
		// Adds the wall-clock distance to the next minute onto uptime. At 12:00:40.250 the gap is
		// 19750 ms, so the refresh lands on 12:01:00 in uptime terms.
		long result = SystemClock.uptimeMillis();
		long now = System.currentTimeMillis();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		cal.add(Calendar.MINUTE, 1);
		result = result + cal.getTimeInMillis() - now;
		return result;
	}
}
