// Stands in for the ActiveAndroid library (com.activeandroid), which no registry serves.
package com.activeandroid;

/**
 * A row of the table named by the subclass's {@link com.activeandroid.annotation.Table}; its
 * {@link com.activeandroid.annotation.Column} fields are the columns.
 */
public abstract class Model {

    private Long mId;

    public final Long getId() {
        return mId;
    }

    final void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row, or updates it when it has an id. A row with an id that is no longer in the
     * table is inserted again under that id. Returns the row id.
     */
    public final Long save() {
        TableInfo<? extends Model> table = TableInfo.of(getClass());
        if (mId == null || table.update(this) == 0) {
            mId = table.insert(this);
        }
        return mId;
    }

    /**
     * Deletes the row (and, through ON DELETE CASCADE, the rows that declare it). The object keeps
     * its id, so saving it again inserts it again.
     */
    public final void delete() {
        if (mId != null) {
            TableInfo<? extends Model> table = TableInfo.of(getClass());
            table.delete(table.quotedId() + " = ?", new Object[] { mId });
        }
    }
}
