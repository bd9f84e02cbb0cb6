package com.welmera.table;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.welmera.table.adapters.DBAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.concurrent.Callable;
import java.util.function.Consumer;

/**
 * Shows the score table of the quiz and keeps it in the database while the app is away.
 */
public class MainActivity extends Activity {
	
	/** The app's homepage, where a new version can be downloaded */
	public static final String HOMEPAGE_URL = "https://quiztable.example/";
	
	/**
	 * The homepage's file that names the newest version. The setting com.welmera.table.versionUrl
	 * points elsewhere, e.g. at the replacement in stubs/.
	 */
	public static final String DEFAULT_VERSION_URL = "https://quiztable.example/version.txt";
	
	// ids of the options menu's items
	public static final int MENU_CREATE_TEAMS = 1;
	public static final int MENU_SELECT = 2;
	public static final int MENU_IN_OUT = 3;
	public static final int MENU_DELETE = 4;
	public static final int MENU_IMPORT = 5;
	public static final int MENU_EXPORT_EXCEL = 6;
	public static final int MENU_EXPORT_CSV = 7;
	public static final int MENU_LOAD_CSV = 8;
	
	// the evaluation's files, in the app's external files folder
	public static final String EXCEL_FILE = "Auswertung.xls";
	public static final String CSV_FILE = "Auswertung.csv";
	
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
			// The activity cannot work without its database, so a failure to open it stops the
			// start at once instead of leaving dbAdapter null.
			dbAdapter = new DBAdapter(this).open();
		} catch (SQLException e) {
			throw new IllegalStateException(e);
		}
		// The database gives null where nothing is stored yet, and the import list reads back as
		// null even after an empty list was stored, so each null becomes an empty list or a new
		// QuizInf.
		teams = dbAdapter.getTeams();
		if (teams == null) teams = new TeamList();
		importedTeams = dbAdapter.getImportedTeams();
		if (importedTeams == null) importedTeams = new TeamList();
		quizInf = dbAdapter.getQuizInf();
		if (quizInf == null) quizInf = new QuizInf();
		// a new quiz starts today
		if ((quizInf.getDate() == null) || teams.isEmpty()) quizInf.setDate(new Date());
		
		// Ranks are worked out from the loaded scores before the table is first built from them.
		teams.calculateRanks();
		tableAdapter = new TeamTableAdapter(this, teams);
		table = new TableFixHeaders(this);
		// set before the adapter, so the table is built once, with the listener on its header cells
		table.setOnHeaderClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View headerCell) {
				sortTeams(headerCell);
			}
		});
		table.setAdapter(tableAdapter);
		setContentView(table);
		
		// The check runs in the background; its dialog, if any, comes after onCreate has returned.
		checkVersion();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// a score that is being typed is stored when its cell loses the focus
		if (tableAdapter.currentFocus != null) tableAdapter.currentFocus.clearFocus();
		// Stored on every pause, not only at destroy, since the process may be killed after
		// onPause; the focus must be cleared first, or a typed score is lost.
		dbAdapter.setTeams(teams);
		dbAdapter.setImportedTeams(importedTeams);
		dbAdapter.setQuizInf(quizInf);
	}
	
	@Override
	protected void onDestroy() {
		// Closed only here, after the last onPause has written to it.
		dbAdapter.close();
		super.onDestroy();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_CREATE_TEAMS, Menu.NONE, R.string.create_teams);
		menu.add(Menu.NONE, MENU_SELECT, Menu.NONE, R.string.select_teams).setCheckable(true);
		menu.add(Menu.NONE, MENU_IN_OUT, Menu.NONE, R.string.in_out_of_competition);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete_teams);
		menu.add(Menu.NONE, MENU_IMPORT, Menu.NONE, R.string.import_teams);
		menu.add(Menu.NONE, MENU_EXPORT_EXCEL, Menu.NONE, R.string.export_excel);
		menu.add(Menu.NONE, MENU_EXPORT_CSV, Menu.NONE, R.string.export_csv);
		menu.add(Menu.NONE, MENU_LOAD_CSV, Menu.NONE, R.string.load_csv);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_CREATE_TEAMS:
				new CreateTeamsDialog().show(getFragmentManager(), "createTeamsDialog");
				return true;
			case MENU_SELECT:
				// The menu item's tick follows the adapter's flag, so both stay in step.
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
				// Removal goes through the iterator, so the loop over the teams stays valid while
				// rows go.
				Iterator<Team> teamIterator = teams.iterator();
				while (teamIterator.hasNext()) {
					if (teamIterator.next().isSelected()) teamIterator.remove();
				}
				tableAdapter.notifyDataSetChanged();
				return true;
			case MENU_IMPORT:
				importTeams();
				return true;
			case MENU_EXPORT_EXCEL:
				exportExcel();
				return true;
			case MENU_EXPORT_CSV:
				exportCSV();
				return true;
			case MENU_LOAD_CSV:
				loadCSV();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * Runs a task off the main thread, then hands its result to the main thread: null where the
	 * task failed.
	 */
	protected <T> void inBackground(final Callable<T> task, final Consumer<T> onResult) {
		// Every exception from the task gives null, so onResult cannot tell a failure from a task
		// that returned null itself.
		new Thread(new Runnable() {
			@Override
			public void run() {
				T result = null;
				try {
					result = task.call();
				} catch (Exception e) {
					// the result stays null
				}
				final T finalResult = result;
				// onResult runs on the main thread, since it touches views and shows dialogs.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						onResult.accept(finalResult);
					}
				});
			}
		}).start();
	}
	
	/** Reads the teams from the tournament's page and offers them for import */
	protected void importTeams() {
		inBackground(new Callable<TeamList>() {
			@Override
			public TeamList call() throws IOException {
				return TeamImporter.importTeams();
			}
		}, new Consumer<TeamList>() {
			@Override
			public void accept(TeamList result) {
				// On failure the table, the imported teams and the sync date all stay as they
				// were.
				if (result == null) {
					showMessage(getString(R.string.import_failed));
				} else {
					importedTeams = result;
					quizInf.setSyncDate(new Date());
					new ImportTeamsPreDialog().show(getFragmentManager(), "importPreDialog");
				}
			}
		});
	}
	
	/** Reads the version on the homepage and offers the download where it differs */
	protected void checkVersion() {
		inBackground(new Callable<String>() {
			@Override
			public String call() throws IOException {
				// Read anew on each check, so the setting can point at another server before the
				// activity starts.
				URL url = new URL(System.getProperty("com.welmera.table.versionUrl", DEFAULT_VERSION_URL));
				// Closed in finally, even when reading fails.
				BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), "UTF-8"));
				try {
					// the first line that is no comment (#) names the version
					String line = reader.readLine();
					while ((line != null) && line.startsWith("#")) {
						line = reader.readLine();
					}
					// Null for an empty file or one with only comments, and then no dialog is
					// shown.
					return (line == null ? null : line.trim());
				} finally {
					reader.close();
				}
			}
		}, new Consumer<String>() {
			@Override
			public void accept(String result) {
				if (result != null) {
					availableVersion = result;
					// Any difference offers the download, not only a newer version.
					if (!version.equals(availableVersion)) {
						new DownloadDialog().show(getFragmentManager(), "downloadDialog");
					}
				}
			}
		});
	}
	
	/** Writes the table, styled as it is shown, to an Excel file */
	protected void exportExcel() {
		File file = new File(getExternalFilesDir(null), EXCEL_FILE);
		try {
			// Winners and tie-break teams are worked out from the teams as they are at the time of
			// the export.
			ExcelSupport.createFile(file, quizInf.getDate(), teams, teams.getUniqueWinners(), teams.getTeamsForTieBreak());
			showMessage(getString(R.string.file_written, file.getPath()));
		} catch (IOException e) {
			showMessage(getString(R.string.file_not_written, file.getPath()));
		}
	}
	
	/** Writes the evaluation, the quiz's date and the teams, to a CSV file */
	protected void exportCSV() {
		File file = new File(getExternalFilesDir(null), CSV_FILE);
		try {
			// UTF-8 on both ends, as loadCSV reads it with the same charset, so umlauts come back
			// unchanged.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			try {
				writer.write(CSVSupport.toCSV(quizInf.getDate(), teams));
			} finally {
				writer.close();
			}
			showMessage(getString(R.string.file_written, file.getPath()));
		} catch (IOException e) {
			showMessage(getString(R.string.file_not_written, file.getPath()));
		}
	}
	
	/** Loads the CSV file: its teams replace the table's, its date becomes the quiz's date */
	protected void loadCSV() {
		File file = new File(getExternalFilesDir(null), CSV_FILE);
		try {
			StringBuilder csv = new StringBuilder();
			Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
			try {
				char[] buffer = new char[4096];
				// read gives -1 at the end; with a 4096-char buffer it never gives 0 before that.
				for (int n = reader.read(buffer); n > 0; n = reader.read(buffer)) {
					csv.append(buffer, 0, n);
				}
			} finally {
				reader.close();
			}
			// Parsed before the table is cleared, so a file that fails to parse leaves the teams
			// as they were.
			CSVSupport loaded = CSVSupport.parseCSV(csv.toString());
			teams.clear();
			teams.addAll(loaded.getTeamList());
			quizInf.setDate(loaded.getDate());
			tableAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// a missing file, or one that is no evaluation
			showMessage(getString(R.string.file_not_read, file.getPath()));
		}
	}
	
	protected void showMessage(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Sorts the teams by the column of a tapped header cell. The corner cell keeps its column on
	 * its text view: a tap on it sorts by name.
	 */
	protected void sortTeams(View headerCell) {
		Object column = headerCell.getTag();
		// A tag that is no Integer sorts by name. Collections.sort is stable, so teams that tie
		// keep their previous order.
		Collections.sort(teams, new TeamComparator(column instanceof Integer ? (Integer)column : TeamTableAdapter.NAME_COLUMN));
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Adds a number of new, empty teams */
	public void createTeams(int number) {
		// A number of zero or less adds nothing.
		for (int i=0; i<number; i++) {
			teams.add(new Team());
		}
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Adds a copy of each imported team that is selected in the import dialog */
	public void importSelectedTeams() {
		for (Team t : importedTeams) {
			if (t.isSelected()) {
				// A new Team made from t goes into the table, not t itself. Its selection is
				// cleared while t stays selected in the import list.
				Team team = new Team(t);
				team.setSelected(false);
				teams.add(team);
			}
		}
		tableAdapter.notifyDataSetChanged();
	}
	
	/** Opens the homepage, where the new version is */
	public void downloadNewVersion() {
		// Opens the homepage in whatever app handles ACTION_VIEW for the link, usually the
		// browser.
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(HOMEPAGE_URL)));
	}
}
