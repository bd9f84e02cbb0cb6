package com.welmera.table;

/**
 * Team with score
 * 
 * Defines one row in the score table.
 * 
 * @see TeamTableAdapter
 */
public class Team {
	
	/** Name of the team */
	protected String name;
	
	/** First round's score */
	protected Double score1;
	
	/** Second round's score */
	protected Double score2;
	
	/** Third round's score */
	protected Double score3;
	
	/** Bonus or malus */
	protected Double bonusMalus;
	
	/** Tie break */
	protected Double tieBreak;
	
	/** Rank */
	protected Integer rank;
	
	/** User comment */
	protected String comment;
	
	/** Flag if team is in the current competition (or already out) */
	protected boolean inCompetition = true;
	
	/** Flag that team was selected */
	protected boolean selected = false;
	
	/**
	 * A new team starts in competition, unselected, with every value unset.
	 */
	public Team() {
		this.name = null;
		this.score1 = null;
		this.score2 = null;
		this.score3 = null;
		this.bonusMalus = null;
		this.tieBreak = null;
		this.rank = null;
		this.comment = null;
		this.inCompetition = true;
		this.selected = false;
	}
	
	/** Copy constructor */
	public Team(Team t){
		// Every boxed value is rebuilt, so the copy shares no wrapper instances with the source
		// team.
		this.name = (t.name == null ? null : new String(t.name));
		this.score1 = (t.score1 == null ? null : new Double(t.score1.doubleValue()));
		this.score2 = (t.score2 == null ? null : new Double(t.score2.doubleValue()));
		this.score3 = (t.score3 == null ? null : new Double(t.score3.doubleValue()));
		this.bonusMalus = (t.bonusMalus == null ? null : new Double(t.bonusMalus.doubleValue()));
		this.tieBreak = (t.tieBreak == null ? null : new Double(t.tieBreak.doubleValue()));
		this.rank = (t.rank == null ? null : new Integer(t.rank.intValue()));
		this.comment = (t.comment == null ? null : new String(t.comment));
		this.inCompetition = t.inCompetition;
		this.selected = t.selected;
	}

	/**
	 * Helper function. 
	 * 
	 * Adds two Double objects. If one argument is null, it returns the other. If both are null, it returns null.
	 */
	protected static Double add(Double a, Double b) {
		Double result = null;
		if ((a == null) && (b == null)) {
			result = null;
		} else {
			if (a == null) {
				result = b;
			} else if (b == null) {
				result = a;
			} else {
				result = a + b;
			}
		}
		return result;
	}
	
	/**
	 * @return Sum of first two rounds
	 */
	public Double getSum12() {
		return add(score1, score2);
	}

	/** 
	 * @return Sum of first three rounds
	 */
	public Double getSum123() {
		// One entered round is enough for a sum; for example score1 4 and score3 6 with score2
		// empty give 10.
		return add(getSum12(), score3);
	}

	/** 
	 * @return Sum of first three rounds, incl. bonus or malus
	 */
	public Double getSum123WithBonusMalus() {
		// Null only when all three rounds and the bonus or malus are empty, and such a team then
		// gets no rank.
		return add(getSum123(), bonusMalus);
	}
	
	/** Getter and setter */
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getScore1() {
		return score1;
	}

	public void setScore1(Double score1) {
		this.score1 = score1;
	}

	public Double getScore2() {
		return score2;
	}

	public void setScore2(Double score2) {
		this.score2 = score2;
	}

	public Double getScore3() {
		return score3;
	}

	public void setScore3(Double score3) {
		this.score3 = score3;
	}

	public Double getBonusMalus() {
		return bonusMalus;
	}

	public void setBonusMalus(Double bonusMalus) {
		this.bonusMalus = bonusMalus;
	}

	public Double getTieBreak() {
		return tieBreak;
	}

	public void setTieBreak(Double tieBreak) {
		this.tieBreak = tieBreak;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isInCompetition() {
		return inCompetition;
	}

	public void setInCompetition(boolean inCompetition) {
		this.inCompetition = inCompetition;
	}
	
	public Integer getRank() {
		return rank;
	}
	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
