/*
 * Provides an empty body for every IStateChangedListener callback so a client can subclass it and
 * override only the events it needs, then pass the instance to IDeviceManager.registerListener.
 * Most callbacks are marked @Deprecated. The seven left unmarked are onMoveModeChange2,
 * onXfmWakeupAngle, onBatteryChange, onChargingChange, onInfrarechange, onTouchSensor and
 * onLeaveGround.
 */
package com.talratix.devicecontrol;

import android.os.IStateChangedListener;
import android.os.RemoteException;

public class StateChangedListener extends IStateChangedListener.Stub {

    /**
     * Carries only the new mode; override onMoveModeChange2 instead to receive both the old mode
     * and the new mode.
     */
    @Deprecated
    public void onMoveModeChange(int mode) throws RemoteException {
    	
    }
    public void onMoveModeChange2(int oldMode, int newMode) throws RemoteException {
    	    	
    }
    @Deprecated
    public void onNewObstacle(int mode, int sensorId) throws RemoteException {
    	
    }
    @Deprecated
    public void onNewAction(int mode, int action) throws RemoteException {
    	
    }
    /**
     * The first argument occupies the interface's invalidAngle slot even though it is named state
     * here, so an override should read it with that meaning.
     */
    public void onXfmWakeupAngle(int state, int angle) throws RemoteException {
    	
    }
    public void onBatteryChange(int value) throws RemoteException {
    	
    }
    @Deprecated
    public void onLightChange(int value) throws RemoteException {
    	
    }
    @Deprecated
    public void onElectricChange(int value) throws RemoteException {
    	
    }
    public void onChargingChange(int value) throws RemoteException {
    	
    }
    public void onInfrarechange(int tag, int state) throws RemoteException {
    	
    }
    public void onTouchSensor(int tag, int state) throws RemoteException {
    	
    }
    public void onLeaveGround(int state) throws RemoteException {
    	
    }
    @Deprecated
    public void onTruck(int state) throws RemoteException {
    	
    }
    /**
     * The single int is the one the interface names state, although it is called count here.
     */
    @Deprecated
    public void onChassisReset(int count) throws RemoteException {
    	
    }
    @Deprecated
    public void onChassisError(int errCode) throws RemoteException {
    	
    }
    @Deprecated
    public void onChassisInfrare(int state) throws RemoteException {
    	
    }
    @Deprecated
    public void onWheelsSpeedChange(int left, int right) throws RemoteException {
    	
    }
    @Deprecated
    public void onChassisHardwareVersion(String version) throws RemoteException {
    	
    }
    @Deprecated
    public void onDebugInfoReport(byte[] debugInfoReport) throws RemoteException {
    	
    }
    /**
     * The first argument fills the interface's type slot and the second its result slot. The same
     * positional mapping applies to onTestEnd below.
     */
    @Deprecated
    public void onTestResult(int unsolId, int state) throws RemoteException {
    	
    }
    @Deprecated
    public void onTestEnd(int stage, int state) throws RemoteException {
    	
    }
    @Deprecated
    public void onFCTStart() throws RemoteException {
    	
    }
}
