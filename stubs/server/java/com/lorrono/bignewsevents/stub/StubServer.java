// Stand-in for the app's server: starts the stub HTTP server on 127.0.0.1.
package com.lorrono.bignewsevents.stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The stub server: the JDK's HttpServer on 127.0.0.1 with the in-memory {@link StubStore} and one
 * {@link Endpoints} class per app module. Tests start it on a free port (0) and call
 * {@link #pointAppAt()}; {@link #main} runs it on its own.
 */
public class StubServer {

    public static final int DEFAULT_PORT = 8377;

    private static final int THREADS = 8;

    private final HttpServer server;
    private final ThreadPoolExecutor executor;
    private final int port;
    private final String baseUrl;
    private StubStore store;

    private StubServer(HttpServer server, ThreadPoolExecutor executor) {
        this.server = server;
        this.executor = executor;
        this.port = server.getAddress().getPort();
        this.baseUrl = "http://127.0.0.1:" + port + "/";
    }

    /**
     * Starts a server on 127.0.0.1; port 0 picks a free port.
     */
    public static StubServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ThreadPoolExecutor executor = (ThreadPoolExecutor) Executors.newFixedThreadPool(THREADS, new ThreadFactory() {
            private int count;

            @Override
            public synchronized Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "stub-server-" + (++count));
                thread.setDaemon(true);
                return thread;
            }
        });
        StubServer stub = new StubServer(http, executor);
        StubStore store = StubStore.load(stub.baseUrl);
        stub.store = store;
        Router router = new Router(stub.baseUrl);
        new HomeEndpoints(store).register(router);
        new SelfEndpoints(store).register(router);
        new FilesEndpoints().register(router);
        new WeiboEndpoints(store).register(router);
        new ShopEndpoints(store).register(router);
        new CommunityEndpoints(store).register(router);
        new VideoEndpoints(store).register(router);
        http.createContext("/", router);
        http.setExecutor(executor);
        http.start();
        return stub;
    }

    public int getPort() {
        return port;
    }

    /**
     * "http://127.0.0.1:PORT/".
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The server's data, for tests that need more of it than the seed holds.
     */
    public StubStore getStore() {
        return store;
    }

    /** True while a request is being answered. */
    public boolean busy() {
        return executor.getActiveCount() > 0;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * Points the app's URL settings (system properties read by ApiUrls) at this server.
     */
    public void pointAppAt() {
        System.setProperty("api_base_url", baseUrl + "api/");
        System.setProperty("weibo_api_url", baseUrl + "weibo/");
        System.setProperty("play_url_parser", baseUrl + "parse?url=");
        System.setProperty("shop_url", baseUrl + "shop/");
        System.setProperty("upload_url", baseUrl + "upload/");
    }

    /**
     * Runs the server until the process is stopped; the port is args[0] (default 8377).
     */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer stub = start(port);
        System.out.println("stub server on " + stub.getBaseUrl());
        Thread.currentThread().join();
    }
}
