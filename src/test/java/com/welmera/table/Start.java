package com.welmera.table;

import static com.welmera.table.TableUi.*;

import android.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app: MainActivity under Robolectric, with what its screen shows printed out
 * (mvn -q test -Dtest=Start, see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		// the version check runs in the background
		for (int i = 0; i < 20 && activity.availableVersion == null; i++) {
			// Waits at most 20 × 100 ms = 2 s; idle lets main-thread tasks run so availableVersion
			// can get set.
			Thread.sleep(100);
			idle();
		}
		StringBuilder screen = new StringBuilder(activity.getTitle() + "\n");
		// Row -1 is the header row and column -1 the name column, so the corner comes first.
		for (int row = -1; row < rows(activity.table); row++) {
			for (int column = -1; column < activity.tableAdapter.getColumnCount(); column++) {
				String text = (row == -1 ? header(activity.table, column) : cell(activity.table, row, column)).getText().toString();
				// Newlines become spaces so each table row prints on one line, every cell padded
				// to 12.
				screen.append(String.format("%-12s|", text.replace('\n', ' ')));
			}
			screen.append('\n');
		}
		AlertDialog dialog = dialog();
		// A dialog, if one is showing, is printed below the table.
		if (dialog != null && dialog.isShowing()) screen.append("\n" + message(dialog) + "\n");
		System.out.println(screen);
	}
}
