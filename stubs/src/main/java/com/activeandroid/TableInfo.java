// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteProgram;
import android.database.sqlite.SQLiteStatement;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of one {@link Model} class, read from its annotations, and the SQL run on it. Values
 * are bound as SQL parameters: booleans as 0/1, dates as epoch milliseconds, enums by constant
 * name, models by row id.
 */
public final class TableInfo<T extends Model> {

    private static final Map<Class<?>, TableInfo<?>> TABLES = new HashMap<>();

    private final Class<T> type;
    private final String name;
    private final String idColumn;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private SQLiteDatabase createdIn;

    private TableInfo(Class<T> type) {
        Table table = type.getAnnotation(Table.class);
        if (table == null) {
            throw new IllegalArgumentException(type.getName() + " has no @Table");
        }
        this.type = type;
        this.name = table.name();
        this.idColumn = table.id();
        for (Class<?> c = type; c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column != null && !Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    fields.add(field);
                    columns.add(column.name());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    public static synchronized <M extends Model> TableInfo<M> of(Class<M> type) {
        TableInfo<M> info = (TableInfo<M>) TABLES.get(type);
        if (info == null) {
            info = new TableInfo<>(type);
            TABLES.put(type, info);
        }
        return info;
    }

    String quotedId() {
        return quote(idColumn);
    }

    /** Returns the database, after creating this table (and the tables it references) there. */
    private synchronized SQLiteDatabase db() {
        SQLiteDatabase db = ActiveAndroid.getDatabase();
        // This stub creates each table lazily, on the first statement against its Model class in a
        // given database, and creates a referenced table first. ActiveAndroid itself creates the
        // tables of all Model classes when the database is first created.
        if (createdIn != db) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(name))
                    .append(" (").append(quote(idColumn)).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : fields) {
                Column column = field.getAnnotation(Column.class);
                sql.append(", ").append(quote(column.name())).append(' ').append(sqlType(field.getType()));
                if (column.unique()) {
                    sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
                }
                // This stub adds a REFERENCES clause only for Model fields with a non-default
                // onDelete or onUpdate. ActiveAndroid's own column definition adds REFERENCES,
                // with both actions, to every Model column.
                boolean declared = column.onDelete() != Column.ForeignKeyAction.NO_ACTION
                        || column.onUpdate() != Column.ForeignKeyAction.NO_ACTION;
                if (Model.class.isAssignableFrom(field.getType()) && declared) {
                    TableInfo<?> target = of(field.getType().asSubclass(Model.class));
                    target.db();
                    sql.append(" REFERENCES ").append(quote(target.name)).append('(').append(target.quotedId())
                            .append(") ON DELETE ").append(column.onDelete().name().replace('_', ' '))
                            .append(" ON UPDATE ").append(column.onUpdate().name().replace('_', ' '));
                }
            }
            execute(db, sql.append(')').toString());
            createdIn = db;
        }
        return db;
    }

    public List<T> select(String where, Object[] args, String orderBy, String limit) {
        StringBuilder sql = new StringBuilder("SELECT * FROM ").append(quote(name));
        if (where != null) {
            sql.append(" WHERE ").append(where);
        }
        if (orderBy != null) {
            sql.append(" ORDER BY ").append(orderBy);
        }
        if (limit != null) {
            sql.append(" LIMIT ").append(limit);
        }
        ActiveAndroid.log(sql.toString());
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db().rawQueryWithFactory((db, driver, table, query) -> {
            bind(query, args);
            return new SQLiteCursor(driver, table, query);
        }, sql.toString(), null, null)) {
            while (cursor.moveToNext()) {
                rows.add(read(cursor));
            }
        }
        return rows;
    }

    /** The row with this id, or null when there is none. */
    T load(long id) {
        List<T> rows = select(quotedId() + " = ?", new Object[] { id }, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int delete(String where, Object[] args) {
        String sql = "DELETE FROM " + quote(name) + (where != null ? " WHERE " + where : "");
        ActiveAndroid.log(sql);
        try (SQLiteStatement statement = db().compileStatement(sql)) {
            bind(statement, args);
            return statement.executeUpdateDelete();
        }
    }

    /** Inserts the model's row, under its id when it has one, and returns the row id. */
    long insert(Model model) {
        StringBuilder sql = new StringBuilder("INSERT INTO ").append(quote(name)).append(" (").append(quotedId());
        StringBuilder marks = new StringBuilder("?");
        for (String column : columns) {
            sql.append(", ").append(quote(column));
            marks.append(", ?");
        }
        sql.append(") VALUES (").append(marks).append(')');
        ActiveAndroid.log(sql.toString());
        try (SQLiteStatement statement = db().compileStatement(sql.toString())) {
            bind(statement, values(model, true));
            return statement.executeInsert();
        }
    }

    /** Writes the model's columns to the row with its id; returns the number of rows changed. */
    int update(Model model) {
        StringBuilder sql = new StringBuilder("UPDATE ").append(quote(name)).append(" SET ");
        for (int i = 0; i < columns.size(); i++) {
            sql.append(i > 0 ? ", " : "").append(quote(columns.get(i))).append(" = ?");
        }
        sql.append(" WHERE ").append(quotedId()).append(" = ?");
        ActiveAndroid.log(sql.toString());
        try (SQLiteStatement statement = db().compileStatement(sql.toString())) {
            bind(statement, values(model, false));
            return statement.executeUpdateDelete();
        }
    }

    /** The column values, led by the id for an insert or followed by it for an update. */
    private Object[] values(Model model, boolean idFirst) {
        List<Object> values = new ArrayList<>();
        try {
            for (Field field : fields) {
                values.add(field.get(model));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        values.add(idFirst ? 0 : values.size(), model.getId());
        return values.toArray();
    }

    private T read(Cursor cursor) {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T model = constructor.newInstance();
            model.setId(cursor.getLong(cursor.getColumnIndexOrThrow(idColumn)));
            for (int i = 0; i < fields.size(); i++) {
                int index = cursor.getColumnIndexOrThrow(columns.get(i));
                Field field = fields.get(i);
                if (!cursor.isNull(index)) {
                    field.set(model, value(cursor, index, field.getType()));
                } else if (!field.getType().isPrimitive()) {
                    field.set(model, null);
                }
            }
            return model;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot load " + type.getName(), e);
        }
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object value(Cursor cursor, int index, Class<?> type) {
        if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getLong(index) != 0;
        } else if (type == Float.class || type == float.class) {
            return cursor.getFloat(index);
        } else if (type == Double.class || type == double.class) {
            return cursor.getDouble(index);
        } else if (type == Date.class) {
            return new Date(cursor.getLong(index));
        } else if (type == byte[].class) {
            return cursor.getBlob(index);
        } else if (type.isEnum()) {
            return Enum.valueOf((Class<Enum>) type, cursor.getString(index));
        } else if (Model.class.isAssignableFrom(type)) {
            return of(type.asSubclass(Model.class)).load(cursor.getLong(index));
        }
        return cursor.getString(index);
    }

    private static String sqlType(Class<?> type) {
        if (type == Float.class || type == float.class || type == Double.class || type == double.class) {
            return "REAL";
        } else if (type == String.class || type.isEnum()) {
            return "TEXT";
        } else if (type == byte[].class) {
            return "BLOB";
        } else if (type == Long.class || type == long.class || type == Integer.class || type == int.class
                || type == Boolean.class || type == boolean.class || type == Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("no column type for " + type.getName());
    }

    private static void bind(SQLiteProgram program, Object[] args) {
        for (int i = 0; args != null && i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1L : 0L;
            } else if (arg instanceof Date) {
                arg = ((Date) arg).getTime();
            } else if (arg instanceof Enum) {
                arg = ((Enum<?>) arg).name();
            } else if (arg instanceof Model) {
                arg = ((Model) arg).getId();
            }
            if (arg == null) {
                program.bindNull(i + 1);
            } else if (arg instanceof Float || arg instanceof Double) {
                program.bindDouble(i + 1, ((Number) arg).doubleValue());
            } else if (arg instanceof Number) {
                program.bindLong(i + 1, ((Number) arg).longValue());
            } else if (arg instanceof byte[]) {
                program.bindBlob(i + 1, (byte[]) arg);
            } else {
                program.bindString(i + 1, arg.toString());
            }
        }
    }

    private static void execute(SQLiteDatabase db, String sql) {
        ActiveAndroid.log(sql);
        db.execSQL(sql);
    }

    private static String quote(String identifier) {
        return '"' + identifier.replace("\"", "\"\"") + '"';
    }
}
