// Stand-in for the Baidu location SDK: start() hands Android's last-known position (any provider) to the
// registered listeners on the main thread; with none known, no location is delivered.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /**
     * The option is ignored in this stub, so each start() delivers at most one position; the Baidu
     * SDK applies the option's mode, coordinate type and scan span.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        Location last = lastKnownLocation();
        if (last == null) {
            Log.d("LocationClient", "no last-known location");
            return;
        }
        final BDLocation location = new BDLocation(last.getLatitude(), last.getLongitude());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    if (started) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            }
        } catch (SecurityException e) {
            Log.d("LocationClient", "no location permission");
        }
        return null;
    }
}
