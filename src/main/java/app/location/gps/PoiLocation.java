/*
 * Holds a point of interest (coordinates, altitude, accuracy, name and address) parsed from JSON,
 * plus an Observable whose change flag outside code can set and clear.
 */
package app.location.gps;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

public final class PoiLocation {
	public double latitude;
	public double longitude;
	public double altitude;
	public String name;
	public float accuracy;
	public String addr;

	public PoiLocation() {
	}

	/**
	 * Latitude, longitude, altitude and accuracy are required and throw on a missing key. Name and
	 * address use optString, so a missing key yields an empty string instead of an error. Accuracy
	 * is narrowed from double to float.
	 */
	public PoiLocation(JSONObject json) throws JSONException {
		try {

			this.latitude = json.getDouble("latitude");
			this.longitude = json.getDouble("longitude");
			this.altitude = json.getDouble("altitude");
			this.accuracy = (float) json.getDouble("accuracy");
			this.name = json.optString("name");
			this.addr = json.optString("addr");
		} catch (JSONException e) {
			throw e;
		}
	}

	/**
	 * Observable's setChanged and clearChanged are protected, and these overrides make them
	 * public. This lets outside code set the flag that notifyObservers checks before it calls any
	 * observer.
	 */
	public static class ChangeNotifier extends Observable {

		public ChangeNotifier() {
		}

		@Override
		public synchronized void clearChanged() {
			super.clearChanged();
		}

		@Override
		public synchronized void setChanged() {
			super.setChanged();
		}

	}
}
