/*
 * An ArrayAdapter of Boolean values that draws each row as a CheckBox inflated from the score_cell
 * layout. Every constructor hands its arguments straight to ArrayAdapter.
 */
package com.welmera.table;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import java.util.List;

public class BooleanArrayAdapter extends ArrayAdapter<Boolean> {
	public BooleanArrayAdapter(Context context, int resource) {
		super(context, resource);
	}

	public BooleanArrayAdapter(Context context, int resource,
			int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}

	public BooleanArrayAdapter(Context context, int resource, Boolean[] objects) {
		super(context, resource, objects);
	}

	public BooleanArrayAdapter(Context context, int resource,
			int textViewResourceId, Boolean[] objects) {
		super(context, resource, textViewResourceId, objects);
	}

	public BooleanArrayAdapter(Context context, int resource,
			List<Boolean> objects) {
		super(context, resource, objects);
	}

	public BooleanArrayAdapter(Context context, int resource,
			int textViewResourceId, List<Boolean> objects) {
		super(context, resource, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is returned unchanged, and a new one is inflated only when none is
		// passed. The cast requires score_cell's root view to be a CheckBox, or a
		// ClassCastException is thrown.
		if (convertView == null)
			convertView = (CheckBox) View.inflate(getContext(),
					R.layout.score_cell, null);
		return convertView;
	}
}
