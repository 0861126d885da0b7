/*
 * Turns GPS provider callbacks and GnssHelper callbacks into messages for GpsHandler, which runs
 * on the looper passed to start and does the processing. onLocationChanged stores the fix in
 * lastLocation and posts WHAT_LOCATION, and GnssCallback posts events and NMEA sentences; event 4
 * polls GpsStatus and posts WHAT_STATUS. The handler recounts satellites, writes extras into the
 * fix, builds a LocationReport for the host, sends request messages to the host, and forwards raw
 * data to the report handler and the evaluator. notifyState does nothing until start creates
 * gpsHandler, and stop resets the satellite state and the request timer.
 */
package app.location.gps;

import android.annotation.SuppressLint;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import app.location.gps.AndroidUtil.MessageDispatch;
import app.location.gps.GnssHelper.GnssCallback;
import app.location.gps.LocationReport.Options;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

public final class GpsLocationListener implements LocationListener {

	/**
	 * Runs on the looper given to start and reads and writes the outer listener's fields there;
	 * location callbacks may arrive on a different looper and only hand over lastLocation.
	 */
	final class GpsHandler extends Handler {

		private GpsLocationListener outer;

		public GpsHandler(Looper looper) {
			super(looper);
			outer = GpsLocationListener.this;
		}
		
