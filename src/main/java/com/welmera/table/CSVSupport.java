/*
 * Turns a date and a list of teams into semicolon-separated text and reads that text back. toCSV
 * writes the date on the first line, then one line per team with eleven quoted fields. parseCSV
 * reads the first line as the date and each later line as a Team. The results are held in a new
 * instance that is reached only through its getters. Sums and rank are written out but are not
 * read back.
 */
package com.welmera.table;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public class CSVSupport {
	public static final String SEPARATOR = ";";
	
	protected Date date;
	protected TeamList teamList;
	
	private CSVSupport() {
	}
	
	/**
	 * Numbers become text through string concatenation, so 12.5 is written as "12.5" inside
	 * quotes, while null gives an empty, unquoted field.
	 */
	private static String prepare(Number num) {
		return (num == null ? "" : prepare("" + num));
	}

	private static String prepare(String str) {
		return (str == null ? "" : "\"" + str.replaceAll("\"", "\\\"") + "\"");
	}
	
	protected static String toCSV(Team t) {
		return prepare(t.getName()) + SEPARATOR +
				prepare(t.getScore1()) + SEPARATOR +
				prepare(t.getScore2()) + SEPARATOR + 
				prepare(t.getSum12()) + SEPARATOR + 
				prepare(t.getScore3()) + SEPARATOR +
				prepare(t.getSum123()) + SEPARATOR + 
				prepare(t.getBonusMalus()) + SEPARATOR +
				prepare(t.getSum123WithBonusMalus()) + SEPARATOR +
				prepare(t.getTieBreak()) + SEPARATOR +
				prepare(t.getRank()) + SEPARATOR +
				prepare(t.getComment());
	}

	/**
	 * The default locale's date format is used both here and in parseDate, so reading the text
	 * back needs the same locale.
	 */
	protected static String toCSV(Date d) {
		DateFormat dateFormat = DateFormat.getDateInstance();
		return dateFormat.format(d);
	}

	protected static String toCSV(TeamList teamList) {
		StringBuilder buf = new StringBuilder();
		// Each team line ends with a newline, the last one too, and readLine in parseCSV yields no
		// empty extra line for it.
		for (Team t : teamList) {
			buf.append(toCSV(t) + "\n");
		}
		return buf.toString();
	}

	public static String toCSV(Date d, TeamList teamList) {
		String entry = toCSV(d) + "\n";
		return entry + toCSV(teamList);
	}
	
	private static Date parseDate(String str) throws ParseException {		
		DateFormat dateFormat = DateFormat.getDateInstance();
		return dateFormat.parse(str);
	}
	
	/**
	 * Fewer than eleven fields throws ArrayIndexOutOfBoundsException, and a score that is not a
	 * number throws NumberFormatException. Fields 3, 5, 7 and 9 (sums and rank) are skipped.
	 */
	private static Team parseTeam(String str) throws ArrayIndexOutOfBoundsException, NumberFormatException {
		// Splitting on the separator breaks any name or comment that holds a semicolon. The limit
		// -1 keeps trailing empty fields, e.g. a missing comment, and the double quotes that toCSV
		// puts around each field are stripped.
		String [] fields = str.replaceAll("\\\"", "\"").split(SEPARATOR, -1);
		for (int i=0; i<fields.length; i++) {
			if ((fields[i].length() >= 2) && fields[i].startsWith("\"") && fields[i].endsWith("\"")) {
				fields[i] = fields[i].substring(1, fields[i].length() - 1);
			}
		}
		Team t = new Team();
		t.setName(fields[0]);
		t.setScore1("".equals(fields[1]) ? null : Double.valueOf(fields[1]));
		t.setScore2("".equals(fields[2]) ? null : Double.valueOf(fields[2]));
		t.setScore3("".equals(fields[4]) ? null : Double.valueOf(fields[4]));
		t.setBonusMalus("".equals(fields[6]) ? null : Double.valueOf(fields[6]));
		t.setTieBreak("".equals(fields[8]) ? null : Double.valueOf(fields[8]));
		t.setComment(fields[10]);
		return t;
	}
	
	public static CSVSupport parseCSV(String csv) throws IOException, ParseException {
		CSVSupport instance = new CSVSupport();
		instance.teamList  = new TeamList();
	
		BufferedReader reader = new BufferedReader(new StringReader(csv));
		// The first line must be the date, and text that DateFormat can't parse throws
		// ParseException.
		String line = reader.readLine();
		instance.date = parseDate(line);
		line = reader.readLine();
		
		// Every remaining line becomes a team, so a blank line in the middle fails in parseTeam
		// with an index error.
		while(line != null) {
			Team t = parseTeam(line);
			instance.teamList.add(t);
			line = reader.readLine();
		}
		
		return instance;
	}

	public Date getDate() {
		return date;
	}

	public TeamList getTeamList() {
		return teamList;
	}

}
