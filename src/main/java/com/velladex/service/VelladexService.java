/*
 * Keeps a UDP link to one server alive from a foreground service. connect or reConnect closes any
 * old socket, marks the state CONNECTING and runs doConnect on the shared pool, which resolves the
 * host, opens a UdpSocket and starts a one-shot receive task. Each received datagram is posted to
 * the main-thread handler. The handler acks it and starts the next receive. It then treats the
 * packet as a heartbeat (type 3, setting CONNECTED and pushing the alarm deadline back) or passes
 * it to the listener. An exact alarm fires a broadcast that the handler checks against
 * schedule_time, and if no heartbeat moved the deadline it reconnects.
 */
package com.velladex.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.renbenix.plugincommon.HostInterfaceManager;
import com.renbenix.obtenix.home.R;
import com.renbenix.obtenix.ui.substitute.SafeDLProxyActivity;
import com.velladex.udp.ActionListener;
import com.velladex.udp.UdpSocket;
import com.velladex.util.ByteToIntUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VelladexService extends Service {

    /**
     * The three status values: only the handler's heartbeat branch moves CONNECTING to CONNECTED,
     * and close() moves any state to CLOSE.
     */
    public static final int SOCKET_STATUS_CLOSE = 0;

    public static final int SOCKET_STATUS_CONNECTING = 1;

    public static final int SOCKET_STATUS_CONNECTED = 2;

    private final String TAG = "upushservice";

    /**
     * Message.what codes for mHandler: receive tasks post 2 with the datagram length in arg1 and
     * the buffer in obj, and the alarm receiver posts 3.
     */
    public static final int MSG_TYPE_RECIEVE_DATA = 2;
    static final int MSG_TYPE_ALARM = 3;
    private Handler mHandler;

    private VelladexServiceBinder velladexServiceBinder;

    private int clientId;

    private String mIP;
    private int mPort;
    private InetAddress mAddress;
    /**
     * Replaced on each connect and set to null by close(); the receive task and the handler both
     * check it before use.
     */
    UdpSocket mSocket;
    private ActionListener listener;

    int status = SOCKET_STATUS_CLOSE;
    /**
     * Makes close() wait while doConnect resolves the host and opens a socket, so a close cannot
     * interleave with the creation of mSocket.
     */
    private Object conLock = new Object();

    /**
     * Static, so every instance shares it; it runs the connect work and each one-shot blocking
     * receive.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    private PendingIntent pendingIntent = null;

    /**
     * Alarm period in ms: 10 s until a heartbeat arrives, then the server's interval plus 5 s.
     */
    private long schedule_interval = 10 * 1000;

    private AlarmReceiver alarmReceiver = null;

    private PowerManager.WakeLock wakelock = null;
    private final String wakeLockTag = "upushservice:" + System.currentTimeMillis();


    @Override
    public void onCreate() {
        super.onCreate();
        status = SOCKET_STATUS_CLOSE;
        velladexServiceBinder = new VelladexServiceBinder(this);
        // Runs on the main looper, so packet handling and alarm checks are serialized there; each
        // message is handled under a fresh partial wake lock that is released at the end.
        mHandler = new Handler(getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                acquireWakeLock();
                Log.i("service", "hanlder start");
                switch (msg.what) {
                    case VelladexService.MSG_TYPE_RECIEVE_DATA:
                        // Packets that arrive after close(), or after a reconnect closed their
                        // socket, are dropped without an ack. The receive loop is not re-armed, so
                        // it ends here.
                        if (status == SOCKET_STATUS_CLOSE || mSocket == null) {
                            Log.i("service", "msocket closed");
                            break;
                        }

                        byte[] data = (byte[]) msg.obj;
                        // Byte 0 is the packet type and the serial number is read from offset 1;
                        // the serial is echoed back in the ack before anything else is done.
                        int serialno = ByteToIntUtil.byteArrayToInt(data, 1);
                        Log.i("service", "recieve:" + data[0] + ":" + serialno);
                        mSocket.sendAck(serialno);

                        // Re-arms the receive loop: startRecieveData reads exactly one datagram,
                        // so without this call no further packets would be read.
                        startRecieveData();
                        //3为心跳，内部处理
                        if (data[0] == 3) {
                            //sec
                            int interval = ByteToIntUtil.byteArrayToInt(data, 5);
                            Log.i("service", "interval:" + interval);
                            // Example: a heartbeat announcing 30 s sets the period to 30*1000 +
                            // 5*1000 = 35000 ms, giving the next heartbeat 5 s of slack before the
                            // alarm treats it as missed.
                            schedule_interval = interval * 1000 + 5 *1000;
                            if (status == SOCKET_STATUS_CONNECTING) {
                                status = SOCKET_STATUS_CONNECTED;
                            }
                            // AlarmManager replaces an earlier alarm for the same PendingIntent,
                            // so this moves both the pending alarm and schedule_time forward.
                            schedule(schedule_interval);
                        } else {
                            // The 512-byte receive buffer is trimmed to the datagram length
                            // carried in arg1 before it is handed on.
                            listener.onMessage(Arrays.copyOf(data, msg.arg1));
                        }
                        break;
                    case VelladexService.MSG_TYPE_ALARM:
                        // A heartbeat would have moved schedule_time later, so a deadline still
                        // within 5 s of now means none arrived in time. Forcing CLOSE lets
                        // reConnect pass its CONNECTING guard even when an earlier attempt never
                        // completed, and the reschedule keeps the monitor ticking.
                        if (schedule_time < System.currentTimeMillis() + 5 * 1000) {
                        status = SOCKET_STATUS_CLOSE;
                        reConnect();
                        schedule(schedule_interval);
                        }
                    default:
                        break;
                }
                Log.i("service", "hanlder end");
                releaseWakeLock();
            }
        };

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On API 18 and above a notification that opens SafeDLProxyActivity is shown; older
        // releases get an empty Notification. Either way the service runs in the foreground under
        // id 1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Intent notifyintent = new Intent(getApplicationContext(), SafeDLProxyActivity.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notifyintent, PendingIntent.FLAG_CANCEL_CURRENT);
            Notification.Builder builder = new Notification.Builder(this)
                    .setAutoCancel(true)
                    .setContentTitle("")
                    .setContentText(getResources().getString(R.string.app_name))
                    .setSmallIcon(getApplication().getApplicationInfo().icon)
                    .setContentIntent(pendingIntent)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true);

            Notification notification = builder.build();
            startForeground(1, notification);

        } else {
            Notification notification = new Notification();
            startForeground(1, notification);
        }

        // START_STICKY asks the system to recreate the service after it is killed; nothing here
        // reopens the socket.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return velladexServiceBinder;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        velladexServiceBinder = null;
        // Stops the alarm and its receiver before closing the socket.
        stopHeartBeatMonit();
        close(clientId);
    }

    /**
     * The handle is not consulted; the result reflects this service's single connection.
     */
    public boolean isConnected(int clientHandle) {
        return status == SOCKET_STATUS_CONNECTED;
    }

    /**
     * 关闭Socket
     */
    public void close(int clientHandle) {
        // Setting CLOSE first makes the handler drop packets already in flight; closing the socket
        // also unblocks a pending receive, which then fails and posts nothing.
        synchronized (conLock) {
            status = SOCKET_STATUS_CLOSE;
            if (mSocket != null && !mSocket.isClosed()) {
                mSocket.close();
                mSocket = null;
            }
        }
    }


    public void connect(String serverURI, int clientid, ActionListener listener) {
        Log.i(TAG, "enter connect:" + status + ":" + this);
        // A call made while an attempt is CONNECTING is ignored, even one with a different URI or
        // listener.
        if (status != SOCKET_STATUS_CONNECTING) {
            schedule_interval = 10 * 1000;
            close(clientId);
            status = SOCKET_STATUS_CONNECTING;
            // serverURI must be host:port; for "h:9000", mIP becomes "h" and mPort 9000. A missing
            // port makes split[1] throw, which VelladexClient reports as error 2.
            String[] split = serverURI.split(":");  //将IP和端口号分离开
            mIP = split[0];
            // Clearing the cached address makes doConnect resolve the new host; reConnect keeps
            // the cached one.
            mAddress = null;
            mPort = Integer.parseInt(split[1]);
            clientId = clientid;
            this.listener = listener;

            pool.execute(new Runnable() {
                @Override
                public void run() {
                    doConnect();
                    schedule_interval = 10 * 1000;
                }
            });
            // Starts the alarm only if no receiver is registered; otherwise the running alarm
            // keeps its schedule.
            startHeartBeatMonit();
        }
    }

    /**
     * Re-runs the connect sequence with the stored host, port, client id and listener; it is
     * called from the alarm check and from UdpSocket after repeated send failures.
     */
    public void reConnect() {
        Log.i(TAG, "enter reConnect");
        if (status != SOCKET_STATUS_CONNECTING) {
            schedule_interval = 10 * 1000;
            close(clientId);
            status = SOCKET_STATUS_CONNECTING;

            pool.execute(new Runnable() {
                @Override
                public void run() {
                    // The worker takes its own partial wake lock because the handler's lock is
                    // released as soon as the alarm message returns.
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    PowerManager.WakeLock wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "upushconnect:" + System.currentTimeMillis());
                    wakelock.acquire();
                    doConnect();
                    schedule_interval = 10 * 1000;
                    wakelock.release();

                }
            });
            startHeartBeatMonit();
        }
    }


    /**
     * Runs on a pool thread under conLock. The host is resolved up to 3 times, 100 ms apart; if
     * that fails, the listener gets error 3 and no receive starts. UdpSocket.connect also sends
     * the handshake, so replies can arrive as soon as receiving starts.
     */
    private void doConnect() {
        synchronized (conLock) {
            try {
                Log.i(TAG, "enter doConnect");
                mSocket = new UdpSocket(this);
                if (mAddress == null) {
                    //retry 3 time;
                    for (int i = 0; i < 3; i++) {
                        try {
                            mAddress = InetAddress.getByName(mIP);
                            break;
                        } catch (UnknownHostException e) {
                            HostInterfaceManager.getHostApplicationItf().addlog("velladex addr error:" + e);
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                }
                if (mAddress == null) {
                    listener.onError(3, new Exception("addr error"));
                } else {
                    mSocket.connect(mAddress, mPort);
                    startRecieveData();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(3, e);
                }
            }
        }
    }

    /**
     * Each task allocates its own 512-byte array and posts that array itself in obj, so packets
     * never share a buffer; DatagramPacket truncates longer datagrams to 512 bytes.
     */
    private void startRecieveData() {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                if (mSocket != null && !mSocket.isClosed()) {
                    try {
                        //实例化一个接收数据的包
                        byte[] datas = new byte[512];

                        DatagramPacket packet = new DatagramPacket(datas, datas.length);
                        //这个方法会阻塞，也就是说没有收到数据的话，线程会停在这。
                        mSocket.receive(packet);
                        //读取数据
                        byte[] data = packet.getData();
                        Log.e("ReceiveThread", "receive msg data is:" + data.length);
                        mHandler.sendMessage(mHandler.obtainMessage(VelladexService.MSG_TYPE_RECIEVE_DATA, packet.getLength(), 0, data));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    public int getClientId() {
        return clientId;
    }

    /**
     * Stops the alarm, closes the socket and stops the service; VelladexClient.finish also unbinds
     * afterwards.
     */
    public void finish(int clientHandle) {
        stopHeartBeatMonit();
        close(clientHandle);
        stopSelf();
    }

    //心跳检测,断网重试
    public void startHeartBeatMonit() {
        if (alarmReceiver == null) {

            // The current time in the action string makes the broadcast match only this receiver;
            // each dynamic registration needs a matching stopHeartBeatMonit.
            String s = "HEART_BEAT_FAILED:" + System.currentTimeMillis();
            alarmReceiver = new AlarmReceiver();
            registerReceiver(alarmReceiver, new IntentFilter(s));

            pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(s), PendingIntent.FLAG_UPDATE_CURRENT);

            schedule(schedule_interval);
        }
    }

    public void stopHeartBeatMonit() {
        if (pendingIntent != null) {
            Log.i("service", "stopHeartBeatMonit");
            AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);//取消警报
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered; that case is ignored.
            try{
                unregisterReceiver(alarmReceiver);//取消广播
            }catch (IllegalArgumentException e){

            }
            alarmReceiver = null;
        }
    }

    private void scheduleAt(long time){//在指定时间设置一个闹钟
        if(alarmReceiver == null){
            Log.i(TAG,"heart beat stopped");
            return;
        }
        AlarmManager alarmManager = (AlarmManager)getSystemService(ALARM_SERVICE);
        Log.i(TAG,"Schedule next alarm at "+time);
        // setAlarmClock on API 21 and above, setExact on 19 and 20, plain set below; each variant
        // wakes the device at the given wall-clock time.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AlarmManager.AlarmClockInfo info = new AlarmManager.AlarmClockInfo(time, pendingIntent);
            alarmManager.setAlarmClock(info, pendingIntent);
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }else{
            alarmManager.set(AlarmManager.RTC_WAKEUP, time, pendingIntent);
        }
        Log.i(TAG,"Schedule next alarm end ");
    }

    /**
     * Deadline that the alarm check compares against; only schedule() writes it.
     */
    long schedule_time;//下一次唤醒时间
    private void schedule(long delayInMilliseconds){
        // After stopHeartBeatMonit has run, both scheduling paths do nothing until the monitor is
        // started again.
        if(alarmReceiver == null){
            Log.i(TAG,"heart beat stopped");
            return;
        }
        schedule_time = System.currentTimeMillis() +  delayInMilliseconds;
        scheduleAt(schedule_time);
    }

    /*监听唤醒事件，检查心跳是否超时*/
    class AlarmReceiver extends BroadcastReceiver {
        @SuppressLint("Wakelock")
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "alarm at:"+System.currentTimeMillis());
            // The broadcast arrives on the main thread; posting it to mHandler runs the check in
            // order with packet handling and under the handler's wake lock.
            mHandler.sendEmptyMessage(MSG_TYPE_ALARM);
        }
    }

    private void acquireWakeLock(){//获得设备电源锁，防止设备在重连过程中休眠
        // Releasing first means at most one lock from this method is held at a time; the tag is
        // fixed for each service instance.
        releaseWakeLock();
        PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
        wakelock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
        wakelock.acquire();
    }

    private void releaseWakeLock(){//释放设备电源锁
        if(wakelock!= null && wakelock.isHeld()){
            wakelock.release();
        }
        wakelock = null;
    }

    public int getStatus(){
        return status;
    }
}
