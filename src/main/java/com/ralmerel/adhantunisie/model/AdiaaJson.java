/*
 * Stores each individual entry from the nested lists in adiaa.json as a row with its title and
 * description, tagged with the ids and names of its parent and sub-category. setAdiaList walks the
 * parent, sub-category and list levels in turn. isSameVersion compares the table's row count with
 * the number of list entries in the file and empties the table on a mismatch.
 * getAdiaListByCategorieID combines the two so the table is filled on demand. Instances can also
 * be passed between Android components as Parcelables, though only title and description are
 * carried.
 */
package com.ralmerel.adhantunisie.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;
import com.activeandroid.query.Delete;
import com.activeandroid.query.Select;
import com.ralmerel.adhantunisie.tools.LocallyFiles;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@Table(name = "Adia")
public class AdiaaJson extends Model implements Parcelable {
	
	/**
	 * CAT_ID and CAT_NAME are read only by setAdiaListOld, which expects a flat layout in which
	 * each adiaa element is itself a category holding list_adiaa.
	 */
	private static final String CAT_ID = "id";
	private static final String CAT_NAME = "catName";
	private static final String TITLE = "title";
	private static final String DESCRIPTION = "description";
	private static final String FLD_ADIA = "adiaa";
	private static final String FLD_ADIA_LIST = "list_adiaa";
	
	@Column(name="parentName")
	private String parentName;
	
	/**
	 * Parent and category ids are stored as numbers parsed from the file's strings, whereas
	 * AdiaCategories and AdiaaParentCategories keep them as text.
	 */
	@Column(name="parentId")
	private long parentId;
	
	@Column(name="catId")
	private long catId;
	
	@Column(name="catName")
	private String catName;
	
	@Column(name="title")
	private String title;
	
	@Column(name="description")
	private String description;
	
	
	public AdiaaJson() {
		super();
		
	}
	
	/**
	 * Only title and description come from the entry object; the loader sets the parent and
	 * category fields afterwards.
	 */
	public AdiaaJson(JSONObject douaObject) {
		super();
		
		setTitle(douaObject.optString(TITLE));
		setDescription(douaObject.optString(DESCRIPTION));
	}
	
	
	/**
	 * Reads back the two-element array written by writeToParcel, in the same order: title first,
	 * then description. The ids and names keep their defaults.
	 */
	public AdiaaJson(Parcel in) {
		String[] data = new String[2];
		
		in.readStringArray(data);
		this.title = data[0];
		this.description = data[1];
		
	}
	
