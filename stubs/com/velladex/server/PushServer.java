// Stand-in for the UDP push server (another program) that VelladexService talks to: it learns
// client ids from the encrypted handshakes, sends heartbeats and messages, and records the acks.
package com.velladex.server;

import com.google.gson.Gson;
import com.renbenix.common.UdpClient;
import com.velladex.util.AESOperator;
import com.velladex.util.ByteToIntUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Frames: byte 0 type, bytes 1..4 serial (big-endian); a heartbeat carries its interval in
 * seconds at bytes 5..8, a message its payload from byte 5. Clients send a handshake (type 1,
 * AES/Base64 of {"clientid":N}) and acks (type 2: serial, then client id).
 * Listens on 127.0.0.1 only.
 */
public class PushServer {

    public static final byte TYPE_HANDSHAKE = 1;
    public static final byte TYPE_ACK = 2;
    public static final byte TYPE_HEARTBEAT = 3;
    public static final byte TYPE_MESSAGE = 4;

    private final DatagramSocket socket;
    private final Map<Integer, SocketAddress> clients = new ConcurrentHashMap<>();
    private final List<Integer> handshakes = new CopyOnWriteArrayList<>();
    private final List<int[]> acks = new CopyOnWriteArrayList<>();
    private final AtomicInteger serial = new AtomicInteger();

    /** Port 0 takes a free port; see getPort(). */
    public PushServer(int port) throws SocketException {
        socket = new DatagramSocket(port, InetAddress.getLoopbackAddress());
        Thread receiver = new Thread(this::receiveLoop, "push-server");
        receiver.setDaemon(true);
        receiver.start();
    }

    public int getPort() {
        return socket.getLocalPort();
    }

    /** Client ids, one per handshake received, in order. */
    public List<Integer> getHandshakes() {
        return handshakes;
    }

    /** Acks received, each {serial, client id}. */
    public List<int[]> getAcks() {
        return acks;
    }

    /** Sends a heartbeat to every known client; returns its serial. */
    public int sendHeartbeat(int intervalSeconds) throws IOException {
        return send(TYPE_HEARTBEAT, ByteToIntUtil.intToByteArray(intervalSeconds));
    }

    /** Sends a message to every known client; returns its serial. */
    public int sendMessage(byte[] payload) throws IOException {
        return send(TYPE_MESSAGE, payload);
    }

    public void close() {
        socket.close();
    }

    private int send(byte type, byte[] body) throws IOException {
        int no = serial.incrementAndGet();
        byte[] frame = new byte[5 + body.length];
        frame[0] = type;
        System.arraycopy(ByteToIntUtil.intToByteArray(no), 0, frame, 1, 4);
        System.arraycopy(body, 0, frame, 5, body.length);
        for (SocketAddress addr : clients.values()) {
            socket.send(new DatagramPacket(frame, frame.length, addr));
        }
        return no;
    }

    private void receiveLoop() {
        byte[] buf = new byte[1024];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                socket.receive(packet);
                handle(Arrays.copyOf(packet.getData(), packet.getLength()), packet.getSocketAddress());
            } catch (Exception e) {
                if (!socket.isClosed()) {
                    System.out.println("push-server: bad packet: " + e);
                }
            }
        }
    }

    private void handle(byte[] data, SocketAddress from) throws Exception {
        if (data.length >= 1 && data[0] == TYPE_HANDSHAKE) {
            String json = decrypt(new String(data, 1, data.length - 1, StandardCharsets.US_ASCII));
            int clientId = new Gson().fromJson(json, UdpClient.class).getClientid();
            clients.put(clientId, from);
            handshakes.add(clientId);
            System.out.println("push-server: handshake client " + clientId + " from " + from);
        } else if (data.length >= 9 && data[0] == TYPE_ACK) {
            int[] ack = {ByteToIntUtil.byteArrayToInt(data, 1), ByteToIntUtil.byteArrayToInt(data, 5)};
            acks.add(ack);
            System.out.println("push-server: ack serial " + ack[0] + " client " + ack[1]);
        } else {
            System.out.println("push-server: ignored " + data.length + " bytes from " + from);
        }
    }

    private static String decrypt(String base64) throws Exception {
        Cipher cipher = Cipher.getInstance(AESOperator.TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE,
                new SecretKeySpec(AESOperator.KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(AESOperator.IV.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    /**
     * Usage: PushServer PORT [INTERVAL_SECONDS]. Sends a heartbeat every interval (default 30 s)
     * and each line read from standard input as a message.
     */
    public static void main(String[] args) throws Exception {
        PushServer server = new PushServer(Integer.parseInt(args[0]));
        int interval = args.length > 1 ? Integer.parseInt(args[1]) : 30;
        System.out.println("push-server: listening on 127.0.0.1:" + server.getPort()
                + ", heartbeat every " + interval + " s; type a line to push it");
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(() -> {
            try {
                server.sendHeartbeat(interval);
            } catch (IOException e) {
                System.out.println("push-server: heartbeat failed: " + e);
            }
        }, interval, interval, TimeUnit.SECONDS);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            System.out.println("push-server: message serial " + server.sendMessage(line.getBytes(StandardCharsets.UTF_8)));
        }
    }
}
