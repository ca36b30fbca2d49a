/*
 * Mirrors the sub-categories listed in the local adiaa.json file into a database table, one row
 * per sub-category, tagged with its parent's id and a favourite flag. The query methods read from
 * this table and refill it from the file when it looks stale or empty; getAll first checks whether
 * the row count matches the file. When the counts differ, isSameVersion records the catIds of the
 * current favourites in a static list and empties the table. setAdiaCategories then restores the
 * flag for those ids, so favourites survive a reload only when isSameVersion runs before
 * setAdiaCategories.
 */
package com.ralmerel.adhantunisie.model;

import android.content.Context;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmerel.adhantunisie.tools.LocallyFiles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "AdiaCategories")
public class AdiaCategories extends Model {
	@Column(name = "parentId")
	private String parentId;
	
	@Column(name = "catName")
	private String catName;
	
	/**
	 * Declared unique in the table, so each sub-category id should occupy a single row.
	 */
	@Column(name = "catId", unique = true)
	private String catId;
	
	/**
	 * 1 marks a favourite and 0 does not; getFavCategories selects on fav = 1.
	 */
	@Column(name = "fav")
	private int fav = 0;
	
	private static final String FLD_ADIA = "adiaa";
	
	/**
	 * The keys of each sub-category object, plus the array that holds those objects inside a
	 * parent; AdiaaJson reads the same keys.
	 */
	public static final String CAT_ID = "idSousCategorie";
	public static final String CAT_NAME = "NomSousCategorie";
	public static final String CAT_FAVORITE = "favorie";
	public static final String OBJECT_SUB_CATEGORIES = "SousCategorie";
	/**
	 * Static, so it is shared by all calls in the process: isSameVersion fills it just before
	 * clearing the table, and setAdiaCategories reads it while reinserting. It is emptied only at
	 * the next count mismatch.
	 */
	private static ArrayList<String> favCatsIds = new ArrayList<String>();
	
	
	public AdiaCategories() {
		super();
	}
	
	public AdiaCategories(String parentId, String catid, String catname) {
		super();
		
		setParentId(parentId);
		setCatId(catid);
		setCatName(catname);
	}
	
	/**
	 * Walks every parent object and each of its sub-categories, saving one row per sub-category
	 * with the parent's id. Existing rows are not deleted first.
	 */
	public static void setAdiaCategories(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray parentsAdiaaArray = adiaaObject.optJSONArray(FLD_ADIA);
			for (int i = 0; i< parentsAdiaaArray.length(); i++) {
				JSONObject tmpParentAdiaa = parentsAdiaaArray.optJSONObject(i);
				String parentId = tmpParentAdiaa.optString(AdiaaParentCategories.CAT_ID);
				tmpParentAdiaa.optString(AdiaaParentCategories.CAT_NAME);
				
				JSONArray subCategoriesArray = tmpParentAdiaa.optJSONArray(OBJECT_SUB_CATEGORIES);
				if (subCategoriesArray != null) {
					for (int j = 0; j< subCategoriesArray.length(); j++) {
						JSONObject mObject = subCategoriesArray.optJSONObject(j);
						String catName = mObject.optString(CAT_NAME);
						String catId = mObject.optString(CAT_ID);
						String favorite = mObject.optString(CAT_FAVORITE);
						
						AdiaCategories category = new AdiaCategories(parentId, catId, catName);
						// An id remembered as a favourite before the last clear keeps fav = 1
						// whatever the file says; otherwise the favorie text is parsed as the
						// flag.
						if (favCatsIds.contains(category.getCatId())) { 
							category.setFav(1);
						} else {
							category.setFav(Integer.valueOf(favorite));
						}
						category.save();
					}
				}
			}
		}
	}
	
	
	/**
	 * Adds up the sub-categories across all parents in the file and compares the sum with the
	 * table's row count; parents holding 3 and 4 sub-categories give 7. It returns true without
	 * touching the table when the file or its adiaa array is absent.
	 */
	private static boolean isSameVersion(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray adiaaArray = adiaaObject.optJSONArray(FLD_ADIA);
			if (adiaaArray != null) {
				int countFromtable = new Select().from(AdiaCategories.class).count();
				int countFromJson  = 0;
				for (int i = 0; i< adiaaArray.length(); i++) {
					countFromJson += adiaaArray.optJSONObject(i).optJSONArray(OBJECT_SUB_CATEGORIES).length(); 
				}
				if (countFromtable!= countFromJson) {
					// save the favorite categories!
					favCatsIds.clear();
					// This must run before the delete because it reads the fav flags from the rows
					// about to be removed. It can itself reload the file when no row has fav = 1.
					List<AdiaCategories> tmpList = getFavCategories(mContext);
					for (int i = 0; i< tmpList.size(); i++) {
						favCatsIds.add(tmpList.get(i).getCatId());
					} 
					// no match for the count so we need update and clear the table!
					new Delete().from(AdiaCategories.class).execute();
					return false;
				}
			}
		}
		
		return true;
	}
	
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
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
	
	public int getFav() {
		return fav;
	}
	public void setFav(int fav) {
		this.fav = fav;
	}
	
	/**
	 * Refreshes the table only when its row count differs from the file; otherwise the stored rows
	 * are returned unchanged.
	 */
	public static List<AdiaCategories> getAll(Context mContext) {
		if (!isSameVersion(mContext)) {
    		setAdiaCategories(mContext);
    	}
		return new Select().from(AdiaCategories.class).execute();
	}
	
	/**
	 * When no favourite is stored, the file is loaded and the query repeated, so the result can
	 * still be empty.
	 */
	public static List<AdiaCategories> getFavCategories (Context context) {
		List<AdiaCategories> result = new Select().from(AdiaCategories.class).where("fav = ?", "1").execute();
		if (result.size() <= 0) {
			setAdiaCategories(context);
	    	result = new Select().from(AdiaCategories.class).where("fav = ?", "1").execute();
		}
		
		return result;
	}
	
	/**
	 * An empty result for this parent triggers a file load and a second query.
	 */
	public static List<AdiaCategories> getCategoriesByParentId(Context context, String parentId) {
		List<AdiaCategories> result = new Select().from(AdiaCategories.class).where("parentId = ?", parentId).execute();
		if (result.size() <= 0) {
			setAdiaCategories(context);
	    	result = new Select().from(AdiaCategories.class).where("parentId = ?", parentId).execute();
		}
		
		return result;
	}
	
}
