/*
 * Stores bookmarked ayat as sura_id and aya_id pairs in an ActiveAndroid table. checkMark finds
 * one pair and getAll lists them all. AyatAdapter adds marks with save and removes them with
 * delete.
 */
package com.ralmerel.adhantunisie.quran.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

@Table(name = "QuranMark")
public class QuranMark extends Model {

    @Column(name = "sura_id")
    private long sura_id;
    @Column(name = "aya_id")
    private long aya_id;

    public QuranMark() {
        super();
    }

    public static List<QuranMark> getAll() {
        return new Select().from(QuranMark.class).execute();
    }

    public static QuranMark checkMark(long indexSura, long indexAya) {

        // Returns null when no mark matches, which AyatAdapter treats as not bookmarked. If a pair
        // was saved twice, only one row is returned.
        return new Select().from(QuranMark.class).where("sura_id = ?", indexSura)
                .and("aya_id = ?", indexAya).executeSingle();
    }

    public long getSura_id() {
        return sura_id;
    }

    public void setSura_id(long sura_id) {
        this.sura_id = sura_id;
    }

    public long getAya_id() {
        return aya_id;
    }

    public void setAya_id(long aya_id) {
        this.aya_id = aya_id;
    }
}