		@Override
		public void handleMessage(Message msg) {
			if(msg == null)return;
			
			try{
				// For state-driven kinds only the newest message matters, so pending duplicates of
				// the same what are dropped before handling; a burst of location callbacks collapses
				// into one report. Events and NMEA sentences carry their own data and are all kept.
				if(msg.what != WHAT_EVENT && msg.what != WHAT_GPS_NMEA_DATA){
					removeMessages(msg.what);
				}
				
				switch (msg.what) {
				case WHAT_EVENT: {
					handleEvent(outer, msg.arg1);
				}
					break;
				case WHAT_LOCATION: {
					// lastLocation is volatile and can be replaced by the callback thread during
					// this branch, so the local copy keeps every step on one Location object.
					Location providerLocation = outer.lastLocation;
					if(providerLocation != null && isValidLocation(providerLocation)){
						
						LocationHost host = outer.locationHost;
						
						// Returning here also skips the satellite recount, the gpsState update and
						// the host request, not only the report.
						if(isMockLocation(providerLocation)){
							// 不处理模拟gps数据
							return;
						}
						
						// A fix counts as moving when any satellite is used or bearing or speed is
						// nonzero; only such fixes refresh lastFixMillis, which isFixRecent
						// compares against a 10 s window.
						if(outer.hasMotion(providerLocation)){
							outer.lastFixMillis = System.currentTimeMillis();
						}
						boolean isFixRecent = outer.isFixRecent();
						
						// 本次gps数据，不用于网络定位
						setValidForFusion(providerLocation, false);
						
						// With mock checking off, every valid fix is reported; with it on, only
						// fixes that pass hasMotion are reported.
						boolean needRequest = outer.hasMotion(providerLocation) || !GpsFlags.mockEnabled;
						
						if(needRequest){
							
							// signal level derived from the number of satellites used in the fix
							int rssi;
							// Used satellites map to a level: 0 to 3 give 1, 4 to 6 give 2, and 7
							// or more give 3, so 5 used satellites give rssi 2.
							if(outer.usedSatelliteCount >= 4 && outer.usedSatelliteCount <= 6){
								rssi = 2;
							}else if(outer.usedSatelliteCount >= 7){
								rssi = 3;
							}else {
								rssi = 1;
							}
							
							// Inside the CoordCheck region with conversion on, rssi is written as
							// 0 and lat/lng are the converted pair or the raw pair, depending on
							// useConvertedCoords; elsewhere the raw pair carries the computed
							// rssi.
							if(outer.convertEnabled && CoordCheck.isInside(providerLocation.getLatitude(), providerLocation.getLongitude())){
								if(outer.useConvertedCoords){
									CoordConverter.convert(providerLocation, outer.convertedLatLng);
									
									outer.setLatLngExtras(providerLocation, outer.convertedLatLng[0], outer.convertedLatLng[1], 0);
								}else {
									outer.setLatLngExtras(providerLocation, providerLocation.getLatitude(), providerLocation.getLongitude(), 0);
								}
							}else {
								outer.setLatLngExtras(providerLocation, providerLocation.getLatitude(), providerLocation.getLongitude(), rssi);
							}
							
							Bundle bm = providerLocation.getExtras();
							int gpssig = -1000;
							
							if(outer.evaluator != null){
								EvalState evalState = outer.evaluator.evalState;
								// The evaluator's Wi-Fi signal is used only while it is under 3 s
								// old; otherwise a new WifiSignal built from "-1000" supplies
								// gpssign. Without an evaluator, gpssign stays -1000.
								WifiSignal signal = (evalState == null || evalState.wifiSignal == null || System.currentTimeMillis() - evalState.wifiSignal.timestamp >= 3000) ? new WifiSignal(System.currentTimeMillis(), "-1000") : evalState.wifiSignal;
								gpssig = signal.signal;
							}
							
							if(bm == null){
								bm = new Bundle();
								bm.putInt("gpssign", gpssig);
								providerLocation.setExtras(bm);
							}else {
								bm.putInt("gpssign", gpssig);
							}
							
							// post_origin_gps is 2 when a moving fix was seen in the last 10 s and
							// accuracy is worse than 16 m, otherwise 1. For example, accuracy 20
							// with a fix 3 s ago gives 2, and the same accuracy with no fix for 15
							// s gives 1.
							if(isFixRecent && providerLocation.getAccuracy() > 16){
								providerLocation.getExtras().putInt("post_origin_gps", 2);
							}else {
								providerLocation.getExtras().putInt("post_origin_gps", 1);
							}
							// The satellite counts here come from the previous count, because
							// countSatellites runs only after the report is sent; the last
							// argument is 0 for converted coordinates and 1 otherwise.
							LocationReport locationReport = new LocationReport(providerLocation, 
									outer.lastFixMillis, outer.satelliteCount, outer.usedSatelliteCount, outer.gpsState, Options.mode, outer.useConvertedCoords ? 0 : 1);
							host.sendReport(locationReport);
						}
						
						countSatellites(outer);
						
						outer.gpsState |= 2;
						// lastNetworkFixTime is -1 after stop and 0 after a non-assisted request
						// from WHAT_STATUS. In either state, this location sends an assisted
						// request and stamps the time, while a real timestamp suppresses the
						// request.
						if(outer.lastNetworkFixTime != -1 && outer.lastNetworkFixTime != 0){
							break;
						}
						sendRequest(outer, true);
						outer.lastNetworkFixTime = System.currentTimeMillis();
					}
				}
					break;
				case WHAT_STATUS: {
					// On API 24+ the counts come from gnssStatus, which only onGnssStatus sets;
					// below that they come from the polled gpsStatus.
					countSatellites(outer);
					
					Logger ll = Logger.instance();
					
					String log = "e[4],vf:" + outer.satelliteCount + "," + outer.usedSatelliteCount; 
					ll.write("G", log);
					
					// Latches hasSatCountSeen and hasEnoughSats from the fresh counts.
					updateSatelliteFlags(outer);
					boolean isLast;
					// With no GpsStatus or no SNR values, or if the filter throws, the status is
					// treated as final.
					if (outer.gpsStatus != null && outer.snrValues != null && outer.snrValues.size() > 0) {
						try {
							isLast = outer.satelliteFilter.filter(outer.snrValues);
						} catch (Throwable e) {
							isLast = true;
						}
					} else {
						isLast = true;
					}
					
					if(isLast){
						
						// A final status sends an assisted request only when no timestamp is
						// stored (-1 or 0), then stamps the current time.
						if(outer.lastNetworkFixTime == -1 || outer.lastNetworkFixTime == 0){
							sendRequest(outer, isLast);
						}
						outer.lastNetworkFixTime = System.currentTimeMillis();
					}else {
						// A non-final status sends a non-assisted request on the first pass (-1)
						// or 40 s after the last stamp, then stores 0. For example, a stamp at t
						// and a non-final status at t+41 s send a request, and the next location
						// or final status sends an assisted one.
						if(outer.lastNetworkFixTime == -1 || System.currentTimeMillis() - outer.lastNetworkFixTime > 40000 && outer.lastNetworkFixTime != 0){
							sendRequest(outer, isLast);
							outer.lastNetworkFixTime = 0;
						}
					}
					
					// report status information
					MessageDispatch.send(outer.reportHandler, WHAT_REPORT, STATUS_VALUE, outer.gpsStatus);
					
					// send to evaluator
					if(outer.evaluator != null){
						// The evaluator is skipped when its handler is null, as after stop.
						Bundle bundle = new Bundle();
						bundle.putLong("s_time", System.currentTimeMillis());
						GpsEvaluator evaluator = outer.evaluator;
						GpsStatus status = outer.gpsStatus;
						Handler evalHandler = evaluator.handler;
						if(evalHandler != null){
							Message statusMessage = evalHandler.obtainMessage();
							statusMessage.what = EVAL_STATUS;
							statusMessage.obj = status;
							statusMessage.setData(bundle);
							MessageDispatch.sendMessage(evalHandler, statusMessage, 0);
						}
					}
				}
					break;
				case WHAT_GPS_ON: {
					outer.gpsState = 4;
					outer.sendStatusMessage();
				}
					break;
				case WHAT_GPS_OFF: {
					// Clearing hasEnoughSats restarts that latch, so updateSatelliteFlags again
					// needs a used satellite before accepting 3 or more.
					outer.usedSatelliteCount = 0;
					outer.satelliteCount = 0;
					
					outer.gpsState = 0;
					outer.hasEnoughSats = false;
					outer.sendStatusMessage();
				}
					break;
				case WHAT_GPS_NMEA_DATA: {
					Bundle bundle = msg.getData();
					if(bundle != null){
						long time = bundle.getLong("NTIME", 0);
						// Messages without NTIME are dropped, and so are messages without NDATA,
						// because the missing key reads back as "DEFAULT".
						if(time != 0){
							String nData = bundle.getString("NDATA", "DEFAULT");
							if(!nData.equals("DEFAULT")){
								parseNmea(outer, time, nData);
								
								MessageDispatch.send(outer.reportHandler, WHAT_REPORT, NMEA_VALUE, bundle);
							}
						}
					}
				}
					break;
				default:
					break;
				}
				
			}catch(Throwable e){
				
			}
		}
	}
	
