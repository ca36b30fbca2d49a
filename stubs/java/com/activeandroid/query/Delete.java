// Part of the ActiveAndroid ORM stand-in (com.activeandroid, served by no registry), written for
// this project: starts a DELETE, as in new Delete().from(C).execute().
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, true);
    }
}
