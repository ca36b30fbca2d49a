/*
 * Maps an ActiveAndroid table holding one row per aya, with the aya text, several division and
 * page ids and sura-level fields on every row. selectSurahByIndex loads the ayat of one sura
 * ordered by aya_id, for the aya list. getFirstAyaFrom returns one row of a sura.
 * selectAllSowarNames groups rows by sura_id to give one entry per sura for the sura list. The
 * remaining members are plain accessors for the columns.
 */
package com.ralmerel.adhantunisie.quran.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * The id attribute makes ActiveAndroid use the gid column as the primary key instead of its
 * default id column.
 */
@Table(name = "QuranFull", id = "gid")
public class QuranFull extends Model {

    @Column(name = "sura_id")
    private long sura_id;
    @Column(name = "aya_id")
    private long aya_id;
    @Column(name = "standard_full")
    private String standard_full;
    @Column(name = "rub_gid")
    private long rub_gid;
    @Column(name = "nisf_gid")
    private long nisf_gid;
    @Column(name = "hizb_gid")
    private long hizb_gid;
    @Column(name = "juz_gid")
    private long juz_gid;
    @Column(name = "rub_id")
    private long rub_id;
    @Column(name = "nisf_id")
    private long nisf_id;
    @Column(name = "hizb_id")
    private long hizb_id;
    @Column(name = "juz_id")
    private long juz_id;
    @Column(name = "page_id")
    private long page_id;
    @Column(name = "ruku_id")
    private long ruku_id;
    @Column(name = "manzil_id")
    private long manzil_id;
    @Column(name = "sajda")
    private String sajda;
    @Column(name = "sajda_id")
    private long sajda_id;
    @Column(name = "sajda_type")
    private String sajda_type;
    @Column(name = "sajda_name")
    private String sajda_name;
    /**
     * Sura fields sit on every aya row, so any single row of a sura, such as one picked by
     * grouping, can supply its name and type.
     */
    @Column(name = "sura_name")
    private String sura_name;
    @Column(name = "sura_type")
    private String sura_type;
    @Column(name = "sura_type_en")
    private String sura_type_en;
    @Column(name = "sura_order")
    private long sura_order;
    @Column(name = "sura_rukus_nb")
    private long sura_rukus_nb;
    @Column(name = "sura_name_romanization")
    private String sura_name_romanization;

    /**
     * ActiveAndroid builds instances from query results through this no-argument constructor.
     */
    public QuranFull() {
        super();
    }

    public static boolean executeSqlAtFirstTime(Context context) {

        return true;
    }

    /**
     * The index is bound to the placeholder rather than spliced into the SQL. A sura with no rows
     * gives an empty list, and the aya_id order keeps the ayat in reading sequence.
     */
    public static List<QuranFull> selectSurahByIndex(long index) {
        return new Select().from(QuranFull.class).where("sura_id = ?", index)
                .orderBy("aya_id ASC").execute();

    }

    public static QuranFull getFirstAyaFrom(long indexSurah) {
        // executeSingle limits the query to one row and returns null when no row has that sura_id.
        // No order is given, so the database chooses which matching row comes back.
        return new Select().from(QuranFull.class).where("sura_id = ?", indexSurah).executeSingle();

    }

    public static List<QuranFull> selectAllSowarNames() {
        // SQLite returns one row per sura_id group, with the non-grouped columns taken from one
        // row of the group. Only the sura-level fields of each result are meaningful; its aya
        // fields come from whichever row SQLite picked.
        return new Select().from(QuranFull.class).as("Q").groupBy("Q.sura_id")
                .orderBy("Q.sura_id ASC").execute();
    }

    /**
     * Narrows the stored long to int, while the setter takes a long. A value beyond the int range
     * would wrap. AyatAdapter passes this back to QuranMark.checkMark, which widens it again.
     */
    public int getSura_id() {
        return (int) sura_id;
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

    public String getStandard_full() {
        return standard_full;
    }

    public void setStandard_full(String standard_full) {
        this.standard_full = standard_full;
    }

    public long getRub_gid() {
        return rub_gid;
    }

    public void setRub_gid(long rub_gid) {
        this.rub_gid = rub_gid;
    }

    public long getNisf_gid() {
        return nisf_gid;
    }

    public void setNisf_gid(long nisf_gid) {
        this.nisf_gid = nisf_gid;
    }

    public long getHizb_gid() {
        return hizb_gid;
    }

    public void setHizb_gid(long hizb_gid) {
        this.hizb_gid = hizb_gid;
    }

    public long getJuz_gid() {
        return juz_gid;
    }

    public void setJuz_gid(long juz_gid) {
        this.juz_gid = juz_gid;
    }

    public long getRub_id() {
        return rub_id;
    }

    public void setRub_id(long rub_id) {
        this.rub_id = rub_id;
    }

    public long getNisf_id() {
        return nisf_id;
    }

    public void setNisf_id(long nisf_id) {
        this.nisf_id = nisf_id;
    }

    public long getHizb_id() {
        return hizb_id;
    }

    public void setHizb_id(long hizb_id) {
        this.hizb_id = hizb_id;
    }

    public long getJuz_id() {
        return juz_id;
    }

    public void setJuz_id(long juz_id) {
        this.juz_id = juz_id;
    }

    public long getPage_id() {
        return page_id;
    }

    public void setPage_id(long page_id) {
        this.page_id = page_id;
    }

    public long getRuku_id() {
        return ruku_id;
    }

    public void setRuku_id(long ruku_id) {
        this.ruku_id = ruku_id;
    }

    public long getManzil_id() {
        return manzil_id;
    }

    public void setManzil_id(long manzil_id) {
        this.manzil_id = manzil_id;
    }

    public String getSajda() {
        return sajda;
    }

    public void setSajda(String sajda) {
        this.sajda = sajda;
    }

    public long getSajda_id() {
        return sajda_id;
    }

    public void setSajda_id(long sajda_id) {
        this.sajda_id = sajda_id;
    }

    public String getSajda_type() {
        return sajda_type;
    }

    public void setSajda_type(String sajda_type) {
        this.sajda_type = sajda_type;
    }

    public String getSajda_name() {
        return sajda_name;
    }

    public void setSajda_name(String sajda_name) {
        this.sajda_name = sajda_name;
    }

    public String getSura_name() {
        return sura_name;
    }

    public void setSura_name(String sura_name) {
        this.sura_name = sura_name;
    }

    public String getSura_type() {
        return sura_type;
    }

    public void setSura_type(String sura_type) {
        this.sura_type = sura_type;
    }

    public long getSura_order() {
        return sura_order;
    }

    public void setSura_order(long sura_order) {
        this.sura_order = sura_order;
    }

    public long getSura_rukus_nb() {
        return sura_rukus_nb;
    }

    public void setSura_rukus_nb(long sura_rukus_nb) {
        this.sura_rukus_nb = sura_rukus_nb;
    }

    public String getSura_name_romanization() {
        return sura_name_romanization;
    }

    public void setSura_name_romanization(String sura_name_romanization) {
        this.sura_name_romanization = sura_name_romanization;
    }

    public String getSura_type_en() {
        return sura_type_en;
    }

    public void setSura_type_en(String sura_type_en) {
        this.sura_type_en = sura_type_en;
    }
}
