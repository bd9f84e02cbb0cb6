package com.welmera.table;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.welmera.table.adapters.DBAdapter;

import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

/**
 * Shows the score table of the quiz and keeps it in the database while the app is away.
 */
public class MainActivity extends Activity {
	
	/** The app's homepage, where a new version can be downloaded */
	public static final String HOMEPAGE_URL = "https://quiztable.example/";
	
	// ids of the options menu's items
	public static final int MENU_CREATE_TEAMS = 1;
	public static final int MENU_SELECT = 2;
	public static final int MENU_IN_OUT = 3;
	public static final int MENU_DELETE = 4;
	
	/** Installed version */
	protected String version = BuildConfig.VERSION_NAME;
	
	/** Version offered on the homepage, null while unknown */
	protected String availableVersion = null;
	
	protected TeamList teams;
	
	/** Teams read from the tournament's page, to choose from in the import dialog */
	protected TeamList importedTeams;
	
	protected QuizInf quizInf;
	
	protected DBAdapter dbAdapter;
	protected TeamTableAdapter tableAdapter;
	protected TableFixHeaders table;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
			dbAdapter = new DBAdapter(this).open();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		teams = dbAdapter.getTeams();
		if (teams == null) teams = new TeamList();
		importedTeams = dbAdapter.getImportedTeams();
		if (importedTeams == null) importedTeams = new TeamList();
		quizInf = dbAdapter.getQuizInf();
		if (quizInf == null) quizInf = new QuizInf();
		// a new quiz starts today
		if ((quizInf.getDate() == null) || teams.isEmpty()) quizInf.setDate(new Date());
		
		teams.calculateRanks();
		tableAdapter = new TeamTableAdapter(this, teams);
		table = new TableFixHeaders(this);
		table.setAdapter(tableAdapter);
		table.setOnHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View headerCell) {
				sortTeams(headerCell);
			}
		});
		setContentView(table);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		dbAdapter.setTeams(teams);
		dbAdapter.setImportedTeams(importedTeams);
		dbAdapter.setQuizInf(quizInf);
	}
	
	@Override
	protected void onDestroy() {
		dbAdapter.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CREATE_TEAMS, Menu.NONE, R.string.create_teams);
		menu.add(Menu.NONE, MENU_SELECT, Menu.NONE, R.string.select_teams).setCheckable(true);
		menu.add(Menu.NONE, MENU_IN_OUT, Menu.NONE, R.string.in_out_of_competition);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_teams);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CREATE_TEAMS:
				new CreateTeamsDialog().show(getFragmentManager(), "createTeamsDialog");
				return true;
			case MENU_SELECT:
				tableAdapter.showCheckBoxes(!tableAdapter.showCheckBoxes);
				item.setChecked(tableAdapter.showCheckBoxes);
				return true;
			case MENU_IN_OUT:
				// selected teams leave the competition, or come back where they are out
				for (Team t : teams) {
					if (t.isSelected()) t.setInCompetition(!t.isInCompetition());
				}
				tableAdapter.notifyDataSetChanged();
				return true;
			case MENU_DELETE:
				Iterator<Team> teamIterator = teams.iterator();
				while (teamIterator.hasNext()) {
					if (teamIterator.next().isSelected()) teamIterator.remove();
				}
				tableAdapter.notifyDataSetChanged();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Sorts the teams by the column of a tapped header cell. The corner cell keeps its column on
	 * its text view: a tap on it sorts by name.
	 */
	protected void sortTeams(View headerCell) {
		Object column = headerCell.getTag();
		Collections.sort(teams, new TeamComparator(column instanceof Integer ? (Integer)column : TeamTableAdapter.NAME_COLUMN));
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Adds a number of new, empty teams */
	public void createTeams(int number) {
		for (int i=0; i<number; i++) {
			teams.add(new Team());
		}
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Adds a copy of each imported team that is selected in the import dialog */
	public void importSelectedTeams() {
		for (Team t : importedTeams) {
			if (t.isSelected()) {
				Team team = new Team(t);
				team.setSelected(false);
				teams.add(team);
			}
		}
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Opens the homepage, where the new version is */
	public void downloadNewVersion() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HOMEPAGE_URL)));
	}
}
