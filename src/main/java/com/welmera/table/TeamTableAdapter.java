/*
 * Supplies the cells of a team score table, where the header row and the name column are addressed
 * as index -1 and body columns run 0 to 9. getView picks one of four builders by getItemViewType;
 * each inflates a layout or reuses a recycled view, re-points the listener kept in the view's tag
 * at the current team and column, and styles the cell by editability, competition status and
 * membership in the winner or tie-break sets. notifyDataSetChanged clears focus, recalculates
 * ranks and re-reads both sets before the views are rebuilt. The header checkbox and the per-row
 * checkboxes share selection state through globalSelection and each team's selected flag.
 */
package com.welmera.table;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmera.table.adapters.BaseTableAdapter;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

public class TeamTableAdapter extends BaseTableAdapter implements GlobalSelectable {

	/**
	 * Column indices as the table passes them: the name column is -1, so HEADERS, WIDTHS and
	 * EDITABLES are indexed with column + 1; for example RANK_COLUMN 8 reads HEADERS[9].
	 */
	public static final int NAME_COLUMN = -1;
	public static final int SCORE1_COLUMN = 0;
	public static final int SCORE2_COLUMN = 1;
	public static final int SUM12_COLUMN = 2;
	public static final int SCORE3_COLUMN = 3;
	public static final int SUM123_COLUMN = 4;
	public static final int BONUS_MALUS_COLUMN = 5;
	public static final int SUM123_BONUS_MALUS_COLUMN = 6;
	public static final int TIEBREAK_COLUMN = 7;
	public static final int RANK_COLUMN = 8;
	public static final int COMMENT_COLUMN = 9;
	
	/**
	 * Static, and reloaded from the assets by every constructor call, so all instances share the
	 * typefaces of the most recent one.
	 */
	protected static Typeface notoTF = null;
	protected static Typeface	notoBoldTF = null;
	protected static Typeface notoItalicTF = null;
	protected static Typeface notoBoldItalicTF = null;

	public static String[] DEFAULT_SUGGESTIONS = {
		"Buzzos",
		"Hobelgang",
		"Regenrater",
		"Danger Mousies",
		"Kommune 0"
	};

	/**
	 * Static; the constructor replaces these labels with resource strings, which then apply to
	 * every instance.
	 */
	public static String[] HEADERS = new String[] {
		"Teamname", 
		"Runde\n1", 
		"Runde\n2", 
		"Summe\n1+2", 
		"Runde\n3", 
		"Summe\n1+2+3", 
		"Bonus\nMalus", 
		"Summe\ngesamt",
		"Stechen", 
		"Rang", 
		"Kommentar"
	};

	/**
	 * One width per column, name column first, in density-independent units that getWidth scales
	 * to pixels.
	 */
	private static final int[] WIDTHS = new int[] {
		180, 60, 60, 60, 60, 60, 60, 60, 60, 60, 120
	};

	/**
	 * The sums and the rank are false; getBody disables those cells and draws them bold.
	 */
	public static final boolean[] EDITABLES = new boolean[] {
		true, true, true, false, true, false, true, false, true, false, true
	};

	protected TeamList teams;
	/**
	 * Snapshots taken from the team list, refreshed only by the constructor and
	 * notifyDataSetChanged.
	 */
	protected HashSet<Team> winners, teamsForTieBreak;
	protected float density;
	protected Context context;
	/**
	 * globalSelectionListenerActive is switched off while the header checkbox is set from code, so
	 * its listener does not reselect every team.
	 */
	protected boolean showCheckBoxes, globalSelection, globalSelectionListenerActive;

	protected ArrayAdapter<String> nameSuggestionAdapter = null;
	/**
	 * Set from outside; it is the view whose focus is cleared before a refresh.
	 */
	protected View currentFocus = null;

