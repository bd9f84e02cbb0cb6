/*
 * Unit tests of TeamList's ranking and prize rules. team() builds a Team with a sum in score 1 and
 * an optional tie break, teams() builds a list of such teams without tie breaks, and ranks() reads
 * each team's rank in list order, null where it has none.
 */
package com.welmera.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class TeamListTest {

	static Team team(Double sum, Double tieBreak) {
		Team t = new Team();
		t.setScore1(sum);
		t.setTieBreak(tieBreak);
		return t;
	}

	static TeamList teams(double... sums) {
		TeamList list = new TeamList();
		for (double sum : sums) list.add(team(sum, null));
		return list;
	}

	static Integer[] ranks(TeamList list) {
		Integer[] ranks = new Integer[list.size()];
		for (int i = 0; i < ranks.length; i++) ranks[i] = list.get(i).getRank();
		return ranks;
	}

	@Test
	public void equalSumsShareARankAndSkipTheNext() {
		TeamList list = teams(25, 30, 12, 25);
		list.add(team(null, null));
		// Sums 25, 30, 12, 25: 30 ranks 1, the two 25s share 2, so 12 ranks 4 and rank 3 is
		// skipped; the team without a sum gets none.
		list.calculateRanks();
		assertEquals(Arrays.asList(2, 1, 4, 2, null), Arrays.asList(ranks(list)));
		assertEquals(4, list.getLastRank());
		// ranks 2 and 3 are shared without a tie break: those teams draw lots
		assertEquals(new HashSet<Team>(Arrays.asList(list.get(0), list.get(3))), list.getTeamsForTieBreak());
	}

	@Test
	public void teamsOutOfCompetitionHaveNoRank() {
		TeamList list = teams(30, 25, 20);
		list.get(0).setInCompetition(false);
		list.calculateRanks();
		// With the top team out, 25 and 20 take ranks 1 and 2.
		assertEquals(Arrays.asList(null, 1, 2), Arrays.asList(ranks(list)));
		assertTrue(!list.getUniqueWinners().contains(list.get(0)));
	}

	@Test
	public void tieBreakDecidesEqualWinnersOrLotsAreDrawn() {
		TeamList list = new TeamList(Arrays.asList(team(30.0, 2.0), team(30.0, 5.0), team(10.0, null)));
		list.calculateRanks();
		// Equal sums of 30: the higher tie break, 5.0, takes rank 1 and 2.0 rank 2.
		assertEquals(Arrays.asList(2, 1, 3), Arrays.asList(ranks(list)));
		assertTrue(list.getUniqueWinners().containsAll(list));
		assertTrue(list.getTeamsForTieBreak().isEmpty());

		list.get(1).setTieBreak(2.0);
		list.calculateRanks();
		// Equal tie breaks leave both on rank 1, so both must draw lots.
		assertEquals(Arrays.asList(1, 1, 3), Arrays.asList(ranks(list)));
		assertEquals(new HashSet<Team>(list.subList(0, 2)), list.getTeamsForTieBreak());

		// the tie break puts the third of three teams at rank 2 on rank 4: no prize for it
		list = teams(30, 25, 25, 25, 10, 5, 1);
		// Tie breaks 3, 2 and 1 for the three 25s spread them over ranks 2, 3 and 4.
		for (int i = 1; i <= 3; i++) list.get(i).setTieBreak(4.0 - i);
		list.calculateRanks();
		assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7), Arrays.asList(ranks(list)));
		// The fourth winner is the team on rank 5, the third last of seven ranks.
		assertEquals(new HashSet<Team>(Arrays.asList(list.get(0), list.get(1), list.get(2), list.get(4))), list.getUniqueWinners());
	}

	@Test
	public void thirdLastRankWinsTheConsolationPrize() {
		TeamList list = teams(60, 50, 40, 30, 20, 10);
		list.calculateRanks();
		// Of six ranks the third last is 4, so the top three and the rank 4 team win, and
		// getTeamsByLastRank(3) yields that team.
		assertEquals(new HashSet<Team>(list.subList(0, 4)), list.getUniqueWinners());
		assertEquals(list.get(3), list.getTeamsByLastRank(3).iterator().next());
	}
}
