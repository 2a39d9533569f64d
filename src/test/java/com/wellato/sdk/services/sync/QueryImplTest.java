/*
 * Checks that QueryImpl.prepareSQL writes each builder clause in SQL order, whatever order the
 * clauses were set in.
 */
package com.wellato.sdk.services.sync;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QueryImplTest {

	@Test
	public void prepareSQLPutsEachClauseInItsPlace() {
		assertEquals("SELECT * FROM Orders", new QueryImpl<Object>().from("Orders").prepareSQL());
		// Only the last where clause is kept, a limit of 0 is still written, and order columns are
		// joined with commas in the order they were added.
		String sql = new QueryImpl<Object>().SetDistinct(true).addSelectColumn("customerId", "SUM(amount)").from("Orders")
				.addWhereClause("amount > 1").addWhereClause("amount > 5").addGroupByColumn("customerId")
				.setHavingClause("SUM(amount) > 10").addOrderByColumnDescending("customerId").addOrderByColumn("amount")
				.setLimit(0).setOffset(20).prepareSQL();
		assertEquals("SELECT DISTINCT customerId, SUM(amount) FROM Orders WHERE amount > 5 GROUP BY customerId"
				+ " HAVING SUM(amount) > 10 ORDER BY customerId DESC, amount LIMIT 0 OFFSET 20", sql);
	}
}
