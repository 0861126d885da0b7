/*
 * Listens for connectivity-change broadcasts and tells the host -1 when the broadcast sets
 * noConnectivity, 1 when MessageDispatch.isConnected reports a connection, and 0 otherwise. start
 * registers on the given handler's thread and stop unregisters, with the registered flag making
 * repeat calls to either a no-op.
 */
package app.location.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import app.location.gps.AndroidUtil.MessageDispatch;

public final class ConnectivityReceiver extends BroadcastReceiver{

	private boolean registered;
	private final LocationHost host;
	
	public ConnectivityReceiver(LocationHost host) {
		this.host = host;
	}
	
	private void register(Handler handler){
		try{
			IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
			host.context.registerReceiver(this, filter, null, handler);
		}catch (Exception e) {
			
		}
	}
	
	public void start(Handler handler) {
		if(registered)return;
		// The flag is set before registering, so if registration throws, the receiver still counts
		// as started until stop clears the flag.
		registered = true;
		
		register(handler);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent == null)return;
		try{
			boolean noConn = intent.getBooleanExtra("noConnectivity", false);
			if(noConn){
				host.notifyConnectivity(-1);
				return;
			}
			
			boolean connected = MessageDispatch.isConnected(context);
			if(connected){
				host.notifyConnectivity(1);
			}else{
				host.notifyConnectivity(0);
			}
		}catch (Exception e) {
			
		}
	}
	
	public void stop(){
		if(!registered)return;
		registered = false;
		
		try{
			host.context.unregisterReceiver(this);
		}catch (Exception e) {
			
		}
	}

}
