/*
 * Drives MainActivity's export and load menu items under Robolectric and checks what they write.
 * For the Excel sheet it checks the title, the header, the blue winner and the italic team that is
 * out of the competition. For the CSV file it checks that the file brings the teams back after all
 * of them are deleted. A shared fixture types three teams into the table and takes the third out
 * of the competition. A last test runs the CSVSupport round trip directly, without the activity.
 */
package com.welmera.table;

import static com.welmera.table.TableUi.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExportTest {

	/** Three teams: one without a comment, one out of the competition */
	static MainActivity teams() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.createTeams(3);
		// Each row holds a name, a first score and a comment, in that order; the quoted name and
		// the empty comment exercise the CSV quoting and empty fields.
		String[][] rows = { { "Buzzos", "30", "gut" }, { "Die \"Besten\"", "20", "" }, { "Hobelgang", "25", "raus" } };
		for (int row = 0; row < rows.length; row++) {
			type(activity.table, row, -1, rows[row][0]);
			type(activity.table, row, TeamTableAdapter.SCORE1_COLUMN, rows[row][1]);
			type(activity.table, row, TeamTableAdapter.COMMENT_COLUMN, rows[row][2]);
		}
		// Shows the check boxes, ticks the third team, then toggles only that team out of the
		// competition.
		menu(activity, MainActivity.MENU_SELECT);
		tick(activity.table, 2);
		menu(activity, MainActivity.MENU_IN_OUT);
		return activity;
	}

	@Test
	public void excelFileHoldsTheTableAsShown() throws Exception {
		MainActivity activity = teams();
		menu(activity, MainActivity.MENU_EXPORT_EXCEL);
		File file = new File(activity.getExternalFilesDir(null), "Auswertung.xls");
		assertEquals(activity.getString(R.string.file_written, file.getPath()), ShadowToast.getTextOfLatestToast());

		try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
			Sheet sheet = workbook.getSheetAt(0);
			// onCreate sets the date to today for an empty table, and the title shows it in the
			// default locale's date format.
			String date = DateFormat.getDateInstance().format(new Date());
			assertEquals("Quiz am " + date, sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Summe\ngesamt", sheet.getRow(2).getCell(7).getStringCellValue());
			// Rows keep the table's order, so row 3 holds the first team; with 30 points it is the
			// unique winner, with rank 1 and a blue font.
			Row winner = sheet.getRow(3);
			assertEquals("Buzzos", winner.getCell(0).getStringCellValue());
			assertEquals(1, winner.getCell(9).getNumericCellValue(), 0);
			Font blue = workbook.getFontAt(winner.getCell(0).getCellStyle().getFontIndex());
			assertEquals(IndexedColors.BLUE.getIndex(), blue.getColor());
			Row out = sheet.getRow(5);
			assertTrue(workbook.getFontAt(out.getCell(1).getCellStyle().getFontIndex()).getItalic());
			assertEquals("raus", out.getCell(10).getStringCellValue());
		}
	}

	@Test
	public void csvFileBringsTheTeamsBack() {
		MainActivity activity = teams();
		menu(activity, MainActivity.MENU_EXPORT_CSV);
		assertTrue(new File(activity.getExternalFilesDir(null), "Auswertung.csv").isFile());
		// Ticking the header row's box selects every team, so the delete item empties the table.
		tick(activity.table, -1);
		menu(activity, MainActivity.MENU_DELETE);
		assertEquals(0, rows(activity.table));

		// The loaded teams replace the empty list and are ranked anew: 30, 20 and 25 points give
		// ranks 1, 3 and 2 in the file's order.
		menu(activity, MainActivity.MENU_LOAD_CSV);
		assertEquals(Arrays.asList("Buzzos", "Die \"Besten\"", "Hobelgang"), column(activity.table, -1));
		assertEquals(Arrays.asList("30", "20", "25"), column(activity.table, TeamTableAdapter.SCORE1_COLUMN));
		assertEquals(Arrays.asList("gut", "", "raus"), column(activity.table, TeamTableAdapter.COMMENT_COLUMN));
		// read back as in the competition, and ranked anew
		assertEquals(Arrays.asList("1", "3", "2"), column(activity.table, TeamTableAdapter.RANK_COLUMN));
	}

	@Test
	public void missingCsvFileLeavesTheTable() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.createTeams(2);
		// No CSV file was written in this test, so loadCSV lands in its catch, shows file_not_read
		// and leaves both rows in place.
		menu(activity, MainActivity.MENU_LOAD_CSV);
		File file = new File(activity.getExternalFilesDir(null), "Auswertung.csv");
		assertEquals(activity.getString(R.string.file_not_read, file.getPath()), ShadowToast.getTextOfLatestToast());
		assertEquals(2, rows(activity.table));
	}

	@Test
	public void csvRoundTripKeepsScoresQuotesAndEmptyFields() throws Exception {
		Team team = new Team();
		team.setName("Die \"Besten\"");
		team.setScore1(10.5);
		team.setScore3(-2.0);
		team.setTieBreak(3.0);
		TeamList teams = new TeamList();
		teams.add(team);
		// Formatting and parsing today's date drops its time of day, so the date can compare equal
		// after the round trip.
		Date date = DateFormat.getDateInstance().parse(DateFormat.getDateInstance().format(new Date()));

		CSVSupport read = CSVSupport.parseCSV(CSVSupport.toCSV(date, teams));
		assertEquals(date, read.getDate());
		Team back = read.getTeamList().get(0);
		assertEquals("Die \"Besten\"", back.getName());
		assertEquals(10.5, back.getScore1(), 0);
		// Unset scores come back as null, not zero; the comment, never set, comes back as an empty
		// string; and the selection is not carried.
		assertNull(back.getScore2());
		assertEquals(-2.0, back.getScore3(), 0);
		assertNull(back.getBonusMalus());
		assertEquals(3.0, back.getTieBreak(), 0);
		assertEquals("", back.getComment());
		assertFalse(back.isSelected());
	}
}
