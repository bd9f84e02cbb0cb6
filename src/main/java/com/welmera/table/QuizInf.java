package com.welmera.table;

import java.util.Date;

/**
 * Information about the quiz: its date and the date of the last sync with the tournament's page.
 * 
 * @see com.welmera.table.adapters.DBAdapter#getQuizInf()
 */
public class QuizInf {
	
	/** Date of the quiz */
	protected Date date;
	
	/** Date of the last import of teams */
	protected Date syncDate;
	
	/** Getter and setter */
	
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		// Null until set; MainActivity sets today's date on start where it is null.
		this.date = date;
	}

	public Date getSyncDate() {
		return syncDate;
	}

	public void setSyncDate(Date syncDate) {
		// Stays null until an import succeeds.
		this.syncDate = syncDate;
	}
}
