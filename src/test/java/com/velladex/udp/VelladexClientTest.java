/*
 * Tests VelladexClient against a local PushServer, with VelladexService bound through the shadow
 * application. Heartbeat checks run on alarms the test fires by hand. A client connects by sending
 * a handshake with its id, and counts as connected only after the first heartbeat. Each message is
 * delivered to the listener and acked with its serial and id. Tests poll with await, which drains
 * the main looper between sleeps because results come from receive threads. They also check what
 * happens when a client reconnects, stops or restarts heartbeats, closes, finishes, or gets a bad
 * address.
 */
package com.velladex.udp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velladex.server.PushServer;
import com.velladex.service.VelladexService;
import com.velladex.util.ByteToIntUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VelladexClientTest {

    /**
     * Copy-on-write lists, because the listener runs on other threads while the test reads them.
     */
    private final List<byte[]> messages = new CopyOnWriteArrayList<>();
    private final List<Integer> errors = new CopyOnWriteArrayList<>();
    private final ActionListener listener = new ActionListener() {
        @Override
        public void onMessage(byte[] data) {
            messages.add(data);
        }

        @Override
        public void onError(int code, Exception e) {
            errors.add(code);
        }
    };
    private Application app;
    private PushServer server;
    private VelladexService service;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the server take a free port.
        server = new PushServer(0);
        service = Robolectric.buildService(VelladexService.class).create().get();
        // The client's bind request gets this service instance's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VelladexService.class), service.onBind(null));
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @After
    public void tearDown() {
        // Stops the service and closes the server after each test so ports and threads don't carry
        // over.
        service.finish(0);
        server.close();
    }

    /**
     * Returns the result rather than asserting, so callers can wrap it. Each round idles the main
     * looper first, for up to about five seconds.
     */
    private static boolean await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return done.getAsBoolean();
    }

    private VelladexClient connect(String uri, int id) {
        VelladexClient client = new VelladexClient(app, uri, id, listener);
        client.connect();
        return client;
    }

    /** Handshake seen by the server, then the first heartbeat connects. */
    private VelladexClient connected(int id) throws Exception {
        int handshakes = server.getHandshakes().size();
        VelladexClient client = connect("127.0.0.1:" + server.getPort(), id);
        assertTrue(await(() -> server.getHandshakes().size() > handshakes));
        // The new handshake sits at the index equal to the old count, and it must carry this
        // client's id.
        assertEquals(id, (int) server.getHandshakes().get(handshakes));
        assertFalse(client.isConnected());
        // A heartbeat with value 30 is what turns the client connected.
        server.sendHeartbeat(30);
        assertTrue(await(client::isConnected));
        return client;
    }

    private boolean acked(int serial, int id) {
        // Each ack holds the serial at index 0 and the id at index 1.
        return server.getAcks().stream().anyMatch(a -> a[0] == serial && a[1] == id);
    }

    private void fireAlarm() throws InterruptedException {
        // Fires the next scheduled alarm, then runs what it posted to the main thread.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messageReachesListenerAndIsAcked() throws Exception {
        connected(42);
        int serial = server.sendMessage("hello".getBytes());
        assertTrue(await(() -> acked(serial, 42) && messages.size() == 1));
        byte[] data = messages.get(0);
        assertEquals(PushServer.TYPE_MESSAGE, data[0]);
        // The delivered bytes hold a type byte, then a four-byte serial at offset 1, then the
        // payload at offset 5. That makes 1 + 4 + 5 = 10 bytes for "hello".
        assertEquals(serial, ByteToIntUtil.byteArrayToInt(data, 1));
        assertEquals("hello", new String(data, 5, 5));
        assertEquals(10, data.length);
    }

    @Test
    public void packetQueuedBeforeReconnectIsDroppedWithoutAck() throws Exception {
        connected(5);
        int serial = server.sendMessage("late".getBytes());
        // Waits until the received packet has been posted to the main looper but not yet handled.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        // Reflection reaches the service's private conLock so the test can hold it.
        Field conLock = VelladexService.class.getDeclaredField("conLock");
        conLock.setAccessible(true);
        // holding the lock keeps the new socket from being made while the packet is handled
        synchronized (conLock.get(service)) {
            // The queued packet is handled while the reconnect is under way, and the test expects
            // it dropped without an ack.
            service.reConnect();
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(messages.isEmpty());
        // The new handshake only comes after the lock is released.
        assertTrue(await(() -> server.getHandshakes().size() == 2));
        assertFalse(acked(serial, 5));
    }

    @Test
    public void receiveThreadPassesDatagramLength() throws Exception {
        List<Message> got = new CopyOnWriteArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
             DatagramSocket sender = new DatagramSocket()) {
            new ReceiveThread(socket, handler).start();
            // Six bytes are sent into a receive thread that posts to the handler.
            sender.send(new DatagramPacket(new byte[] {4, 0, 0, 0, 1, 9}, 6, socket.getLocalSocketAddress()));
            assertTrue(await(() -> !got.isEmpty()));
        }
        // arg1 must be the received datagram length, 6, not the buffer size.
        assertEquals(6, got.get(0).arg1);
    }

    @Test
    public void heartbeatWatchReconnectsWhenLateAndObeysStopStart() throws Exception {
        VelladexClient client = connected(7);
        // The first alarm finds a recent heartbeat, so the client stays connected.
        fireAlarm();
        assertTrue(client.isConnected());

        client.stopVelladexHeartBeat();
        // With heartbeats stopped, a heartbeat is still acked but no alarm is scheduled.
        int serial = server.sendHeartbeat(1);
        assertTrue(await(() -> acked(serial, 7)));
        assertNull(alarms.peekNextScheduledAlarm());

        client.startVelladexHeartBeat();
        assertNotNull(alarms.peekNextScheduledAlarm());
        // Sleeping 1.1 s is longer than the 1-second value sent last, so the next alarm finds the
        // heartbeat late. The client is then expected to disconnect and send a second handshake.
        Thread.sleep(1100);
        fireAlarm();
        assertFalse(client.isConnected());
        assertTrue(await(() -> server.getHandshakes().size() == 2));
    }

    @Test
    public void closeSocketAndFinishStopTheLink() throws Exception {
        VelladexClient client = connected(9);
        client.closeSocket();
        assertFalse(client.isConnected());
        // After closeSocket, a message sent 200 ms earlier is neither delivered nor acked.
        int serial = server.sendMessage("x".getBytes());
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(messages.isEmpty());
        assertFalse(acked(serial, 9));

        // A second client connects under the same id. Finishing the first must still end the link,
        // clear the alarm and stop the service.
        connected(9);
        client.finish();
        assertFalse(client.isConnected());
        assertNull(alarms.peekNextScheduledAlarm());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void uriWithoutPortGivesError2() throws Exception {
        // An address without a port is reported as error 2.
        connect("127.0.0.1", 1);
        assertTrue(await(() -> errors.contains(2)));
    }

    @Test
    public void unknownHostGivesError3() throws Exception {
        // The .invalid domain never resolves, so error 3 is expected and no handshake reaches the
        // server.
        connect("nohost.invalid:" + server.getPort(), 1);
        assertTrue(await(() -> errors.contains(3)));
        assertTrue(server.getHandshakes().isEmpty());
    }
}
