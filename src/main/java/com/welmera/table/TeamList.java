package com.welmera.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * List of teams
 * 
 * Calculates current ranks of a list of teams.
 * Teams with equal scores share a rank and the following ranks are skipped, e.g. 1, 1, 3, 4.
 * Additionally, teams that are out (i.e. not in competition) have no rank assigned.
 * 
 * @see ScoreComparator, {@link Team#getRank()}
 */
public class TeamList extends ArrayList<Team> {

	public static final int WINNING_RANKS = 3;
	
	// rank of the last participant. used as number of participants
	Integer lastRank = null;

	// teams that win a price of the current competition
	protected HashSet<Team> uniqueWinners = new HashSet<Team>();
	
	// teams that are equal for winning ranks and must draw lots
	protected HashSet<Team> teamsForTieBreak = new HashSet<Team>();
	
	// Constructors

	public TeamList() {
		super();
	}

	public TeamList(int capacity) {
		super(capacity);
	}

	public TeamList(Collection<? extends Team> collection) {
		super(collection);
	}

	// Methods

	/** 
	 * Calculates rank of all teams.
	 * 
	 * Each team is assigned a rank based on it's current score in descending order.
	 * <p>
	 * If two or more teams have the same score, they get the same rank. The next team with a lower
	 * score gets its position in the list as rank.
	 * <p>
	 * If a team is not in competition anymore, it is assigned a rank of 'null'.
	 */
	protected void calculateRanks() {

		// Ranks are recomputed from scratch each call, and teams without a score or out of
		// competition get null.
		this.lastRank = null;

		// sort a copy of the list by scores
		TeamList teamsByRank = new TeamList(this);

		// Sorting a copy keeps the user's row order in this list unchanged.
		Collections.sort(teamsByRank, new ScoreComparator());

		// calculate ranks and consider equal teams

		// higher score should be first
		Integer rank = 0;
		int skippedRanks = 0;
		Double currentSum = Double.NaN;

		Iterator<Team> teamIterator = teamsByRank.iterator();
		while (teamIterator.hasNext()) {
			Team t = teamIterator.next();

			Double tSum = t.getSum123WithBonusMalus();

			if ((tSum != null) && t.isInCompetition()) {
				// Equal sums share a rank; the next different sum skips the shared places, e.g.
				// 30, 30, 25 give 1, 1, 3.
				if (tSum.equals(currentSum)) {
					// tie for this rank
					t.setRank(rank);
					skippedRanks += 1;
				} else {
					// continue counting
					rank += 1 + skippedRanks;
					t.setRank(rank);
					skippedRanks = 0;
					currentSum = tSum;
				}
			} else {
				// no rank for teams that are not in competition anymore
				t.setRank(null);
			}
		}
		// lastRank is the rank of the lowest ranked team, or 0 if none has a rank.
		lastRank = rank;

		// determine team for special prize
		
		// the rank of the WINNING_RANKS-th ranked team counted from the end gets the special
		// prize ("consolation rank"). If several teams share it, the tie break decides.

		Team teamForConsolation = null;
		int count = 0;
		// Walks from the bottom until the third ranked team from the end; with fewer ranked teams
		// the topmost team reached is taken.
		for (int i=teamsByRank.size()-1; (i>=0) && (count<WINNING_RANKS); i--) {
			teamForConsolation = teamsByRank.get(i);
			if (teamForConsolation.getRank() != null) {
				count += 1;
			}
		}
		
		Integer rankForConsolation = null;
		if (teamForConsolation != null) {
			rankForConsolation = teamForConsolation.getRank();
		}
		
		// teams of each winning rank plus teams of the special prize rank
		ArrayList<HashSet<Team>> winners = new ArrayList<HashSet<Team>>(WINNING_RANKS);
		int rankIdx;
		for (rankIdx=0; rankIdx<WINNING_RANKS; rankIdx++) {
			winners.add(new HashSet<Team>());
		}
		HashSet<Team> teamsForConsolation = new HashSet<Team>();
		teamIterator = this.iterator();
		while (teamIterator.hasNext()) {
			Team t = teamIterator.next();
			Integer tRank = t.getRank();
			if (tRank != null) {
				// assign winning rank
				for (rankIdx=0; rankIdx<WINNING_RANKS; rankIdx++) {
					HashSet<Team> rankWinners = winners.get(rankIdx);
					// Only ranks 1 to WINNING_RANKS get a winner group; ranks are compared before
					// any tie break renumbers them.
					if (tRank.intValue() == (rankIdx+1)) {
						rankWinners.add(t);
					}
				}
				// assign special prize rank
				if ((rankForConsolation != null) && tRank.equals(rankForConsolation)) {
					teamsForConsolation.add(t);
				}
			}
		}

		uniqueWinners.clear();
		teamsForTieBreak.clear();
		
		// count winners by rank
		int winnersCount = 0;
		for (rankIdx=0; rankIdx<WINNING_RANKS; rankIdx++) {
			HashSet<Team> rankWinners = winners.get(rankIdx);
			int rankWinnersCount = rankWinners.size();
			if (rankWinnersCount == 1) {
				// exactly one has this rank. nothing else to be done.
				uniqueWinners.addAll(rankWinners);
			} else if (applyTieBreak(rankWinners) != null) {
				// tie break decided the order; teams it moved past the winning ranks win nothing
				for (Team t : rankWinners) {
					if (t.getRank() <= WINNING_RANKS) {
						uniqueWinners.add(t);
					}
				}
			} else {
				teamsForTieBreak.addAll(rankWinners);
			}
			winnersCount += rankWinnersCount;
			// Stops once the prize places are filled, e.g. three teams tied at rank 1 leave ranks
			// 2 and 3 unchecked.
			if (winnersCount >= WINNING_RANKS) {
				break;
			}
		}

		// consolation team/group
		if (teamsForConsolation.size() == 1) {
			// exactly one has this prize rank. nothing else to be done.
			uniqueWinners.addAll(teamsForConsolation);
		} else {
			teamForConsolation = applyTieBreak(teamsForConsolation);
			if (teamForConsolation != null) {
				// tie break decided the winner
				uniqueWinners.add(teamForConsolation);
			} else {
				teamsForTieBreak.addAll(teamsForConsolation);
			}
		}
	}

	/**
	 * Applies a tie break to determine a winner between multiple teams.
	 * If tie break is ambiguous, <code>null</code> is returned.
	 * In this case a drawing of lots is needed.
	 */
	private Team applyTieBreak(HashSet<Team> teams) {
		Team winner = null;
		// With one team or fewer there is nothing to decide and null is returned.
		if (teams.size() > 1) {
			// copy teams into a list and sort by tie break
			TeamList sortedTeams = new TeamList(teams);
			Collections.sort(sortedTeams, new ScoreComparator());
			// consider any tie so far or no tie break at all as no real winner
			Double currentTieBreak = Double.NaN;
			Iterator<Team> teamIterator = sortedTeams.iterator();
			while (teamIterator.hasNext()) {
				Team t = teamIterator.next();
				Double tieBreak = t.getTieBreak();
				// A missing or repeated tie break means the order is not clear, so lots must be
				// drawn.
				if ((tieBreak == null) || tieBreak.equals(currentTieBreak)) {
					return winner;
				}
				currentTieBreak = tieBreak;
			}
			winner = sortedTeams.get(0);
			// assign consecutive ranks in tie break order
			Integer rank = winner.getRank();
			teamIterator = sortedTeams.iterator();
			while (teamIterator.hasNext()) {
				Team t = teamIterator.next();
				// Renumbers the tied group from its shared rank, e.g. three teams at rank 2 become
				// 2, 3 and 4.
				t.setRank(rank);
				rank = rank+1;
			}
		}
		return winner;
	}
	
	/**
	 * Throws a NullPointerException if called before calculateRanks has set lastRank.
	 */
	public int getLastRank() {
		return lastRank;
	}

	/**
	 * Returns all teams with a given rank.
	 * If no teams have the given rank, an empty set is returned.
	 */
	public Set<Team> getTeamsByRank(Integer rank) {
		HashSet<Team> result = new HashSet<Team>();
		Iterator<Team> teamIterator = this.iterator();
		while (teamIterator.hasNext()) {
			Team t = teamIterator.next();
			Integer teamRank = t.getRank();
			if (teamRank == null) {
				if (rank == null) {
					result.add(t);
				}
			} else if (teamRank.equals(rank)) {
				result.add(t);
			}
		}
		return result;
	}

	/**
	 * Returns all teams with the rank given by backwards counting.
	 * Example: 1 = last rank, 2 = second-last rank
	 */
	public Set<Team> getTeamsByLastRank(int rankByLastRank) {
		// Counts back from lastRank, e.g. with lastRank 10 an argument of 2 asks for rank 9.
		int rank = lastRank - (rankByLastRank - 1);
		return getTeamsByRank(rank);
	}
	
	public HashSet<Team> getTeamsForTieBreak() {
		return this.teamsForTieBreak;
	}

	public HashSet<Team> getUniqueWinners() {
		return this.uniqueWinners;
	}
	
}
