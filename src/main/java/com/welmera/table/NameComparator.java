package com.welmera.table;

import java.util.Comparator;

/**
 * Compares teams by name. A missing name compares as an empty string, so it sorts first.
 */
public class NameComparator implements Comparator<Team> {
	
	@Override
	public int compare(Team team1, Team team2) {
		String name1 = team1.getName();
		String name2 = team2.getName();
		// A team whose name is not typed yet would otherwise throw on compareTo.
		if (name1 == null) name1 = "";
		if (name2 == null) name2 = "";
		return name1.compareTo(name2);
	}
	
}
