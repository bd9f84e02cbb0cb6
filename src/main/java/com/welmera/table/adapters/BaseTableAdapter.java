package com.welmera.table.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

/**
 * Keeps the observers of a table adapter and tells them when its data has changed.
 */
public abstract class BaseTableAdapter implements TableAdapter {
	
	private final DataSetObservable dataSetObservable = new DataSetObservable();
	
	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		dataSetObservable.registerObserver(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		dataSetObservable.unregisterObserver(observer);
	}
	
	/**
	 * Tells every observer, e.g. the TableFixHeaders that shows this adapter, to show the data
	 * anew.
	 */
	public void notifyDataSetChanged() {
		// Observers run at once on the calling thread, and TableFixHeaders rebuilds its views in
		// them, so this must be called on the main thread.
		dataSetObservable.notifyChanged();
	}
}
