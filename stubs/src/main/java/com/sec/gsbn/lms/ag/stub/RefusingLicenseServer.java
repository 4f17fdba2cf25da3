/*
 * Stand-in for the licence/activation server (SLM) that the classroom app's licence agent
 * (com.sec.gsbn.lms.ag, SLMUtils) talks to. It always refuses: every request gets the protocol's
 * failure reply. Start it, then point the app at it with the system property "slm.server" set to
 * getDomain() (SLMUtils then uses plain HTTP to this machine instead of the fixed domain).
 */
package com.sec.gsbn.lms.ag.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens on 127.0.0.1 (a free port) at the protocol's path /lms/ag/SVCGW. A request is a
 * form-encoded POST ("RQTCMD=GACT&RQTVSN=1.0&LICKEY=..."); the answer is HTTP 200 with
 * "RSPCMD=&lt;the request's command&gt;&STS=F&ERRCD=&lt;errorCode&gt;&ERRMSG=License refused", the refusal
 * that the request managers turn into their error codes. No activation key, server time, count or
 * site information is ever returned.
 */
public class RefusingLicenseServer {

    public static final String URI = "/lms/ag/SVCGW";

    /** The error code of every refusal unless another is given: "licence information not found". */
    public static final int DEFAULT_ERROR_CODE = 11009;

    private final int errorCode;
    private final List<String> commands = new ArrayList<String>();
    private HttpServer server;

    public RefusingLicenseServer() {
        this(DEFAULT_ERROR_CODE);
    }

    public RefusingLicenseServer(int errorCode) {
        this.errorCode = errorCode;
    }

    public synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                refuse(exchange);
            }
        });
        server.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public synchronized int getPort() {
        if (server == null) {
            throw new IllegalStateException("not started");
        }
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the value for the "slm.server" property. */
    public String getDomain() {
        return "127.0.0.1:" + getPort();
    }

    /** The RQTCMD of every request received so far, in order ("" when a request had none). */
    public List<String> getRequestCommands() {
        synchronized (commands) {
            return new ArrayList<String>(commands);
        }
    }

    private void refuse(HttpExchange exchange) throws IOException {
        String body = readBody(exchange.getRequestBody());
        String command = "";
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals("RQTCMD")) {
                command = pair.substring(eq + 1);
            }
        }
        synchronized (commands) {
            commands.add(command);
        }
        int status;
        byte[] reply;
        if (!URI.equals(exchange.getRequestURI().getPath()) || !"POST".equals(exchange.getRequestMethod())) {
            status = 404;
            reply = new byte[0];
        } else {
            status = 200;
            reply = ("RSPCMD=" + command + "&STS=F&ERRCD=" + errorCode + "&ERRMSG=License refused").getBytes("UTF-8");
        }
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length == 0 ? -1 : reply.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(reply);
        } finally {
            out.close();
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[1024];
        int read;
        while ((read = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, read);
        }
        in.close();
        return buffer.toString("UTF-8");
    }
}
