/*
 * Robolectric tests that drive MainActivity through TableUi as a user would, ticking check boxes,
 * picking menu items and tapping headers, then read back the table's texts, typefaces and the
 * teams' selected flags. The UI tests start from teams(), which fills five rows; the last test
 * sorts plain Team objects with the comparators alone, without any screen.
 */
package com.welmera.table;

import static com.welmera.table.TableUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SelectionTest {

	/**
	 * Paired by index: Delta 12, Alpha 25, Charlie 30, Bravo 25, Echo without a total, so the
	 * ranks expected below are 4, 2, 1, 2 and blank, the two 25s sharing rank 2.
	 */
	static final String[] NAMES = { "Delta", "Alpha", "Charlie", "Bravo", "Echo" };
	static final String[] TOTALS = { "12", "25", "30", "25", "" };

	/** Five teams typed in: four with a total, one without */
	static MainActivity teams(ActivityController<MainActivity> controller) {
		MainActivity activity = controller.setup().get();
		activity.createTeams(NAMES.length);
		for (int row = 0; row < NAMES.length; row++) {
			// Column -1 is the name cell.
			type(activity.table, row, -1, NAMES[row]);
			type(activity.table, row, TeamTableAdapter.SCORE1_COLUMN, TOTALS[row]);
		}
		return activity;
	}

	@Test
	public void selectModeShowsBoxesAndHeaderBoxSelectsAll() {
		MainActivity activity = teams(Robolectric.buildActivity(MainActivity.class));
		TableFixHeaders table = activity.table;
		assertEquals(View.GONE, box(table, 0).getVisibility());
		menu(activity, MainActivity.MENU_SELECT);
		assertEquals(View.VISIBLE, box(table, -1).getVisibility());
		assertEquals(View.VISIBLE, box(table, 4).getVisibility());

		// The header box toggles the whole selection: the first tick selects every row, the second
		// clears it.
		tick(table, -1);
		for (int row = 0; row < 5; row++) assertTrue(box(table, row).isChecked());
		tick(table, -1);
		for (Team t : activity.teams) assertFalse(t.isSelected());
		assertFalse(box(table, 2).isChecked());
		// a team taken out of the selection clears the header box, and only that team
		tick(table, -1);
		tick(table, 2);
		assertFalse(box(table, -1).isChecked());
		assertEquals(Arrays.asList(true, true, false, true, true), selected(activity.teams));

		// The same menu item again leaves select mode and hides the boxes.
		menu(activity, MainActivity.MENU_SELECT);
		assertEquals(View.GONE, box(table, -1).getVisibility());
	}

	@Test
	public void selectedTeamGoesOutOfAndBackIntoTheCompetition() {
		MainActivity activity = teams(Robolectric.buildActivity(MainActivity.class));
		TableFixHeaders table = activity.table;
		menu(activity, MainActivity.MENU_SELECT);
		tick(table, 0);
		menu(activity, MainActivity.MENU_IN_OUT);
		// Delta, row 0, is now out: its name turns italic and its rank blank, while the others
		// keep 2, 1, 2.
		assertSame(TeamTableAdapter.notoItalicTF, cell(table, 0, -1).getTypeface());
		assertEquals(Arrays.asList("", "2", "1", "2", ""), column(table, TeamTableAdapter.RANK_COLUMN));

		// Delta is still selected, so the same item brings it back with rank 4.
		menu(activity, MainActivity.MENU_IN_OUT);
		assertSame(TeamTableAdapter.notoTF, cell(table, 0, -1).getTypeface());
		assertEquals(Arrays.asList("4", "2", "1", "2", ""), column(table, TeamTableAdapter.RANK_COLUMN));
	}

	@Test
	public void selectedTeamsAreDeletedForGood() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		MainActivity activity = teams(controller);
		menu(activity, MainActivity.MENU_SELECT);
		tick(activity.table, 1);
		tick(activity.table, 4);
		menu(activity, MainActivity.MENU_DELETE);
		assertEquals(Arrays.asList("Delta", "Charlie", "Bravo"), column(activity.table, -1));
		// The activity is torn down and a new one started, so the last assertion shows the
		// deletion outlasts the instance.
		controller.pause().stop().destroy();

		MainActivity again = Robolectric.setupActivity(MainActivity.class);
		assertEquals(Arrays.asList("Delta", "Charlie", "Bravo"), column(again.table, -1));
	}

	@Test
	public void headerTapSortsByItsColumn() {
		MainActivity activity = teams(Robolectric.buildActivity(MainActivity.class));
		TableFixHeaders table = activity.table;
		// Ranks sort ascending with unranked Echo last; the corner then sorts by name, and the sum
		// header sorts highest first with the empty total last.
		header(table, TeamTableAdapter.RANK_COLUMN).performClick();
		assertEquals(Arrays.asList("1", "2", "2", "4", ""), column(table, TeamTableAdapter.RANK_COLUMN));
		corner(table).performClick();
		assertEquals(Arrays.asList(NAMES[1], NAMES[3], NAMES[2], NAMES[0], NAMES[4]), column(table, -1));
		header(table, TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN).performClick();
		assertEquals(Arrays.asList("30", "25", "25", "12", ""), column(table, TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN));
	}

	@Test
	public void comparatorsPutMissingValuesAndTeamsOutLast() {
		Team out = TeamListTest.team(50.0, null);
		out.setInCompetition(false);
		Team none = TeamListTest.team(null, null);
		Team low = TeamListTest.team(10.0, null);
		Team high = TeamListTest.team(20.0, 1.0);
		Team highWithoutTieBreak = TeamListTest.team(20.0, null);
		List<Team> teams = new ArrayList<Team>(Arrays.asList(out, none, low, highWithoutTieBreak, high));

		teams.sort(new ScoreComparator());
		// By score the tie break puts high ahead of highWithoutTieBreak; the team without a sum
		// and then, despite its 50, the one out come last.
		assertEquals(Arrays.asList(high, highWithoutTieBreak, low, none, out), teams);

		teams.sort(new TeamComparator(TeamTableAdapter.SUM123_BONUS_MALUS_COLUMN));
		// Sorted by the sum column alone, out's 50 leads and the team without a sum is last.
		assertEquals(Arrays.asList(out, high, highWithoutTieBreak, low, none), teams);

		none.setComment("b");
		low.setComment("a");
		teams.sort(new TeamComparator(TeamTableAdapter.COMMENT_COLUMN));
		// Only the last two places are checked: the commented teams, a before b.
		assertEquals(Arrays.asList(low, none), teams.subList(3, 5));

		// Ranks are stored on the Team objects, so the rank sort puts the ranked teams in order,
		// then out and none, which have no rank.
		new TeamList(teams).calculateRanks();
		teams.sort(new TeamComparator(TeamTableAdapter.RANK_COLUMN));
		assertEquals(Arrays.asList(high, highWithoutTieBreak, low, out, none), teams);
	}
}
