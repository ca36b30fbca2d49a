/*
 * Displays a push notification's content from the extras of the starting intent. A link button is
 * wired only when the link extra is present and non-empty, and any action-bar item closes the
 * screen.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.util.Constants;

/**
 * Opened from a push notification: shows its title and message, and opens its link, when it has
 * one, in a browser.
 */
public class NotificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_push);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.notif_title)).setText(intent.getStringExtra(Constants.NOTIFICATION_TITLE));
        ((TextView) findViewById(R.id.notif_message)).setText(intent.getStringExtra(Constants.NOTIFICATION_MESSAGE));

        // Final so the click listener can read it.
        final String link = intent.getStringExtra(Constants.NOTIFICATION_LINK);
        Button linkBtn = (Button) findViewById(R.id.notif_link);
        if (link != null && !link.isEmpty()) {
            // Shown only here; without a link the button keeps the visibility set in the layout.
            linkBtn.setVisibility(View.VISIBLE);
            linkBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is parsed as given and handed to whichever app handles its scheme.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, not only Up, finishes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }
}
