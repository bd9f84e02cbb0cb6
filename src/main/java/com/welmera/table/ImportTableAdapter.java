/*
 * Feeds a table that has a fixed header row and a fixed first column, listing the teams of a
 * TeamList with each team's name and bonus/malus value; when checkboxes are shown, teams can be
 * picked one by one or all at once. The table asks getItemViewType for a row and column, where -1
 * marks the fixed header row or first column, and getView sends that type to one of four builders
 * that inflate or recycle the matching cell. Selection state lives in the Team objects and in the
 * globalSelection flag. The listeners write to them, and each rebind copies them back into the
 * views, with a guard flag or a watcher switch set around those updates.
 */
package com.welmera.table;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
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

public class ImportTableAdapter extends BaseTableAdapter implements GlobalSelectable {

    /**
     * Column index of the fixed name column; it equals the -1 the table passes for the first
     * column, so the same value serves as view column and as key for getStringValue.
     */
    public static final int NAME_COLUMN = -1;
    public static final int BONUS_MALUS_COLUMN = 0;


    /**
     * Both arrays are indexed by column + 1, so entry 0 describes the fixed name column (-1) and
     * entry 1 the bonus/malus column (0).
     */
    private final String[] headers = { "Teamname", "Bonus\nMalus" };
    private final int[] widths = { 180, 60 };
    /**
     * With both entries false, getBody always disables its cell and draws it in bold or bold
     * italic.
     */
    private final boolean[] editables = { false, false };
    protected TeamList teams;

    /**
     * Read on every bind of a first-column cell, so a change only shows after
     * notifyDataSetChanged, which showCheckBoxes triggers.
     */
    protected boolean showCheckBoxes;

    protected boolean globalSelection;
    /**
     * Set to false only while getFirstHeader sets the header checkbox from globalSelection, then
     * set back to true.
     */
    protected boolean globalSelectionListenerActive;

    protected Context context;
    /**
     * Screen density, read once here; getWidth and getHeight multiply their dp sizes by it.
     */
    protected float density;

