/*
 * Collects the parts of a SELECT through chained setters that each return this, then assembles
 * them into one SQL string in prepareSQL. Column lists grow with every call, while the table,
 * where, having, limit and offset values keep only the last one set. The class stored by
 * setSyncObjectClass is returned by getSyncObjectClass and plays no part in the SQL.
 */
package com.wellato.sdk.services.sync;

import android.text.TextUtils;

import com.wellato.sdk.services.sync.query.Query;

import java.util.ArrayList;
import java.util.List;

final class QueryImpl<T> implements Query<T> {

    private List<String> selectColumns;
    private List<String> orderByColumns;
    private List<String> groupByColumns;
    private String tableName;
    private String whereClause;
    /**
     * Boxed so that null means unset and prepareSQL leaves out LIMIT and OFFSET; a value of 0 is
     * still written, as LIMIT 0.
     */
    private Integer limit;
    private Integer offset;
    private String havingClause;
    private boolean isDistinct;
    private Class<T> clazz;

    // Initialize
    public QueryImpl() {
        super();
        selectColumns = new ArrayList<String>();
        orderByColumns = new ArrayList<String>();
        groupByColumns = new ArrayList<String>();
    }

    @Override
    public Query<T> addSelectColumn(String... columns) {
        // Columns are appended in call order and duplicates are kept.
        for (String column : columns) {
            selectColumns.add(column);
        }
        return this;
    }

    @Override
    public Query<T> from(String tableName) {
        this.tableName = tableName;
        return this;
    }

    @Override
    public Query<T> addWhereClause(String condition) {
        // Replaces any earlier condition instead of combining it with AND.
        this.whereClause = condition;
        return this;
    }

    @Override
    public Query<T> addOrderByColumn(String... columns) {
        for (String column : columns) {
            orderByColumns.add(column);
        }
        return this;
    }

    @Override
    public Query<T> addOrderByColumnDescending(String... columns) {
        for (String column : columns) {
            // Descending and ascending columns share one list, so addOrderByColumn("name")
            // followed by addOrderByColumnDescending("age") gives ORDER BY name, age DESC.
            orderByColumns.add(column + " DESC");
        }
        return this;
    }

    @Override
    public Query<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    @Override
    public Query<T> setOffset(int offset) {
        this.offset = offset;
        return this;
    }

    @Override
    public Query<T> addGroupByColumn(String... columns) {
        for (String column : columns) {
            groupByColumns.add(column);
        }
        return this;
    }

    @Override
    public Query<T> setHavingClause(String condition) {
        this.havingClause = condition;
        return this;
    }

    @Override
    public Query<T> SetDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
        return this;
    }

    void setSyncObjectClass(Class<T> clazz) {
        this.clazz = clazz;
    }

    @Override
    public Class<T> getSyncObjectClass() {
        return clazz;
    }

    @Override
    public String prepareSQL() {

        StringBuilder sb = new StringBuilder();
        // Clauses follow SQL order and all text is inserted as given, without quoting. For
        // example, columns id and name, table T, where x=1, order by name and limit 10 give SELECT
        // id, name FROM T WHERE x=1 ORDER BY name LIMIT 10, and with no columns the query selects
        // *. TextUtils.isEmpty treats null and the empty string alike, so either one leaves out
        // WHERE or HAVING.
        sb.append("SELECT");
        // isDistinct
        if (isDistinct)
            sb.append(" DISTINCT");
        // SelectColumn
        if (selectColumns.isEmpty())
            sb.append(" *");
        else
            sb.append(" ").append(TextUtils.join(", ", selectColumns));
        // Table Name
        sb.append(" FROM ").append(tableName);
        // Where Clause
        if (!TextUtils.isEmpty(whereClause))
            sb.append(" WHERE ").append(whereClause);
        // groupByColumns
        if (!groupByColumns.isEmpty())
            sb.append(" GROUP BY ").append(TextUtils.join(", ", groupByColumns));
        // havingClause
        if (!TextUtils.isEmpty(havingClause))
            sb.append(" HAVING ").append(havingClause);
        // orderByColumns
        if (!orderByColumns.isEmpty())
            sb.append(" ORDER BY ").append(TextUtils.join(", ", orderByColumns));
        // limit
        if (limit != null)
            sb.append(" LIMIT ").append(limit);
        // offset
        if (offset != null)
            sb.append(" OFFSET ").append(offset);
        return sb.toString();
    }
}
