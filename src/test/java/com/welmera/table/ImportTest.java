/*
 * Checks MainActivity's background network work against a StubServer. It covers importing teams
 * through the warning and selection dialogs, a failed import, and the new-version offer that opens
 * the homepage. The results reach the main thread only through runOnUiThread, so each test polls
 * with waitFor until the expected dialog or toast appears.
 */
package com.welmera.table;

import static com.welmera.table.TableUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImportTest {

	@After
	public void clearSettings() {
		// Undoes what StubServer set, so settings from one test do not carry into the next.
		StubServer.clearSettings();
	}

	/** Lets the main thread run until the background work has shown its result */
	static void waitFor(BooleanSupplier shown) throws InterruptedException {
		// Polls at most 100 times, 50 ms apart, about five seconds in all, before the final assert
		// fails.
		for (int i = 0; i < 100 && !shown.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle();
		}
		assertTrue(shown.getAsBoolean());
	}

	static boolean showing(String message) {
		AlertDialog dialog = dialog();
		return dialog != null && dialog.isShowing() && message(dialog).contains(message);
	}

	@Test
	public void importedTeamsAreChosenInTheDialogAndAdded() throws Exception {
		try (StubServer server = new StubServer()) {
			ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
			MainActivity activity = controller.setup().get();
			menu(activity, MainActivity.MENU_IMPORT);
			// The sync warning comes first; its first button leads on to the dialog for choosing
			// teams.
			waitFor(() -> showing(activity.getString(R.string.syncWarning)));
			click(dialog(), 0);

			AlertDialog dialog = dialog();
			assertEquals(activity.getString(R.string.select_teams_to_be_imported), message(dialog));
			TableFixHeaders importTable = find(dialog.getWindow().getDecorView(), TableFixHeaders.class);
			assertEquals(5, rows(importTable));
			assertEquals("Hobelgang", text(importTable, 1, -1));
			assertEquals("-1.5", text(importTable, 1, ImportTableAdapter.BONUS_MALUS_COLUMN));
			header(importTable, ImportTableAdapter.BONUS_MALUS_COLUMN).performClick();
			// all teams, then three taken out again: the header box is cleared
			tick(importTable, -1);
			for (int row = 2; row < 5; row++) tick(importTable, row);
			assertFalse(box(importTable, -1).isChecked());
			// Only the first two imported teams stay selected, and importSelectedTeams copies just
			// those into the table when the first button is pressed.
			assertEquals(Arrays.asList(true, true, false, false, false), selected(activity.importedTeams));
			click(dialog, 0);

			assertEquals(2, rows(activity.table));
			assertEquals("Buzzos", text(activity.table, 0, -1));
			assertEquals("2", text(activity.table, 0, TeamTableAdapter.BONUS_MALUS_COLUMN));
			assertEquals("-1.5", text(activity.table, 1, TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN));
			// onPause also stores the imported teams, so a new activity reads all five back, not
			// only the two that were added.
			controller.pause().stop().destroy();
			assertEquals(5, Robolectric.setupActivity(MainActivity.class).importedTeams.size());
		}
	}

	@Test
	public void failedImportShowsAMessageAndKeepsTheTable() throws Exception {
		// Opening and closing a StubServer before the activity starts makes the import fail, as
		// the toast awaited below shows.
		new StubServer().close();
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.createTeams(1);
		menu(activity, MainActivity.MENU_IMPORT);
		waitFor(() -> activity.getString(R.string.import_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, rows(activity.table));
		assertEquals(0, activity.importedTeams.size());
		// Only a successful result replaces the imported teams and sets the sync date, so a
		// failure leaves both untouched.
		assertNull(activity.quizInf.getSyncDate());
	}

	@Test
	public void newVersionDialogOpensTheHomepage() throws Exception {
		try (StubServer server = new StubServer()) {
			MainActivity activity = Robolectric.setupActivity(MainActivity.class);
			// onCreate starts the version check; the dialog must name both the offered and the
			// installed version.
			waitFor(() -> showing("0.21.0"));
			assertTrue(message(dialog()).contains("0.20.0"));
			// The first button leads to an ACTION_VIEW intent for HOMEPAGE_URL.
			click(dialog(), 0);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			assertEquals(Uri.parse(MainActivity.HOMEPAGE_URL), intent.getData());
		}
	}
}
