package com.garnetix.stub;

import com.peltetra.stub.RsdkServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

/**
 * Starts the server replacements on this machine: HTTPS on 127.0.0.1:443 (keystore from the system
 * properties tls.keystore / tls.password), with the Garnetix API server replacement under /api/ and
 * the RSDK server replacement under /rsdk/rayapi/index.php/. Binding that port needs root.
 * The host names reach 127.0.0.1 through -Djdk.net.hosts.file (src/test/hosts).
 */
public final class StubServers implements AutoCloseable {
    private final HttpsServer https;
    private final GarnetixApiServer garnetix;
    private final RsdkServer rsdk;

    private StubServers(HttpsServer https, GarnetixApiServer garnetix, RsdkServer rsdk) {
        this.https = https;
        this.garnetix = garnetix;
        this.rsdk = rsdk;
    }

    /** Starts the servers; the app id and key come from the SDK's settings file. */
    public static StubServers start() throws Exception {
        String configPath = System.getProperty("garnetix.config", "src/main/assets/garnetix_config.json");
        JSONObject config = new JSONObject(new String(Files.readAllBytes(Paths.get(configPath)), StandardCharsets.UTF_8));
        GarnetixApiServer garnetix = new GarnetixApiServer(config.getString("app_id"), config.getString("app_key"));

        char[] pw = System.getProperty("tls.password").toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("tls.keystore"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pw);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        InetAddress lo = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpsServer https = HttpsServer.create(new InetSocketAddress(lo, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/api/", garnetix);
        RsdkServer rsdk = new RsdkServer(garnetix);
        https.createContext("/rsdk/rayapi/index.php/", rsdk);
        https.start();
        return new StubServers(https, garnetix, rsdk);
    }

    public GarnetixApiServer garnetix() {
        return garnetix;
    }

    public RsdkServer rsdk() {
        return rsdk;
    }

    @Override
    public void close() {
        https.stop(0);
    }
}
