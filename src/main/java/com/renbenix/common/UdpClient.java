/*
 * Mutable holder for one int id with a getter and setter; a new instance holds 0 until set.
 */
package com.renbenix.common;

/**
 * Handshake body of the push link: the client id, sent as JSON {"clientid":N}.
 */
public class UdpClient {

    private int clientid;

    public int getClientid() {
        return clientid;
    }

    public void setClientid(int clientid) {
        this.clientid = clientid;
    }
}
