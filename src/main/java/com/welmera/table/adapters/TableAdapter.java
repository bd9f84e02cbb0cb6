package com.welmera.table.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter
{
	/**
	 * A value callers can compare against getItemViewType. Nothing in this interface assigns it
	 * meaning.
	 */
	int IGNORE_ITEM_VIEW_TYPE = -1;
	//Basic informations about the table
	public int getColumnCount();
	public int getRowCount();
	
	
	// Managing the display/rendering
	public int getViewTypeCount();
	/**
	 * Both coordinates are passed because a cell's type can depend on its row and its column.
	 */
	public int getItemViewType(int row, int column);
	/**
	 * Returns the view displaying the cell at the given position.
	 * @param row
	 * @param column
	 * @param convertView
	 * @param parent
	 */
	public View getView(int row, int column, View convertView, ViewGroup parent);
	
	
	//Display parameters
	public int getWidth(int column);
	public int getHeight(int row);
	
	
	
	public void registerDataSetObserver(DataSetObserver observer);
	public void unregisterDataSetObserver(DataSetObserver observer);	
}
