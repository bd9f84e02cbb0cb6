/*
 * Backs an Android list with Team rows and holds which single Field column the list shows,
 * starting with NAME. It can also keep a separate String adapter of name suggestions for
 * autocompletion. It reorders its rows in place either by NameComparator or by ScoreComparator.
 */
package com.welmera.table;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Array adapter for one column type in the team list.
 */
public class TeamArrayAdapter extends ArrayAdapter<Team> {
	
	/** Type of the column */
	public enum Field { NAME, SCORE1, SCORE2, SCORE3, BONUS_MALUS, TIE_BREAK, COMMENT, SUM12, SUM123, SUM123_WITH_BONUS_MALUS, RANK };
	
	/** Type of the column that this adapter shows */
	protected Field field;

	/** Adapter for name suggestions */
	protected ArrayAdapter<String> nameSuggestionAdapter = null;
	
	public TeamArrayAdapter(Context context, int resource, int textViewResourceId, List<Team> objects) {
		super(context, resource, textViewResourceId, objects);
		// Each constructor sets NAME here, so a new adapter shows names until setField picks
		// another column.
		field = Field.NAME;
	}

	public TeamArrayAdapter(Context context, int resource, int textViewResourceId, Team[] objects) {
		super(context, resource, textViewResourceId, objects);
		field = Field.NAME;
	}

	public TeamArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
		field = Field.NAME;
	}

	public TeamArrayAdapter(Context context, int resource, List<Team> objects) {
		super(context, resource, objects);
		field = Field.NAME;
	}

	public TeamArrayAdapter(Context context, int resource, Team[] objects) {
		super(context, resource, objects);
		field = Field.NAME;
	}

	public TeamArrayAdapter(Context context, int resource) {
		super(context, resource);
		field = Field.NAME;
	}
	
	/** Setter */
	public void setField(Field newField) {
		this.field = newField;
	}

	/** Sets the list of suggestions for name autocompletion */
	public void setNameSuggestions(List<String> suggestions) {
		// A null list leaves the suggestions as they were. Later lists refill the first adapter
		// through clear and addAll rather than replacing it, so any view already holding that
		// adapter sees the new names.
		if (suggestions != null) {
			if (nameSuggestionAdapter == null) {
				nameSuggestionAdapter = new ArrayAdapter<String>(getContext(),
                        android.R.layout.simple_list_item_1, suggestions);
			} else {
				nameSuggestionAdapter.clear();
				nameSuggestionAdapter.addAll(suggestions);
			}
		}
	}
	
	/** Getter */
	public Field getField() {
		return field;
	}

	public void sortByName() {
		sort(new NameComparator());
	}
	
	public void sortByRank() {
		// Teams still in competition come first, higher sum with bonus/malus before lower, and
		// equal sums are ordered by higher tie break. Teams that are out or have no sum go last.
		// No rank field is changed.
		sort(new ScoreComparator());
	}
	
}
