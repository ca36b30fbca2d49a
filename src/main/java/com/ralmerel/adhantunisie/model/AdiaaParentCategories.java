/*
 * Mirrors the top-level categories of adiaa.json into a table with one row per parent, read from
 * the idCategorie and Categorie fields. getAll first calls isSameVersion, which compares the row
 * count with the length of the file's adiaa array and deletes all rows on a mismatch;
 * setAdiaaParentCategories then reinserts every parent. AdiaCategories and AdiaaJson use the same
 * CAT_ID and CAT_NAME keys when they read these parent objects.
 */
package com.ralmerel.adhantunisie.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmerel.adhantunisie.tools.LocallyFiles;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "AdiaaParent")
public class AdiaaParentCategories extends Model {
	
	public static final String CAT_ID = "idCategorie";
	public static final String CAT_NAME = "Categorie";
	
	private static final String OBJECT_ADIA = "adiaa";
	
	
	@Column(name = "catName")
	private String catName;
	
	/**
	 * Declared unique in the table, so each parent id should appear in only one row.
	 */
	@Column(name = "catId", unique = true)
	private String catId;
	
	
	
	public AdiaaParentCategories() {
		super();
	}
	
	public AdiaaParentCategories(String catid, String catname) {
		super();
		
		setCatId(catid);
		setCatName(catname);
	}
	public String getCatName() {
		return catName;
	}
	public void setCatName(String catName) {
		this.catName = catName;
	}
	public String getCatId() {
		return catId;
	}
	public void setCatId(String catId) {
		this.catId = catId;
	}
	
	/**
	 * When the counts match, the stored rows are returned as they are, even if names in the file
	 * have changed.
	 */
	public static List<AdiaaParentCategories> getAll(Context mContext) {
		if (!isSameVersion(mContext)) {
			setAdiaaParentCategories(mContext);
    	}
		
		return new Select().from(AdiaaParentCategories.class).execute();
	}
	
	/**
	 * Inserts one row per parent without clearing the table first; it relies on isSameVersion
	 * having deleted the old rows.
	 */
	public static void setAdiaaParentCategories(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray adiaaArray = adiaaObject.optJSONArray(OBJECT_ADIA);
			if (adiaaArray != null) {
				for (int i = 0; i< adiaaArray.length(); i++) {
					JSONObject mObject = adiaaArray.optJSONObject(i);
					String catName = mObject.optString(CAT_NAME);
					String catId = mObject.optString(CAT_ID);
					
					AdiaaParentCategories category = new AdiaaParentCategories(catId, catName);
					category.save();
				}
			}
		} 
	}
	
	/**
	 * Returns true as soon as the table holds at least one row.
	 */
	public static boolean isExist(Context mContext) {
		AdiaaParentCategories result = new Select().from(AdiaaParentCategories.class).executeSingle();
		if (result != null) {
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * With 4 parents in the file and 3 rows in the table, it deletes every row and returns false.
	 * A missing file or adiaa array returns true and leaves the table untouched.
	 */
	private static boolean isSameVersion(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray adiaaArray = adiaaObject.optJSONArray(OBJECT_ADIA);
			if (adiaaArray != null) {
				int countFromtable = new Select().from(AdiaaParentCategories.class).count();
				int countFromJson  = adiaaArray.length();
				if (countFromtable!= countFromJson) {
					// no match for the count so we need update and clear the table!
					new Delete().from(AdiaaParentCategories.class).execute();
					return false;
				}
			}
		}
		
		return true;
	}
	
}