	/**
	 * Minimum gap in milliseconds between GpsStatus polls triggered by event 4.
	 */
	private static final int UPDATE_STATUS_INTERVAL = 1000;
	
	// 发送的message的值
	public static final int STATUS_VALUE = 1;
	public static final int NMEA_VALUE = 2;
	public static final int GNSS_VALUE = 3;
	public static final int LOCATION_VALUE = 4;

	// what of the messages sent to the report handler
	public final static int WHAT_REPORT = 3104;

	public final static int WHAT_EVENT = 1106;
	
	public final static int WHAT_LOCATION = 1101;
	public final static int WHAT_STATUS = 1102;
	
	public final static int WHAT_GPS_ON = 1103;
	public final static int WHAT_GPS_OFF = 1104;
	
	public final static int WHAT_GPS_NMEA_DATA = 1107;

	// what of the messages sent to the evaluator
	private final static int EVAL_STATUS = 10001;
	private final static int EVAL_LOCATION = 10004;
	private final static int EVAL_START = 10006;
	
	/**
	 * Set to 1024 at construction and by stop. WHAT_GPS_ON and a successful start set 4,
	 * WHAT_GPS_OFF and event 2 set 0, and events 1 and 3 and valid locations OR in 1 and 2;
	 * sendStatusMessage gives a definite value only for 4 and 0.
	 */
	volatile int gpsState = 1024;
	volatile long lastFixMillis = 0;

	/**
	 * hasEnoughSats and hasSatCountSeen are set once any satellite is used or seen. stop clears
	 * both, and WHAT_GPS_OFF clears hasEnoughSats.
	 */
	private boolean hasEnoughSats = false;
	private boolean hasSatCountSeen = false;
	int satelliteCount = 0;
	int usedSatelliteCount = 0;
	/**
	 * Rebuilt by every countSatellites call with one C/N0 (API 24+) or SNR value per satellite,
	 * which WHAT_STATUS passes to SatelliteFilter.
	 */
	private ArrayList<Float> snrValues = new ArrayList<Float>();
	
