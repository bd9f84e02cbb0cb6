/*
 * Shows the installed and available version strings held by the hosting MainActivity. The positive
 * button calls downloadNewVersion on it, and cancel only closes the dialog. Both version fields
 * are read once, when the dialog is built, so they must be set before it is shown.
 */
package com.welmera.table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class DownloadDialog extends DialogFragment {
	protected MainActivity mainActivity;
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		super.onCreateDialog(savedInstanceState);
		mainActivity = (MainActivity) getActivity();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		// Positive button
		Resources res = getResources();
		String vInstalled = mainActivity.version;
		String vAvailable = mainActivity.availableVersion;
		
		// The parts are joined with no separators, so any spacing must come from the string
		// resources, and a null version prints as "null".
		builder.setMessage(res.getString(R.string.new_version_info_long) 
						+ res.getString(R.string.installed_version) + vInstalled
						+ res.getString(R.string.available_version) + vAvailable
						+ res.getString(R.string.ask_download));
		builder.setPositiveButton(res.getString(R.string.visit_homepage), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				mainActivity.downloadNewVersion();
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
