/*
 * Shows the details of one mosque from the list page and launches directions to it. The place is
 * found from Fragment_Masjid's static map and the tapped index, and the route uses that fragment's
 * static start and destination positions. While the view exists, Activity_Index.canIBack is held
 * false so that Up returns to the list; it is restored when the view is destroyed.
 */
package com.ralmerel.adhantunisie.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.model.Place;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;

/**
 * The mosque tapped in Fragment_Masjid, added over the list: its name, its distance and a button
 * that asks a maps app for directions to it.
 */
public class Fragment_Masjid_Ext extends Fragment {

    /** Back-stack name Fragment_Masjid gives this page. */
    public static int id = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_masjid_ext, container, false);
        TextView tvName = (TextView) v.findViewById(R.id.masjid_ext_name);
        TextView tvDistance = (TextView) v.findViewById(R.id.masjid_ext_distance);
        Button btnDirections = (Button) v.findViewById(R.id.masjid_ext_directions);

        // The list position set by the tap, turned back into the distance key as the list does.
        double key = (double) Fragment_Masjid.GEO_PLACES.keySet().toArray()[Fragment_Masjid._INDEX_MSQ];
        // GEO_PLACES is keyed by distance, and toArray follows the map's own key order, so
        // _INDEX_MSQ must be a position in that same order.
        final Place place = Fragment_Masjid.GEO_PLACES.get(key);

        tvName.setText(place.getName());
        // DecimalFormat "#.##" keeps at most two decimals and drops trailing zeros: 3.14159 shows
        // as "3.14 km", and 2.50 shows as "2.5 km".
        tvDistance.setText(new DecimalFormat("#.##").format(place.getDistance()) + " "
                + getResources().getString(R.string.km));

        btnDirections.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openDirections(place.getName());
            }
        });
        return v;
    }

    /**
     * Google Maps' navigation when it is installed, else a geo: Uri centred on the current
     * position that any maps app can open.
     */
    private void openDirections(String name) {
        // Both ends are read from Fragment_Masjid's statics when the button is pressed, not from
        // place; the destination is myDesLatLng.
        LatLng from = Fragment_Masjid.myLatLng;
        LatLng to = Fragment_Masjid.myDesLatLng;
        // For example, a destination of 36.8, 10.18 gives google.navigation:q=36.8,10.18.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q="
                + to.latitude + "," + to.longitude));
        // Null means that no installed activity handles the google.navigation scheme.
        if (intent.resolveActivity(getActivity().getPackageManager()) == null) {
            // The name is Uri-encoded for the label, so "A B" becomes "(A%20B)" after the
            // destination coordinates.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + from.latitude + ","
                    + from.longitude + "?q=" + to.latitude + "," + to.longitude
                    + "(" + Uri.encode(name) + ")"));
        }
        // Also covers the geo fallback when no app at all can open it; the user then gets a toast
        // instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.masjid_ext_no_maps_app, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Up goes back to the list rather than closing the screen.
        Activity_Index.canIBack = false;
    }

    @Override
    public void onDestroyView() {
        // Cleared before super, so once the list is showing again Up closes the screen.
        Activity_Index.canIBack = true;
        super.onDestroyView();
    }
}