	/**
	 * -1 means no request since stop, 0 means a non-assisted request was sent, and any other value
	 * is the time of the last stamp.
	 */
	private long lastNetworkFixTime = -1;
	
	public long lastFixTime = 0;
	private volatile Location lastLocation;
	
	private String nmeaSentence;
	
	private volatile GpsStatus gpsStatus;
	/**
	 * Holds a GnssStatus on API 24+; onGnssStatus sets it, and it is cast only behind SDK checks.
	 */
	private volatile Object gnssStatus;
	
	private SatelliteFilter satelliteFilter;
	
	private LocationManager locationManager;
	
	private GpsHandler gpsHandler;
	
	private Handler reportHandler;
	
	private final LocationHost locationHost;
	GpsEvaluator evaluator;
	
	public boolean convertEnabled;
	private volatile boolean passiveMode;
	
	/**
	 * Returns false when satellites were seen before and 2 or fewer are visible now. Otherwise,
	 * once a satellite has been used, it returns true for 0 or at least 3 used, and before that
	 * only for 0. For example, 8 visible and 2 used give false.
	 */
	private static boolean updateSatelliteFlags(GpsLocationListener gps) {
		int satelliteCount = gps.satelliteCount;
		int usedSatelliteCount = gps.usedSatelliteCount;
		if (satelliteCount > 0) {
			gps.hasSatCountSeen = true;
		}

		if (usedSatelliteCount > 0) {
			gps.hasEnoughSats = true;
		}

		if(gps.hasSatCountSeen && satelliteCount <= 2){
			return false;
		}
		
		if(gps.hasEnoughSats){
			if(usedSatelliteCount >= 3 || usedSatelliteCount == 0){
				return true;
			}else {
				return false;
			}
		}else {
			if(usedSatelliteCount == 0){
				return true;
			}else {
				return false;
			}
		}
		
	}
	
	private boolean hasMotion(Location location){
		return usedSatelliteCount != 0 || location.getBearing() != 0 || location.getSpeed() != 0;
	}
	
	public GpsLocationListener(LocationHost host) {
		locationHost = host;
		satelliteFilter = SatelliteFilter.getInstance();
		// listener is this object and is used for both the GPS and the passive requests, so
		// removeUpdates(this) in stop cancels either.
		listener = this;
		passiveMode = true;
		locationManager = host.locationManager;
		gnssHelper = new GnssHelper();
		
		evaluator = new GpsEvaluator(host);
		
		// Stores the provider state so isGpsEnabled has a value before start.
		Prefs.put("gps_enabled", queryGpsEnabled());
	}
	
	private void sendStatusMessage() {
		// 4: gps enabled, 0: gps disabled, otherwise unknown
		int state = gpsState == 4 ? 1 : gpsState == 0 ? 0 : -1;
		
		// The host gets what 12999 with arg1 12002 and the mapped state in arg2; sendRequest uses
		// the same what with arg1 12004.
		Message message = new Message();                 
        message.what = 12999;                   
        message.arg1 = 12002; 
        message.arg2 = state;                   
        locationHost.send(message);
	}
	
