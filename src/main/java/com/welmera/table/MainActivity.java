package com.welmera.table;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.welmera.table.adapters.DBAdapter;

import java.sql.SQLException;
import java.util.Date;

/**
 * Shows the score table of the quiz and keeps it in the database while the app is away.
 */
public class MainActivity extends Activity {
	
	/** The app's homepage, where a new version can be downloaded */
	public static final String HOMEPAGE_URL = "https://quiztable.example/";
	
	// ids of the options menu's items
	public static final int MENU_CREATE_TEAMS = 1;
	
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
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CREATE_TEAMS:
				new CreateTeamsDialog().show(getFragmentManager(), "createTeamsDialog");
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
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
