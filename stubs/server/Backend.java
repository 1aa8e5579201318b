// Stand-in backend (not the product's code) for every cloud host the app calls (see the hosts file
// beside it): MockWebServers on loopback at the ports the app's URLs name, HTTPS with a certificate
// made at the first start for those host names, one dispatcher that hands each request to the area
// serving it. Tests and runs reach it with JVM settings only (surefire's argLine):
//   -Djdk.net.hosts.file=stubs/server/hosts      the host names -> 127.0.0.1
//   -Djavax.net.ssl.trustStore=<file>            written here at start: the certificate to trust
//   -Djavax.net.ssl.trustStorePassword=backend -Djavax.net.ssl.trustStoreType=PKCS12
// A test calls Backend.start() (idempotent) and may read or set an area's state through area().
// Each part adds its areas to AREAS and its host names to the hosts file.
package server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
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
    private static final int[] HTTPS_PORTS = {443, 7583, 9063, 7343};
    /** Ports of http:// URLs. */
    private static final int[] HTTP_PORTS = {80};

    /** The running backend of an earlier Robolectric sandbox (another class loader), stopped on start. */
    private static final String RUNNING = "server.Backend.running";
    private static final String CERTIFICATE = "server.Backend.certificate";

    private static Backend instance;

    private final Apps apps = new Apps();
    private final Sessions sessions = new Sessions();
    private final Map<Class<? extends Area>, Area> areas = new LinkedHashMap<>();
    private final List<MockWebServer> servers = new ArrayList<>();
    private final List<Call> received = Collections.synchronizedList(new ArrayList<>());

    private Backend() {
        add(new OmsArea(apps));
        add(new PrivacyArea(apps, sessions));
        // user domain (h-user): accounts, families, devices
        Accounts accounts = new Accounts(sessions);
        FamilyArea families = new FamilyArea(accounts, sessions);
        add(new AccountArea(accounts));
        add(families);
        add(new DeviceArea(families, accounts, sessions));
        add(new ResourceArea(apps));
        add(new UpgradeArea());
        // event and page trace, analytics, log and crash upload
        add(new PageTraceArea(apps));
        add(new UpTraceArea(apps));
        add(new AnalyticsArea(apps));
        add(new LogFileArea());
        // H5 container (h-h5): the pages' web API and the OSS object store
        add(new H5Area(apps));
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
        HeldCertificate certificate = certificate();
        writeTrustStore(certificate);
        HandshakeCertificates serverCertificates = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        for (int port : HTTPS_PORTS) {
            MockWebServer server = server(true);
            server.useHttps(serverCertificates.sslSocketFactory(), false);
            server.start(loopback, port);
        }
        for (int port : HTTP_PORTS) {
            server(false).start(loopback, port);
        }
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

    /** Made at the first start in this JVM for the names of the hosts file, then kept for later starts. */
    private static HeldCertificate certificate() throws IOException {
        String pem = System.getProperty(CERTIFICATE);
        if (pem != null) {
            return HeldCertificate.decode(pem);
        }
        HeldCertificate.Builder builder = new HeldCertificate.Builder().commonName("stand-in backend");
        for (String host : hostNames()) {
            builder.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = builder.addSubjectAlternativeName("127.0.0.1").build();
        System.setProperty(CERTIFICATE, certificate.certificatePem() + certificate.privateKeyPkcs8Pem());
        return certificate;
    }

    private static List<String> hostNames() throws IOException {
        String file = System.getProperty("jdk.net.hosts.file");
        if (file == null) {
            throw new IllegalStateException("-Djdk.net.hosts.file is not set: the app's hosts would not reach the stand-in backend");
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
