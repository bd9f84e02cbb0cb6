package com.welmera.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;

public class TeamImporterTest {

	/**
	 * Runs even when a test fails, so the stub URLs never leak into other tests.
	 */
	@After
	public void clearSettings() {
		StubServer.clearSettings();
	}

	@Test
	public void readsNamesAndBonusMalusOfTheHandicapsPage() throws Exception {
		// The page comes from stubs/Handicaps.html; closing the server stops it.
		try (StubServer server = new StubServer()) {
			TeamList teams = TeamImporter.importTeams();
			assertEquals(5, teams.size());
			// a linked name, and the th before the second td; "+2" reads as 2
			assertEquals("Buzzos", teams.get(0).getName());
			assertEquals(2.0, teams.get(0).getBonusMalus(), 0);
			assertEquals(-1.5, teams.get(1).getBonusMalus(), 0);
			// names split at the comma share the row's bonus/malus
			assertEquals("Regenrater", teams.get(2).getName());
			assertEquals("Danger Mousies", teams.get(3).getName());
			// Danger Mousies carries its row's value, 0.
			assertEquals(0.0, teams.get(3).getBonusMalus(), 0);
			// text that is no number is no bonus/malus
			assertEquals("Kommune 0", teams.get(4).getName());
			assertNull(teams.get(4).getBonusMalus());
		}
	}
}
