/*
 * DatagramSocket tied to one server that frames each outgoing packet as a type byte followed by
 * the payload. connect() fixes the peer and at once sends the type 1 handshake, which carries the
 * client id as encrypted JSON; type 2 acks and type 6 heartbeat replies carry 4-byte integers.
 * Client id and connection state are read from the owning VelladexService, and repeated send
 * failures are handed back to it as a reconnect.
 */
package com.velladex.udp;

import android.util.Log;

import com.renbenix.common.UdpClient;
import com.velladex.service.VelladexService;
import com.velladex.util.AESOperator;
import com.velladex.util.ByteToHexUtil;
import com.velladex.util.ByteToIntUtil;
import com.velladex.util.JsonUtils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class UdpSocket extends DatagramSocket {
    static final String TAG = "UdpSocket";
    VelladexService service;
    InetAddress targetAddr;
    int targetPort;

    public UdpSocket(VelladexService service) throws SocketException {
        super();
        this.service = service;
    }

    //更新connet方法，内部处理connet
    @Override
    public void connect(InetAddress address, int port) {
        // The superclass connect also limits receive to datagrams from this address and port.
        super.connect(address, port);
        targetAddr = address;
        targetPort = port;
        sendConnect();
    }


    public void sendAck(int serialno) {
        // Example: serial 7 for client 42 sends 9 bytes: type 2, then four bytes for 7, then four
        // bytes for 42.
        byte[] ackdata = new byte[8];
        System.arraycopy(ByteToIntUtil.intToByteArray(serialno), 0, ackdata, 0, 4);
        System.arraycopy(ByteToIntUtil.intToByteArray(service.getClientId()), 0, ackdata, 4, 4);
        sendData((byte) 2, ackdata);
    }

    /**
     * 向服务器发送客户端ID
     */
    public void sendConnect() {
        try {
            UdpClient udpClient = new UdpClient();
            udpClient.setClientid(service.getClientId());

            //将客户端ID转为json后加密
            String connect = AESOperator.encrypt(JsonUtils.objectToJson(udpClient));
            byte[] bs = connect.getBytes();
            sendData((byte) 1, bs);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 向服务器发送数据包
     */
    private void sendData(byte type, byte[] bs) {
        Log.i(TAG, "enter sendData:" + type + ":" + ByteToHexUtil.byte2hex(bs));
        // While the service is CONNECTING only the handshake goes out; acks and heartbeat replies
        // are dropped without sending.
        if (type != 1 && service.getStatus() == VelladexService.SOCKET_STATUS_CONNECTING) {
            //首次握手先通
            return;
        }

        byte[] data;
        // A null payload sends only the type byte.
        if (bs != null) {
            data = new byte[bs.length + 1];
            System.arraycopy(bs, 0, data, 1, bs.length);

        } else {
            data = new byte[1];
        }
        data[0] = type;

        DatagramPacket sendpacket =
                new DatagramPacket(data, 0, data.length, targetAddr, targetPort);
        //重试3次
        for (int i = 0; i <3; i++) {
            try {
                send(sendpacket);
                break;
            } catch (IOException e) {
                Log.i(TAG, "sendData:" + e.getMessage());
                if (i < 2) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                } else {
                    service.reConnect();
                }
            }
        }
        Log.i(TAG, "end sendData:" + type);
    }


    @Override
    public void close() {
        super.close();
    }

    //心跳包
    public void sendHeartOK() {
        byte[] ackdata = new byte[4];
        System.arraycopy(ByteToIntUtil.intToByteArray(service.getClientId()), 0, ackdata, 0, 4);
        sendData((byte) 6, ackdata);

    }
}
