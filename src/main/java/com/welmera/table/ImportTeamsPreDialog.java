/*
 * Shows the sync warning first; its OK button is the only way this code opens ImportTeamsDialog,
 * so the team table appears only after the warning is acknowledged.
 */
package com.welmera.table;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;

public class ImportTeamsPreDialog extends DialogFragment {

    protected MainActivity mainActivity;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        mainActivity = (MainActivity)getActivity();
        Resources resources = mainActivity.getResources();

        AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
        builder.setMessage(resources.getString(R.string.syncWarning));
        // OK shows a new ImportTeamsDialog through the fragment manager under the tag
        // importDialog. No negative button is set here.
        builder.setPositiveButton(resources.getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                DialogFragment dialogFragment = new ImportTeamsDialog();
                dialogFragment.show(getFragmentManager(), "importDialog");
            }
        });


        return builder.create();
    }
}
