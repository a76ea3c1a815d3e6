/*
 * Declares the remote interface of a device service covering chassis motion and wheel speeds, LEDs
 * and the light belt, sensors and obstacle avoidance, battery and charging, hardware
 * identification, camera tilt, and a group of xfm-prefixed calls. Every method declares
 * RemoteException because callers reach the implementation across Binder through Stub.asInterface.
 * Events flow the other way: a client passes an IStateChangedListener to registerListener to
 * receive callbacks, and hands the same listener to unregisterListener to stop them. Commands
 * mostly return a boolean, and queries return an int, an int array or a String whose codes are not
 * defined here.
 */
package android.os;

public interface IDeviceManager extends IInterface
{
    /**
     * Binder-side helper that follows the usual AIDL layout, with DESCRIPTOR as the interface
     * token and asInterface, asBinder and onTransact in their standard roles. Every body here,
     * including the constructor, throws RuntimeException when run.
     */
    public static abstract class Stub extends Binder implements IDeviceManager
    {
       private static final String DESCRIPTOR = "android.os.IDeviceManager";
       public Stub() { throw new RuntimeException("Stub!"); }
       public static IDeviceManager asInterface(IBinder obj) { throw new RuntimeException("Stub!"); }
       public android.os.IBinder asBinder() { throw new RuntimeException("Stub!"); }
       public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException { throw new RuntimeException("Stub!"); }
    }
    /**
     * Takes a callback object declared by IStateChangedListener, so event delivery depends on this
     * registration and on the matching unregisterListener call.
     */
    public void registerListener(IStateChangedListener listener) throws RemoteException;
    public void unregisterListener(IStateChangedListener listener) throws RemoteException;
    
   //chassis
    public boolean setMoveSpeed(int type, int speed) throws RemoteException;
    /**
     * Wheel speeds come back as an int array rather than a fixed pair, while getMoveSpeed reads
     * one value selected by its wheel argument.
     */
    public int[] getWheelsSpeeds() throws RemoteException;
    public int getMoveSpeed(int wheel) throws RemoteException;
    public int[] getGyroValues() throws RemoteException; 
    public boolean doSpecialMove(int type) throws RemoteException;
    public boolean setWheelsRatio(int leftRatio, int rightRatio) throws RemoteException;
    public boolean setWheels(int frequency, int duration) throws RemoteException;
    public boolean stopLevel(int level) throws RemoteException;
    public boolean stop(int id) throws RemoteException;
    
    /**
     * Timed directional moves each take a speed and a duration, turns also take an angle, and each
     * move returns a boolean.
     */
    public boolean moveForward(int speed, int duration) throws RemoteException;
    public boolean moveBackward(int speed, int duration) throws RemoteException;
    public boolean moveLeft(int speed, int duration, int angle) throws RemoteException;
    public boolean moveRight(int speed, int duration, int angle) throws RemoteException;
    
    /**
     * Level-based counterparts of the timed moves take a level and an offset instead of a speed
     * and a duration, and turns add a curve value.
     */
    public boolean moveForwardLevel(int level, int offset) throws RemoteException;
    public boolean moveBackwardLevel(int level, int offset) throws RemoteException;
    public boolean moveLeftLevel(int level, int curve, int offset) throws RemoteException;
    public boolean moveRightLevel(int level, int curve, int offset) throws RemoteException;
    public boolean setStopSpeed(int wheel, int speed) throws RemoteException;
    public int getStopSpeed(int wheel) throws RemoteException;
    /**
     * The LED and light-belt setters take a type selector plus a value. getLed reads back by the
     * same type, while getLightBelt takes no argument.
     */
    public boolean setLed(int type, int switchValue) throws RemoteException;
    public int getLed(int type) throws RemoteException;
    public boolean setLightBelt(int type, int mode) throws RemoteException;
    public int getLightBelt() throws RemoteException;
    public int[] getAccelerateValues() throws RemoteException;
    
     //sensor
    public boolean setChargeLight(int mode) throws RemoteException;
    public int getLightValue() throws RemoteException;
    /**
     * Sensor enabling comes in three scopes: one sensor by type and id with a boolean, a type and
     * id with an int value, or all sensors of a type.
     */
    public boolean setSensorEnabled(int type, int id, boolean enable) throws RemoteException;
    public boolean setSensorsEnabled(int type, int id, int enable) throws RemoteException;
    public boolean setAllSensorsEnabled(int type, boolean enable) throws RemoteException;
    /**
     * Reporting uses the same three scopes as enabling, again with an int form and a boolean form.
     */
    public boolean setSensorsReport(int type, int id, int mode) throws RemoteException;
    public boolean setSensorReport(int type, int id, boolean report) throws RemoteException;
    public boolean setAllSensorsReport(int type, boolean report) throws RemoteException;
    public int getSensorsState(int type) throws RemoteException;
    public int getChargingState() throws RemoteException;
    public int getStruckState() throws RemoteException;
    public int getBattery() throws RemoteException;
    public int getElectricValue() throws RemoteException;
    public int getObstacleDistance(int type) throws RemoteException;
    public boolean setAvoidLevel(int type, int value) throws RemoteException;
    public boolean setAvoidTime(int type, int time) throws RemoteException;
    public int getMoveMode() throws RemoteException;
    public boolean setMoveMode(int type) throws RemoteException;
    public boolean doSpecialAction(int type, int id) throws RemoteException;
    
    
    //about hardware
    public int[] getActionState() throws RemoteException;
    /**
     * The chassis version is available both as an int and as a name string, next to the hardware
     * version, chassis hardware version and serial number strings.
     */
    public int getChassisVersion() throws RemoteException;
    public String getChassisVersionName() throws RemoteException;
    public String getHardwareVersion() throws RemoteException;
    public String getSN() throws RemoteException;
    public int getChassisError() throws RemoteException;
    public int getChassisInfrare() throws RemoteException; 
    public String getChassisHardwareVersion() throws RemoteException; 
    
    //camera
    public boolean cameraTurnUp(int Hor, int verStop) throws RemoteException;
    /**
     * Camera tilt up and down each take a horizontal value and a vertical stop value, while the
     * three argument-free calls start, stop and reset vertical motion.
     */
    public boolean cameraTurnDown(int Hor, int verStop) throws RemoteException;
    public boolean cameraVerStart() throws RemoteException;
    public boolean cameraVerStop() throws RemoteException;
    public boolean cameraVerReset() throws RemoteException;
    
    //xfm
    public int getChargeLight() throws RemoteException;
    /**
     * The xfm-prefixed calls reset or reboot, read a version, a wakeup state and a wakeup angle,
     * and set a voice direction. IStateChangedListener also declares an onXfmWakeupAngle callback.
     */
    public boolean xfmReset() throws RemoteException;
    public boolean xfmReboot() throws RemoteException;
    public int xfmGetVersion() throws RemoteException;
    public int xfmGetWakeupState() throws RemoteException;
    public int xfmGetWakeupAngle() throws RemoteException;
    public boolean xfmSetVoiceDirection(int direction) throws RemoteException;
}
