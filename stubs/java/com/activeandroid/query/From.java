// Part of the ActiveAndroid ORM stand-in (com.activeandroid, served by no registry), written for
// this project: the FROM part of a Select or Delete with its clauses; values are bound as
// parameters (? placeholders), never written into the SQL.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike ActiveAndroid's From, there are no join, limit, offset or having clauses here.
 */
public final class From {

    private final TableInfo mTable;
    private final boolean mDelete;
    private String mAlias;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<String> mArguments = new ArrayList<String>();
    private String mGroupBy;
    private String mOrderBy;

    From(Class<? extends Model> table, boolean delete) {
        mTable = TableInfo.of(table);
        mDelete = delete;
    }

    public From as(String alias) {
        mAlias = alias;
        return this;
    }

    /**
     * Clauses are only ever joined with AND; there is no or() as in ActiveAndroid.
     */
    public From where(String clause, Object... args) {
        if (mWhere.length() > 0) {
            mWhere.append(" AND ");
        }
        mWhere.append('(').append(clause).append(')');
        for (Object arg : args) {
            if (arg instanceof Model) {
                mArguments.add(String.valueOf(((Model) arg).getId()));
            } else if (arg instanceof Boolean) {
                mArguments.add((Boolean) arg ? "1" : "0");
            } else {
                mArguments.add(String.valueOf(arg));
            }
        }
        return this;
    }

    public From and(String clause, Object... args) {
        return where(clause, args);
    }

    public From groupBy(String groupBy) {
        mGroupBy = groupBy;
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    private String tail() {
        StringBuilder sql = new StringBuilder(" FROM ").append(mTable.getTableName());
        if (mAlias != null) {
            sql.append(" AS ").append(mAlias);
        }
        if (mWhere.length() > 0) {
            sql.append(" WHERE ").append(mWhere);
        }
        if (mGroupBy != null) {
            sql.append(" GROUP BY ").append(mGroupBy);
        }
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        return sql.toString();
    }

    private String[] arguments() {
        return mArguments.toArray(new String[mArguments.size()]);
    }

    /** The matching rows for a Select; for a Delete the rows are removed and null is returned. */
    public <T extends Model> List<T> execute() {
        SQLiteDatabase db = ActiveAndroid.getDatabase(mTable);
        if (mDelete) {
            db.execSQL("DELETE" + tail(), arguments());
            return null;
        }
        return query(db, "SELECT *" + tail());
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = query(ActiveAndroid.getDatabase(mTable), "SELECT *" + tail() + " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count() {
        Cursor cursor = ActiveAndroid.getDatabase(mTable).rawQuery("SELECT COUNT(*)" + tail(), arguments());
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    private <T extends Model> List<T> query(SQLiteDatabase db, String sql) {
        Cursor cursor = db.rawQuery(sql, arguments());
        try {
            List<T> rows = new ArrayList<T>();
            while (cursor.moveToNext()) {
                rows.add(mTable.<T>load(cursor));
            }
            return rows;
        } finally {
            cursor.close();
        }
    }
}
