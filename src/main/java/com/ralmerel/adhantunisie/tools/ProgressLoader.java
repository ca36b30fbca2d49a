/*
 * A ProgressDialog whose init() turns it into an indeterminate spinner, with withTitle and
 * withMessage setting its title and message.
 */
package com.ralmerel.adhantunisie.tools;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressLoader extends ProgressDialog {


    public ProgressLoader(Context context) {
        super(context);
    }

    public ProgressLoader(Context context, int theme) {
        super(context, theme);
    }

    public void init(){
        setIndeterminate(true);
        setProgressStyle(ProgressDialog.STYLE_SPINNER);
    }

    public void withTitle(String title){
        setTitle(title);
    }

    public void withMessage(String message){
        setMessage(message);
    }
}
