/*
 * Builds the import dialog: a fixed-header table over mainActivity.importedTeams with checkboxes
 * shown, so the user can mark the teams to import. The checkboxes change the selection flags of
 * the team objects in that list, and the import button then calls importSelectedTeams on the
 * activity, while cancel does nothing beyond closing.
 */
package com.welmera.table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class ImportTeamsDialog extends DialogFragment {

    protected MainActivity mainActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        // The hosting activity must be a MainActivity, or this cast fails.
        mainActivity = (MainActivity) getActivity();
        Context context = mainActivity.getBaseContext();

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(mainActivity.getResources().getString(R.string.select_teams_to_be_imported));

        TableFixHeaders importTable = new TableFixHeaders(context);
        // The adapter keeps a reference to the activity's list, so selections made in the table
        // land on those same team objects.
        ImportTableAdapter importTableAdapter = new ImportTableAdapter(context, mainActivity.importedTeams);
        // Enabled before the adapter is attached, so the first bind already shows the checkboxes.
        importTableAdapter.showCheckBoxes(true);
        importTable.setAdapter(importTableAdapter);
        builder.setView(importTable);

        Resources res = getResources();
        builder.setPositiveButton(res.getString(R.string.import_txt), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked import button
                mainActivity.importSelectedTeams();
            }
        });
        builder.setNegativeButton(res.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
            }
        });

        return builder.create();
    }
}
