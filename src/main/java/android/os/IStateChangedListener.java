/*
 * Declares the callback interface a client implements and registers through
 * IDeviceManager.registerListener to be told about move-mode changes, obstacles, actions, wakeup
 * angles, battery, light, charging, infrared and touch sensors, leaving the ground, chassis events
 * and factory-test progress. Every callback returns void, carries only ints, a String or a byte
 * array, and declares RemoteException because it is invoked across Binder.
 */
package android.os;

public interface IStateChangedListener extends IInterface
{
  /**
   * There are two move-mode callbacks: the first carries only the new mode, while
   * onMoveModeChange2 carries both the previous mode and the new mode.
   */
  public void onMoveModeChange(int newMode) throws RemoteException;
  public void onMoveModeChange2(int oldMode, int newMode) throws RemoteException;
  public void onNewObstacle(int sensorType, int duration) throws RemoteException;
  public void onNewAction(int type, int actionId) throws RemoteException;
  public void onXfmWakeupAngle(int invalidAngle, int angle) throws RemoteException;
  public void onBatteryChange(int power) throws RemoteException; 
  public void onLightChange(int lightLevel) throws RemoteException;
  public void onElectricChange(int power) throws RemoteException;
  public void onChargingChange(int state) throws RemoteException;
  public void onInfrarechange(int infraId, int state) throws RemoteException;
  public void onTouchSensor(int sensorId, int state) throws RemoteException;
  public void onLeaveGround(int state) throws RemoteException;
  public void onTruck(int state) throws RemoteException;
  //chassis
  public void onChassisReset(int state) throws RemoteException;
  public void onChassisError(int errorCode) throws RemoteException;
  public void onChassisInfrare(int id) throws RemoteException;
  public void onWheelsSpeedChange(int leftSpeed, int rightSpeed) throws RemoteException;
  public void onChassisHardwareVersion(String hardwareInfo) throws RemoteException;
  /**
   * This is the only callback carrying raw bytes, and their layout is not described by this
   * interface.
   */
  public void onDebugInfoReport(byte[] info) throws RemoteException;
  
  //fct
  public void onTestResult(int type, int result) throws RemoteException;
  public void onTestEnd(int type, int result) throws RemoteException;
  public void onFCTStart() throws RemoteException;

    /**
     * The Binder-side helper uses DESCRIPTOR as its token and declares the usual AIDL members.
     * Each body here, including the constructor, throws RuntimeException when run.
     */
    public static abstract class Stub extends Binder implements IStateChangedListener
    {
    	private static final String DESCRIPTOR = "android.os.IStateChangedListener";
        public Stub() { throw new RuntimeException("Stub!"); }
    	public static IStateChangedListener asInterface(IBinder obj) { throw new RuntimeException("Stub!");}
    	public IBinder asBinder() { throw new RuntimeException("Stub!"); }
    	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException{ throw new RuntimeException("Stub!"); }
    }
    
}
