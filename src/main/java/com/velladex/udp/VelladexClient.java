/*
 * Starts VelladexService and binds to it. The first connect() completes asynchronously in
 * onServiceConnected, while later calls go straight to the bound service. The listener gets error
 * 1 when startService finds no service and error 2 when the service's connect throws. finish()
 * stops and unbinds the service and drops the reference, so a later connect() starts and binds
 * again.
 */
package com.velladex.udp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.velladex.service.VelladexService;
import com.velladex.service.VelladexServiceBinder;

/**
 * App-side handle that starts and binds VelladexService, then delegates to it.
 */
public class VelladexClient {

    private final String serverURI;

    private int clientID;

    private Context myContext;

    private final ActionListener listener;

    private static final String SERVICE_NAME = "com.velladex.service.VelladexService";

    private VelladexService velladexService;

    private final MyServiceConnection serviceConnection = new MyServiceConnection();

    public VelladexClient(Context context, String uri, int id, ActionListener listener){

        this.serverURI = uri;
        this.clientID = id;
        this.myContext = context;
        this.listener = listener;
    }

    public boolean isConnected(){
        // A client id of 0 counts as not connected, as does an unbound service.
        return (clientID != 0 && velladexService != null && velladexService.isConnected(clientID));
    }

    public int getClientId() {
        return clientID;
    }

    public String getServerURI() {
        return serverURI;
    }

    public void closeSocket(){
        if(velladexService != null){
            velladexService.close(clientID);
        }
    }

    public void finish(){
        if(velladexService != null){
            velladexService.finish(clientID);
            myContext.unbindService(serviceConnection);
            velladexService = null;
        }
    }

    public void connect(){

        if(velladexService == null){
            Intent serviceStartIntent = new Intent();
            serviceStartIntent.setClassName(myContext, SERVICE_NAME);

            // Starting as well as binding keeps the service alive after unbinding, until finish()
            // makes it stop itself.
            ComponentName service = myContext.startService(serviceStartIntent);
            if (service == null && listener != null) {
                listener.onError(1, null);
            }

            // bindService returns before the connection exists, so doConnect runs later from
            // onServiceConnected.
            myContext.bindService(serviceStartIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            doConnect();
        }

    }

    private void doConnect(){
        try {
            velladexService.connect(serverURI, clientID, listener);
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(2, e);
            }
        }
    }


    private final class MyServiceConnection  implements ServiceConnection{

        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            // The binder must come from VelladexServiceBinder in the same process.
            velladexService = ((VelladexServiceBinder) binder).getService();
            doConnect();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("sub", "velladexService onServiceDisconnected");
            // With the reference cleared, the next connect() takes the start-and-bind path again.
            velladexService = null;

        }
    }

    /**
     * Both heartbeat controls only log when no service is bound; the alarm state lives in the
     * service.
     */
    public void stopVelladexHeartBeat(){
        if(velladexService==null){
            Log.e("sub","velladexService==null");
        }else {
            velladexService.stopHeartBeatMonit();
        }
    }

    public void startVelladexHeartBeat(){
        if(velladexService==null){
            Log.e("sub","velladexService==null");
        }else {
            velladexService.startHeartBeatMonit();
        }
    }
}
