/*
 * Starts the app under Robolectric the way a home screen would and prints the labels of the grid
 * cells it shows. launch() asks the package manager for the app's launch intent and builds the
 * activity that intent names, so it follows whatever the manifest marks as the launcher. The other
 * tests call launch() to get an activity that has been created, started and resumed.
 */
package com.talratix.bestvinesounds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: Robolectric, as the app's host, launches the activity that the manifest's launcher
 * entry names, as a launcher does, and prints the cells of the grid that it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	/**
	 * The class comes from the launch intent's component. If the manifest's launcher entry is
	 * removed, the intent is null and this throws. If the entry names an activity other than
	 * MainActivity, the cast fails. setup() runs create, start and resume, so the views exist when
	 * this returns.
	 */
	static MainActivity launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return (MainActivity) Robolectric.buildActivity(activity, intent).setup().get();
	}

	@Test
	public void start() throws Exception {
		GridView grid = (GridView) launch().findViewById(R.id.grid);
		StringBuilder cells = new StringBuilder(grid.getCount() + " sound cells:");
		for (int i = 0; i < grid.getCount(); i++) {
			// Passing null as the convert view builds a fresh cell for each position, so no
			// recycled view carries a label over from an earlier cell.
			TextView text = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.text);
			// A new line starts at every eighth cell: cell 0 follows the header on its own line,
			// cells 1 to 7 are joined by " | ", and cell 8 starts the next line.
			cells.append(i % 8 == 0 ? "\n" : " | ").append(text.getText());
		}
		// Nothing is asserted. The test passes whenever launching and reading the cells succeed.
		System.out.println(cells);
	}
}