	public TeamTableAdapter(Context context, TeamList teams) {
	
		this.teams = teams;
		this.winners = teams.getUniqueWinners();
		this.teamsForTieBreak = teams.getTeamsForTieBreak();
		this.showCheckBoxes = false;
		this.globalSelection = false;
		this.globalSelectionListenerActive = true;
		this.context = context;
		
		Resources resources = context.getResources();
		density = resources.getDisplayMetrics().density;
		
		AssetManager am = context.getAssets();
		notoTF = Typeface.createFromAsset(am, "NotoSans-Regular.ttf");
		notoBoldTF = Typeface.createFromAsset(am, "NotoSans-Bold.ttf");
		notoItalicTF = Typeface.createFromAsset(am, "NotoSans-Italic.ttf");
		notoBoldItalicTF = Typeface.createFromAsset(am, "NotoSans-BoldItalic.ttf");
			
		HEADERS = new String[] {
			resources.getString(R.string.header_teamname), 
			resources.getString(R.string.header_round1), 
			resources.getString(R.string.header_round2), 
			resources.getString(R.string.header_sum12), 
			resources.getString(R.string.header_round3), 
			resources.getString(R.string.header_sum123), 
			resources.getString(R.string.header_bonus_malus), 
			resources.getString(R.string.header_sum_all), 
			resources.getString(R.string.header_tiebreak), 
			resources.getString(R.string.header_rank), 
			resources.getString(R.string.header_comment)
		};

		// nameSuggestionAdapter is still null here, so this call creates it over the default
		// names.
		this.setNameSuggestions(DEFAULT_SUGGESTIONS);
	}

	public void setCurrentFocus(View newFocus) {
		currentFocus = newFocus;
	}

	@Override
	public void notifyDataSetChanged() {
		if (currentFocus != null) {
			// clear the focus of the current View before the data is refreshed
			currentFocus.clearFocus();
		}
		// Ranks are recalculated before the sets are re-read and before super rebuilds the cells,
		// so rank cells and colours show the new state.
		teams.calculateRanks();
		this.winners = teams.getUniqueWinners();
		this.teamsForTieBreak = teams.getTeamsForTieBreak();
		super.notifyDataSetChanged();
	}

	public void setNameSuggestions(String[] suggestions) {
		setNameSuggestions(new ArrayList<String>(Arrays.asList(suggestions)));
	}

