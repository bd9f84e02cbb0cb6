package com.welmera.table;

import android.util.Log;
import android.view.View;
import android.widget.EditText;

/**
 * Listener that is notified if a team entry field loses or gains focus.
 * 
 * Used for updating each team's score.
 */
public class TeamOnFocusChangeListener implements View.OnFocusChangeListener {
	
	/** Column that this text field is in */
	protected int column;
	
	/** Underlying team of this field */
	protected Team team;
	
	protected EditText editText;
	
	protected TeamTableAdapter adapter;
	
	/** Flag if this watcher is active.
	 * May be temporarily disabled in special situations.
	 */
	protected boolean active;
	
	public TeamOnFocusChangeListener(EditText editText, Team team, int column, TeamTableAdapter adapter){
		this.editText = editText;
		this.team = team;
		this.column = column;
		this.adapter = adapter;
		this.active = true;
	}

	/** Setter */
	public void setTeam(Team team) {
		this.team = team;
	}

	/** Setter */
	public void setColumn(int column) {
		this.column = column;
	}
	
	/** Setter */
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// team must be set, because its name is logged on every focus change.
		Log.d("EDITTEXT focus changed ", "v="+v+" hasFocus="+hasFocus+" team="+team.getName(), null);
		if (hasFocus) {
			Log.d("EDITTEXT current focus ", "v="+adapter.currentFocus+" hasFocus="+hasFocus+" team="+team.getName(), null);
			// Records the field that now has focus only when it changes.
			if (adapter.currentFocus != v) {
				// gaining focus
				adapter.setCurrentFocus(v);
			}
		} else {
			// losing focus
			EditText editText = (EditText)v;
			String text = editText.getText().toString();
			boolean isValidDouble = false;
			Double doubleValue = null;
			// parse string to double value
			if (text.equals("")) {
				isValidDouble = true;
			} else {
				try {
					doubleValue = new Double(text);
					isValidDouble = true;
				} catch (NumberFormatException nfe) {
					// keep isValidDouble = false
				}
			}
			// write parsed value to team
			if (column == TeamTableAdapter.NAME_COLUMN) {
				team.setName(text);
			} else if (column == TeamTableAdapter.COMMENT_COLUMN) {
				team.setComment(text);
			} else if (isValidDouble) {
				// Only these columns are editable numbers; others, such as sums or rank, are ignored.
				switch (column) {
				case TeamTableAdapter.SCORE1_COLUMN: team.setScore1(doubleValue); break;
				case TeamTableAdapter.SCORE2_COLUMN: team.setScore2(doubleValue); break;
				case TeamTableAdapter.SCORE3_COLUMN: team.setScore3(doubleValue); break;
				case TeamTableAdapter.BONUS_MALUS_COLUMN: team.setBonusMalus(doubleValue); break;
				case TeamTableAdapter.TIEBREAK_COLUMN: team.setTieBreak(doubleValue); break;
				default: break;
				}
				if (active) {
					adapter.notifyDataSetChanged();
				}
			} else {
				// Invalid numeric input clears the field but keeps the team's previous value.
				editText.setText("");
			}
		}
	}	
}
