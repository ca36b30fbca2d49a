// Part of the ActiveAndroid ORM stand-in (com.activeandroid, served by no registry), written for
// this project: starts a SELECT, as in new Select().from(C).where("col = ?", v).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Always selects every column, while ActiveAndroid's Select can also be given column names.
 */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, false);
    }
}
