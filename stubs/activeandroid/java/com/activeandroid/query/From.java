/*
 * Collects where clauses, their arguments and an ordering, then runs them as one SQLite query on
 * the model's table and reads each row back through TableInfo.fromCursor.
 */
package com.activeandroid.query;

import android.database.Cursor;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the ActiveAndroid stand-in: a query on one model's table. Each where clause is joined
 * with AND; "?" in a clause takes the next argument.
 */
public final class From<T extends Model> {

    private final Class<T> mType;
    private final List<String> mClauses = new ArrayList<>();
    private final List<String> mArguments = new ArrayList<>();
    private String mOrderBy;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause) {
        mClauses.add("(" + clause + ")");
        return this;
    }

    public From<T> where(String clause, Object... args) {
        where(clause);
        for (Object arg : args) {
            mArguments.add(arg instanceof Boolean ? ((Boolean) arg ? "1" : "0") : String.valueOf(arg));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public List<T> execute() {
        return query(null);
    }

    public T executeSingle() {
        List<T> rows = query("1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    private List<T> query(String limit) {
        TableInfo table = TableInfo.of(mType);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = ActiveAndroid.getDatabase().query(table.getName(), null,
                mClauses.isEmpty() ? null : String.join(" AND ", mClauses),
                mArguments.toArray(new String[0]), null, null, mOrderBy, limit)) {
            while (cursor.moveToNext()) {
                rows.add(table.fromCursor(cursor));
            }
        }
        return rows;
    }
}
