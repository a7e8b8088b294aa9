package jp.co.calvotor.sgn.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.List;

/**
 * Forwards location fixes and permission results to a Unity object through UnitySendMessage, as
 * strings. One instance listens on every provider that is enabled at Start.
 */
public class LocationCheck implements LocationListener
{
    private static final String TAG = "LocationCheck";

    private boolean started_ = false;
    private String gameObjectName_;
    private String cbFuncName_;

    private static final String MANIFEST_PERMISSION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 0;

    @TargetApi(Build.VERSION_CODES.M)
    public boolean HasPermission()
    {
        // Below API 23, permissions are granted at install, so there is nothing to check at
        // runtime.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        boolean hasPermission = (UnityPlayer.currentActivity.checkSelfPermission(MANIFEST_PERMISSION)
                == PackageManager.PERMISSION_GRANTED);
        return hasPermission;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean RequestPermission(String gameObjectName, String cbFuncName)
    {
        boolean isPermitted = HasPermission();
        if (isPermitted)
        {
            // Sends "0", which equals PackageManager.PERMISSION_GRANTED, so the callback gets the
            // same code as the dialog path.
            UnityPlayer.UnitySendMessage(gameObjectName, cbFuncName, String.valueOf(0));
            return true;
        }

        Activity activity = UnityPlayer.currentActivity;
        final FragmentManager fragmentManager = activity.getFragmentManager();
        final String gameObjectName_ = gameObjectName;
        final String cbFuncName_ = cbFuncName;
        // A view-less fragment receives the permission result. The request is made in onStart,
        // after the fragment is attached to the activity.
        Fragment fragment = new Fragment()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                requestPermissions(new String[]{MANIFEST_PERMISSION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
            {
                if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION)
                {
                    // If grantResults is empty, no message is sent, but the fragment is still
                    // removed.
                    if (grantResults.length > 0)
                    {
                        int result = grantResults[0];
                        UnityPlayer.UnitySendMessage(gameObjectName_, cbFuncName_, String.valueOf(result));
                    }

                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(this);
                    ft.commit();
                }
            }
        };

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Container id 0 adds the fragment without any view.
        ft.add(0, fragment);
        ft.commit();

        // True means the request was issued, not that it was granted.
        return true;
    }

    public boolean Start(String gameObjectName, String cbFuncName)
    {
        boolean result = false;

        // A second Start returns false and keeps the earlier callback target.
        if(started_ == false) {
            started_ = true;
            result = true;
        }
        else
            return result;

        gameObjectName_ = gameObjectName;
        cbFuncName_ = cbFuncName;

        class SubThread implements Runnable {
            LocationListener listener_;
            public SubThread(LocationListener listener) {listener_ = listener;}

            public void run()
            {
                LocationManager lm = (LocationManager)UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
                // Only providers enabled right now are registered. An empty list yields no
                // updates.
                List<String> provides = lm.getProviders(true);

                for (String provider : provides)
                {
                    Log.d(TAG, "Add provider: " + provider);

                    final int time = 1000;
                    // At least 1000 ms between updates, with no minimum distance.
                    lm.requestLocationUpdates(provider, time, 0, listener_);
                    Location l = lm.getLastKnownLocation (provider);
                }
            }
        }

        SubThread th = new SubThread(this);
        // requestLocationUpdates without a Looper argument uses the calling thread's looper, which
        // the UI thread has.
        UnityPlayer.currentActivity.runOnUiThread(th);

        return result;
    }

    public void Stop()
    {
        if(started_ == true) {
            started_ = false;
        }
        else
            return;

        class SubThread implements Runnable {
            LocationListener listener_;
            public SubThread(LocationListener listener) {listener_ = listener;}

            public void run()
            {
                LocationManager lm = (LocationManager)UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
                // Unregisters this listener from every provider in one call.
                lm.removeUpdates(listener_);
                Log.d(TAG, "Remove providers");
            }
        }

        SubThread th = new SubThread(this);
        UnityPlayer.currentActivity.runOnUiThread(th);
    }

    public void onLocationChanged(Location location)
    {
        Log.d(TAG, "Location Changed");
        String latStr = String.valueOf(location.getLatitude());
        String lonStr = String.valueOf(location.getLongitude());
        // Sends a fix such as "35.68,139.76", with latitude first.
        UnityPlayer.UnitySendMessage(gameObjectName_, cbFuncName_, latStr + "," + lonStr);
    }

    public void onProviderDisabled(String provider)
    {
        Log.d(TAG, "Provider Disabled: " + provider);
    }

    public void onProviderEnabled(String provider)
    {
        Log.d(TAG, "Provider Enabled: " + provider);
    }

    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        if (status == LocationProvider.OUT_OF_SERVICE)
        {
            Log.d(TAG, "Provider Status [OUT_OF_SERVICE]: " + provider);
        }
        else if (status == LocationProvider.TEMPORARILY_UNAVAILABLE)
        {
            Log.d(TAG, "Provider Status [TEMPORARILY_UNAVAILABLE]: " + provider);
        }
        else if (status == LocationProvider.AVAILABLE)
        {
            Log.d(TAG, "Provider Status [AVAILABLE]: " + provider);
        }
    }

}