	/**
	 * Saves one row per list entry, copying the enclosing parent's and sub-category's ids and
	 * names into each row. Existing rows are not removed here.
	 */
	public static void setAdiaList(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray parentsAdiaaArray = adiaaObject.optJSONArray(FLD_ADIA);
			for (int i = 0; i< parentsAdiaaArray.length(); i++) {
				JSONObject tmpParentAdiaa = parentsAdiaaArray.optJSONObject(i);
				String parentName = tmpParentAdiaa.optString(AdiaaParentCategories.CAT_NAME);
				// Long.valueOf throws NumberFormatException when the id text is not a whole
				// number; that ends the load, and the rows already saved remain.
				long parentId = Long.valueOf(tmpParentAdiaa.optString(AdiaaParentCategories.CAT_ID));
				
				JSONArray subCategoriesArray = tmpParentAdiaa.optJSONArray(AdiaCategories.OBJECT_SUB_CATEGORIES);
				if (subCategoriesArray != null) {
					for (int j = 0; j< subCategoriesArray.length(); j++) {
						JSONObject mObject = subCategoriesArray.optJSONObject(j);
						String catName = mObject.optString(AdiaCategories.CAT_NAME);
						long catId = Long.valueOf(mObject.optString(AdiaCategories.CAT_ID));
						JSONArray listAdiaaArray = mObject.optJSONArray(FLD_ADIA_LIST);
						if (listAdiaaArray != null) {
							for (int k = 0; k< listAdiaaArray.length(); k++) {
								JSONObject object = listAdiaaArray.optJSONObject(k);
								
								AdiaaJson adiaaJson = new AdiaaJson(object);
								adiaaJson.setParentId(parentId);
								adiaaJson.setParentName(parentName);
								adiaaJson.setCatId(catId);
								adiaaJson.setCatName(catName);
								adiaaJson.save();
							}
							
						}
					}
				}
			}
		}
	}
	
	/**
	 * Reads the flat layout, where each top-level element carries its own id and name plus
	 * list_adiaa. No parent id or name is set.
	 */
	public static void setAdiaListOld(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray adiaaArray = adiaaObject.optJSONArray(FLD_ADIA);
			if (adiaaArray != null) {
				for (int i = 0; i< adiaaArray.length(); i++) {
					JSONObject mObject = adiaaArray.optJSONObject(i);
					String catName = mObject.optString(CAT_NAME);
					int catId = Integer.valueOf(mObject.optString(CAT_ID));
					JSONArray listAdiaa = mObject.optJSONArray(FLD_ADIA_LIST);
					if (listAdiaa != null) {
						for (int j = 0; j< listAdiaa.length(); j++) {
							JSONObject object = listAdiaa.optJSONObject(j);
							
							AdiaaJson adiaaJson = new AdiaaJson(object);
							adiaaJson.setCatId(catId);
							adiaaJson.setCatName(catName);
							adiaaJson.save();
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * Counts the entries in every list_adiaa across all sub-categories. Lists of 5 and 2 plus a
	 * sub-category with no list give 7, which is then compared with the table's row count. It
	 * returns true when the file or its adiaa array is absent.
	 */
	private static boolean isSameVersion(Context mContext) {
		LocallyFiles fileAgent = new LocallyFiles(mContext);
		JSONObject adiaaObject = fileAgent.getFileContent("adiaa.json");
		if (adiaaObject != null) {
			JSONArray adiaaArray = adiaaObject.optJSONArray(FLD_ADIA);
			if (adiaaArray != null) {
				int countFromtable = new Select().from(AdiaaJson.class).count();
				int countFromJson  = 0;
				JSONArray tmpSubCategories;
				for (int i = 0; i< adiaaArray.length(); i++) {
					tmpSubCategories = adiaaArray.optJSONObject(i).optJSONArray(AdiaCategories.OBJECT_SUB_CATEGORIES);
					for (int j = 0; j< tmpSubCategories.length(); j++) {
						JSONArray listadiaaArray = tmpSubCategories.optJSONObject(j).optJSONArray(FLD_ADIA_LIST);
						if (listadiaaArray != null) {
							countFromJson += listadiaaArray.length();
						}
					}
				}
					// Deleting every row before returning false lets setAdiaList insert the whole
					// file without doubling existing rows.
					if (countFromtable!= countFromJson) {
					// no match for the count so we need update and clear the table!
					new Delete().from(AdiaaJson.class).execute();
					return false;
				}
			}
		}
		
		return true;
	}
	
	
	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}

	public long getParentId() {
		return parentId;
	}

	public void setParentId(long parentId) {
		this.parentId = parentId;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public long getCatId() {
		return catId;
	}

	public void setCatId(long catId) {
		this.catId = catId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	
	
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * The order of the two strings must match the Parcel constructor's reads.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeStringArray(new String[] {
				this.getTitle(),
				this.getDescription()});
	}
	
	
	/**
	 * Both createFromParcel variants ignore the class loader and delegate to the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<AdiaaJson> CREATOR
      = new ClassLoaderCreator<AdiaaJson>() {
		
		@Override
		public AdiaaJson[] newArray(int size) {
			return new AdiaaJson[size];
		}

		@Override
		public AdiaaJson createFromParcel(Parcel source, ClassLoader loader) {
			return new AdiaaJson(source);
		}

		@Override
		public AdiaaJson createFromParcel(Parcel source) {
			return new AdiaaJson(source);
		}
	};

	public static Parcelable.Creator<AdiaaJson> getCreator() {
		return CREATOR;
	}
	
/**
 * When no row matches and the table does not hold the whole file, the table is emptied, the file
 * loaded and the query repeated. A category with no entries in the file still yields an empty list.
 */
public static List<AdiaaJson> getAdiaListByCategorieID(Context ctx, String catid) {
		
    	List<AdiaaJson> result = new Select().from(AdiaaJson.class).where("catId = ?", catid).execute();
    	// Because of the short-circuit, isSameVersion and its possible delete run only when the
    	// query found nothing. A category that already has rows is served from the table even if
    	// the file has changed.
    	if (result.size() == 0 && !isSameVersion(ctx)) {
    		setAdiaList(ctx);
        	result = new Select().from(AdiaaJson.class).where("catId = ?", catid).execute();
    	}
    	return result;
	}
	
	
}
