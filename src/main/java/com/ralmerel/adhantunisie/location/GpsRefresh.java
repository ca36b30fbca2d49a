/*
 * Tracks the device location through Android's LocationManager, saves each fix in
 * PreferenceManager, and, depending on the chosen location method, resolves a town from the Cities
 * database and tells the screen through ModificationListener. The constructor registers the
 * context as the static listener when it implements that interface, then calls getLocation.
 * getLocation subscribes this object to GPS and network updates, takes the last known network or
 * GPS fix and, in GPS mode, looks up a town on a worker thread. Later fixes arrive in
 * onLocationChanged, which in the LOCATION_METEO mode looks for a different nearby town and asks
 * the user before switching. Worker threads hand results back through a Handler bound to the
 * creating thread's Looper, so objects must be built on a Looper thread such as the main thread.
 */
package com.ralmerel.adhantunisie.location;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.ralmerel.adhantunisie.AdhanApp;
import com.ralmerel.adhantunisie.R;
import com.ralmerel.adhantunisie.callbacks.ModificationListener;
import com.ralmerel.adhantunisie.database.Cities;
import com.ralmerel.adhantunisie.preferences.PreferenceManager;
import com.ralmerel.adhantunisie.tools.CheckInternet;
import com.ralmerel.adhantunisie.tools.Const;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GpsRefresh implements LocationListener {

    private Context mContext;
    private PreferenceManager preferenceManager;
    /**
     * Set by each getLocation call from the provider state at that moment.
     */
    boolean isGPSEnabled = false;
    boolean isNetworkEnabled = false;
    boolean canGetLocation = false;
    /**
     * Holds the last-known fix taken in getLocation. onLocationChanged does not update this field,
     * because its parameter shadows it.
     */
    Location location; // location
    double latitude; // latitude
    double longitude; // longitude
    double altitude;

    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 1000; // 1000 meters
    /**
     * 1000 * 60 * 2 = 120000 ms, passed as the minimum time between updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 2; // 2 minutes
    protected LocationManager locationManager;
    /**
     * Static, so the most recent context that implements ModificationListener receives callbacks
     * from every GpsRefresh instance.
     */
    public static ModificationListener modificationListener;

    //boolean to show alert if it is already exist
    public static boolean isAlertShown = false;
    /**
     * The cancel button resets isAlertShown, but nothing in this class clears isUserNotified, so
     * showSettingsAlert offers its dialog at most once while the class stays loaded.
     */
    public static boolean isUserNotified = false;

    /**
     * Built with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs this object. Message 0 runs the Geocoder lookup and message 1 shows the
     * town-change dialog.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 0) {
                //get address from the Geocoder
                getAddressFromApi();
            } else if (message.what == 1) {
                // Reads the city field that checkForNearbyCity set on its worker thread just
                // before sending message 1.
                notifyDialog(city);
            }
        }
    };

    private Cities city = null;


    public GpsRefresh(Context context) {

        this.mContext = context;
        this.preferenceManager = PreferenceManager.getInstance(mContext);

        if(context instanceof ModificationListener){

            ModificationListener modificationList = (ModificationListener) mContext;
            if(modificationList != null) {
                modificationListener = modificationList;
            }
        }
        // Updates start as soon as the object exists; stopUsingGPS is the only place that removes
        // them.
        getLocation();
    }

    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext
                    .getSystemService(Context.LOCATION_SERVICE);

            // request GPS updates
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later, the GPS request is skipped when neither location
                // permission is granted. The getLastKnownLocation calls below then throw
                // SecurityException, which the catch at the end prints before the method returns
                // location.
                if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    locationManager.requestLocationUpdates(
                            LocationManager.GPS_PROVIDER,
                            MIN_TIME_BW_UPDATES,
                            MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                }
            } else {
                // Before Android 6, location permissions are granted at install time, so no
                // runtime check is made.
                locationManager.requestLocationUpdates(
                        LocationManager.GPS_PROVIDER,
                        MIN_TIME_BW_UPDATES,
                        MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
            }

            // Provider state is read after the GPS request, so that request is made whether or not
            // GPS is on.
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);

            // getting network status
            isNetworkEnabled = locationManager
                    .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // With GPS off and no network fix to fall back on, only the alert is shown and
            // canGetLocation stays false.
            if (!isGPSEnabled && (!isNetworkEnabled
                    || locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER) == null)) {
                // GPS provider is disabled
                showSettingsAlert();
            } else {
                // Reached when GPS is on, or when the network provider is on and already has a
                // last fix.
                this.canGetLocation = true;
                // First get location from Network Provider
                if (isNetworkEnabled) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.NETWORK_PROVIDER,
                                    MIN_TIME_BW_UPDATES,
                                    MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        }
                    } else {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    }

                    Log.d("Network", "Network");
                    if (locationManager != null) {
                        location = locationManager
                                .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // Coordinates are saved as decimal strings (for example 36.8 becomes
                        // "36.8") and altitude as a number.
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                            altitude = location.getAltitude();

                            preferenceManager.setAltitude(altitude);
                            preferenceManager.setLatitude(latitude+"");
                            preferenceManager.setLongitude(longitude+"");

                            if(preferenceManager.getLocationMethod() == Const.LOCATION_GPS) {
                                //Update Location by GPS mode
                                getCityName();
                            }

                            // Returning here skips the GPS branch, so a network fix wins even when
                            // GPS is on.
                            return location;
                        }

                    }
                }
                // if GPS Enabled get lat/long using GPS Services
                if (isGPSEnabled) {
                    // Registering the same listener again for the GPS provider replaces the
                    // earlier GPS request rather than adding a second one.
                    if (location == null) {
                        locationManager.requestLocationUpdates(
                                LocationManager.GPS_PROVIDER,
                                MIN_TIME_BW_UPDATES,
                                MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                        Log.d("GPS Enabled", "GPS Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (location != null) {
                                latitude = location.getLatitude();
                                longitude = location.getLongitude();
                                altitude = location.getAltitude();

                                preferenceManager.setAltitude(altitude);
                                preferenceManager.setLatitude(latitude+"");
                                preferenceManager.setLongitude(longitude+"");

                                if(preferenceManager.getLocationMethod() == Const.LOCATION_GPS) {
                                    //Update Location by GPS mode
                                    getCityName();
                                }

                                return location;
                            }

                        } else {
                            // No location manager ... get from the preferencemanager

                            latitude = preferenceManager.getLatitude();
                            // Falls back to the last saved coordinates, which the town lookup in
                            // GPS mode then uses.
                            longitude = preferenceManager.getLongitude();

                            if(preferenceManager.getLocationMethod() == Const.LOCATION_GPS) {
                                //Update Location by GPS mode
                                getCityName();
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Null when neither provider gave a fix or when an exception was caught.
        return location;
    }

    /***
     * Update Location using GPS mode
     */
    private void getCityName() {
        // Repeats the GPS-mode check that every caller in this class has already made.
        if(preferenceManager.getLocationMethod() == Const.LOCATION_GPS) {
            //Update Location by GPS mode
            getNearbyCity();

        }
    }
    /**
     * Runs on the Handler's thread and blocks there during the Geocoder network lookup. When
     * offline, or when the lookup throws IOException, the list stays empty and nothing is saved.
     */
    private void getAddressFromApi()
    {
        Geocoder gcd = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = new ArrayList<Address>();
        try {
            if(CheckInternet.isOnline()) {
                addresses = gcd.getFromLocation(getLatitude(), getLongitude(),1);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The city name falls back from sub-locality to sub-admin area to country. For example, a
        // null sub-locality and a sub-admin area of "Tunis" give "Tunis".
        if (addresses.size() > 0) {

            if(addresses.get(0).getSubLocality() != null) {
                preferenceManager.setCityName(addresses.get(0).getSubLocality());
            } else if(addresses.get(0).getSubAdminArea() != null) {
                preferenceManager.setCityName(addresses.get(0).getSubAdminArea());
            } else {
                preferenceManager.setCityName(addresses.get(0).getCountryName());
            }

            preferenceManager.setCountryName(addresses.get(0).getCountryName());
            preferenceManager.setCountryCode(addresses.get(0).getCountryCode());
            modificationListener.onChangeListener();
        }
    }

    private void getNearbyCity() {
        // The database query runs off the Handler's thread. Saved preferences are written from
        // this worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String []> towns = Cities.getNearbyCities(mContext,latitude,longitude,0d);
                if(towns != null && towns.size() > 0) {
                    // The first row that getNearbyCities returns is taken as the town.
                    Cities city = new Cities(towns.get(0));
                    preferenceManager.setCityName(city.getCity_name());
                    // The timezone is split on "/" and its second part is saved as the country
                    // name; for example, "Africa/Tunis" gives "Tunis". A timezone without "/" or a
                    // non-numeric altitude throws inside the try, which leaves country, code,
                    // timezone and altitude unchanged, though the city name is already saved.
                    String[] tzTab = city.getTimezone().split("/");
                    try {
                        preferenceManager.setCountryName(tzTab[1]);
                        preferenceManager.setCountryCode(city.getCountry_code());
                        preferenceManager.setTimeZone(city.getTimezone());
                        preferenceManager.setAltitude(Double.valueOf(city.getAltitude()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // The screen is told on the thread that built this object, once the town is stored.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (modificationListener != null) {
                                modificationListener.onChangeListener();
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Shows the saved city name and the found city's name. "No" only closes the dialog. "Yes"
     * saves the found city's timezone and hands its name to LocationTools, which re-reads the town
     * by name.
     */
    private void notifyDialog(final Cities city) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        dialog.setTitle(mContext.getString(R.string.location_has_changed_title));
        dialog.setMessage(String.format(mContext.getString(R.string.location_has_changed),preferenceManager.getCityName(),city.getCity_name()));
        dialog.setNegativeButton(mContext.getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.setPositiveButton(mContext.getString(R.string.oui), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    String[] tzTab = city.getTimezone().split("/");
                    preferenceManager.setTimeZone(city.getTimezone());
                    // editPrefLocationByMeteo casts the context to MainActivity, so with any other
                    // context the cast throws and the catch below prints it.
                    LocationTools.editPrefLocationByMeteo(mContext,city.getCity_name());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }


    /**
     * Triggered by location updates in the LOCATION_METEO mode. The dialog is requested only when
     * the first returned town's name differs exactly from the saved city name, so "Tunis" and
     * "tunis" count as different.
     */
    private void checkForNearbyCity() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String []> towns = Cities.getNearbyCities(mContext,latitude,longitude,0d);
                if(towns != null && towns.size() > 0) {
                    city = new Cities(towns.get(0));
                    if(city != null
                            && !city.getCity_name().equals((preferenceManager.getCityName()))) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }).start();
    }
    /**
     * Stop using GPS listener
     * Calling this function will stop using GPS in your app
     * */
    public void stopUsingGPS() {
        // One removeUpdates call drops the GPS and network requests together, because both were
        // registered with this same listener.
        if (locationManager != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later, when neither permission is held, nothing is removed.
                if (mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        && mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                }
                else {
                    locationManager.removeUpdates(this);
                }
            } else {
                locationManager.removeUpdates(this);
            }
        }
    }

    /**
     * Function to get latitude
     * */
    public double getLatitude() {
        // Prefers the fix stored by getLocation over the latitude that onLocationChanged writes.
        // For example, after fix A from getLocation and update B, A's latitude is returned.
        if (location != null) {
            latitude = location.getLatitude();
        }

        // return latitude
        return latitude;
    }

    /**
     * Function to get longitude
     * */
    public double getLongitude() {
        if (location != null) {
            longitude = location.getLongitude();
        }

        // return longitude
        return longitude;
    }

    /**
     * Function to check GPS/wifi enabled
     * @return boolean
     * */
    public boolean canGetLocation() {
        // True only if GPS, or a network fix, was there during the last getLocation call.
        return this.canGetLocation;
    }
    /**
     * Function to show settings alert dialog
     * On pressing Settings button will lauch Settings Options
     * */
    public void showSettingsAlert(){
       AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);

        // Setting Dialog Title
        alertDialogBuilder.setTitle("GPS");
        // Setting Dialog Message
        alertDialogBuilder.setMessage(mContext.getString(R.string.gps_msg));
        // On pressing Settings button
        alertDialogBuilder.setPositiveButton(mContext.getString(R.string.action_settings),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // NEW_TASK lets the settings screen start even when mContext is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                });
         // on cancel button
        alertDialogBuilder.setNegativeButton(mContext.getString(R.string.cancel),new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                isAlertShown = false;
            }
        });

        // Showing Alert Message
        AlertDialog alertDialog = alertDialogBuilder.create();
        // A system alert window type lets the dialog appear over other apps or from a non-activity
        // context; the dialog is created even when the checks below prevent showing it.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        if(isForeground() && !isAlertShown && !isUserNotified){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // On Android 6 and later the listener decides whether to show the dialog after
                // checking the overlay permission. With no listener nothing is shown, but both
                // flags are still set.
                if(modificationListener != null) {
                    modificationListener.onPermissionCheck(Manifest.permission.SYSTEM_ALERT_WINDOW,alertDialog);
                }
            } else {
                alertDialog.show();
            }
            isUserNotified = true;
            isAlertShown = true;
        }

    }

    public boolean isForeground() {
        return AdhanApp.isForeground;
    }


    /**
     * Every update refreshes the saved coordinates. Only the LOCATION_METEO mode looks up a town
     * here, and GPS mode does not redo its town lookup on updates.
     */
    @Override
    public void onLocationChanged(Location location) {
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();

        preferenceManager.setLatitude(latitude+"");
        preferenceManager.setLongitude(longitude+"");
        preferenceManager.setAltitude(altitude);

        if(preferenceManager.getLocationMethod() == Const.LOCATION_METEO) {
            //Check for Nearby City
            checkForNearbyCity();
        }
    }

    /**
     * Provider changes are ignored here; provider state is read only when getLocation runs.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

}