	/**
	 * Logs every event except 4. Event 4 polls GpsStatus at most once per UPDATE_STATUS_INTERVAL
	 * and posts WHAT_STATUS, so events at 0, 400 and 1100 ms poll only at 0 and 1100.
	 */
	private static void handleEvent(GpsLocationListener gps, int event){
		
		if(event != 4){
			Logger ll = Logger.instance();
			
			String log = "e[" + event + "]"; 
			ll.write("G", log);
		}
		
		switch (event) {
		case 4: {
			// status update;
			long now = System.currentTimeMillis();
			if (now - gps.lastStatusPollTime >= UPDATE_STATUS_INTERVAL) {
				gps.lastStatusPollTime = now;
				LocationManager lm = gps.locationHost.locationManager;
				try {
					// Passing the previous object lets LocationManager refill it, so gpsStatus,
					// and the object the evaluator received, keep one identity across polls.
					gps.gpsStatus = lm.getGpsStatus(gps.gpsStatus);
				} catch (Throwable e) {
					
				}
				gps.notifyState(WHAT_STATUS);
			}
		}
			break;

		case 3: {
			gps.gpsState |= 2;
		}
			break;

		case 1: {
			gps.gpsState |= 1;
		}
			break;

		case 2: {
			gps.gpsState = 0;
		}
			break;

		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	private static void countSatellites(final GpsLocationListener gps) {
		int count = 0;
		int used = 0;
		
		Iterator<GpsSatellite> it = null;
		try {
			gps.snrValues.clear();
			
			if (Build.VERSION.SDK_INT >= 24) {
				GnssStatus gpsStatus = (GnssStatus)gps.gnssStatus;
				
				if (gpsStatus != null) {
					try {
						int satnum = gpsStatus.getSatelliteCount();

						for (int i = 0; i < satnum; i++) {
							try {
								gps.snrValues.add(gpsStatus.getCn0DbHz(i));
								count++;
								
								if (gpsStatus.usedInFix(i)) {
									used++;
								}
							} catch (Throwable e1) {

							}
						}
					} catch (Exception e) {

					}
				}
				return;
			} else {
				GpsStatus gpsStatus = gps.gpsStatus;
				it = (gpsStatus == null) ? null : gpsStatus.getSatellites().iterator();
			}
			
			if (it != null) {
				try {
					while (it.hasNext()) {
						GpsSatellite sat = it.next();
						count++;
						
						gps.snrValues.add(sat.getSnr());
						
						if (sat.usedInFix()) {
							used++;
						}
					}
				} catch (Exception e) {

				}
			}
		} catch (Exception e) {

		} finally {
			gps.satelliteCount = count;
			gps.usedSatelliteCount = used;
		}
	}
	
	/**
	 * Output buffer for CoordConverter.convert, read straight into setLatLngExtras by the handler
	 * and getNetworkLocation; stop zeroes it.
	 */
	final double[] convertedLatLng = new double[2];

	/**
	 * Hands the what code to gpsHandler with no delay, so GpsHandler's duplicate removal applies.
	 */
	private void notifyState(int state) {
		if(gpsHandler != null){
			MessageDispatch.sendDelayed(gpsHandler, state, 0);
		}
	}
	
	/**
	 * Reads the cached value written by the constructor, start and the provider callbacks, not the
	 * live provider state.
	 */
	public static boolean isGpsEnabled(){
		return Prefs.get("gps_enabled", Boolean.FALSE).booleanValue();
	}
	
	/**
	 * Returns false if the LocationManager call throws.
	 */
	private boolean queryGpsEnabled(){
		boolean enabled = false;
		LocationManager lm = locationHost.locationManager;
		try{
			enabled = lm.isProviderEnabled("gps");
			
			String log = "isProviderEnabled," + enabled; 
			Logger.log("gps", log);
		}catch (Throwable e) {
			
		}
		
		return enabled;
	}
	
	/**
	 * Because start sets lastFixMillis to 0, this is false until a moving fix arrives.
	 */
	public boolean isFixRecent() {
		return System.currentTimeMillis() - lastFixMillis < 1000 * 10;
	}
	
	private volatile boolean fixNotified = false;

	/**
	 * Clears every latch and timestamp so the next start begins as a first run. The handler is
	 * dropped, so late callbacks reaching notifyState are ignored.
	 */
	public void stop() {
		if(!started){
			return;
		}
		started = false;
		gpsState = 1024;

		hasEnoughSats = false;
		hasSatCountSeen = false;
		usedSatelliteCount = 0;
		satelliteCount = 0;
		
		snrValues.clear();
		lastNetworkFixTime = -1;

		convertEnabled = false;
		Arrays.fill(convertedLatLng, 0);
		
		LocationManager lm = locationHost.locationManager;
		try {
			// Both the GPS and the passive requests registered this object, so one call cancels
			// whichever is active.
			lm.removeUpdates(this);
		} catch (Exception e) {
			
		}
		
		gnssHelper.stop();
		
		gpsHandler = null;
		
		lastLocation = null;
		gnssStatus = null;
		
		// The evaluator's handler and thread are torn down only if start created them, and
		// evalState is dropped so the next active start builds a new one.
		GpsEvaluator evaluator = this.evaluator;
		if(evaluator != null && evaluator.started){
			Handler evalHandler = evaluator.handler;
			if(evalHandler != null){
				evalHandler.removeCallbacksAndMessages(null);
				evaluator.handler = null;
			}
			HandlerThread evalThread = evaluator.thread;
			if(evalThread != null && evalThread.isAlive()){
				evaluator.thread.quit();
				evaluator.thread = null;
			}
			evaluator.evalState = null;
			evaluator.lastUpdateTime = 0;
			evaluator.started = false;
		}
	}
	
	/**
	 * Zero minimum distance, so GPS updates are limited only by freq.
	 */
	private static final int MIN_MOVE_METER = 0;

	/**
	 * A second call without stop is ignored. In passive mode only the passive provider is
	 * requested, every 1 s, and no injection commands, GnssHelper or evaluator are started.
	 */
	@SuppressLint("MissingPermission")
	public void start(Handler gpsHandler, Handler reportHandler, Handler gpsEvaluater, boolean passive, long freq) {
		if(started){
			return;
		}
		started = true;
		
		passiveMode = passive;
		lastFixMillis = 0;
		nmeaSentence = "";
		this.reportHandler = reportHandler;
		
		if(this.gpsHandler == null || this.gpsHandler.getLooper() != gpsHandler.getLooper()){
			this.gpsHandler = new GpsHandler(gpsHandler.getLooper());
		}
		
		if(!passive){
			try{
				
				Bundle bundle = new Bundle();
				locationManager.sendExtraCommand("gps", "force_xtra_injection", bundle);
				locationManager.sendExtraCommand("gps", "force_time_injection", bundle);

			}catch (Throwable e) {

			}

			// On API 24+ with the flag set, location callbacks arrive on the evaluator's looper,
			// otherwise on the report handler's; either way they reach GpsHandler only through
			// notifyState.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && GpsFlags.useGnssCallback){
				requestGpsUpdates(gpsEvaluater.getLooper(), freq);			
			}else{
				requestGpsUpdates(reportHandler.getLooper(), freq);
			}

			// GNSS events, NMEA sentences and status objects arrive on gpsHandler's looper through
			// gnssCallback.
			gnssHelper.start(gnssCallback, gpsHandler.getLooper());

			GpsEvaluator evaluator = this.evaluator;
			if(evaluator != null && !evaluator.started){
				// An existing evalState is kept, and the evaluator gets its own HandlerThread.
				if(evaluator.evalState == null){
					evaluator.evalState = new EvalState();
				}
				evaluator.thread = new HandlerThread("gpsEvaluate_thread");
				evaluator.thread.start();
				evaluator.handler = evaluator.new EvalHandler(evaluator.thread.getLooper());
				evaluator.started = true;
				evaluator.send(EVAL_START, null, 1000);
			}
		}else{
			try {
				locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 1000, 0, listener, gpsHandler.getLooper());
			} catch (Throwable e) {
				
			}
		}
		
		// When the provider is enabled, gpsState becomes 4 and the host is told right away,
		// without waiting for onProviderEnabled.
		Prefs.put("gps_enabled", queryGpsEnabled());
		
		if(isGpsEnabled()){
			gpsState = 4;
			sendStatusMessage();
		}
	}
	
