/*
 * Wraps another SSL socket factory so that each SSLSocket it creates has TLSv1.2 and TLSv1.1 as
 * its enabled protocols. Cipher suites and socket creation are left to the delegate. Each
 * createSocket overload delegates, passes the socket through enableTls12 and rethrows any failure
 * unchanged.
 */
package com.zalteno.library.okhttp.api;

import android.util.Log;

import java.net.InetAddress;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Tls12SocketFactory extends SSLSocketFactory{
    /**
     * Replaces the socket's enabled protocol list, so any other protocol it had enabled is
     * switched off.
     */
    private static final String[] TLS_PROTOCOLS = {"TLSv1.2","TLSv1.1"};

    final SSLSocketFactory delegate;
    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) {

        try {
            // A checked exception from the delegate, such as IOException, leaves through rethrow
            // even though these overrides declare no throws clause.
            return enableTls12(delegate.createSocket(s, host, port, autoClose));
        }catch (Throwable t){
            throw rethrow(t);
        }
    }

    @Override
    public Socket createSocket(String host, int port) {
        try {
            return enableTls12(delegate.createSocket(host, port));
        }catch (Throwable t){
            throw rethrow(t);
        }
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) {
        try {
            return enableTls12(delegate.createSocket(host, port, localHost, localPort));
        }catch (Throwable t){
            throw rethrow(t);
        }
    }

    @Override
    public Socket createSocket(InetAddress host, int port) {
        try {
            return enableTls12(delegate.createSocket(host, port));
        }catch (Throwable t){
            throw rethrow(t);
        }
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) {
        try {
            return enableTls12(delegate.createSocket(address, port, localAddress, localPort));
        }catch (Throwable t){
            throw rethrow(t);
        }
    }

    /**
     * Sockets that are not SSLSocket pass through untouched. If the socket rejects the list, the
     * failure is logged and the socket keeps its previous protocols.
     */
    private Socket enableTls12(Socket socket) {
        try {
            if (socket instanceof SSLSocket) {
                ((SSLSocket) socket).setEnabledProtocols(TLS_PROTOCOLS);
            }
        }catch (Exception e){
            Log.i("Tls12SocketFactory","try support TLSv1.2 fail!!");
            e.printStackTrace();
        }

        return socket;
    }

    // 原样抛出异常，无需在方法上声明受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site and the cast is erased, so the
        // original throwable escapes unwrapped; the return type only lets callers write throw.
        throw (T) thrown;
    }
}
