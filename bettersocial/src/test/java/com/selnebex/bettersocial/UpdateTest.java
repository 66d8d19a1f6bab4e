/*
 * Checks the update check against a local HTTPS server that answers the update request with
 * version 2.0.0. The plugin logs the newer version at start-up, tells a joining operator but not a
 * plain player, and checks again after a day of ticks. A fresh key pair made with keytool is
 * installed as the default for HttpsURLConnection, so the local server's certificate is accepted.
 */
package com.selnebex.bettersocial;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.jupiter.api.Test;

/**
 * The update check reaches api.spigotmc.org, which stubs/hosts points at this machine: here a
 * local HTTPS server answers for it with a newer version.
 */
class UpdateTest extends ServerTest {

    @Test
    void aNewerPublishedVersionIsAnnouncedToOperatorsOnJoin() throws Exception {
        File keystore = new File(folder, "spigotmc.p12");
        // Creates a self-signed key for the update host, valid for two days, in the test's
        // temporary folder.
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "spigotmc",
                "-keyalg", "RSA", "-dname", "CN=api.spigotmc.org", "-ext", "SAN=dns:api.spigotmc.org", "-validity", "2",
                "-storetype", "PKCS12", "-keystore", keystore.getPath(), "-storepass", "password").inheritIO().start();
        // keytool exits with 0 on success, and any other value means no keystore was written.
        assertEquals(0, keytool.waitFor());
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(new FileInputStream(keystore), "password".toCharArray());
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, "password".toCharArray());
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Trusting the same keystore the server presents makes its self-signed certificate
        // acceptable.
        trust.init(keyStore);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        // This is set before start() so the plugin's check uses it. It is global for every later
        // HttpsURLConnection in the JVM.
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

        HttpsServer spigot = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        spigot.setHttpsConfigurator(new HttpsConfigurator(context));
        spigot.createContext("/legacy/update.php", exchange -> {
            // The response body is only the version string.
            byte[] body = "2.0.0".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        spigot.start();
        try {
            start();
            assertSaw("New version available: 2.0.0");
            server.join("Bob");
            // Bob is not an operator yet, so he gets no notice.
            assertNotSaw("A new update has been found!");
            server.quit("Bob");
            server.op("Bob");
            server.join("Bob");
            assertSaw("[Bob] [BetterSocial] A new update has been found! (1.0.0 -> 2.0.0) Download it here https://www.spigotmc.org/resources/RESOURCE_ID/history");
            // The check repeats once a day: 20 ticks a second.
            server.waitTicks(20L * 60 * 60 * 24);
            // The count is two: one check at start-up and one after the day.
            assertEquals(2, server.output().stream().filter(line -> line.contains("Checking for updates...")).count());
        }finally {
            // A delay of 0 stops the server without waiting for open exchanges, even when an
            // assertion failed.
            spigot.stop(0);
        }
    }
}
