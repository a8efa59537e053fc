/*
 * Builds one QuickAction holding two titled, iconed items plus a context item, then hands that
 * same instance to the listeners of three buttons.
 */
package net.londatiga.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import net.garvotec.android.makeyourclock.R;

/**
 * New quick action, activity main class
 */
public class NewQuickAction3DActivity extends Activity {
	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first, or the findViewById lookups below find nothing and return
		// null.
		setContentView(R.layout.new_quick_action_main);

		final ActionItem dashboardItem = new ActionItem();
		dashboardItem.setTitle("Dashboard");
		dashboardItem.setIcon(getResources().getDrawable(R.drawable.dashboard));

		final ActionItem usersItem = new ActionItem();
		usersItem.setTitle("Users & Groups");
		usersItem.setIcon(getResources().getDrawable(R.drawable.kontak));

		// One instance is shared by all three button listeners, so each listener receives the
		// items added here.
		final QuickAction quickAction = new QuickAction(this);
		quickAction.addActionItem(dashboardItem);
		quickAction.addActionItem(usersItem);
		quickAction.addActionItem(new ContextActionItem(this));

		// A missing btn1, btn2 or btn3 id yields null and a NullPointerException on
		// setOnClickListener.
		final Button btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(new FirstButtonClickListener(quickAction));
		final Button btn2 = (Button) findViewById(R.id.btn2);
		btn2.setOnClickListener(new SecondButtonClickListener(quickAction));
		final Button btn3 = (Button) findViewById(R.id.btn3);
		btn3.setOnClickListener(new ThirdButtonClickListener(quickAction));

	}

}
