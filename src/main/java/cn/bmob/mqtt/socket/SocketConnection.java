/*
 * Implements Connection over a TCP socket. open takes host and port from a URL string and
 * connects, the getters expose the socket's streams, and the close methods shut one direction or
 * the whole socket. open must be called first: before it the getters return null, close does
 * nothing, and the half-close methods need a socket.
 */
package cn.bmob.mqtt.socket;

import cn.bmob.mqtt.Connection;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * <b>Description : </b>socket通信<br />
 */
public class SocketConnection implements Connection {
    /** socket对象 **/
    private Socket m_Socket = null;
    /** 是否支持半关闭 **/
    private boolean m_bHalfCloseSupported = false;

    /**
     * <b>Description : </b>构造方法<br />
     */
    public SocketConnection() {
        // Probes by reflection whether Socket has shutdownInput; the result decides whether the
        // close methods half-close the socket or close the matching stream instead.
        try {
            Socket.class.getMethod("shutdownInput", (Class[])null);
            m_bHalfCloseSupported = true;
        } catch (NoSuchMethodException ex) {}
    }

    @Override
    public final void open(final String url, final int timeout) throws IOException {
        int port_pos = url.lastIndexOf(':');
        if (port_pos < 6)
            port_pos = url.indexOf('@');
        try {
            // timeout is in seconds and becomes the connect limit in milliseconds; a plain Socket
            // without a connect limit is used when TimeoutSocket can't be loaded.
            m_Socket = new TimeoutSocket(url.substring(6, port_pos), Integer.parseInt(url.substring(port_pos + 1)), timeout * 1000);
        } catch (NoClassDefFoundError e) {
            m_Socket = new Socket(url.substring(6, port_pos), Integer.parseInt(url.substring(port_pos + 1)));
        }
        if (timeout > 0) {
            // The read timeout is 15 seconds longer than the connect timeout, so 30 gives 45000
            // ms; a timeout of 0 leaves reads without a limit.
            int to = (timeout + 15) * 1000;
            m_Socket.setSoTimeout(to);
        }
    }

    @Override
    public final InputStream getInputStream() throws IOException {
        return m_Socket == null ? null : m_Socket.getInputStream();
    }

    @Override
    public final OutputStream getOutputStream() throws IOException {
        return m_Socket == null ? null : m_Socket.getOutputStream();
    }

    @Override
    public final void close() throws IOException {
        if (m_Socket != null)
            m_Socket.close();
    }

    @Override
    public final void closeInputStream() throws IOException {
        if (m_bHalfCloseSupported)
            m_Socket.shutdownInput();
        else
            m_Socket.getInputStream().close();
    }

    @Override
    public final void closeOutputStream() throws IOException {
        try {
            // Lingering for up to 10 seconds lets close wait for unsent data; a platform that
            // refuses the option is ignored.
            m_Socket.setSoLinger(true, 10);
        } catch (SocketException ex) {}
        if (m_bHalfCloseSupported)
            m_Socket.shutdownOutput();
        else
            m_Socket.getOutputStream().close();
    }
}
