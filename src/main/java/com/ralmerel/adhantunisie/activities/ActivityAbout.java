/*
 * Shows the About screen in the user's language by loading a bundled HTML page from the assets
 * "about" folder into a WebView. onCreate applies the saved locale, asks Languages for the
 * language code and passes the matching file name to readFromAssets, which returns the file text.
 * The up button or any menu item closes the screen.
 */
package com.ralmerel.adhantunisie.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.tools.Languages;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ActivityAbout extends AppCompatActivity {

	private final String ARABE_File = "arabic.html";
	private final String ENGLISH_File = "english.html";
	private final String FRENCH_File = "french.html";
	private String htmlData = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Languages.loadLocaleLang(this);
		setContentView(R.layout.activity_about);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		TextView textView5 =  (TextView) findViewById(R.id.textView5);
		WebView webView = (WebView) findViewById(R.id.webView);

		// Code "0" selects arabic.html, "1" english.html and "2" french.html; any other code
		// leaves htmlData empty, so the WebView shows a blank page.
		if (Languages.getLocalLanguage(this).equals("0")) {
			textView5.setText(Html.fromHtml(readFromAssets(ARABE_File)));
			htmlData = readFromAssets(ARABE_File);
		} else if (Languages.getLocalLanguage(this).equals("1")) {
			textView5.setText(Html.fromHtml(readFromAssets(this.ENGLISH_File)));
			htmlData = readFromAssets(ENGLISH_File);
		} else if (Languages.getLocalLanguage(this).equals("2")) {
			htmlData = readFromAssets(FRENCH_File);
		}
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		webView.loadData(htmlData, "text/html; charset=utf-8", "utf-8");
		// Returning true consumes the long press, so the WebView's default long-press handling
		// such as text selection does not start.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		settings.setUseWideViewPort(false);
		settings.setDisplayZoomControls(false);
		settings.setSupportZoom(false);
	}

	/**
	 * Reads the asset line by line and joins the lines without newlines, which HTML rendering
	 * tolerates; on an IOException it logs and returns what was read so far, possibly an empty
	 * string.
	 */
	private String readFromAssets(String faileName) {
		StringBuilder buf = new StringBuilder();
		try {
			InputStream page = getAssets().open("about/"+faileName);
			BufferedReader in =
					new BufferedReader(new InputStreamReader(page, "UTF-8"));
			String line;

			while ((line = in.readLine()) != null) {
				buf.append(line);
			}

			in.close();
		} catch (IOException e) {
			Log.e("ActivityAbout", Log.getStackTraceString(e));
		}
		return buf.toString();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		this.finish();
		return super.onOptionsItemSelected(item);
	}
}
