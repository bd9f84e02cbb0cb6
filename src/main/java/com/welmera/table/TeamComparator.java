package com.welmera.table;

import java.util.Comparator;

/**
 * Comparator for sort in team list depending on a specific column.
 */
public class TeamComparator implements Comparator<Team> {
	
	protected int column;
	
	private NameComparator nameComparator;
	
	public TeamComparator(int column) {
		this.column = column;
	}
	
	/** Getter and setter */
	
	public int getColumn() {
		return column;
	}
	public void setColumn(int column) {
		this.column = column;
	}
	
	/**
	 * Column codes: -1 is the name, 9 the comment, 8 the rank, and any other value is read through
	 * TeamTableAdapter.getNumberValue.
	 */
	@Override
	public int compare(Team team, Team team2) {
		int result;
		// column -1 is the name, 9 the comment, 8 the rank
		if (column == -1) {
			if (nameComparator == null) nameComparator = new NameComparator();
			result = nameComparator.compare(team, team2);
		} else if (column == 9) {
			String comment1 = team.getComment();
			String comment2 = team2.getComment();
			// A missing comment compares as an empty string, so it sorts before any text.
			if (comment1 == null) comment1 = "";
			if (comment2 == null) comment2 = "";
			result = comment1.compareTo(comment2);
		} else {
			Number sum1 = TeamTableAdapter.getNumberValue(team, column);
			Number sum2 = TeamTableAdapter.getNumberValue(team2, column);

			if (sum1 == null) {
				// 'null' scores are always sorted to the end
				result = (sum2 == null ? 0 : 1);
			} else if (sum2 == null) {
				result = -1;
			} else if (sum2.doubleValue() > sum1.doubleValue()) {
				// higher score first, but lower rank first
				result = ((column == 8) ? -1 : 1);
			} else if (sum1.doubleValue() > sum2.doubleValue()) {
				result = ((column == 8) ? 1 : -1);
			} else {
				result = 0;
			}
		}
		return result;
	}
	
}
