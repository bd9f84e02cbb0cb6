package com.welmera.table;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.welmera.table.adapters.TableAdapter;

/**
 * Shows the cells of a TableAdapter as a table. Cell (-1,-1) is the corner, row -1 the header row
 * that stays at the top, column -1 the name column that stays at the left, and the body scrolls in
 * both directions. Each cell gets the adapter's width for its column and height for its row.
 */
public class TableFixHeaders extends LinearLayout {
	
	protected TableAdapter adapter;
	
	/** Told of a tap on any cell of the header row, the corner included */
	protected View.OnClickListener headerClickListener;
	
	/** The corner and the header row's scrolling cells */
	protected LinearLayout headerRow, headerCells;
	
	/** The name column and the body's rows */
	protected LinearLayout nameColumn, bodyRows;
	
	protected HorizontalScrollView headerScroll, bodyScroll;
	
	/** Shows the new data on every notifyDataSetChanged() of the adapter */
	protected DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			refresh();
		}
	};
	
	public TableFixHeaders(Context context) {
		super(context);
		setOrientation(VERTICAL);
		
		headerCells = new LinearLayout(context);
		// Cells of different heights align by their tops, not by their text's baseline, so the
		// header cells line up with the corner.
		headerCells.setBaselineAligned(false);
		headerScroll = new HorizontalScrollView(context);
		// Only the body shows a scroll bar.
		headerScroll.setHorizontalScrollBarEnabled(false);
		headerScroll.addView(headerCells);
		headerRow = new LinearLayout(context);
		// For now headerScroll is the only child; refresh puts the corner in front of it at index
		// 0.
		headerRow.addView(headerScroll);
		
		bodyRows = new LinearLayout(context);
		bodyRows.setOrientation(VERTICAL);
		bodyScroll = new HorizontalScrollView(context);
		bodyScroll.addView(bodyRows);
		nameColumn = new LinearLayout(context);
		nameColumn.setOrientation(VERTICAL);
		LinearLayout body = new LinearLayout(context);
		body.addView(nameColumn);
		body.addView(bodyScroll);
		ScrollView verticalScroll = new ScrollView(context);
		verticalScroll.addView(body);
		
		addView(headerRow);
		// Height 0 with weight 1 gives the body all the height left below the header row.
		addView(verticalScroll, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		
		// the header row follows the body when it scrolls sideways, and the other way round
		bodyScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				// The other view's listener then scrolls this one to the same x. scrollTo reports
				// no change for the current position, so the two views don't call each other
				// forever.
				headerScroll.scrollTo(x, 0);
			}
		});
		headerScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				bodyScroll.scrollTo(x, 0);
			}
		});
	}
	
	public void setAdapter(TableAdapter adapter) {
		if (this.adapter != null) {
			// The old adapter must no longer refresh this table.
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		adapter.registerDataSetObserver(observer);
		refresh();
	}
	
	public void setOnHeaderClickListener(View.OnClickListener listener) {
		headerClickListener = listener;
		// Refreshes so that header cells already shown get the listener too; nothing happens
		// without an adapter.
		refresh();
	}
	
	/**
	 * Shows the adapter's data. The cells already shown are handed back to the adapter for the same
	 * row and column, so a cell keeps its place and its focus.
	 */
	protected void refresh() {
		if (adapter == null) return;
		int rows = adapter.getRowCount();
		int columns = adapter.getColumnCount();
		
		// The corner exists only once headerRow has more than the header scroll view.
		View corner = (headerRow.getChildCount() > 1) ? headerRow.getChildAt(0) : null;
		View cell = getCell(-1, -1, corner);
		if (cell != corner) {
			if (corner != null) headerRow.removeViewAt(0);
			headerRow.addView(cell, 0);
		}
		setCells(headerCells, -1, columns);
		
		// Rows are removed from both layouts together, so the name column and the body keep the
		// same number of rows.
		while (nameColumn.getChildCount() > rows) {
			nameColumn.removeViewAt(rows);
			bodyRows.removeViewAt(rows);
		}
		for (int row = 0; row < rows; row++) {
			setCell(nameColumn, row, -1, row);
			// A row layout is added only where a row is new, so existing rows keep their cells.
			if (row == bodyRows.getChildCount()) {
				bodyRows.addView(new LinearLayout(getContext()));
			}
			setCells((LinearLayout)bodyRows.getChildAt(row), row, columns);
		}
	}
	
	/** Puts the cells of one row, column 0 and up, into the row's layout */
	private void setCells(LinearLayout rowLayout, int row, int columns) {
		while (rowLayout.getChildCount() > columns) {
			rowLayout.removeViewAt(columns);
		}
		for (int column = 0; column < columns; column++) {
			setCell(rowLayout, row, column, column);
		}
	}
	
	/** Puts the cell at row and column into the layout at the given index */
	private void setCell(LinearLayout layout, int row, int column, int index) {
		View old = layout.getChildAt(index);
		View cell = getCell(row, column, old);
		if (cell != old) {
			if (old != null) layout.removeViewAt(index);
			layout.addView(cell, index);
		}
	}
	
	private View getCell(int row, int column, View convertView) {
		View cell = adapter.getView(row, column, convertView, this);
		// Set on every refresh, since a column's width or a row's height may have changed.
		cell.setLayoutParams(new LayoutParams(adapter.getWidth(column), adapter.getHeight(row)));
		if ((row == -1) && (headerClickListener != null)) {
			// Set again on every refresh, on reused cells as well; body cells get no listener.
			cell.setOnClickListener(headerClickListener);
		}
		return cell;
	}
}
