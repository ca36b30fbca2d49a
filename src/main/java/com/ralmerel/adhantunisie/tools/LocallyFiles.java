/*
 * Wraps AssetsTools with JSON parsing for callers that keep an instance bound to a context.
 */
package com.ralmerel.adhantunisie.tools;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON files shipped in the app's assets.
 */
public class LocallyFiles {

    private Context mContext;

    public LocallyFiles(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * @return the asset parsed as a JSON object, or null when it is missing or not a JSON object.
     */
    public JSONObject getFileContent(String fileName) {
        String text = AssetsTools.getTextFromFile(mContext, fileName);
        if (text == null) {
            return null;
        }
        try {
            // A top-level array or malformed text throws JSONException and gives null, the same as
            // a missing asset.
            return new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
