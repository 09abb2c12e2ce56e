// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

/**
 * {@code new Delete().from(Type.class).where("Column = ?", value).execute()}: deletes the matching
 * rows of a Model table (every row without a where), in one statement.
 */
public final class Delete {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {

        private final Class<T> type;
        private String where;
        private Object[] args;

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = args;
            return this;
        }

        /** Returns the number of rows deleted. */
        public int execute() {
            return TableInfo.of(type).delete(where, args);
        }
    }
}
