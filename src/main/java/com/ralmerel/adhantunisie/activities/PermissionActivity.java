/*
 * Shows a permission screen with two buttons that set the static IS_ALLOW flag, to false for "not
 * now" and to true for authorize, and then close the screen. Back presses are ignored, so a button
 * is the only way to leave.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.tools.Languages;

/**
 * Permission screen 
 *
 */
public class PermissionActivity extends AppCompatActivity {

    private Button autorizationBtn;
    private Button notnowBtn;


    /**
     * Starts as true and keeps its last value for the life of the process, because it is static.
     */
    public static boolean IS_ALLOW=true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Languages.loadLocaleLang(this);

        setContentView(R.layout.activity_permission);

        autorizationBtn=(Button)findViewById(R.id.autorization);
        notnowBtn=(Button)findViewById(R.id.notnow);


        notnowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_ALLOW=false;
                finish();
            }
        });


        autorizationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_ALLOW=true;
                finish();
            }
        });
    }

    /**
     * Overridden without calling super, so the back key neither finishes the activity nor changes
     * IS_ALLOW.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
