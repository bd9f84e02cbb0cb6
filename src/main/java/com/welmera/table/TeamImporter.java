package com.welmera.table;

import java.io.IOException;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * Imports team and bonus/malus definitions for the current tournament from the web
 */
public class TeamImporter {
	
	public static final String DEFAULT_URL =
			"https://tournament.example/Kippe23/Aktuell/Handicaps.html";
	
	/**
	 * Imports teams for current tournament from web.
	 * Expected source format is the page "Handicaps.html" with a table of class "honour".
	 */
	public static TeamList importTeams()
			throws IOException {
		
		TeamList result = new TeamList();
		
		// Connect to website and get the document in a 'Document' object. The setting
		// com.welmera.table.importUrl points elsewhere, e.g. at the replacement in stubs/.
		Document doc = Jsoup.connect(System.getProperty("com.welmera.table.importUrl", DEFAULT_URL)).get();

		// Select table elements
		Element table = doc.select("table[class=honour]").first();
		// There must be a table with class "honour", or table is null here.
		Iterator<Element> tableRows = table.select("tr").iterator();
		if (tableRows != null) {
			// ignore first row (table header)
			tableRows.next();
			// read data rows
			while (tableRows.hasNext()) {
				String teamNames;
				String bonusMalusText;
				// tr -> td -> a -> Names
				Element tableRow = tableRows.next();
				Element teamElement = tableRow.select("td").first();
				if (teamElement != null) {
					Element link = teamElement.select("a").first();
					if (link != null) {
						teamNames = link.text(); // in case of player names with links
					} else {
						teamNames = teamElement.text(); // in case of player names w/o links
					}
					// One cell may list several names separated by commas, and each becomes its
					// own team sharing the row's bonus or malus.
					String[] singleTeamNames = teamNames.split(",");
					for (int i=0; i<singleTeamNames.length; i++) {
						singleTeamNames[i] = singleTeamNames[i].trim();
					}
					Element bonusMalusElement = tableRow.select("th").first();
					if (bonusMalusElement == null) {
						// Without a th cell the second td is used, so such a row needs at least
						// two cells.
						bonusMalusElement = tableRow.select("td").get(1);
					}
					if (bonusMalusElement != null) {
						bonusMalusText = bonusMalusElement.text();
					} else {
						bonusMalusText = "0";
					}
					// A leading "+" is stripped before parsing, so "+2" reads as 2.0.
					bonusMalusText = bonusMalusText.replace("+","").trim();
					Double bonusMalus = null; 
					try {
						// Text that does not parse leaves the bonus or malus null rather than
						// zero.
						bonusMalus = new Double(bonusMalusText);
					} catch (NumberFormatException nfe) {
						// ignore
					}
					for (String teamName : singleTeamNames) {
						Team t = new Team();
						t.setName(teamName);
						t.setBonusMalus(bonusMalus);
						result.add(t);
					}
				}
			}
		}
		
		return result;
	}
	
	
}
