/* Stand-in for the LitePal ORM's FluentQuery (an SQLite object mapper): a where clause, with optional order, run against one model's table. */
package org.litepal;

import org.litepal.crud.ModelStore;

import java.util.List;

public class FluentQuery {

    private final String[] mConditions;
    private String mOrderBy;

    FluentQuery(String[] conditions) {
        mConditions = conditions;
    }

    /** SQL ORDER BY text, e.g. "wrank ASC". */
    public FluentQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return ModelStore.find(modelClass, mConditions, mOrderBy, 0);
    }

    /** The first matching row, or null. */
    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = ModelStore.find(modelClass, mConditions, mOrderBy, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public int count(Class<?> modelClass) {
        return ModelStore.count(modelClass, mConditions);
    }
}
