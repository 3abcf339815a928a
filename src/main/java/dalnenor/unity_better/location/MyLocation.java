package dalnenor.unity_better.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * One location listener for the whole app. startGPS listens to the GPS and network providers,
 * stopLocationListening stops that, and getLat/getLon give the latest known position (0 until one
 * is known).
 */
public class MyLocation implements LocationListener {

	private static final long MIN_TIME_MS = 60 * 1000;
	private static final float MIN_DISTANCE_M = 50;

	private static MyLocation instance;

	private LocationManager locationManager;
	private double lat;
	private double lon;

	private MyLocation(Context context) {
		setContext(context);
	}

	/**
	 * The first call with a context creates the shared instance from its application context;
	 * later calls return that instance.
	 */
	public static synchronized MyLocation getInstance(Context context) {
		if (instance == null) {
			instance = new MyLocation(context);
		} else if (instance.locationManager == null) {
			instance.setContext(context);
		}
		return instance;
	}

	private void setContext(Context context) {
		if (context != null) {
			locationManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
			updateFromLastKnown();
		}
	}

	public void startGPS() {
		if (locationManager == null) {
			return;
		}
		updateFromLastKnown();
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				if (locationManager.isProviderEnabled(provider)) {
					locationManager.requestLocationUpdates(provider, MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// No location permission, or the provider does not exist.
			}
		}
	}

	public void stopLocationListening() {
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}
	}

	public double getLat() {
		return lat;
	}

	public double getLon() {
		return lon;
	}

	private void updateFromLastKnown() {
		Location best = null;
		for (String provider : new String[] { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER }) {
			try {
				Location l = locationManager.getLastKnownLocation(provider);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// No location permission, or the provider does not exist.
			}
		}
		if (best != null) {
			onLocationChanged(best);
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		lat = location.getLatitude();
		lon = location.getLongitude();
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
