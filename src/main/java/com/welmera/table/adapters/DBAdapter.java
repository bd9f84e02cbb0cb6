/*
 * Keeps one quiz record made of two dates and two lists of teams in a local SQLite database,
 * turning them into and out of ContentValues and Cursor rows. A DBAdapter is built with a Context,
 * then open() must be called before any read or write, because every other method uses the db it
 * sets, and close() afterwards. Teams go either to the team table or to the import table, which
 * share one column layout; each save deletes all rows and then inserts one per team, so the table
 * holds only the last list given. Reads rebuild Team and QuizInf objects by column index, turning
 * SQL NULL into Java null and dates into text of the form yyyy-MM-dd. The nested helper creates
 * the three tables and, when the stored version differs from DATABASE_VERSION, drops and recreates
 * them.
 */
package com.welmera.table.adapters;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.welmera.table.QuizInf;
import com.welmera.table.Team;
import com.welmera.table.TeamList;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DBAdapter {
	
	// Constants for Database statements
	protected static final	String		DATABASE_NAME		=	"quizDatabase.db";
	/**
	 * Changing this number makes DBHelper drop and recreate all three tables on the next open, so
	 * every stored row is lost.
	 */
	protected static final	int			DATABASE_VERSION	=	2;
	
	//QUIZINF structure and statement
	protected static final String		QUIZ_TABLE			=	"quizTable";
	public static final String			KEY_ID				=	"_id";							// Not mapped to pojo
	public static final String			KEY_DATE			=	"date";			// Mapped to QuizInf.date
	public static final String			KEY_SYNC_DATE		=	"syncDate";		// Mapped to QuizInf.syncDate
	/**
	 * Dates are stored as TEXT written with DATE_FORMAT, not as numbers, so rows sort and compare
	 * as strings.
	 */
	private static final String			QUIZ_STRUCTURE		=	"("	+ // Table structure :
																KEY_ID			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "	+	// Field #0 while parsing database
																KEY_DATE		+ " TEXT, "	+	// Field #1 while parsing database
																KEY_SYNC_DATE	+ " TEXT"	+	// Field #2 while parsing database
															");";
	private static final String			CREATE_QUIZ_TABLE	=	"CREATE TABLE "	+ QUIZ_TABLE + " " + QUIZ_STRUCTURE ;
	
	// Structure shared by TEAMS and IMPORT_TEAM
	protected static final String		IMPORT_TABLE		=	"importTable";
	protected static final String		TEAM_TABLE			=	"teamTable";
	public static final String			KEY_NAME			=	"name";			// Mapped to Team.name
	public static final String			KEY_SCORE1			=	"score1";	// Mapped to Team.score1
	public static final String			KEY_SCORE2			=	"score2";	// Mapped to Team.score2
	public static final String			KEY_SCORE3			=	"score3";	// Mapped to Team.score3
	public static final String			KEY_BONUS_MALUS		=	"bonusMalus";		// Mapped to Team.bonusMalus
	public static final String			KEY_TIEBREAK		=	"tiebreak";			// Mapped to Team.tieBreak
	public static final String			KEY_COMMENT			=	"comment";		// Mapped to Team.comment
	public static final String			KEY_SELECTED		=	"selected";
	public static final String			KEY_IN_COMPETITION	=	"inCompetition";
	/**
	 * Both the team table and the import table are created from this one layout, so a column added
	 * here appears in both.
	 */
	private static final String			TEAM_STRUCTURE	=	 "("	+ // Table structure :
																KEY_ID				+ " INTEGER PRIMARY KEY AUTOINCREMENT, "	+
																KEY_NAME			+ " TEXT, "	+
																KEY_SELECTED		+ " INTEGER, "	+
																KEY_IN_COMPETITION	+ " INTEGER, "	+
																KEY_SCORE1			+ " REAL, "	+
																KEY_SCORE2			+ " REAL, "	+
																KEY_SCORE3			+ " REAL, "	+
																KEY_BONUS_MALUS		+ " REAL, "	+
																KEY_TIEBREAK		+ " REAL, "	+
																KEY_COMMENT			+ " TEXT"	+
															");";
	private static final String			CREATE_TEAM_TABLE	=	"CREATE TABLE " + TEAM_TABLE   + " " +  TEAM_STRUCTURE ;
	private static final String			CREATE_IMPORT_TABLE	=	"CREATE TABLE " + IMPORT_TABLE + " " +  TEAM_STRUCTURE ;
	
	// Column indexes in the projection used when reading teams
	public static final int	NAME_COLUMN				= 1;
	public static final int	SCORE1_COLUMN			= 2;
	public static final int	SCORE2_COLUMN			= 3;
	public static final int	SCORE3_COLUMN			= 4;
	public static final int	BONUS_MALUS_COLUMN		= 5;
	public static final int	TIEBREAK_COLUMN			= 6;
	public static final int	COMMENT_COLUMN			= 7;
	public static final int	SELECTED_COLUMN			= 8;
	public static final int	IN_COMPETITION_COLUMN	= 9;
	// Defines for iteration over fields of the		QUIZ_STRUCTURE
	public static final int	DATE_COLUMN				= 1;
	public static final int	SYNC_DATE_COLUMN		= 2;
	

	/**
	 * The pattern keeps only the calendar day, so a Date with a time of day is read back as
	 * midnight of that day.
	 */
	public static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

	
	// Database access
	protected Context context;
	protected SQLiteDatabase db;
	protected DBHelper dbHelper;
	
	public DBAdapter(Context cont){
		context		= cont;
		dbHelper	= new DBHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * getWritableDatabase may create the file or change its version first, which runs
	 * DBHelper.onCreate, onUpgrade or onDowngrade before this returns. Returning this lets a
	 * caller chain the call after the constructor.
	 */
	public DBAdapter open() throws SQLException {
		// Open the DB with read/write access
		db = dbHelper.getWritableDatabase(); 
		return this;
	}
	
	public void close() {
		db.close();
	}
	
	/**
	 * Deleting before inserting leaves at most one row, which is the row getQuizInf reads back.
	 */
	public void setQuizInf(QuizInf quizInf) {
		// Remove whatever was in the table so that only one row is present afterwards
		db.delete(QUIZ_TABLE, null, null);
		ContentValues values = new ContentValues();
		putNullSensitive(values, KEY_DATE, getDateString(quizInf.getDate())) ;
		putNullSensitive(values, KEY_SYNC_DATE, getDateString(quizInf.getSyncDate())) ;
		db.insert(QUIZ_TABLE, null, values) ;
	}
	
	public QuizInf getQuizInf(){
		QuizInf quizInf = null;
		
		Cursor c = db.query(QUIZ_TABLE, 
				new String[] {KEY_ID,KEY_DATE,KEY_SYNC_DATE},
				null,		// filter
				null,		// filterArgs
				null,		// groupBy
				null,		// having
				null		// orderBy
				);
		
		// An empty table makes the method return null rather than an empty QuizInf, so callers
		// must check for null.
		if(c.getCount() == 0){
			// No information about any quiz
		}
		else if(c.moveToFirst()) {
			quizInf = new QuizInf();
			// The indexes follow the projection above, where _id is column 0.
			quizInf.setDate(getDate(getNullSensitiveString(c, DATE_COLUMN)));
			quizInf.setSyncDate(getDate(getNullSensitiveString(c, SYNC_DATE_COLUMN)));
		}
		else{
			// Cursor could not move to the first row
		}
		c.close();
			
		return quizInf ;
	}
	
	/**
	 * A null date stays null, and putNullSensitive then writes SQL NULL for it.
	 */
	private static String getDateString(Date date) {
		String dateStr = null;
		if (date != null)
			dateStr = DATE_FORMAT.format(date);
		return dateStr;
	}
	
	/**
	 * Text that fails to parse yields null without an error, the same result as a NULL column.
	 */
	private static Date getDate(String date) {
		Date parsedDate = null;
		if (date != null)
			try {
				parsedDate = DATE_FORMAT.parse(date);
			} catch (ParseException e) {
			}
		return parsedDate;
	}


	// Handle null pointers in a transparent fashion
	private static void putNullSensitive(ContentValues values, String key, Double value){
		if(value == null)
			values.putNull(key);
		else
			values.put(		key, value);
	}
	private static void putNullSensitive(ContentValues values, String key, Integer value){
		if(value == null)
			values.putNull(key);
		else
			values.put(		key, value);
	}
	private static void putNullSensitive(ContentValues values, String key, String value){
		if(value == null)
			values.putNull(key);
		else
			values.put(		key, value);
		
	}
	/**
	 * The two flags are always written as 1 or 0, never NULL, whereas a null name, score or
	 * comment becomes NULL.
	 */
	private final static ContentValues createContentValues(Team team){
	    ContentValues values = new ContentValues();
	    
	    putNullSensitive(values, KEY_NAME, team.getName()) ;
		putNullSensitive(values, KEY_SCORE1, team.getScore1()) ;
		putNullSensitive(values, KEY_SCORE2, team.getScore2()) ;
		putNullSensitive(values, KEY_SCORE3, team.getScore3()) ;
		putNullSensitive(values, KEY_BONUS_MALUS, team.getBonusMalus()) ;
		putNullSensitive(values, KEY_TIEBREAK, team.getTieBreak()) ;
		putNullSensitive(values, KEY_COMMENT, team.getComment()) ;
		values.put(		KEY_SELECTED,(team.isSelected()?1:0));
		values.put(		KEY_IN_COMPETITION,(team.isInCompetition()?1:0));

	    return values;
	}	
	
	
	// Handle null pointers in a transparent fashion
	private final static String getNullSensitiveString(Cursor cursor, int index){
		if (cursor.isNull(index))
			return null;
		else
			return cursor.getString(index);
	}
	
	private final static Double getNullSensitiveDouble(Cursor cursor, int index){
		if (cursor.isNull(index))
			return null;
		else
			return cursor.getDouble(index);
	}
	
	/**
	 * A NULL column reads as false, and any nonzero integer reads as true.
	 */
	private final static boolean getBoolean(Cursor cursor, int index){
		boolean res = false;
		
		if (!cursor.isNull(index)) {
			res = (cursor.getInt(index) != 0);
		}
			
		return res;
	}

	
	/**
	 * The cursor must already be on a row of the getTeams projection, because each field is read
	 * by a fixed index.
	 */
	private final static Team createTeam(Cursor c){
		Team t = new Team();
		
		t.setName(			getNullSensitiveString(c, NAME_COLUMN)			);
		t.setScore1(		getNullSensitiveDouble(c, SCORE1_COLUMN)		);
		t.setScore2(		getNullSensitiveDouble(c, SCORE2_COLUMN)		);
		t.setScore3(		getNullSensitiveDouble(c, SCORE3_COLUMN)		);
		t.setBonusMalus(	getNullSensitiveDouble(c, BONUS_MALUS_COLUMN)	);
		t.setTieBreak(		getNullSensitiveDouble(c, TIEBREAK_COLUMN)		);
		t.setComment(		getNullSensitiveString(c, COMMENT_COLUMN)		);
		t.setSelected(      getBoolean(		    c, SELECTED_COLUMN)		);
		t.setInCompetition(	getBoolean(		    c, IN_COMPETITION_COLUMN)	);
		
		return t;
	}
	
	public void setTeams(TeamList teams) {
		setTeams(TEAM_TABLE, teams);
	}
	
	public void setImportedTeams(TeamList teams) {
		setTeams(IMPORT_TABLE, teams);
	}

	/**
	 * An empty list leaves the table empty. Every team becomes its own row with a new _id, so ids
	 * do not carry over from one save to the next.
	 */
	private void setTeams(String table, TeamList teams) {
		db.delete(table, null, null);

		for (Team team : teams) {
			ContentValues arg = createContentValues(team);
			db.insert(table, null, arg);
		}
	}
	
	public TeamList getTeams() {
		return getTeams(TEAM_TABLE);
	}
	
	public TeamList getImportedTeams() {
		return getTeams(IMPORT_TABLE);
	}
	
	/**
	 * No rows gives null rather than an empty TeamList. With no orderBy, SQLite does not promise
	 * any row order.
	 */
	private TeamList getTeams(String table) {
		TeamList teams = null;
		
		Cursor c = db.query(table, 
				new String[] {KEY_ID,KEY_NAME,KEY_SCORE1,KEY_SCORE2,KEY_SCORE3,KEY_BONUS_MALUS,KEY_TIEBREAK,KEY_COMMENT,KEY_SELECTED,KEY_IN_COMPETITION},
				null,	// filter
				null,	// filterArgs
				null,	// groupBy
				null,	// having
				null	// orderBy
				);
		if(c.getCount() == 0){
			// No Teams registered, nothing to do
		}
		else if(c.moveToFirst()) {
			teams = new TeamList();
			do {
				Team team = createTeam(c);
				teams.add(team);
			} while (c.moveToNext());
		}
		else{
			// Cursor could not move to the first row
		}
		c.close();
			
		return teams;
	}

	// Class to help with database version management
	protected static class DBHelper extends SQLiteOpenHelper {
		private static final String		DROP_TABLE_STATEMENT =	"DROP TABLE IF EXISTS ";

		public DBHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}
		
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_QUIZ_TABLE);
			db.execSQL(CREATE_TEAM_TABLE);
			db.execSQL(CREATE_IMPORT_TABLE);
	}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// IF EXISTS lets the drops succeed even when a table is missing, and onCreate then
			// rebuilds the current layout with empty tables.
			db.execSQL(DROP_TABLE_STATEMENT + QUIZ_TABLE);
			db.execSQL(DROP_TABLE_STATEMENT + TEAM_TABLE);
			db.execSQL(DROP_TABLE_STATEMENT + IMPORT_TABLE);
			
			onCreate(db);
		}

		
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Overriding this replaces the base SQLiteOpenHelper behaviour, which throws on a
			// downgrade; here a downgrade wipes and recreates the tables just like an upgrade.
			db.execSQL(DROP_TABLE_STATEMENT + QUIZ_TABLE);
			db.execSQL(DROP_TABLE_STATEMENT + TEAM_TABLE);
			db.execSQL(DROP_TABLE_STATEMENT + IMPORT_TABLE);
			
			onCreate(db);
		}

	}
	
}
