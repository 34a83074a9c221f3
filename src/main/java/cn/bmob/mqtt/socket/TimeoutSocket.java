/*
 * Socket whose constructor resolves the host and connects at once, throwing IOException if no
 * connection is made within timeout milliseconds; 0 means no limit.
 */
package cn.bmob.mqtt.socket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Socket that connects to the given host and port within a connection timeout.
 */
public final class TimeoutSocket extends Socket {
    /**
     * @throws IOException 
     */
    public TimeoutSocket(final String hostname, final int port, final int timeout) throws IOException {
        super();
        InetSocketAddress address = new InetSocketAddress(hostname, port);
        connect(address, timeout);
    }
}
