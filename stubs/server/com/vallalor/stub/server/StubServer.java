package com.vallalor.stub.server;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Stand-in for the app's back end: HTTP on 127.0.0.1 (the app's /mts-ci/v&lt;N&gt;/… paths, the literal
 * URLs, the object store) and a UDP listener for the location reports, all in memory.
 * Every class of this package that implements {@link Area} registers its paths on start.
 */
public class StubServer {

    public final Store store = Store.load();
    public final Router router = new Router();
    public final UdpListener udp = new UdpListener(store);
    private HttpServer http;
    private ExecutorService pool;

    public StubServer() {
        for (Area area : areas()) area.register(router, store);
    }

    /** Starts HTTP on the port (0 = a free one) and returns the bound port. */
    public int start(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", router);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        return http.getAddress().getPort();
    }

    /** Starts the UDP listener on the port (0 = a free one) and returns the bound port. */
    public int startUdp(int port) throws Exception {
        return udp.start(port);
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (pool != null) pool.shutdownNow();
        udp.stop();
    }

    /** The Area classes found beside this one, in a class directory or a jar. */
    private static Area[] areas() {
        try {
            String pkg = StubServer.class.getPackage().getName();
            String dir = pkg.replace('.', '/') + "/";
            URL here = StubServer.class.getResource("StubServer.class");
            List<String> names = new ArrayList<>();
            if ("jar".equals(here.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) here.openConnection()).getJarFile()) {
                    for (JarEntry e : Collections.list(jar.entries())) {
                        if (e.getName().startsWith(dir)) names.add(e.getName().substring(dir.length()));
                    }
                }
            } else {
                names.addAll(Arrays.asList(new File(here.toURI()).getParentFile().list()));
            }
            Collections.sort(names);
            List<Area> out = new ArrayList<>();
            for (String n : names) {
                if (!n.endsWith(".class") || n.contains("$") || n.contains("/")) continue;
                Class<?> c = Class.forName(pkg + "." + n.substring(0, n.length() - 6));
                if (Area.class.isAssignableFrom(c) && !c.isInterface()) {
                    out.add((Area) c.getDeclaredConstructor().newInstance());
                }
            }
            return out.toArray(new Area[0]);
        } catch (Exception e) {
            throw new IllegalStateException("cannot list the stand-in's areas", e);
        }
    }

    /** Usage: StubServer [httpPort [udpPort]] (defaults 8080 and 9090; 0 = a free port). */
    public static void main(String[] args) throws Exception {
        StubServer s = new StubServer();
        int port = s.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        int udpPort = s.startUdp(args.length > 1 ? Integer.parseInt(args[1]) : 9090);
        System.out.println("stub server: http://127.0.0.1:" + port + "  udp 127.0.0.1:" + udpPort);
    }
}
