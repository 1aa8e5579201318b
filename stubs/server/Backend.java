// Stand-in backend (not the product's code) for every cloud host the app calls (the host list is
// stubs/server/hosts): MockWebServers on loopback at the ports the app's URLs name, HTTPS with a
// certificate made at the first start for those host names, one dispatcher that hands each request
// to the area serving it. Tests and runs reach it with JVM settings only (surefire's argLine):
//   -Dserver.hosts=stubs/server/hosts            the host list
//   -Djdk.net.hosts.file=app/target/backend/hosts   written here at start: those names -> the
//                                                 loopback address the servers listen on
//   -Djavax.net.ssl.trustStore=app/target/backend/truststore.p12   written here at start: the
//                                                 certificate to trust (password "backend", PKCS12)
// The servers listen on 127.0.0.1, or on another 127.x address when 127.0.0.1's ports are taken
// (another test run on the same machine). A test calls Backend.start() (idempotent) and may read or
// set an area's state through area(). Each part adds its areas to the constructor and its host
// names to the hosts list.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class Backend {
    /** Ports of https:// URLs in the app (443 unless the URL names one). */
    private static final int[] HTTPS_PORTS = {443, 7583, 9063, 7343, 7503};
    /** Ports of http:// URLs. */
    private static final int[] HTTP_PORTS = {80};

    /** The running backend of an earlier Robolectric sandbox (another class loader), stopped on start. */
    private static final String RUNNING = "server.Backend.running";
    private static final String CERTIFICATE = "server.Backend.certificate";
    private static final String ADDRESS = "server.Backend.address";

    private static Backend instance;

    private final Apps apps = new Apps();
    private final Sessions sessions = new Sessions();
    private final Map<Class<? extends Area>, Area> areas = new LinkedHashMap<>();
    private final List<MockWebServer> servers = new ArrayList<>();
    private final List<Call> received = Collections.synchronizedList(new ArrayList<>());

    private Backend() {
        add(new OmsArea(apps));
        add(new PrivacyArea(apps, sessions));
        // user domain: accounts, families, devices
        Accounts accounts = new Accounts(sessions);
        FamilyArea families = new FamilyArea(accounts, sessions);
        add(new AccountArea(accounts));
        add(new VerificationArea(accounts));
        add(families);
        add(new DeviceArea(families, accounts, sessions));
        // live sale rooms: the live-sale server with its MQTT broker, and the room chat
        ChatArea chat = new ChatArea();
        add(new LiveSaleArea(accounts, chat));
        add(chat);
        add(new ResourceArea(apps));
        add(new UpgradeArea());
        // event and page trace, analytics, log and crash upload
        add(new PageTraceArea(apps));
        add(new UpTraceArea(apps));
        add(new AnalyticsArea(apps));
        add(new LogFileArea());
        // H5 container: the pages' web API and the OSS object store
        add(new H5Area(apps));
        // scan pages, weather and city list
        add(new ScanArea(families, sessions));
        add(new LocationArea());
        // push server
        add(new PushArea(apps, sessions));
        // business API of H5 and Flutter pages, through the HTTP plugin
        add(new H5ApiArea());
    }

    private void add(Area area) {
        areas.put(area.getClass(), area);
    }

    public static synchronized Backend start() {
        if (instance == null) {
            Object running = System.getProperties().get(RUNNING);
            if (running instanceof Runnable) {
                ((Runnable) running).run();
            }
            Backend backend = new Backend();
            try {
                backend.listen();
            } catch (IOException e) {
                backend.stop();
                throw new IllegalStateException("stand-in backend could not start", e);
            }
            System.getProperties().put(RUNNING, (Runnable) backend::stop);
            instance = backend;
        }
        return instance;
    }

    public Apps apps() {
        return apps;
    }

    public Sessions sessions() {
        return sessions;
    }

    public <A extends Area> A area(Class<A> type) {
        return type.cast(areas.get(type));
    }

    /** Requests received so far whose path starts with the prefix, oldest first. */
    public List<Call> received(String pathPrefix) {
        List<Call> calls = new ArrayList<>();
        synchronized (received) {
            for (Call call : received) {
                if (call.path().startsWith(pathPrefix)) {
                    calls.add(call);
                }
            }
        }
        return calls;
    }

    private void listen() throws IOException {
        List<String> hosts = hostNames();
        HeldCertificate certificate = certificate(hosts);
        writeTrustStore(certificate);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        for (String address : addresses()) {
            try {
                listen(InetAddress.getByName(address), serverCertificates);
            } catch (BindException taken) {
                stop();
                continue;
            }
            System.setProperty(ADDRESS, address);
            writeHostsFile(address, hosts);
            return;
        }
        throw new BindException("no loopback address with free ports " + Arrays.toString(HTTPS_PORTS) + Arrays.toString(HTTP_PORTS));
    }

    private void listen(InetAddress address, HandshakeCertificates certificates) throws IOException {
        for (int port : HTTPS_PORTS) {
            MockWebServer server = server(true);
            server.useHttps(certificates.sslSocketFactory(), false);
            server.start(address, port);
        }
        for (int port : HTTP_PORTS) {
            server(false).start(address, port);
        }
    }

    /** The address this JVM used before, else 127.0.0.1, else other loopback addresses. */
    private static List<String> addresses() {
        List<String> addresses = new ArrayList<>();
        String used = System.getProperty(ADDRESS);
        if (used != null) {
            addresses.add(used);
            return addresses;
        }
        addresses.add("127.0.0.1");
        List<String> others = new ArrayList<>();
        for (int i = 2; i < 255; i++) {
            others.add("127.0.0." + i);
        }
        Collections.shuffle(others);
        addresses.addAll(others);
        return addresses;
    }

    private MockWebServer server(boolean https) {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return Backend.this.dispatch(new Call(request, https));
            }
        });
        servers.add(server);
        return server;
    }

    private MockResponse dispatch(Call call) {
        received.add(call);
        for (Area area : areas.values()) {
            if (area.serves(call)) {
                try {
                    return area.handle(call);
                } catch (Exception e) {
                    return new MockResponse().setResponseCode(500).setBody(String.valueOf(e));
                }
            }
        }
        return new MockResponse().setResponseCode(404).setBody("no stand-in for " + call);
    }

    private void stop() {
        for (Area area : areas.values()) {
            if (area instanceof AutoCloseable) {
                try {
                    ((AutoCloseable) area).close();
                } catch (Exception ignored) {
                    // stopping anyway
                }
            }
        }
        for (MockWebServer server : servers) {
            try {
                server.shutdown();
            } catch (IOException ignored) {
                // already closed
            }
        }
        servers.clear();
        synchronized (Backend.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }

    /** Made at the first start in this JVM for the names of the hosts list, then kept for later starts. */
    private static HeldCertificate certificate(List<String> hosts) {
        String pem = System.getProperty(CERTIFICATE);
        if (pem != null) {
            return HeldCertificate.decode(pem);
        }
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in backend");
        for (String host : hosts) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.addSubjectAlternativeName("127.0.0.1").build();
        System.setProperty(CERTIFICATE, certificate.certificatePem() + certificate.privateKeyPkcs8Pem());
        return certificate;
    }

    /** The names of the hosts list (lines "127.0.0.1 name..."). */
    private static List<String> hostNames() throws IOException {
        String file = System.getProperty("server.hosts");
        if (file == null) {
            throw new IllegalStateException("-Dserver.hosts is not set: the stand-in backend does not know the app's hosts");
        }
        List<String> names = new ArrayList<>();
        for (String line : Files.readAllLines(new File(file).toPath())) {
            String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < fields.length; i++) {
                names.add(fields[i]);
            }
        }
        return names;
    }

    /** The JVM's hosts file (-Djdk.net.hosts.file, read at each lookup): every name to the servers' address. */
    private static void writeHostsFile(String address, List<String> hosts) throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IllegalStateException("-Djdk.net.hosts.file is not set: the app's hosts would not reach the stand-in backend");
        }
        StringBuilder text = new StringBuilder("127.0.0.1 localhost\n");
        for (String host : hosts) {
            if (!host.equals("localhost")) {
                text.append(address).append(' ').append(host).append('\n');
            }
        }
        File target = new File(file);
        target.getParentFile().mkdirs();
        Files.write(target.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void writeTrustStore(HeldCertificate certificate) throws IOException {
        String file = System.getProperty("javax.net.ssl.trustStore");
        String password = System.getProperty("javax.net.ssl.trustStorePassword", "");
        if (file == null) {
            throw new IllegalStateException("-Djavax.net.ssl.trustStore is not set: the app would not trust the stand-in backend");
        }
        try {
            KeyStore store = KeyStore.getInstance(System.getProperty("javax.net.ssl.trustStoreType", "PKCS12"));
            store.load(null, null);
            store.setCertificateEntry("stand-in-backend", certificate.certificate());
            File target = new File(file);
            target.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(target)) {
                store.store(out, password.toCharArray());
            }
        } catch (Exception e) {
            throw new IOException("cannot write the trust store " + file, e);
        }
    }
}
