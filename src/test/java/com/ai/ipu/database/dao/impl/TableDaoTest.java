/*
 * Runs TableDao against the test connection on T_USER. Before each test, setUp empties the table
 * with an unconditioned deleteByCond and inserts rows ID 1 and 2, both with KIND b. The assertions
 * depend on the table's definition and on the column.check setting, for example a KIND value of a
 * where null was inserted.
 */
package com.ai.ipu.database.dao.impl;

import static org.junit.Assert.*;

import com.ai.ipu.database.dao.ITableDao;
import org.junit.Before;
import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

public class TableDaoTest {
	private static final String T = "T_USER";
	private ITableDao dao;

	/**
	 * Pairs up alternating key and value arguments; an odd count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Map<String, Object> row(Object... pairs) {
		Map<String, Object> row = new HashMap<>();
		for (int i = 0; i < pairs.length; i += 2) {
			row.put((String) pairs[i], pairs[i + 1]);
		}
		return row;
	}

	@Before
	public void setUp() throws Exception {
		dao = new TableDao("test");
		dao.deleteByCond(T, row());
		dao.insert(T, row("ID", 1, "KIND", "b", "NAME", "ann"));
		dao.insert(T, row("ID", 2, "KIND", "b", "NAME", "bob"));
	}

	@Test
	public void insertThenSelect() throws Exception {
		assertEquals(1, dao.insert(T, row("ID", 3, "KIND", null, "NAME", "cat", "NOTE", "", "AM", "x")));
		// The expected row holds only ID, KIND and NAME, with KIND a rather than the null passed
		// in, so NOTE and AM must not appear in the selected row.
		assertEquals(row("ID", 3, "KIND", "a", "NAME", "cat"), dao.select(T, row("ID", 3)));
		assertNull(dao.select(T, row("ID", 9)));
		assertEquals(1, dao.insert("T_LOG", row()));
	}

	@Test
	public void selectByCond() throws Exception {
		// AGE is passed with isMatchColumn true, and both KIND b rows are expected, so AGE must
		// not narrow the query.
		assertEquals(2, dao.selectByCond(T, row("KIND", "b", "AGE", 1), true).size());
	}

	@Test
	public void updateByKey() throws Exception {
		assertEquals(1, dao.update(T, row("ID", 1, "NAME", "amy")));
		assertEquals("amy", dao.select(T, row("ID", 1)).get("NAME"));
		// Row 2 keeps its name, which shows the update was limited by the key.
		assertEquals("bob", dao.select(T, row("ID", 2)).get("NAME"));
	}

	@Test(expected = IllegalArgumentException.class)
	public void updateWithoutKey() throws Exception {
		dao.update(T, row("NAME", "amy"));
	}

	@Test
	public void updateByCondOnOneColumn() throws Exception {
		assertEquals(2, dao.updateByCond(T, row("KIND", "c"), row("KIND", "b")));
		assertEquals(2, dao.selectByCond(T, row("KIND", "c")).size());
	}

	@Test
	public void delete() throws Exception {
		assertEquals(1, dao.delete(T, row("ID", 1)));
		// After ID 1 is deleted, only ID 2 still has KIND b, so one row is removed.
		assertEquals(1, dao.deleteByCond(T, row("KIND", "b")));
		assertNull(dao.select(T, row("ID", 2)));
	}

	@Test(expected = IllegalArgumentException.class)
	public void columnCheck() throws Exception {
		// Expects IllegalArgumentException, the type ColumnCheckUtil.check throws for a bad value.
		dao.insert(T, row("ID", 3, "NAME", "toolong"));
	}
}
