/*
 * Holds one tasbih entry, a description text and a count, built directly, from a JSON object, or
 * from a Parcel. getTasbih reads a JSON array from an asset file and turns each element into an
 * entry. writeToParcel and the Parcel constructor share one format, a two-string array of
 * description then count as text, so the two must change together.
 */
package com.ralmerel.adhantunisie.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralmerel.adhantunisie.tools.AssetsTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Sebha implements Parcelable {
	
	private static final String TASBIH_FILE_NAME       = "sebha.json";
	private static final String DESCRIPTION            = "description";
	private static final String NBR         		   = "nbr";
	
	private int nbr;
	private String description;
	
	public Sebha(String description, int nbr){
		this.description = description;
		this.nbr = nbr;
	}
	
	/**
	 * The count is read as text and then parsed, so a JSON number or a numeric string both work; a
	 * missing or non-numeric value throws NumberFormatException.
	 */
	public Sebha(JSONObject object){
		this.setDescription(object.optString(DESCRIPTION));
		this.setNbr(Integer.valueOf(object.optString(NBR)));
	}
	
	/**
	 * Returns an empty list when the asset text is null or is not a valid JSON array; the parse
	 * error is only printed.
	 */
	public static ArrayList<Sebha> getTasbih(Context mContext){
		ArrayList<Sebha> tasbihList = new ArrayList<Sebha>();
		String jsonTxt = AssetsTools.getTextFromFile(mContext, TASBIH_FILE_NAME );
		if(jsonTxt != null){
			JSONArray myArray = null;
			try {
				myArray = new JSONArray(jsonTxt);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if(myArray != null){
				for(int i=0; i< myArray.length();i++){
					tasbihList.add(new Sebha(myArray.optJSONObject(i)));
				}
			}
			
		}
		return tasbihList;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNbr() {
		return nbr;
	}

	public void setNbr(int nbr) {
		this.nbr = nbr;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The count travels as text at index 1, after the description; for example, 33 is written
		// as "33".
		dest.writeStringArray(new String[]{
				getDescription(), getNbr()+""	
		});
	}
	
	public Sebha(Parcel in){
		// Sized 2 to match the two strings writeToParcel wrote, read back in the same order.
		String[] data = new String[2];
		in.readStringArray(data);
		this.nbr = Integer.valueOf(data[1]);
		this.description = data[0];
	}
	
	public static Parcelable.Creator<Sebha> getCreator(){
		return CREATOR;
	}
	
	public static final Parcelable.Creator<Sebha> CREATOR = new Parcelable.ClassLoaderCreator<Sebha>() {

		@Override
		public Sebha createFromParcel(Parcel in) {
			return new Sebha(in);
		}

		@Override
		public Sebha[] newArray(int size) {
			return new Sebha[size];
		}

		@Override
		public Sebha createFromParcel(Parcel source, ClassLoader loader) {
			return new Sebha(source);
		}
	};
}