    public ImportTableAdapter(Context context, TeamList teams) {
        super();
        this.teams = teams;
        showCheckBoxes = false;
        globalSelection = false;
        globalSelectionListenerActive = true;

        this.context = context;
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getRowCount() {
        return teams.size();
    }

    @Override
    public int getColumnCount() {
        return headers.length - 1; // first column is fixed (cf. getView)
    }

    @Override
    public View getView(int row, int column, View convertView, ViewGroup parent) {
        // getItemViewType only returns 0 to 3, so one of the four builders always runs.
        View view = null;
        switch (getItemViewType(row, column)) {
            case 0:
                view = getFirstHeader(row, column, convertView, parent);
                break;
            case 1:
                view = getHeader(row, column, convertView, parent);
                break;
            case 2:
                view = getFirstBody(row, column, convertView, parent);
                break;
            case 3:
                view = getBody(row, column, convertView, parent);
                break;
        }
        return view;
    }

    /**
     * Builds the top-left cell, a header checkbox plus the name column title; the checkbox
     * listener is attached only when the view is first inflated.
     */
    private View getFirstHeader(int row, int column, View convertView, ViewGroup parent) {

        CheckBox checkBox = null;

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.checkable_header_name_cell, null);

            checkBox = getCheckBox(convertView);
            if (checkBox != null)
            {
                CompoundButton.OnCheckedChangeListener globalSelectionWatcher = new CompoundButton.OnCheckedChangeListener()
                {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        globalSelection = isChecked;
                        // False while getFirstHeader syncs the checkbox itself, so a programmatic
                        // setChecked neither changes the teams' selection nor schedules another
                        // refresh. That would rebind the header and loop.
                        if (globalSelectionListenerActive) {
                            for (Team t : teams) {
                                t.setSelected(globalSelection);
                            }
                            // Posting defers the refresh until this check-change callback has
                            // returned; the refresh then rebinds every body checkbox to the
                            // selection just written into the teams.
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

        // A recycled header view keeps its listener; its visibility and checked state are set anew.
        if (checkBox != null) {
            checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
            // Setting the box from globalSelection calls the listener when the state differs; with
            // the guard off, the listener only stores the same value back into globalSelection.
            globalSelectionListenerActive = false;
            checkBox.setChecked(globalSelection);
            globalSelectionListenerActive = true;
        }

        TextView textView = getTextView(convertView);
        if (textView != null)
        {
            textView.setText(headers[0]);
            // The tag carries the column index: NAME_COLUMN here, the body column in getHeader.
            textView.setTag(new Integer(NAME_COLUMN));
        }
        return convertView;
    }

    private View getHeader(int row, int column, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (convertView == null) {
            textView = (TextView) View.inflate(context, R.layout.header_cell, null);
        }
        // Scrollable columns start at 0, so column 0 shows headers[1], the bonus/malus title.
        textView.setText(headers[column + 1]);
        textView.setTag(new Integer(column));
        return textView;
    }

    private View getFirstBody(int row, int column, View convertView, ViewGroup parent) {
        Team team = teams.get(row);
        CheckBox checkBox;
        AutoCompleteTextView textView;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.checkable_name_cell, null);

            checkBox = getCheckBox(convertView);
            if (checkBox != null) {
                // Each newly inflated name cell gets its own watchers, kept in the view tags so
                // that a recycled cell can point them at another team instead of adding more
                // listeners.
                TeamSelectionWatcher teamSelectionWatcher = new TeamSelectionWatcher(this, team);
                checkBox.setTag(teamSelectionWatcher);
                checkBox.setOnCheckedChangeListener(teamSelectionWatcher);
            }

            textView = (AutoCompleteTextView) getTextView(convertView);
            if (textView != null) {
                // The name is shown read-only; the text watcher is still attached to it.
                textView.setEnabled(false);
                TeamTextWatcher teamTextWatcher = new TeamTextWatcher(textView, team, NAME_COLUMN, this);
                textView.setTag(teamTextWatcher);
                textView.addTextChangedListener(teamTextWatcher);
            }
        } else {
            checkBox = getCheckBox(convertView);
            if (checkBox != null)
            {
                // Recycled cell: the watchers stored in the tags are pointed at this row's team
                // before any state is set, so later callbacks refer to this team.
                TeamSelectionWatcher teamSelectionWatcher = (TeamSelectionWatcher)checkBox.getTag();
                teamSelectionWatcher.setTeam(team);
            }


            textView = (AutoCompleteTextView) getTextView(convertView);
            if (textView != null) {
                TeamTextWatcher teamTextWatcher = (TeamTextWatcher) textView.getTag();
                teamTextWatcher.setTeam(team);
            }
        }

        if (checkBox != null) {
            checkBox.setVisibility(showCheckBoxes ? View.VISIBLE : View.GONE);
            // The box is only touched when it differs from the team's selection, and its watcher
            // is set inactive around setChecked and active again right after.
            if (checkBox.isChecked() != team.isSelected()) {
                TeamSelectionWatcher teamSelectionWatcher = (TeamSelectionWatcher) checkBox.getTag();
                teamSelectionWatcher.setActive(false);
                checkBox.setChecked(team.isSelected());
                teamSelectionWatcher.setActive(true);
            }
        }

        if (textView != null) {
            // This setText reaches the attached TeamTextWatcher, which by now holds this row's
            // team.
            textView.setText(getStringValue(team, NAME_COLUMN));
        }
        // Even rows get cell_border1 and odd rows cell_border2, so rows 0, 2 and 4 share one
        // border; getBody uses the same rule, so a row looks alike across columns.
        convertView.setBackgroundResource(
                row % 2 == 0 ? R.drawable.cell_border1 : R.drawable.cell_border2);
        return convertView;
    }

    private View getBody(int row, int column, View convertView, ViewGroup parent) {
        Team team = teams.get(row);
        // column + 1 maps body column 0 to editables[1].
        boolean isEditable = editables[column + 1];
        EditText editText = (EditText) convertView;
        if (editText == null) {
            editText = (EditText) View.inflate(context, R.layout.score_cell, null);
        }

        // The typeface carries two facts: editable cells are normal and read-only ones bold, and
        // teams not in competition are italic as well.
        editText.setEnabled(isEditable);
        if(isEditable)
        {
            if(team.isInCompetition())
            {
                editText.setTypeface(null, Typeface.NORMAL);
            }
            else
            {
                editText.setTypeface(null, Typeface.ITALIC);
            }
        }
        else
        {
            if(team.isInCompetition())
            {
                editText.setTypeface(null, Typeface.BOLD);
            }
            else
            {
                editText.setTypeface(null, Typeface.BOLD_ITALIC);
            }
        }

        editText.setText(getStringValue(team, column));
        // The input type accepts signed decimal numbers, matching the bonus/malus values shown.
        editText.setInputType(
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editText.setBackgroundResource(
                row % 2 == 0 ? R.drawable.cell_border1 : R.drawable.cell_border2);
        return editText;
    }

    @Override
    public int getWidth(int column) {
        // Example: column 0 at density 1.5 gives round(60 * 1.5) = 90 pixels; the name column (-1)
        // gives round(180 * 1.5) = 270.
        return Math.round(widths[column + 1] * density);
    }

    @Override
    public int getHeight(int row) {
        int height;
        // Row -1 is the header row, 45 dp tall; every team row is 35 dp, e.g. 70 pixels at density
        // 2.
        if (row == -1)
            height = 45;
        else
            height = 35;
        return Math.round(height * density);
    }

    @Override
    public int getItemViewType(int row, int column) {
        int itemViewType;
        // -1 marks the fixed header row and first column: 0 is the corner, 1 a column header, 2 a
        // team name cell, 3 a value cell. The four cases match getViewTypeCount.
        if (row == -1 && column == -1)
            itemViewType = 0;
        else if (row == -1)
            itemViewType = 1;
        else if (column == -1)
            itemViewType = 2;
        else
            itemViewType = 3;

        return itemViewType;
    }

    @Override
    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Null gives an empty string. Otherwise the default locale's number format keeps at most two
     * decimals with FLOOR rounding, which rounds toward negative infinity: 2.678 shows as 2.67 and
     * -1.234 as -1.24, while 3.0 shows as 3 because no fraction digits are required.
     */
    private static String getStringForValue(final Number score) {
        String result = "";
        if (score != null) {
            final NumberFormat format = DecimalFormat.getInstance();
            format.setRoundingMode(RoundingMode.FLOOR);
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(2);
            result = format.format(score);
        }
        return result;
    }

    private static String getStringForValue(final String score)
    {
        return score != null ? score : "";
    }

    public static Number getNumberValue(final Team team, final int column) {
        // Only BONUS_MALUS_COLUMN is mapped; any other column returns null, which
        // getStringForValue turns into an empty string.
        Double result = null;

        switch (column) {
            case BONUS_MALUS_COLUMN:
                result = team.getBonusMalus();
                break;
        }
        return result;
    }

    public static String getStringValue(final Team team, final int column)
    {
        switch(column) {
            case NAME_COLUMN:
                return getStringForValue(team.getName());
            default:
                // Every column other than NAME_COLUMN goes through getNumberValue, so it is
                // formatted as a number.
                return getStringForValue(getNumberValue(team, column));
        }
    }

    public void showCheckBoxes(boolean show) {
        this.showCheckBoxes = show;
        // The refresh lets cells that are already bound pick up the new visibility.
        notifyDataSetChanged();
    }

    private CheckBox getCheckBox(View convertView) {
        CheckBox result = null;
        // The cell layout must be a LinearLayout whose first child is the checkbox; anything else
        // yields null, and callers then skip the checkbox steps.
        if (convertView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) convertView;
            if (layout.getChildCount() >= 1) {
                View view = layout.getChildAt(0);
                if (view instanceof CheckBox) {
                    result = (CheckBox) view;
                }
            }
        }
        return result;
    }

    private TextView getTextView(View convertView) {
        TextView result = null;
        if (convertView instanceof LinearLayout) {
            LinearLayout layout = (LinearLayout) convertView;
            // Same layout rule: the text view must be child 1, right after the checkbox.
            if (layout.getChildCount() >= 2) {
                View view = layout.getChildAt(1);
                if (view instanceof TextView) {
                    result = (TextView) view;
                }
            }
        }
        return result;
    }

    @Override
    public boolean isGloballySelected() {
        return globalSelection;
    }

    @Override
    public void setGloballySelected(boolean globallySelected) {
        // Only the flag changes; the teams' selection is untouched, and the header checkbox takes
        // the new value at its next bind.
        this.globalSelection = globallySelected;
    }

}
