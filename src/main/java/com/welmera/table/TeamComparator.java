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
	 * Columns are those of TeamTableAdapter: the name and the comment compare as text, any other
	 * column is read through TeamTableAdapter.getNumberValue.
	 */
	@Override
	public int compare(Team team1, Team team2) {
		int result;
		if (column == TeamTableAdapter.NAME_COLUMN) {
			if (nameComparator == null) nameComparator = new NameComparator();
			result = nameComparator.compare(team1, team2);
		} else if (column == TeamTableAdapter.COMMENT_COLUMN) {
			String comment1 = team1.getComment();
			String comment2 = team2.getComment();
			// A missing comment compares as an empty string, so it sorts before any text.
			if (comment1 == null) comment1 = "";
			if (comment2 == null) comment2 = "";
			result = comment1.compareTo(comment2);
		} else {
			Number value1 = TeamTableAdapter.getNumberValue(team1, column);
			Number value2 = TeamTableAdapter.getNumberValue(team2, column);

			if (value1 == null) {
				// 'null' scores are always sorted to the end
				result = (value2 == null ? 0 : 1);
			} else if (value2 == null) {
				result = -1;
			} else if (value2.doubleValue() > value1.doubleValue()) {
				// higher score first, but lower rank first
				result = ((column == TeamTableAdapter.RANK_COLUMN) ? -1 : 1);
			} else if (value1.doubleValue() > value2.doubleValue()) {
				result = ((column == TeamTableAdapter.RANK_COLUMN) ? 1 : -1);
			} else {
				result = 0;
			}
		}
		return result;
	}
	
}
