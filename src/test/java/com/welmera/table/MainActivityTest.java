/*
 * Checks MainActivity's table under Robolectric: the German header texts and their layout, and
 * teams created through the menu's number dialog. It also covers typed scores turned into sums,
 * ranks and the winner colour. Last, it checks that teams saved on pause are read again by a new
 * activity. withTeams drives the create dialog as a user would: it sets the number picker, then
 * presses the first button.
 */
package com.welmera.table;

import static com.welmera.table.TableUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.NumberPicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Creates teams through the menu's dialog */
	static MainActivity withTeams(ActivityController<MainActivity> controller, int number) {
		MainActivity activity = controller.setup().get();
		menu(activity, MainActivity.MENU_CREATE_TEAMS);
		AlertDialog dialog = dialog();
		find(dialog.getWindow().getDecorView(), NumberPicker.class).setValue(number);
		click(dialog, 0);
		return activity;
	}

	@Test
	public void startShowsGermanHeadersAndEmptyTable() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		assertEquals("Teamname", header(activity.table, -1).getText().toString());
		assertEquals("Rang", header(activity.table, TeamTableAdapter.RANK_COLUMN).getText().toString());
		assertEquals("Summe\ngesamt", header(activity.table, TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN).getText().toString());
		// Ten scrolling header cells, columns 0 to 9, sit beside the corner, and each must share
		// the corner's top so the header stays on one line.
		assertEquals(10, activity.table.headerCells.getChildCount());
		for (int column = 0; column < 10; column++)
			assertEquals(corner(activity.table).getTop(), header(activity.table, column).getTop());
		assertEquals(0, rows(activity.table));
	}

	@Test
	public void createTeamsDialogAddsEmptyRows() {
		MainActivity activity = withTeams(Robolectric.buildActivity(MainActivity.class), 3);
		assertEquals(3, rows(activity.table));
		assertEquals("", text(activity.table, 2, -1));
		assertEquals("", text(activity.table, 2, TeamTableAdapter.SCORE1_COLUMN));
		assertEquals(3, activity.teams.size());

		// Reopening the dialog and pressing its first button unchanged adds no row, so the
		// picker's starting value creates no teams.
		menu(activity, MainActivity.MENU_CREATE_TEAMS);
		click(dialog(), 0);
		assertEquals(3, rows(activity.table));
	}

	@Test
	public void editedScoresGiveSumsRanksAndColours() {
		MainActivity activity = withTeams(Robolectric.buildActivity(MainActivity.class), 2);
		TableFixHeaders table = activity.table;
		type(table, 0, -1, "Buzzos");
		type(table, 1, -1, "Hobelgang");
		type(table, 0, TeamTableAdapter.SCORE1_COLUMN, "10");
		type(table, 1, TeamTableAdapter.SCORE1_COLUMN, "12");
		// Text that is no number leaves the score unset, so the cell shows empty and the second
		// team's sum counts only its 12.
		type(table, 1, TeamTableAdapter.SCORE2_COLUMN, "abc");

		assertEquals("Buzzos", activity.teams.get(0).getName());
		assertEquals("", text(table, 1, TeamTableAdapter.SCORE2_COLUMN));
		assertEquals("12", text(table, 1, TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN));
		assertEquals("10", text(table, 0, TeamTableAdapter.SUM12_COLUMN));
		// 10 against 12 points: the second team ranks first, and its name and rank cells take the
		// winner colour.
		assertEquals("2", text(table, 0, TeamTableAdapter.RANK_COLUMN));
		assertEquals("1", text(table, 1, TeamTableAdapter.RANK_COLUMN));
		int blue = activity.getResources().getColor(R.color.winner_color);
		assertEquals(blue, cell(table, 1, -1).getCurrentTextColor());
		assertEquals(blue, cell(table, 1, TeamTableAdapter.RANK_COLUMN).getCurrentTextColor());
	}

	@Test
	public void teamsAreKeptWhenTheActivityIsStartedAnew() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = withTeams(controller, 2);
		type(activity.table, 0, -1, "Buzzos");
		type(activity.table, 0, TeamTableAdapter.BONUS_MALUS_COLUMN, "-1.5");
		// Flags set on the model directly, not through the table, must still reach the database in
		// onPause.
		activity.teams.get(1).setInCompetition(false);
		activity.teams.get(1).setSelected(true);
		// The third score is typed but not yet committed; onPause clears the focus so the cell
		// stores it before the teams are saved, which the 7.0 read back proves.
		cell(activity.table, 1, TeamTableAdapter.SCORE3_COLUMN).requestFocus();
		cell(activity.table, 1, TeamTableAdapter.SCORE3_COLUMN).setText("7");
		controller.pause().stop().destroy();

		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals(2, rows(again.table));
		assertEquals("Buzzos", text(again.table, 0, -1));
		assertEquals("-1.5", text(again.table, 0, TeamTableAdapter.BONUS_MALUS_COLUMN));
		assertFalse(again.teams.get(1).isInCompetition());
		assertTrue(again.teams.get(1).isSelected());
		assertEquals(7.0, again.teams.get(1).getScore3(), 0);
	}
}
