/*
 * Static helpers that reach into TableFixHeaders' child views by position, where row or column -1
 * means the header row or the name column, and that run the main looper after each action so
 * posted work is done before a test asserts.
 */
package com.welmera.table;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app's screen as a user does, and reads what it shows */
class TableUi {
	static void idle() {
		// Runs the tasks queued on the main looper under Robolectric.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void menu(MainActivity activity, int item) {
		shadowOf(activity).clickMenuItem(item);
		idle();
	}

	static AlertDialog dialog() {
		idle();
		// The last alert dialog Robolectric has recorded; null if none was created.
		return (AlertDialog)ShadowAlertDialog.getLatestAlertDialog();
	}

	static void click(AlertDialog dialog, int button) {
		// Button 0 stands for the positive button; other values are passed through as
		// DialogInterface button constants.
		dialog.getButton(button == 0 ? DialogInterface.BUTTON_POSITIVE : button).performClick();
		idle();
	}

	static String message(AlertDialog dialog) {
		return shadowOf(dialog).getMessage().toString();
	}

	/** The corner cell, the header row's first */
	static ViewGroup corner(TableFixHeaders table) {
		// Its child 0 is the header check box and child 1 the name header text.
		return (ViewGroup)table.headerRow.getChildAt(0);
	}

	static TextView header(TableFixHeaders table, int column) {
		return (TextView)(column == -1 ? corner(table).getChildAt(1) : table.headerCells.getChildAt(column));
	}

	static ViewGroup nameCell(TableFixHeaders table, int row) {
		return (ViewGroup)table.nameColumn.getChildAt(row);
	}

	/** The text view of a body cell, or of the name cell for column -1 */
	static TextView cell(TableFixHeaders table, int row, int column) {
		// A name cell holds the row's check box at 0 and its text at 1.
		if (column == -1) return (TextView)nameCell(table, row).getChildAt(1);
		return (EditText)((ViewGroup)table.bodyRows.getChildAt(row)).getChildAt(column);
	}

	static String text(TableFixHeaders table, int row, int column) {
		return cell(table, row, column).getText().toString();
	}

	/** Types into a cell and leaves it, as a tap on another cell does */
	static void type(TableFixHeaders table, int row, int column, String text) {
		TextView cell = cell(table, row, column);
		cell.requestFocus();
		cell.setText(text);
		cell.clearFocus();
		idle();
	}

	static int rows(TableFixHeaders table) {
		// The row count is read from the name column.
		return table.nameColumn.getChildCount();
	}

	static CheckBox box(TableFixHeaders table, int row) {
		return (CheckBox)(row == -1 ? corner(table) : nameCell(table, row)).getChildAt(0);
	}

	static void tick(TableFixHeaders table, int row) {
		box(table, row).performClick();
		idle();
	}

	static List<String> column(TableFixHeaders table, int column) {
		List<String> texts = new ArrayList<String>();
		// Reads one column's texts from top to bottom, -1 giving the names.
		for (int row = 0; row < rows(table); row++) texts.add(text(table, row, column));
		return texts;
	}

	static List<Boolean> selected(List<Team> teams) {
		List<Boolean> selected = new ArrayList<Boolean>();
		for (Team t : teams) selected.add(t.isSelected());
		return selected;
	}

	/**
	 * Depth-first search of the view tree, the view itself first, returning the first view of the
	 * given type or null when none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++) {
				T found = find(((ViewGroup)view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}
}
