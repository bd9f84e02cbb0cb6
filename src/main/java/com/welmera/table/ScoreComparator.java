package com.welmera.table;

import java.util.Comparator;

/**
 * Compares team's scores
 * 
 * Used for sorting, e.g. to show the current rank order.
 */
public class ScoreComparator implements Comparator<Team> {
	
	/**
	 * Orders teams best first: teams out of competition go last, then teams without a score, then
	 * descending score, with the tie break only deciding equal scores.
	 */
	@Override
	public int compare (Team team1, Team team2) {

		int result = 0;

		// teams that are not in competition are sorted to the end.
		if (!team1.isInCompetition()) team1 = null;
		if (!team2.isInCompetition()) team2 = null;

		if (team1 == null) {
			if (team2 != null) {
				result = 1;
			}
		} else if (team2 == null) {
			result = -1;
		} else {

			Double sum1 = team1.getSum123WithBonusMalus();
			Double sum2 = team2.getSum123WithBonusMalus();

			if (sum1 == null) {
				if (sum2 != null) {
					// team1 has null-score -> sort to end
					result = 1;
				}
			} else if (sum2 == null) {
				result = -1;
			} else if (sum2 > sum1) {
				// higher score should be first
				result = 1;
			} else if (sum1 > sum2) {
				result = -1;
			} else {
				// scores are equal. apply tie break
				sum1 = Team.add(sum1, team1.getTieBreak());
				sum2 = Team.add(sum2, team2.getTieBreak());
				if (sum2 > sum1) {
					// higher tie break should be first
					result = 1;
				} else if (sum1 > sum2) {
					result = -1;
				}
			}
		}

		return result;
	}
	
}
