/*
 * Checks that DBAdapter stores teams and quiz information and gives every field back as it was
 * set, unset ones included. A database without data gives null, not an empty list, and
 * MainActivity.onCreate falls back from exactly that case.
 */
package com.welmera.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welmera.table.adapters.DBAdapter;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

	@Test
	public void teamsAndQuizSurviveARoundTrip() throws Exception {
		DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication()).open();
		// A fresh database holds no teams and no quiz information yet, so both reads give null.
		assertNull(db.getTeams());
		assertNull(db.getQuizInf());

		Team team = new Team();
		team.setScore2(7.5);
		team.setComment("spät");
		team.setInCompetition(false);
		team.setSelected(true);
		TeamList teams = new TeamList();
		teams.add(team);
		// A team left at its defaults shows that "in competition" and "not selected" come back
		// unchanged.
		teams.add(new Team());
		db.setTeams(teams);
		db.setImportedTeams(new TeamList());
		QuizInf quizInf = new QuizInf();
		quizInf.setDate(DBAdapter.DATE_FORMAT.parse("2026-11-20"));
		db.setQuizInf(quizInf);

		TeamList read = db.getTeams();
		assertEquals(2, read.size());
		Team first = read.get(0);
		assertNull(first.getName());
		assertNull(first.getScore1());
		assertEquals(7.5, first.getScore2(), 0);
		assertEquals("spät", first.getComment());
		assertFalse(first.isInCompetition());
		assertTrue(first.isSelected());
		assertTrue(read.get(1).isInCompetition());
		assertFalse(read.get(1).isSelected());
		// An empty list of imported teams is read back as null, the same as no list at all.
		assertNull(db.getImportedTeams());
		assertEquals(new Date(quizInf.getDate().getTime()), db.getQuizInf().getDate());
		assertNull(db.getQuizInf().getSyncDate());
		db.close();
	}
}
