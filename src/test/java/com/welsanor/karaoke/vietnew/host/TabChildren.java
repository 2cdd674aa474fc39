/*
 * Host configuration: a tab's activity is built once per tab id by Robolectric, as the device's
 * LocalActivityManager would start it, and its window is handed to the TabHost.
 */
package com.welsanor.karaoke.vietnew.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for LocalActivityManager so that TabHost can show tab content given by intents.
 * startActivity builds at most one activity per tab id, keeps it in the map and marks it current,
 * then returns its window. getCurrentActivity and getActivity read that state. The dispatch
 * methods do nothing, so tab activities stay in the state that setup() left them.
 */
@Implements(LocalActivityManager.class)
public class TabChildren {
	private final Map<String, Activity> activities = new HashMap<String, Activity>();
	private Activity current;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// A tab id seen before gets its cached activity back and the new intent is ignored.
		current = activities.get(id);
		if (current == null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			// setup() creates, starts and resumes the activity, so its window has content before
			// TabHost shows it.
			current = Robolectric.buildActivity(type, intent).setup().get();
			activities.put(id, current);
		}
		return current.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return current;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}

	@Implementation
	protected void dispatchCreate(android.os.Bundle state) {
	}

	@Implementation
	protected void dispatchResume() {
	}

	@Implementation
	protected void dispatchPause(boolean finishing) {
	}

	@Implementation
	protected void dispatchStop() {
	}

	@Implementation
	protected void dispatchDestroy(boolean finishing) {
	}
}
