/*
 * Copies a checkbox state into its team's selected flag. When that state differs from the
 * adapter's global selection, the global flag is cleared and, while active, a data refresh is
 * posted to the button's queue so it runs after this callback returns.
 */
package com.welmera.table;

import android.widget.CompoundButton;

public class TeamSelectionWatcher implements CompoundButton.OnCheckedChangeListener {
	
	protected GlobalSelectable adapter;
	protected Team team;
	protected boolean active;
	
	public TeamSelectionWatcher(GlobalSelectable adapter, Team team) {
		this.adapter = adapter;
		this.team = team;
		this.active = true;
	}
	public void setTeam(Team team) {
		this.team = team;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		team.setSelected(isChecked);
		if (isChecked != adapter.isGloballySelected()) {
			adapter.setGloballySelected(false);
			if (active) {
				buttonView.post(new Runnable() {
					@Override
					public void run() {
						adapter.notifyDataSetChanged();
					}
				});
			}
		}
	}
}
