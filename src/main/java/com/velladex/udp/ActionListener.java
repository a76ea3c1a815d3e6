/*
 * Implementations receive raw byte payloads through onMessage, and error codes together with the
 * causing exception through onError.
 */
package com.velladex.udp;

/**
 * Callbacks of the push link: each pushed message as it was received, and connect errors
 * (1 service not started, 2 connect call failed, 3 server address or socket failed).
 */
public interface ActionListener {

    void onMessage(byte[] data);

    void onError(int code, Exception e);
}
