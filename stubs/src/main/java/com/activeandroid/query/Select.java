// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid.query;

import com.activeandroid.Model;
import com.activeandroid.TableInfo;

import java.util.List;

/**
 * {@code new Select().from(Type.class).where("Column = ?", value).orderBy("Column DESC").execute()}:
 * reads rows of a Model table as objects. The where and order texts are SQL over column names.
 */
public final class Select {

    public <T extends Model> From<T> from(Class<T> type) {
        return new From<>(type);
    }

    public static final class From<T extends Model> {

        private final Class<T> type;
        private String where;
        private Object[] args;
        private String orderBy;

        From(Class<T> type) {
            this.type = type;
        }

        public From<T> where(String clause, Object... args) {
            this.where = clause;
            this.args = args;
            return this;
        }

        public From<T> orderBy(String orderBy) {
            this.orderBy = orderBy;
            return this;
        }

        public List<T> execute() {
            return TableInfo.of(type).select(where, args, orderBy, null);
        }

        /** The first matching row, or null when none matches. */
        public T executeSingle() {
            List<T> rows = TableInfo.of(type).select(where, args, orderBy, "1");
            return rows.isEmpty() ? null : rows.get(0);
        }
    }
}
