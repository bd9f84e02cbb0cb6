/*
 * Writes edits from a text field back into a Team: the name and the comment as raw text, the score
 * columns as a parsed Double, where empty text means null. After a numeric write it asks the
 * adapter to refresh unless it has been deactivated, and text that does not parse is wiped.
 */
package com.welmera.table;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TeamTextWatcher implements TextWatcher {

	protected EditText editText;
	protected Team team;
	protected int column;
	protected GlobalSelectable adapter;
	/**
	 * Turning this off suppresses only the refresh; values are still written to the team.
	 */
	protected boolean active;

	public TeamTextWatcher(EditText editText, Team team, int column, GlobalSelectable adapter) {
		this.editText = editText;
		this.team = team;
		this.column = column;
		this.adapter = adapter;
		this.active = true;
	}

	public void setTeam(Team team) {
		this.team = team;
	}

	public void setColumn(int column) {
		this.column = column;
	}
	
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public void afterTextChanged(Editable s) {
		
		if (s != null) {
			
			boolean validNumber = false;
			String sValue = s.toString();
			Double value = null;
			
			// Empty text counts as valid with a null value, so the score is cleared.
			if (sValue.equals("")) {
				validNumber = true;
			}
			else {
				try {
					// For example, "1.5" stores 1.5, while "1,5" throws and counts as invalid.
					value = new Double(sValue);
					validNumber = true;
				}
				catch (NumberFormatException e) {
				}
			}
			
			if (column == TeamTableAdapter.NAME_COLUMN) {
				team.setName(sValue);
			}
			else if (column == TeamTableAdapter.COMMENT_COLUMN) {
				team.setComment(sValue);
			}
			else if (validNumber) {
				switch (column) {
					case TeamTableAdapter.SCORE1_COLUMN:
						team.setScore1(value);
						break;
					case TeamTableAdapter.SCORE2_COLUMN:
						team.setScore2(value);
						break;
					case TeamTableAdapter.SCORE3_COLUMN:
						team.setScore3(value);
						break;
					case TeamTableAdapter.BONUS_MALUS_COLUMN:
						team.setBonusMalus(value);
						break;
					case TeamTableAdapter.TIEBREAK_COLUMN:
						team.setTieBreak(value);
						break;
					// Computed columns such as the sums or the rank store nothing here, yet still
					// reach the refresh below.
					default:
						break;
				}

				if (active) {
					adapter.notifyDataSetChanged();
				}
			}
			else if (!sValue.equals("-")) {
				
				// Text that does not parse is wiped, but a lone minus sign stays, so that a negative
				// value can be typed. Wiping fires the watcher again with an empty string, which
				// then stores null.
				editText.setText("");
			}
		}
	}
}
