/*
 * Describes a SQL query assembled piece by piece: each builder method returns a Query<T> so calls
 * chain, prepareSQL renders the collected parts as SQL text, and getSyncObjectClass returns the
 * Class for T.
 */
package com.wellato.sdk.services.sync.query;

public interface Query<T> {
	public Query<T> addSelectColumn(String... columns);

	public Query<T> from(String tableName);

	public Query<T> addWhereClause(String whereClause);

	public Query<T> addOrderByColumn(String... columnNames);

	public Query<T> addOrderByColumnDescending(String... columnNames);

	public Query<T> setLimit(int limit);

	public Query<T> setOffset(int offset);

	public Query<T> addGroupByColumn(String... columnNames);

	public Query<T> setHavingClause(String havingClause);

	public Query<T> SetDistinct(boolean isDistinct);

	public String prepareSQL();

	public Class<T> getSyncObjectClass();
}