	/**
	 * A null list is ignored. The first call creates the adapter; later calls replace its contents
	 * in place, so name cells already bound to it see the new suggestions.
	 */
	public void setNameSuggestions(ArrayList<String> suggestions) {
		if (suggestions != null) {
			if (nameSuggestionAdapter == null) {
				nameSuggestionAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, suggestions);
			}
			else {
				nameSuggestionAdapter.clear();
				nameSuggestionAdapter.addAll(suggestions);
			}
		}
	}

	@Override
	public int getRowCount() {
		return teams.size();
	}

	@Override
	public int getColumnCount() {
		// Eleven headers minus the name column gives 10 body columns, 0 to 9.
		return HEADERS.length - 1;
	}

	@Override
	public View getView(int row, int column, View convertView, ViewGroup parent) {

		View result = null;

		// Types are 0 for the corner, 1 for the header row, 2 for the name column and 3 for score
		// cells, as getItemViewType returns them.
		switch (getItemViewType(row, column)) {

			case 0:
				result = getFirstHeader(row, column, convertView, parent);
				break;

			case 1:
				result = getHeader(row, column, convertView, parent);
				break;

			case 2:
				result = getFirstBody(row, column, convertView, parent);
				break;

			case 3:
				result = getBody(row, column, convertView, parent);
				break;
		}
		
		return result;
	}

	/**
	 * Builds the corner cell, which holds the global selection checkbox and the team name header.
	 */
	private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {

		CheckBox checkBox = null;

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.checkable_header_name_cell, null);

			checkBox = getCheckBox(convertView);

			if (checkBox != null) {
				// Stores the new state and, unless disabled, sets every team to it; the refresh is
				// posted so it runs after this callback returns instead of rebuilding views from
				// inside it.
				CompoundButton.OnCheckedChangeListener globalSelectionWatcher = new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						globalSelection = isChecked;
						if (globalSelectionListenerActive) {
							for (Team t : teams) {
								t.setSelected(globalSelection);
							}
							buttonView.post(new Runnable() {
								@Override
								public void run() {
									notifyDataSetChanged();
								}
							});
						}
					}
				};
				checkBox.setOnCheckedChangeListener(globalSelectionWatcher);
			}
		} else {
			checkBox = getCheckBox(convertView);
		}
	
		// A recycled header view keeps its listener; its visibility and check state are set anew.
		if (checkBox != null) {
			checkBox.setVisibility(showCheckBoxes? View.VISIBLE : View.GONE);
			// disable the global selection listener to avoid endless loop when setting the check state
			globalSelectionListenerActive = false;
			checkBox.setChecked(globalSelection);
			globalSelectionListenerActive = true;
		}

		TextView textView = getTextView(convertView);

		if (textView != null) {
			textView.setText(HEADERS[0]);
			// The tag records which column this header belongs to.
			textView.setTag(new Integer(NAME_COLUMN));
		}

		return convertView;
	}

	private View getHeader(int row, int column, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = View.inflate(context, R.layout.header_cell, null);
		}
		((TextView)convertView).setText(HEADERS[column + 1]);
		convertView.setTag(new Integer(column));
		return convertView;
	}

	/**
	 * Builds a name cell. A new view gets a selection watcher and a text watcher, each kept in its
	 * widget's tag; a recycled view reuses them, re-pointed at this row's team before setText
	 * runs, so the text change it fires writes the name to the same team. The name branch of the
	 * watcher never triggers a refresh.
	 */
	private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {

		Team team = teams.get(row);
		AutoCompleteTextView textView = null;
		CheckBox checkBox;

		if (convertView == null) {

			convertView = View.inflate(context, R.layout.checkable_name_cell, null);

			// Ensures setAdapter below never receives null.
			if (nameSuggestionAdapter == null) {
				// make sure a suggestion adapter exists
				setNameSuggestions(new ArrayList<String>());
			}

			checkBox = getCheckBox(convertView);

			if (checkBox != null) {
				TeamSelectionWatcher teamSelectionWatcher = new TeamSelectionWatcher(this, team);
				checkBox.setTag(teamSelectionWatcher);
				checkBox.setOnCheckedChangeListener(teamSelectionWatcher);
			}

			textView = (AutoCompleteTextView)getTextView(convertView);

			if (textView != null) {
				textView.setAdapter(nameSuggestionAdapter);
				TeamTextWatcher teamTextWatcher = new TeamTextWatcher(textView, team, NAME_COLUMN, this);
				textView.setTag(teamTextWatcher);
				textView.addTextChangedListener(teamTextWatcher);
			}
		}
		else {
			checkBox = getCheckBox(convertView);

			if (checkBox != null) {
				TeamSelectionWatcher teamSelectionWatcher = (TeamSelectionWatcher)checkBox.getTag();
				teamSelectionWatcher.setTeam(team);
			}

			textView = (AutoCompleteTextView)getTextView(convertView);

			if (textView != null) {
				if (nameSuggestionAdapter != null) {
					textView.setAdapter(nameSuggestionAdapter);
				}
				TeamTextWatcher teamTextWatcher = (TeamTextWatcher)textView.getTag();
				teamTextWatcher.setTeam(team);
			}
		}

		if (checkBox != null) {
			checkBox.setVisibility(showCheckBoxes? View.VISIBLE : View.GONE);
			// Only a changed state is written, with the watcher switched off, so setting the box
			// from the model is not taken as a user change.
			if (checkBox.isChecked() != team.isSelected()) {
				TeamSelectionWatcher teamSelectionWatcher = (TeamSelectionWatcher)checkBox.getTag();
				teamSelectionWatcher.setActive(false);
				checkBox.setChecked(team.isSelected());
				teamSelectionWatcher.setActive(true);
			}
		}

		if (textView != null) {
			Resources resources = context.getResources();
			textView.setText(getStringValue(team, NAME_COLUMN));
			// Teams out of competition are shown in italics; for colour, winner status takes
			// precedence over tie-break.
			if (team.isInCompetition()) {
				textView.setTypeface(notoTF);
			}
			else {
				textView.setTypeface(notoItalicTF);
			}
			if (winners.contains(team)) {
				textView.setTextColor(resources.getColor(R.color.winner_color));
			}
			else if (teamsForTieBreak.contains(team)) {
				textView.setTextColor(resources.getColor(R.color.tiebreak_color));
			}
			else {
				textView.setTextColor(resources.getColor(R.color.normal_color));
			}
		}
		// Rows alternate backgrounds by parity: row 0 uses cell_border1, row 1 cell_border2.
		convertView.setBackgroundResource(row % 2 == 0 ? R.drawable.cell_border1 : R.drawable.cell_border2);
		return convertView;
	}

	/**
	 * Builds a score or comment cell. Its focus listener lives in the tag and is re-pointed at
	 * both team and column on reuse, since a recycled cell may come from another column.
	 */
	private View getBody(int row, int column, View convertView, ViewGroup parent) {

		Team team = teams.get(row);
		boolean isEditable = EDITABLES[column + 1];
		EditText editText = (EditText)convertView;

		if (editText == null) {
			editText = (EditText)View.inflate(context, R.layout.score_cell, null);
			TeamOnFocusChangeListener teamOnFocusChangeListener = new TeamOnFocusChangeListener(editText, team, column, this);
			editText.setTag(teamOnFocusChangeListener);
			editText.setOnFocusChangeListener(teamOnFocusChangeListener);
		}
		else {
			TeamOnFocusChangeListener teamOnFocusChangeListener = (TeamOnFocusChangeListener)editText.getTag();
			teamOnFocusChangeListener.setTeam(team);
			teamOnFocusChangeListener.setColumn(column);
		}

		// Computed columns are disabled and bold; editable ones use the regular face, both
		// switched to italics for teams out of competition.
		editText.setEnabled(isEditable);

		if (isEditable) {
			if (team.isInCompetition()) {
				editText.setTypeface(notoTF);
			}
			else {
				editText.setTypeface(notoItalicTF);
			}
		}
		else {
			if (team.isInCompetition()) {
				editText.setTypeface(notoBoldTF);
			}
			else {
				editText.setTypeface(notoBoldItalicTF);
			}
		}

		Resources resources = context.getResources();
		if (winners.contains(team)) {
			editText.setTextColor(resources.getColor(R.color.winner_color));
		}
		else if (teamsForTieBreak.contains(team)) {
			editText.setTextColor(resources.getColor(R.color.tiebreak_color));
		}
		else {
			editText.setTextColor(resources.getColor(R.color.normal_color));
		}

		editText.setText(getStringValue(team, column));

		// Comments get a plain text keyboard; every other column gets a signed decimal number
		// keyboard.
		if (column == COMMENT_COLUMN) {
			editText.setInputType(InputType.TYPE_CLASS_TEXT);
		}
		else {
			editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		}

		editText.setBackgroundResource(row % 2 == 0 ? R.drawable.cell_border1 : R.drawable.cell_border2);
		return editText;
	}

	@Override
	public int getWidth(int column) {
		// For example, at density 2 the name column gives 180 * 2 = 360 pixels and column 0 reads
		// WIDTHS[1], giving 120.
		return Math.round(WIDTHS[column+1] * density);
	}

	@Override
	public int getHeight(int row) {
		int result;
		// The header row is 45 units and body rows 35, rounded after scaling: at density 1.5 that
		// is 68 and 53 pixels.
		if (row == -1) {
			result = 45;
		}
		else {
			result = 35;
		}
		return Math.round(result * density);
	}

	@Override
	public int getItemViewType(int row, int column) {
		int result;
		if ((row == -1) && (column == -1)) {
			result = 0;
		}
		else if (row == -1) {
			result = 1;
		}
		else if (column == -1) {
			result = 2;
		}
		else {
			result = 3;
		}
		return result;
	}

	@Override
	public int getViewTypeCount() {
		// Must match the four values getItemViewType can return.
		return 4;
	}

	/**
	 * Formats with the default locale, at most two decimals, rounding toward negative infinity:
	 * 12.345 becomes "12.34", -1.234 becomes "-1.24", 7.0 becomes "7", and null becomes an empty
	 * string.
	 */
	private static String getStringForValue(Number value) {
		String result;
		if (value == null) {
			result = "";
		}
		else {
			NumberFormat nf = DecimalFormat.getInstance();
			nf.setRoundingMode(RoundingMode.FLOOR);
			nf.setMinimumFractionDigits(0);
			nf.setMaximumFractionDigits(2);
			result = nf.format(value);
		}
		return result;
	}
	
	private static String getStringForValue(String value) {
		return (value == null) ? "" : value;
	}
	
	/**
	 * Returns null for the name, the comment and any unknown column, which the display then shows
	 * as empty.
	 */
	public static Number getNumberValue(Team team, int columnNum)
	{
		Number result = null;
		switch (columnNum) {
			case SCORE1_COLUMN:
				result = team.getScore1();
				break;
			case SCORE2_COLUMN:
				result = team.getScore2();
				break;
			case SUM12_COLUMN:
				result = team.getSum12();
				break;
			case SCORE3_COLUMN:
				result = team.getScore3();
				break;
			case SUM123_COLUMN:
				result = team.getSum123();
				break;
			case BONUS_MALUS_COLUMN:
				result = team.getBonusMalus();
				break;
			case SUM123_BONUS_MALUS_COLUMN:
				result = team.getSum123WithBonusMalus();
				break;
			case TIEBREAK_COLUMN:
				result = team.getTieBreak();
				break;
			case RANK_COLUMN:
				result = team.getRank();
				break;
			case NAME_COLUMN:
				break;
			case COMMENT_COLUMN:
				break;
			default:
				break;			
		}
		return result;		
	}
	
	/**
	 * Unknown columns share the numeric branch through default and so display as an empty string.
	 */
	public static String getStringValue(Team team, int columnNum) {

		String result = null;
		switch (columnNum) {
			case SCORE1_COLUMN:
			case SCORE2_COLUMN:
			case SUM12_COLUMN:
			case SCORE3_COLUMN:
			case SUM123_COLUMN:
			case BONUS_MALUS_COLUMN:
			case SUM123_BONUS_MALUS_COLUMN:
			case TIEBREAK_COLUMN:
			case RANK_COLUMN: 
			default:
				result = getStringForValue(getNumberValue(team, columnNum));
				break;
			case NAME_COLUMN:
				result = getStringForValue(team.getName());
				break;
			case COMMENT_COLUMN:
				result = getStringForValue(team.getComment());
				break;
		}
		return result;
	}

	/**
	 * Triggers a full refresh, which also recalculates ranks.
	 */
	public void showCheckBoxes(boolean show) {
		showCheckBoxes = show;
		notifyDataSetChanged();
	}

	/**
	 * Expects a LinearLayout whose first child is the CheckBox; any other layout yields null, and
	 * callers then skip the checkbox steps.
	 */
	private CheckBox getCheckBox(View container) {
		CheckBox result = null;
		if (container instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout)container;
			if (layout.getChildCount() >= 1) {
				View child = layout.getChildAt(0);
				if (child instanceof CheckBox) {
					result = (CheckBox)child;
				}
			}
		}
		return result;
	}

	/**
	 * Same layout rule as getCheckBox, with the text view as the second child.
	 */
	private TextView getTextView(View container) {
		TextView result = null;
		if (container instanceof LinearLayout) {
			LinearLayout layout = (LinearLayout)container;
			if (layout.getChildCount() >= 2) {
				View child = layout.getChildAt(1);
				if (child instanceof TextView) {
					result = (TextView)child;
				}
			}
		}
		return result;
	}

	@Override
	public boolean isGloballySelected() {
		return globalSelection;
	}

	/**
	 * Only the flag changes; team selection is untouched, and the header checkbox shows the new
	 * value when the corner cell is next built.
	 */
	@Override
	public void setGloballySelected(boolean selected) {
		globalSelection = selected;
	}
}
