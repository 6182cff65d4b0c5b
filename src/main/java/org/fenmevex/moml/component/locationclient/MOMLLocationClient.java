/*
 * Wraps a Google Play services fused location client and forwards each location fix to the Android
 * LocationListener given at construction. startPeriodicUpdates sets the running flag. On a
 * connected client it requests updates at once; otherwise it starts a connect, and onConnected
 * makes the request once the connection is up. When fine and coarse location permissions are both
 * missing, a runtime permission request to the current activity takes the place of the update
 * request. After onConnected requests updates, a delayed task falls back to the last known
 * location if no fix has arrived, and stopPeriodicUpdates clears the flags, removes updates and
 * disconnects.
 */
package org.fenmevex.moml.component.locationclient;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.jalnovex.contact.client.JalnovexApplication;

public class MOMLLocationClient implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    boolean mUpdatesRequested = false;

    /**
     * Set by startPeriodicUpdates and cleared by stopPeriodicUpdates. onConnected and the delayed
     * fallback act only while it is true, so a connect that completes after a stop requests
     * nothing.
     */
    boolean mPeriodicUpdateRunning = false;

    private GoogleApiClient client;
    private LocationRequest mLocationRequest;

    /**
     * Set by every delivered fix, including one from the last-location fallback, and cleared only
     * by stopPeriodicUpdates; the fallback delivers only while it is false.
     */
    boolean mLocationUpdated = false;

    /**
     * Receives every fix and may be null, in which case a fix only sets mLocationUpdated.
     */
    android.location.LocationListener mLocationListener;
    private Context context;

    /**
     * Builds the request and the client but does not connect; the first startPeriodicUpdates
     * connects. With a 5000 ms interval and a 1000 ms fastest interval, updates are asked for
     * about every five seconds but may arrive as often as once a second.
     */
    public MOMLLocationClient(Context context, android.location.LocationListener locationListener) {
        this.context = context;
        mLocationRequest = LocationRequest.create();

        // Set the update interval to 5 seconds
        mLocationRequest.setInterval(5000);

        // Use high accuracy
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Set the fastest update interval to 1 second
        mLocationRequest.setFastestInterval(1000);

        mUpdatesRequested = false;

        // The client reports back through this object's onConnected, onConnectionSuspended and
        // onConnectionFailed, so those callbacks drive the deferred update request.
        client = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        mLocationListener = locationListener;
    }

    public static void init() {

    }

    /*
     * Called by Location Services when the request to connect the client
     * finishes successfully. At this point, you can request the current
     * location or start periodic updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        // A connect that finishes after stopPeriodicUpdates requests nothing, because the flag is
        // already false.
        if (mPeriodicUpdateRunning) {
            // Updates are requested only if fine or coarse permission is granted. With neither
            // granted, both permissions are requested from the current activity with request code
            // 999, and no updates are requested in this call.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(JalnovexApplication.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(JalnovexApplication.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(JalnovexApplication.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
                } else {
                    ActivityCompat.requestPermissions(JalnovexApplication.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
                }
            } else {
                // Registers this object as the Play services listener, so fixes arrive in
                // onLocationChanged below.
                LocationServices.FusedLocationApi.requestLocationUpdates(client, mLocationRequest, this);

                // if cannot get location update, get from last location
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // if not updated yet
                        if (mPeriodicUpdateRunning && !mLocationUpdated) {
                            // getLastLocation needs a connected client, so a disconnect during the
                            // wait only logs.
                            if (client.isConnected()) {
                                Location location = LocationServices.FusedLocationApi.getLastLocation(client);
                                if (location != null) {
                                    Log.d("MOML", "MOMLLocation using last location.");
                                    // Routing the last location through onLocationChanged sets
                                    // mLocationUpdated and reaches the listener exactly like a
                                    // live fix.
                                    onLocationChanged(location);
                                } else {
                                    Log.d("MOML", "MOMLLocation last location is null.");
                                }
                            } else {
                                Log.d("MOML", "MOMLLocation service is not connected.");
                            }

                        }
                    }
                }, 3000);
            }
        }
    }

    /*
     * Called by Location Services if the connection to the
     * location client drops because of an error.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        Log.d("MOML", "MOMLLocation connection suspended " + cause);
    }

    /*
     * Called by Location Services if the attempt to
     * Location Services fails.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only logs. mPeriodicUpdateRunning stays set and the client stays unconnected, so a later
        // startPeriodicUpdates calls connect again.
        Log.d("MOML", "MOMLLocation connection Failed " + connectionResult.toString());
    }

    /**
     * Report location updates to the listener.
     *
     * @param location The updated location.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Marking the update first keeps the pending fallback in onConnected from also delivering
        // the last location.
        mLocationUpdated = true;
        if (mLocationListener != null) {
            mLocationListener.onLocationChanged(location);
        }
    }

    public void startPeriodicUpdates() {
        // Set before connecting, because onConnected requests updates only while this flag is
        // true.
        mPeriodicUpdateRunning = true;
        if (client.isConnected()) {
            // Uses the same permission gate as onConnected. With neither fine nor coarse granted,
            // both are requested with code 999 and the method returns without requesting updates.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(JalnovexApplication.getCurrentActivity(), Manifest.permission.ACCESS_FINE_LOCATION) && !ActivityCompat.shouldShowRequestPermissionRationale(JalnovexApplication.getCurrentActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    ActivityCompat.requestPermissions(JalnovexApplication.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
                } else {
                    ActivityCompat.requestPermissions(JalnovexApplication.getCurrentActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 999);
                }
                return;
            }
            LocationServices.FusedLocationApi.requestLocationUpdates(client, mLocationRequest, this);
        } else {
            // The connect is asynchronous, and the update request waits for onConnected. On
            // failure only onConnectionFailed logs.
            client.connect();
        }
    }

    /**
     * Clearing both flags means a later start will again use the last-location fallback. Updates
     * are removed before disconnecting because the removal goes through the client, so only a
     * connected client has updates to remove.
     */
    public void stopPeriodicUpdates() {
        mPeriodicUpdateRunning = false;
        mLocationUpdated = false;
        // If the client is still connecting, only the flags change, and when onConnected runs it
        // sees the running flag false and requests nothing.
        if (client.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(client, this);
            client.disconnect();
        }
    }

}
