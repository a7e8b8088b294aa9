/*
 * Lets Unity scripts check and request the fine-location permission and receive
 * "latitude,longitude" strings through UnitySendMessage. A permission request adds a temporary
 * view-less fragment to the current activity; its onStart opens the system dialog, and its result
 * callback sends the grant code to Unity and then removes the fragment. Start stores the Unity
 * target, then registers this object as listener on each enabled provider from the UI thread, and
 * Stop unregisters it. The started_ flag makes repeated Start or Stop calls do nothing, and
 * onLocationChanged relies on the target that Start stored.
 */
package jp.co.calvotor.sgn.util;

import android.annotation.TargetApi;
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

public class LocationCheck implements LocationListener
{
    private static final String TAG = "LocationCheck";

    /**
     * Set by Start and cleared by Stop, so only the first of repeated calls acts.
     */
    private boolean started_ = false;
    /**
     * Set by Start and read by onLocationChanged as the message target.
     */
    private String gameObjectName_;
    private String cbFuncName_;

    private static final String MANIFEST_PERMISSION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Matched in onRequestPermissionsResult to pick out this request's answer.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 0;

    @TargetApi(Build.VERSION_CODES.M)
    public boolean HasPermission()
    {
        // Below API 23 permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < 23) {
            return true;
        }
        return UnityPlayer.currentActivity.checkSelfPermission(MANIFEST_PERMISSION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean RequestPermission(String gameObjectName, String cbFuncName)
    {
        if (HasPermission())
        {
            // Sends PERMISSION_GRANTED, so the callback gets the same code as the dialog path.
            UnityPlayer.UnitySendMessage(gameObjectName, cbFuncName, String.valueOf(PackageManager.PERMISSION_GRANTED));
            return true;
        }

        final FragmentManager fragmentManager = UnityPlayer.currentActivity.getFragmentManager();
        Fragment fragment = new Fragment()
        {
            @Override
            public void onStart()
            {
                super.onStart();
                // Requesting in onStart means the fragment is already attached to the activity.
                requestPermissions(new String[]{MANIFEST_PERMISSION}, MY_PERMISSIONS_REQUEST_LOCATION);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
            {
                if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION)
                {
                    // An empty result array sends nothing to Unity, but the fragment is still
                    // removed below.
                    if (grantResults.length > 0)
                    {
                        int result = grantResults[0];
                        UnityPlayer.UnitySendMessage(gameObjectName, cbFuncName, String.valueOf(result));
                    }

                    // Removing the fragment after the answer keeps it from staying in the
                    // activity.
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.remove(this);
                    ft.commit();
                }
            }
        };

        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Container id 0 attaches the fragment without any view.
        ft.add(0, fragment);
        ft.commit();

        // True means the dialog was scheduled, not that permission was granted; the outcome
        // arrives through the callback.
        return true;
    }

    public boolean Start(String gameObjectName, String cbFuncName)
    {
        // A second Start returns false and keeps the first callback target.
        if(started_ == false) {
            started_ = true;
        }
        else
            return false;

        gameObjectName_ = gameObjectName;
        cbFuncName_ = cbFuncName;

        class RequestUpdates implements Runnable {
            LocationListener listener_;
            public RequestUpdates(LocationListener listener) {listener_ = listener;}

            public void run()
            {
                LocationManager lm = (LocationManager)UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
                // Only providers enabled right now are registered; onProviderEnabled just logs, so
                // a provider enabled later is not added.
                List<String> providers = lm.getProviders(true);

                for (String provider : providers)
                {
                    Log.d(TAG, "Add provider: " + provider);

                    // At most one update per second per provider and no distance threshold; each
                    // provider reports separately, so Unity can get several messages per second.
                    lm.requestLocationUpdates(provider, 1000, 0, listener_);
                }
            }
        }

        // Posted to the UI thread so registration runs on a thread with a Looper, which delivers
        // the callbacks.
        UnityPlayer.currentActivity.runOnUiThread(new RequestUpdates(this));

        return true;
    }

    public void Stop()
    {
        if(started_ == true) {
            started_ = false;
        }
        else
            return;

        class RemoveUpdates implements Runnable {
            LocationListener listener_;
            public RemoveUpdates(LocationListener listener) {listener_ = listener;}

            public void run()
            {
                LocationManager lm = (LocationManager)UnityPlayer.currentActivity.getSystemService(Context.LOCATION_SERVICE);
                // One call unregisters this listener from all providers at once.
                lm.removeUpdates(listener_);
                Log.d(TAG, "Remove providers");
            }
        }

        UnityPlayer.currentActivity.runOnUiThread(new RemoveUpdates(this));
    }

    public void onLocationChanged(Location location)
    {
        Log.d(TAG, "Location Changed");
        String latStr = String.valueOf(location.getLatitude());
        String lonStr = String.valueOf(location.getLongitude());
        // For latitude 35.6 and longitude 139.7 Unity receives "35.6,139.7".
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
        // Status values other than these three are ignored.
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
