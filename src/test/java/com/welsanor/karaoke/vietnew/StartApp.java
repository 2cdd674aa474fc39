/*
 * The start: opens the app as a user does, MainActivity launched in Robolectric (its host) with
 * the stand-in server up, and prints what the first screen shows. Run by the README's start
 * command, not by the test suite.
 */
package com.welsanor.karaoke.vietnew;

import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		try {
			MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
			TabWidget tabs = main.getTabHost().getTabWidget();
			StringBuilder out = new StringBuilder("Tabs:");
			for (int i = 0; i < tabs.getChildCount(); i++) {
				out.append(i == main.getTabHost().getCurrentTab() ? " [" : " ")
						.append(((TextView) tabs.getChildAt(i).findViewById(android.R.id.title)).getText())
						.append(i == main.getTabHost().getCurrentTab() ? "]" : "");
			}
			out.append("\nSongs on the home tab:\n");
			ListView list = ((HomePageActivity) main.getLocalActivityManager().getActivity("Home")).getListView();
			ListAdapter adapter = list.getAdapter();
			for (int i = 0; i < adapter.getCount(); i++) {
				Cursor row = (Cursor) adapter.getItem(i);
				out.append("  ").append(row.getString(row.getColumnIndex("Id"))).append("  ")
						.append(row.getString(row.getColumnIndex("Name"))).append(" - ")
						.append(row.getString(row.getColumnIndex("Artist"))).append('\n');
			}
			System.out.print(out);
		} finally {
			server.stop();
		}
	}
}
