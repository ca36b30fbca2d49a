// Stand-in for the ActiveAndroid ORM's Model (com.activeandroid, served by no registry), written for
// this project: a row of the table its subclass's annotations describe; save() inserts it the first
// time and updates it afterwards, delete() removes it.
package com.activeandroid;

import android.database.sqlite.SQLiteDatabase;

public abstract class Model {

    private Long mId;

    public Model() {
    }

    /** The row id, null until the model is saved or when it was built by hand. */
    public final Long getId() {
        return mId;
    }

    final void setId(long id) {
        mId = id;
    }

    /**
     * Unlike ActiveAndroid, save() updates no entity cache, so a row loaded later is never this
     * same object.
     */
    public final void save() {
        TableInfo table = TableInfo.of(getClass());
        SQLiteDatabase db = ActiveAndroid.getDatabase(table);
        if (mId == null) {
            // -1 when the row is refused (a unique column already holds the value)
            mId = db.insert(table.getTableName(), null, table.toValues(this));
        } else {
            db.update(table.getTableName(), table.toValues(this), table.getIdName() + " = ?",
                    new String[]{mId.toString()});
        }
    }

    public final void delete() {
        TableInfo table = TableInfo.of(getClass());
        ActiveAndroid.getDatabase(table).delete(table.getTableName(), table.getIdName() + " = ?",
                new String[]{String.valueOf(mId)});
    }
}
