/*
 * Shows a dialog with a number picker from 0 to 30. When the positive button is clicked, the
 * chosen count goes to createTeams on the hosting MainActivity, and cancel only closes the dialog.
 * The fragment must be attached to a MainActivity, because getActivity() is cast to it.
 */
package com.welmera.table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class CreateTeamsDialog extends DialogFragment {
	public static final int PADDING = 10;
	protected MainActivity mainActivity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		// Throws ClassCastException if the hosting activity is not a MainActivity.
		mainActivity = (MainActivity) getActivity();
		
		Context c = mainActivity.getBaseContext();
		LinearLayout linearLayout = new LinearLayout(c);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// Declared final so the listener can read the picker when the button is clicked, which
		// gives the value picked at that moment.
		final NumberPicker pickerView = new NumberPicker(mainActivity.getBaseContext());
		// Zero is allowed, so createTeams may be called with 0.
		pickerView.setMinValue(0);
		pickerView.setMaxValue(30);	
		linearLayout.addView(pickerView);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setView(linearLayout);
		builder.setMessage(mainActivity.getResources().getString(R.string.number_of_new_teams));
		
		// Positive button
		Resources res = getResources();
		
		builder.setPositiveButton(res.getString(R.string.create), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mainActivity.createTeams(pickerView.getValue());
			}
		});
		builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});
		// Create the AlertDialog
		return builder.create();
	}
}
