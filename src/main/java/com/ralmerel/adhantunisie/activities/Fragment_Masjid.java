/*
 * Finds mosques near the device with the Google Places Nearby Search web service and lists them
 * nearest first, within a radius picked on a seek bar. onCreateView reads the position into the
 * static mLatitude/mLongitude, then _MODELER builds the request URL and starts PlacesTask.
 * PlacesTask downloads every result page in the background and merges them, then starts
 * ParserTask. ParserTask rebuilds the static GEO_PLACES map keyed by distance and puts a new
 * adapter on the list. Tapping a row stores its index and coordinates in static fields and pushes
 * a Fragment_Masjid_Ext on top of this screen.
 */
package com.ralmerel.adhantunisie.activities;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.adapter.MasjidAdapter;
import com.ralmerel.adhantunisie.model.Place;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.location.GpsRefresh;
import com.ralmerel.adhantunisie.tools.Languages;
import com.google.android.gms.maps.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment_Masjid extends Fragment {

	private ListView listView;

	public static LatLng myLatLng;
	/**
	 * Coordinates of the last tapped mosque, parsed from its Place lat/lng strings in the row
	 * click handler.
	 */
	public static LatLng myDesLatLng;

	public MasjidAdapter masjidAdapter;

	/* Current position */
	static double mLatitude = 0;
	static double mLongitude = 0;

	private PreferenceManager preferenceManager;
	/**
	 * Starts as the first page's response; its "results" array is replaced by the merged array of
	 * all pages before it is handed to ParserTask.
	 */
	private JSONObject result = new JSONObject();
	private JSONObject tmpObject = null;
	private String nextToken = "";
	private String tokenKey = "&pagetoken=";
	/**
	 * URL of the first page; each following page is requested as baseLink + "&pagetoken=" + token.
	 */
	private String baseLink;

	private ProgressBar progressBar2;
    /**
     * Position of the last tapped row, which is also its index in GEO_PLACES' ascending distance
     * order.
     */
    public static int _INDEX_MSQ;
    public static boolean _DATA_NEEDED = false;
    public static boolean ini = true;
    public static int id = 1;
    public ViewGroup container;
    public LayoutInflater inflater;
    private GpsRefresh gps;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        _DATA_NEEDED = true;
        ini=true;
        gps = new GpsRefresh(getActivity());
	}

	private String link = "";
	/**
	 * Keyed by distance, so iteration runs nearest first. Two places at exactly the same distance
	 * share a key, and only the one put last is kept.
	 */
	public static TreeMap<Double, Place> GEO_PLACES = new TreeMap<Double, Place>();
	TextView tvKmShower;
	/**
	 * Radius in meters (10000 = 10 km), used both as the seek bar's maximum and as its start
	 * value.
	 */
	int kmRayon = 10000, kmTo = 10000;
	SeekBar kmSeeker;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Languages.loadLocaleLang(getActivity());
		System.gc();
		View v = inflater.inflate(R.layout.fragment_geo_list, container, false);
		listView = (ListView) v.findViewById(R.id.listView);
		progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);

		tvKmShower = (TextView) v.findViewById(R.id.frg_geo_list_kmShower);
		// Matches the starting kmRayon of 10000 meters.
		tvKmShower.setText("10 " + getResources().getString(R.string.km));
		kmSeeker = (SeekBar) v.findViewById(R.id.frg_geo_list_kmSeeker);
		kmSeeker.setThumb(getActivity().getResources().getDrawable(
				R.drawable.seeker));
		Drawable d = getResources().getDrawable(R.drawable.progressbar3);
		kmSeeker.setProgressDrawable(d);
		kmSeeker.setMax(kmTo);
		kmSeeker.setProgress(kmRayon);

		kmSeeker.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A new search starts only when the thumb is released, not on every progress
				// change, so dragging does not fire one request per step.
				_MODELER();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Integer division shows whole kilometers, e.g. progress 7499 shows "7 km" while
				// the request still uses 7499 meters.
				tvKmShower.setText(String.valueOf(progress / 1000) + " "
						+ getResources().getString(R.string.km));
				kmRayon = progress;
			}
		});
		
		// The location must be read before _MODELER, because the URL is built from
		// mLatitude/mLongitude.
		myLatLng = _GET_LOCATION();
        _MODELER();

		return v;

	}


	@Override
	public void onResume () {
        super.onResume();
        Activity_Index.canIBack = true;
        // send analytics screen view
        ((AdhanApp)getActivity().getApplication()).trackScreenView("Masajid screen");

	}

	@Override
	public void onStop() {
		// Stops the location updates of the GpsRefresh created in onCreate.
		gps.stopUsingGPS();
		super.onStop();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		/* My List Items */
		masjidAdapter = new MasjidAdapter(getActivity(),
				R.layout.fragment_geo_list_item, GEO_PLACES);
		listView.setAdapter(masjidAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				_INDEX_MSQ=position;

                // Turns the list position into a map key by indexing the keys in ascending
                // distance order.
                double key = (double) GEO_PLACES.keySet().toArray()[position];

                myDesLatLng = new LatLng(Double.parseDouble(GEO_PLACES.get(key)
                        .getLat()), Double.parseDouble(GEO_PLACES.get(key)
                        .getLng()));

				// The arguments bundle is empty; the chosen mosque is left in the static fields
				// set just above.
				Bundle bdl = new Bundle();
                Fragment_Masjid_Ext frg=new Fragment_Masjid_Ext();
				frg.setArguments(bdl);

				FragmentManager manager = Fragment_Masjid.this
						.getFragmentManager();
				FragmentTransaction ft = manager.beginTransaction()
						.setCustomAnimations(R.anim.right_in,
								R.anim.left_out, R.anim._left_out,
								R.anim._right_in);
				// add rather than replace keeps this fragment under the new one, and the
				// back-stack entry lets the back button pop it.
				ft.add(R.id.template, frg);
				ft.addToBackStack(String.valueOf(Fragment_Masjid_Ext.id));
				ft.commit();

			}
		});
	}


	/**
	 * Builds the Nearby Search URL from the current position and kmRayon and starts a new
	 * PlacesTask; an AsyncTask instance can execute only once, so each search needs a new one.
	 * Example: position 36.8,10.18 with radius 5000 gives
	 * "location=36.8,10.18&radius=5000&types=mosque&key=…&sensor=true&rankBy=distance".
	 */
	public void _MODELER() {
        String sensor = "&sensor=true";
        String location = "location=" + mLatitude + ","
                + mLongitude;
        /* Search radius in meters */
        String radius = "&radius=" + String.valueOf(kmRayon);
        String types = "&rankBy=distance";
        String keyy = "&key=YOUR_PLACES_API_KEY";
        String types2 = "&types=mosque";

        // Building the parameters to the web service
        String parameters = location + radius;

        // Creating an instance of PlacesTask
        PlacesTask placesTask = new PlacesTask();

        // Building the url to the web service
        baseLink = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?"
                + parameters + types2 + keyy + sensor + types;
        placesTask.execute(baseLink);
	}

	/**
	 * Loads the stored position from PreferenceManager, then replaces it with the GPS position
	 * when GpsRefresh reports one is available. It writes the result into the static fields and
	 * also returns it.
	 */
	public LatLng _GET_LOCATION() {
		preferenceManager = PreferenceManager.getInstance(getActivity());

		mLatitude = preferenceManager.getLatitude();
		mLongitude = preferenceManager.getLongitude();

		if (gps.canGetLocation()) {
			mLatitude = gps.getLatitude();
			mLongitude = gps.getLongitude();
		} else {
			mLatitude = preferenceManager.getLatitude();
			mLongitude = preferenceManager.getLongitude();
		}

		return new LatLng(mLatitude, mLongitude);
	}

	/** A method to download json data from url */
	private String downloadUrl(String strUrl) throws IOException {
		String data = "";
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));

			StringBuffer sb = new StringBuffer();

			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}

			data = sb.toString();

			br.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return data;
	}

	/** A class, to download Google Places */
	private class PlacesTask extends AsyncTask<String, Integer, JSONObject> {

		String data = null;
		JSONArray resultsPlaces = null;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
			listView.setVisibility(View.GONE);
			progressBar2.setVisibility(View.VISIBLE);

		}

		// Invoked by execute() method of this object
		@Override
		protected JSONObject doInBackground(String... url) {
			try {
				link = url[0];
				data = downloadUrl(link);
				result = new JSONObject(data);
				tmpObject = new JSONObject(data);

				resultsPlaces = tmpObject.optJSONArray("results");

				/** Getting all pages */
				if (tmpObject.optString("next_page_token").length() > 0) {

					while (tmpObject.optString("next_page_token").length() > 0) {
						nextToken = tmpObject.optString("next_page_token");
						try {
							Thread.sleep(2000);
						} catch (InterruptedException e1) {

							e1.printStackTrace();
						}

						data = downloadUrl(baseLink + tokenKey + nextToken);

						tmpObject = new JSONObject(data);

						JSONArray tmpArrayPlaces = tmpObject
								.optJSONArray("results");

						for (int i = 0; i < tmpArrayPlaces.length(); i++) {
							resultsPlaces.put(tmpArrayPlaces.optJSONObject(i));
						}
					}

				}

			} catch (Exception e) {
				Log.d("places api", e.toString());

			}
			try {
				result.put("results", resultsPlaces);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;

		}

		// Executed after the complete execution of doInBackground()
		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			/* Parsing the data in non-ui thread */
			try {

				// Parsing runs in a second background task started from the main thread.
				ParserTask parserTask = new ParserTask();

				parserTask.execute(result);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}// end of PlaceTask

	/** A class to parse the Google Places in JSON format */
	private class ParserTask extends
			AsyncTask<JSONObject, Integer, List<TreeMap<String, String>>> {

		JSONObject jObject;

		// Invoked by execute() method of this object
		@Override
		protected List<TreeMap<String, String>> doInBackground(
				JSONObject... jsonData) {
			List<TreeMap<String, String>> places = new ArrayList<TreeMap<String, String>>();
			PlaceJSONParser placeJsonParser = new PlaceJSONParser();

			try {
				jObject = jsonData[0];

				/** Getting the parsed data as a List construct */
				places = placeJsonParser.parse(jObject);

			} catch (Exception e) {
				Log.d("Exception", e.toString());
			}
			GEO_PLACES = new TreeMap<Double, Place>();
			TreeMap<String, String> map;

			Location l = new Location("Test");
			l.setTime(new Date().getTime());

			for (int i = places.size() - 1; i > -1; i--) {
				map = new TreeMap<String, String>();

				TreeMap<String, String> hmPlace = places.get(i);

				// Getting latitude of the place
				double lat = Double.parseDouble(hmPlace.get("lat"));

				// Getting longitude of the place
				double lng = Double.parseDouble(hmPlace.get("lng"));

				// Getting name
				String name = hmPlace.get("place_name");

				// Getting vicinity
				String vicinity = hmPlace.get("vicinity");

				l.setLatitude(lat);
				l.setLongitude(lng);

				// Mapping
				map.put("name", name);
				map.put("lat", hmPlace.get("lat"));
				map.put("lng", hmPlace.get("lng"));

				Place place = new Place(name, hmPlace.get("lat"),
						hmPlace.get("lng"), mLatitude, mLongitude, i);
				GEO_PLACES.put(place.getDistance(), place);
			}

			return places;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Empties the map and the list while the new results are parsed.
			GEO_PLACES.clear();
			masjidAdapter.setData(GEO_PLACES);
			masjidAdapter.notifyDataSetChanged();
		}

		// Executed after the complete execution of doInBackground()
		@Override
		protected void onPostExecute(List<TreeMap<String, String>> places) {

			try {
				listView.setVisibility(View.VISIBLE);
				progressBar2.setVisibility(View.GONE);

				// A new adapter is built because doInBackground assigned GEO_PLACES a new map
				// object.
				masjidAdapter = new MasjidAdapter(getActivity(),
						R.layout.fragment_geo_list_item, GEO_PLACES);
				masjidAdapter.notifyDataSetChanged();
				listView.setAdapter(masjidAdapter);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

		}

	}// end of ParserTask

}