	/**
	 * onState and onNmea go through GpsHandler, with the receive time and sentence packed into
	 * NTIME and NDATA; onGnssStatus only stores the status for the next WHAT_STATUS and forwards
	 * it to the report handler.
	 */
	private GnssCallback gnssCallback = new GnssCallback() {
		
		@Override
		public void onState(int event) {
			MessageDispatch.send(gpsHandler, WHAT_EVENT, event, null);
		}
		
		@Override
		public void onNmea(String nmeaString) {
			// Reads gpsHandler once, so a concurrent stop cannot null it between the check and the
			// send.
			GpsHandler handler = gpsHandler;
			if(handler != null){
				Message message = MessageDispatch.obtain(handler, WHAT_GPS_NMEA_DATA, 0, null);
				Bundle bundle = message.getData();
				bundle.putLong("NTIME", System.currentTimeMillis());
				bundle.putString("NDATA", nmeaString);
				message.setData(bundle);
				
				MessageDispatch.sendMessage(handler, message, 0);
			}
		}

		@Override
		public void onGnssStatus(Object status) {
			if(Build.VERSION.SDK_INT >= 24) {
				gnssStatus = status;
				MessageDispatch.send(reportHandler, WHAT_REPORT, GNSS_VALUE, status);
			}
		}
	};
	
