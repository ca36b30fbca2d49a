/*
 * Builds a message dialog with one button that cancels it, and keeps the builder in a static
 * field. getDialog and DisplayMe therefore act on whichever dialog create built most recently, and
 * DisplayMe does nothing until create has run once.
 */
package com.ralmerel.adhantunisie.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class Alert {
    private static AlertDialog.Builder dialog;
    public static AlertDialog.Builder create(Context activity,String msg,String title,String btn){
        dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setNegativeButton(btn, new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        return dialog;
    }

    public static AlertDialog.Builder getDialog() {
        return dialog;
    }
    public static void DisplayMe(){
        if ( dialog != null){ dialog.show();}
    }
}
