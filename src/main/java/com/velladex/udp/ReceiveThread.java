/*
 * Thread that receives one datagram of up to 512 bytes on the given socket and posts it to the
 * handler as MSG_TYPE_RECIEVE_DATA, with the buffer in obj, the same message the service's own
 * receive task sends. It does not loop, so each packet needs a new thread.
 */
package com.velladex.udp;

import android.os.Handler;
import android.util.Log;

import com.velladex.service.VelladexService;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class ReceiveThread extends Thread {
    DatagramSocket mSocket;
    Handler mHandler;

    public ReceiveThread(DatagramSocket socket, Handler handler) {
        mSocket = socket;
        mHandler = handler;
    }

    @Override
    public void run() {
        super.run();
        // A null or closed socket ends the thread without posting. An IOException, including one
        // from closing the socket during the blocking receive, is printed and nothing is sent.
        if (mSocket != null && !mSocket.isClosed()) {
            try {
                //实例化一个接收数据的包
                byte[] datas = new byte[512];

                DatagramPacket packet = new DatagramPacket(datas, datas.length);
                //这个方法会阻塞，也就是说没有收到数据的话，线程会停在这。
                mSocket.receive(packet);
                //读取数据
                byte[] data = packet.getData();
                Log.e("ReceiveThread","receive msg data is:"+data.length);
                // arg1 is the datagram's length within the buffer.
                mHandler.sendMessage(mHandler.obtainMessage(VelladexService.MSG_TYPE_RECIEVE_DATA, packet.getLength(), 0, data));
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }
}