	private GnssHelper gnssHelper;
	
	private volatile boolean started;
	
	@SuppressLint("MissingPermission")
	private void requestGpsUpdates(Looper looper, long freq){
		try {
			Logger ll = Logger.instance();
			String log = "request in thread[" + Thread.currentThread().getName() + "]";
			ll.write("G", log);

			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, freq, MIN_MOVE_METER, listener, looper);
		} catch (Throwable e) {
			MockFlag.mocked = true;
			Logger ll = Logger.instance();
			String log = "request failed."; 
			ll.write("G", log);
		}
	}
	
	@Override
	public void onLocationChanged(Location location) {
		try {
			if(location != null && LocationManager.GPS_PROVIDER.equals(location.getProvider())){
				
				Locale locale = Locale.ENGLISH;
				String log = String.format(locale, "l,%.6f,%.6f,%.1f,%.1f,%.1f,%.1f,%s", 
                        location.getLatitude(),
                        location.getLongitude(),
                        location.getAltitude(),
                        location.getAccuracy(),
                        location.getBearing(),
                        location.getSpeed(),
                        (hasMotion(location) ? "T" : "F"));
				
				Logger ll = Logger.instance();
				
				ll.write("G", log);
				
				fixToggle = !fixToggle;	
				location.setTime(System.currentTimeMillis());

				lastLocation = location;

				notifyState(WHAT_LOCATION);

				GpsEvaluator evaluator = this.evaluator;
				if(evaluator != null){
					evaluator.send(EVAL_LOCATION, location, 1);
				}
				
				MessageDispatch.send(reportHandler, WHAT_REPORT, LOCATION_VALUE, location);
			}
		} catch (Throwable e) {
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		Logger.log("gps", "onProviderDisabled: " + provider);
		// Only the GPS provider updates the cached flag; WHAT_GPS_OFF then zeroes the counts and
		// state on the handler thread.
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			Prefs.put("gps_enabled", false);
			notifyState(WHAT_GPS_OFF);
		}
	}

	@Override
	public void onProviderEnabled(String provider) {
		Logger.log("gps", "onProviderEnabled: " + provider);
		if (LocationManager.GPS_PROVIDER.equals(provider)) {
			Prefs.put("gps_enabled", true);
			notifyState(WHAT_GPS_ON);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	private long lastStatusPollTime = 0;
	
	/**
	 * True only when truncating to long leaves the value unchanged, that is, a whole number: 3.0
	 * gives true and 0.5 gives false.
	 */
	private static boolean isZero(double value) {  
	    return Math.abs( Double.valueOf(value).longValue() -value) < Double.MIN_VALUE;  
	}
	
	/**
	 * Rejects accuracy over 10000 m, two whole-number coordinates, a coordinate within 1e-8 of 0
	 * or 1, and out-of-range values. (30.0, 120.0) fails and (30.5, 120.0) passes; if reading the
	 * fix throws, it returns true.
	 */
	public static boolean isValidLocation(Location lastFixLocation2){
		try {
			if (lastFixLocation2.getAccuracy() > 10000) 
				return false;
			
			if (isZero(lastFixLocation2.getLatitude()) && isZero(lastFixLocation2.getLongitude())){
				return false;
			}
			
			if (Math.abs(lastFixLocation2.getLatitude()) < 1.0E-8
					|| Math.abs(lastFixLocation2.getLongitude()) < 1.0E-8)
				return false;
			
			if (Math.abs(lastFixLocation2.getLatitude() - 1) < 1.0E-8
					|| Math.abs(lastFixLocation2.getLongitude() - 1) < 1.0E-8) //invalid location
				return false;
			
			if (lastFixLocation2.getLatitude() < -90 || lastFixLocation2.getLatitude() > 90)
				return false;
			
			if (lastFixLocation2.getLongitude() < -180 || lastFixLocation2.getLongitude() > 180)
				return false;
			
			return true;
		} catch (Throwable e) {
			
		}
		
		return true;
	}
	
	@SuppressLint("NewApi")
	private static boolean isMockLocation(Location location){
		if(GpsFlags.mockEnabled){
			try{
				
				// 判定是否从mock provider中收到gps
				if(!isGpsEnabled()){
					return true;
				}
				
				if(Build.VERSION.SDK_INT >= 18 && location.isFromMockProvider()){
					Logger.log("gps", "loc isFromMockProvider");
					return true;
				}
			}catch (Throwable e) {
				
			}
			
			return false;
		}else {
			return false;
		}
	}
	
	private GpsLocationListener listener;
	
	@SuppressLint("MissingPermission")
	public Location getNetworkLocation(){
		LocationManager lm = locationHost.locationManager;
		Location location = null;
		try{
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}catch (Throwable e) {
			
		}
		
		if(location == null){
			return NoLocation.location;
		}
		
		boolean converted = convertEnabled && CoordCheck.isInside(location.getLatitude(), location.getLongitude()); 
				
		if(converted){
			if(useConvertedCoords){
				CoordConverter.convert(location, convertedLatLng);
				
				setLatLngExtras(location, convertedLatLng[0], convertedLatLng[1], 0);
			}else {
				setLatLngExtras(location, location.getLatitude(), location.getLongitude(), 0);
			}
		}else {
			setLatLngExtras(location, location.getLatitude(), location.getLongitude(), 0);
		}
		
		return location;
	}
	
	public boolean useConvertedCoords = true;
	
	private boolean fixToggle = true;
	
	/**
	 * Overwrites lat, lng, rssi and gpgsa in the extras and keeps other keys; gpgsa is the last
	 * GPGSA sentence seen, or empty after start.
	 */
	void setLatLngExtras(Location fixLocation, double lat, double lng, int rssi){
		Bundle bundle = fixLocation.getExtras();
		if(bundle == null){
			bundle = new Bundle();
		}
		
		
		bundle.putDouble("lat", lat);
		bundle.putDouble("lng", lng);
		
		bundle.putInt("rssi", rssi);
		bundle.putString("gpgsa", nmeaSentence);
		
		
		fixLocation.setExtras(bundle);
	}
	
	/**
	 * Keeps existing extras; the handler sets false on every valid non-mock fix before deciding
	 * whether to report it.
	 */
	public static void setValidForFusion(Location location, Boolean value){
		Bundle bundle = location.getExtras();
		if(bundle == null){
			bundle = new Bundle();
		}
		
		bundle.putBoolean("gps_valid_for_fusion", value);
		
		location.setExtras(bundle);
	}
	
	private static void sendRequest(GpsLocationListener gps, boolean assisted) {
		// arg2 is 3 for assisted requests and 4 otherwise, sent with what 12999 and arg1 12004.
		int value = assisted ? 3 : 4; 
		Message message = new Message();
		message.what = 12999;
        message.arg1 = 12004; 
        message.arg2 = value;                   
        gps.locationHost.send(message);
	}
	
	/**
	 * Records the receipt time on the evaluator state, then takes the tag before the first comma;
	 * a $GPGSA sentence, in any case, replaces nmeaSentence. Sentences of 5 characters or fewer,
	 * or starting with a comma or containing none, are ignored.
	 */
	private static void parseNmea(GpsLocationListener outer, long time, String nData){
		GpsEvaluator evaluator = outer.evaluator;
		if(evaluator != null && evaluator.evalState != null){
			evaluator.evalState.nmeaTime = time;
		}
		
		String sentence = nData;

		if (sentence != null && sentence.length() > 5) {
			int index = sentence.indexOf(",");
			String tagCode = (index <= 0) ? null
					: sentence.substring(0, index).trim();
			
			if(tagCode != null && tagCode.equalsIgnoreCase("$GPGSA")){
				outer.nmeaSentence = sentence;	
			}
			
			if (tagCode != null
					&& tagCode.length() > 5
					&& tagCode.charAt(3) == 'R'
					&& ("$GPRMC".equals(tagCode) || "$GNRMC".equals(tagCode)
							|| "$BDRMC".equals(tagCode) || "$GLRMC"
								.equals(tagCode))) {
				// reads the RMC status field
				"A".equals(sentence.split(",")[2]);
			}
		} 
	}
}
