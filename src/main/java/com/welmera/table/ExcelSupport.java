/*
 * Writes a team table to an .xls workbook with Apache POI HSSF. createFile builds one sheet with
 * the date title on row 0, the headers on row 2 and one row per team from row 3 on. It then fixes
 * column widths and freezes the first column and the top three rows. createCellStyles makes the
 * styles once per workbook. Their indices are laid out so that a base style plus a color offset
 * plus a highlight offset gives the variant that createTeamRow needs.
 */
package com.welmera.table;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Date;
import java.util.HashSet;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class ExcelSupport {
	/**
	 * Widths are in characters and are multiplied by 256 in createFile, since POI counts column
	 * width in 1/256 of a character. The eleven entries match the eleven team values.
	 */
	public static final int[] COLUMN_WIDTHS = 
		{30, 8, 8, 8, 8, 8, 8, 8, 8, 8, 30};
	
	/**
	 * Indices 3 to 5 are the plain body styles. Blue, red and italic each add 3 to them (6 to 8, 9
	 * to 11, 12 to 14). Indices 15 to 26 repeat 3 to 14 with a rose fill, at an offset of 12.
	 */
	public static final int TITLE_STYLE = 0;
	public static final int HEADER_LEFT_STYLE = 1;
	public static final int HEADER_CENTER_STYLE = 2;

	public static final int NORMAL_LEFT_STYLE = 3;
	public static final int NORMAL_CENTER_STYLE = 4;
	public static final int NORMAL_CENTER_BOLD_STYLE = 5;
	public static final int BLUE_LEFT_STYLE = 6;
	public static final int BLUE_CENTER_STYLE = 7;
	public static final int BLUE_CENTER_BOLD_STYLE = 8;
	public static final int RED_LEFT_STYLE = 9;
	public static final int RED_CENTER_STYLE = 10;
	public static final int RED_CENTER_BOLD_STYLE = 11;
	public static final int ITALIC_LEFT_STYLE = 12;
	public static final int ITALIC_CENTER_STYLE = 13;
	public static final int ITALIC_CENTER_BOLD_STYLE = 14;
	public static final int NORMAL_LEFT_HL_STYLE = 15;
	public static final int NORMAL_CENTER_HL_STYLE = 16;
	public static final int NORMAL_CENTER_BOLD_HL_STYLE = 17;
	public static final int BLUE_LEFT_HL_STYLE = 18;
	public static final int BLUE_CENTER_HL_STYLE = 19;
	public static final int BLUE_CENTER_BOLD_HL_STYLE = 20;
	public static final int RED_LEFT_HL_STYLE = 21;
	public static final int RED_CENTER_HL_STYLE = 22;
	public static final int RED_CENTER_BOLD_HL_STYLE = 23;
	public static final int ITALIC_LEFT_HL_STYLE = 24;
	public static final int ITALIC_CENTER_HL_STYLE = 25;
	public static final int ITALIC_CENTER_BOLD_HL_STYLE = 26;
	
	/**
	 * 27 is the 3 title and header styles, plus 12 base body styles, plus their 12 highlighted
	 * copies.
	 */
	public static final int STYLES_NUMBER = 27;
	public static final int STYLES_BLUE_OFFSET = 3;
	public static final int STYLES_RED_OFFSET = 6;
	public static final int STYLES_ITALIC_OFFSET = 9;
	public static final int STYLES_HL_OFFSET = 12;
	
	public static void createTitleRow(CellStyle [] styles, Sheet sheet, Date date) {
		DateFormat dateFormat = DateFormat.getDateInstance();
		String dateString = dateFormat.format(date);
		
		// Row 1 is left empty because createFile puts the header on row 2.
		int rownum = 0;
		Row headerRow = sheet.createRow(rownum);
		headerRow.setHeightInPoints(25.5f);
		Cell cell = headerRow.createCell(0);
		cell.setCellStyle(styles[TITLE_STYLE]);
		cell.setCellValue("Quiz am " + dateString);
	}
	
	/**
	 * One cell is made per HEADERS entry: the first is left-aligned and the others are centered.
	 */
	public static void createHeaderRow(CellStyle [] styles, Sheet sheet, int rownum) {
		Row headerRow = sheet.createRow(rownum);
		headerRow.setHeightInPoints(22.5f);
		// create header row
		for (int i = 0; i < TeamTableAdapter.HEADERS.length; i++) {
			Cell cell = headerRow.createCell(i);
			cell.setCellStyle(styles[i == 0 ? HEADER_LEFT_STYLE : HEADER_CENTER_STYLE]);
			cell.setCellValue(TeamTableAdapter.HEADERS[i]);
		}
	}
	
	public static void createTeamRow(CellStyle [] styles, Sheet sheet, int rownum, Team t, HashSet<Team> winners, HashSet<Team> teamsForTiebreak) {
		Object [] values = {
				t.getName(), t.getScore1(), t.getScore2(), t.getSum12(), 
				t.getScore3(), t.getSum123(), t.getBonusMalus(), t.getSum123WithBonusMalus(), 
				t.getTieBreak(), t.getRank(), t.getComment()
			}; 
		
		Row row = sheet.createRow(rownum);
		// Odd rows stay plain and even rows get the rose copy, so with teams starting at row 3 the
		// first team is plain, the second rose, and so on.
		int highlightOffset = (rownum % 2 > 0 ? 0 : STYLES_HL_OFFSET); 
		// A team out of competition is always italic, even if it is in winners. Otherwise winners
		// are blue, tiebreak teams red, and all others unchanged, so each set is checked only when
		// the earlier ones don't match.
		int colorOffset = !t.isInCompetition() ? STYLES_ITALIC_OFFSET : (winners.contains(t) ? STYLES_BLUE_OFFSET : (teamsForTiebreak.contains(t) ? STYLES_RED_OFFSET : 0));
		for (int i = 0; i < values.length; i++) {
			Cell cell = row.createCell(i);
			int styleIndex = (i == 0 ? NORMAL_LEFT_STYLE : NORMAL_CENTER_STYLE);
			// Columns that are not editable use the bold centered style, in column 0 too. For
			// example, column 3 of a tiebreak team on row 4 gives 5 + 12 + 6 = 23, which is
			// RED_CENTER_BOLD_HL_STYLE.
			if (!TeamTableAdapter.EDITABLES[i]) styleIndex = NORMAL_CENTER_BOLD_STYLE;
			styleIndex += highlightOffset + colorOffset;
			cell.setCellStyle(styles[styleIndex]);
			// A null value matches neither type, so its cell stays blank but keeps its style.
			if (values[i] instanceof Number)
				cell.setCellValue(((Number) values[i]).doubleValue());
			else if (values[i] instanceof String)
				cell.setCellValue((String)values[i]);
		}
	}

	/**
	 * Styles belong to the workbook they are created in, so they are made per workbook. The order
	 * matters, because each later style clones one filled in earlier.
	 */
	public static CellStyle [] createCellStyles(Workbook wb) {
		CellStyle [] styles = new CellStyle[STYLES_NUMBER];
		
		// fonts
		Font titleFont = wb.createFont(); titleFont.setFontHeightInPoints((short)16);
		Font headerFont = wb.createFont(); headerFont.setFontHeightInPoints((short) 8); headerFont.setColor(IndexedColors.WHITE.getIndex());
		Font blueFont = wb.createFont(); blueFont.setColor(IndexedColors.BLUE.getIndex());
		Font redFont = wb.createFont(); redFont.setColor(IndexedColors.DARK_RED.getIndex());
		Font blueBoldFont = wb.createFont(); blueBoldFont.setColor(IndexedColors.BLUE.getIndex()); blueBoldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		Font redBoldFont = wb.createFont(); redBoldFont.setColor(IndexedColors.DARK_RED.getIndex()); redBoldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		Font boldFont = wb.createFont(); boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
		Font italicFont = wb.createFont(); italicFont.setItalic(true);
		Font italicBoldFont = wb.createFont(); italicBoldFont.setItalic(true); italicBoldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);

		// cell styles
		CellStyle cs;
		cs = wb.createCellStyle(); cs.setFont(titleFont); styles[TITLE_STYLE] = cs;
		cs = wb.createCellStyle(); cs.setFillPattern(CellStyle.SOLID_FOREGROUND); cs.setFillForegroundColor(IndexedColors.DARK_RED.getIndex()); cs.setFont(headerFont); cs.setWrapText(true); cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER); cs.setAlignment(CellStyle.ALIGN_LEFT); styles[HEADER_LEFT_STYLE] = cs;
		cs = wb.createCellStyle(); cs.setFillPattern(CellStyle.SOLID_FOREGROUND); cs.setFillForegroundColor(IndexedColors.DARK_RED.getIndex()); cs.setFont(headerFont); cs.setWrapText(true); cs.setVerticalAlignment(CellStyle.VERTICAL_CENTER); cs.setAlignment(CellStyle.ALIGN_CENTER); styles[HEADER_CENTER_STYLE] = cs;
		// White fill with thin grey borders on all sides, and every body style inherits this by
		// cloning.
		cs = wb.createCellStyle(); cs.setFillPattern(CellStyle.SOLID_FOREGROUND); cs.setFillForegroundColor(IndexedColors.WHITE.getIndex());
			cs.setAlignment(CellStyle.ALIGN_LEFT); cs.setBorderBottom(CellStyle.BORDER_THIN); cs.setBottomBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
			cs.setBorderLeft(CellStyle.BORDER_THIN);	cs.setLeftBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
			cs.setBorderTop(CellStyle.BORDER_THIN);	cs.setTopBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
			cs.setBorderRight(CellStyle.BORDER_THIN);	cs.setRightBorderColor(IndexedColors.GREY_50_PERCENT.getIndex());
			styles[NORMAL_LEFT_STYLE] = cs;
		// Starting from a clone and then changing it leaves the source style as it was.
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_LEFT_STYLE]); cs.setAlignment(CellStyle.ALIGN_CENTER); styles[NORMAL_CENTER_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_STYLE]); cs.setFont(boldFont); styles[NORMAL_CENTER_BOLD_STYLE] = cs;
		
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_LEFT_STYLE]);	cs.setFont(blueFont);	styles[BLUE_LEFT_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_STYLE]);	cs.setFont(blueFont);	styles[BLUE_CENTER_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_BOLD_STYLE]);	cs.setFont(blueBoldFont);	styles[BLUE_CENTER_BOLD_STYLE] = cs;
		
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_LEFT_STYLE]);	cs.setFont(redFont);	styles[RED_LEFT_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_STYLE]);	cs.setFont(redFont); 	styles[RED_CENTER_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_BOLD_STYLE]);	cs.setFont(redBoldFont);	styles[RED_CENTER_BOLD_STYLE] = cs;

		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_LEFT_STYLE]);	cs.setFont(italicFont);	styles[ITALIC_LEFT_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_STYLE]);	cs.setFont(italicFont);	styles[ITALIC_CENTER_STYLE] = cs;
		cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[NORMAL_CENTER_BOLD_STYLE]);	cs.setFont(italicBoldFont);	styles[ITALIC_CENTER_BOLD_STYLE] = cs;

		// Must run last, since it copies each of the twelve finished base styles (3 to 14) to
		// index i + 12 with the rose fill, keeping the solid pattern.
		for (int i = NORMAL_LEFT_STYLE; i < ITALIC_CENTER_BOLD_STYLE + 1; i++) {
			cs = wb.createCellStyle(); cs.cloneStyleFrom(styles[i]);	
			cs.setFillForegroundColor(IndexedColors.ROSE.getIndex());	
			styles[i + STYLES_HL_OFFSET] = cs;
		}

		return styles;
	}
	
	public static void createFile(File file, Date date, TeamList teams, HashSet<Team> winners, HashSet<Team> teamsForTiebreak) throws IOException {
		// HSSF produces the older binary .xls format.
		HSSFWorkbook wb = new HSSFWorkbook();
		wb.getCreationHelper();
		Sheet sheet = wb.createSheet("Auswertung");
		// Column A and rows 0 to 2 (title, blank row and header) stay in view while scrolling.
		sheet.createFreezePane(1, 3);
		
		CellStyle [] styles = createCellStyles(wb);
		
		// create a title row
		createTitleRow(styles, sheet, date);
		
		// create the header row
		int headerRownum = 2;
		createHeaderRow(styles, sheet, headerRownum);
		// Redefines the palette's rose, the fill of highlighted rows, as a light rose
		// (255, 238, 238).
		wb.getCustomPalette().setColorAtIndex(IndexedColors.ROSE.getIndex(), (byte) 255, (byte) 238, (byte) 238);
		
		// create all team rows
		int rownum = 3;
		// Both sets must be non-null whenever a team reaches the check that uses them.
		for (Team t : teams) {
			createTeamRow(styles, sheet, rownum, t, winners, teamsForTiebreak);
			rownum++;
		}
		
		// Feste Spaltenbreiten setzen
		for (int i = 0; i < COLUMN_WIDTHS.length; i++) {
			// Converts character widths to POI units, so 30 becomes 7680.
			sheet.setColumnWidth(i, COLUMN_WIDTHS[i] * 256);
		}
	
		// Ausgabe in Datei
		FileOutputStream fileOut = new FileOutputStream(file);
		// The stream is closed even if the write fails, and the IOException still reaches the
		// caller.
		try {
			wb.write(fileOut);
		} finally {
			fileOut.close();
		}
	}
}
