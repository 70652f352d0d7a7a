/*
 * Tests the panel that Bootstrap reads at start-up, together with the server helpers built on it.
 * Bootstrap.ensure must leave MultiServerAuth.serverList empty when the panel is unreachable or
 * serves broken JSON, and Spark must still launch. AuthHelper derives its URLs and stored e-mail
 * domain from MultiServerAuth.currentIndex, and AppGuard signs requests with an HMAC over
 * timestamp, package and path. ImageWorker downloads an image once per URL.
 */
package zz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Collections;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.welbenix.android.Spark;
import server.PanelServer;
import server.ServerConfig;

/** The panel behind the start: failures, the server rules, request signing, image downloads. */
public class PanelTest extends AppTest {
    /**
     * Gives each test fresh directories for panel data and downloaded images, deleted after the
     * test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void panelDownOrBadJsonStillStartsSpark() throws Exception {
        // Cleared statics make ensure fetch again instead of reusing a server list loaded earlier.
        resetStatics();
        whileServerDown(() -> {
            Bootstrap.ensure();
            assertTrue(MultiServerAuth.serverList.isEmpty());
        });
        File bad = folder.newFolder();
        Files.writeString(new File(bad, "users.json").toPath(), "[]");
        // servers.json is cut off mid-object, so parsing fails. The expected result is the same
        // empty server list as with the panel down.
        Files.writeString(new File(bad, "servers.json").toPath(), "[{\"id\": ");
        PanelServer broken = PanelServer.start(0, bad);
        try {
            ServerConfig.baseUrl = broken.baseUrl();
            Bootstrap.ensure();
            assertTrue(MultiServerAuth.serverList.isEmpty());
        } finally {
            // Stopping in finally frees the broken server even when an assertion fails.
            broken.stop();
        }
        assertNotNull(launch());
    }

    @Test
    public void authUrlsFollowTheActiveServer() {
        Spark spark = launch();
        assertEquals(server.url("s1/api/v2/auth"), AuthHelper.getAuthUrl());
        assertEquals(server.url("s1/api/v2/register"), AuthHelper.getRegisterUrl());
        assertEquals(server.url("s1/api/v2/auth"), AuthHelper.ensureUrl(""));
        assertEquals("https://tv.example/x", AuthHelper.ensureUrl("tv.example/x"));
        // A trailing auth segment is replaced by register. A bare host gets v2/register appended.
        assertEquals("https://h.example/v2/register", AuthHelper.deriveRegisterUrl("https://h.example/v2/auth"));
        assertEquals("https://h.example/v2/register", AuthHelper.deriveRegisterUrl("h.example/"));
        assertEquals("ana@alpha.tv", AuthHelper.appendEmail("ana"));
        // The active server's domain replaces any domain the user typed.
        assertEquals("ana@alpha.tv", AuthHelper.appendEmail("ana@other.tv"));

        // The domain is matched without regard to case, so "GAMMA" selects index 2, and the email
        // and register preferences are updated with it. An unknown domain leaves the index
        // unchanged.
        AuthHelper.syncServerIndexFromUsername("ana@GAMMA.tv");
        assertEquals(2, MultiServerAuth.currentIndex);
        assertEquals("@gamma.tv", spark.getSharedPreferences("bsprefer", 0).getString("binstream_email", null));
        assertEquals(server.url("s3/api/v2/register"), spark.getSharedPreferences("bsprefer", 0).getString("binstream_register", null));
        assertEquals(server.url("s3/api/v2/auth"), AuthHelper.getAuthUrl());
        AuthHelper.syncServerIndexFromUsername("ana@nowhere.tv");
        assertEquals(2, MultiServerAuth.currentIndex);
        MultiServerAuth.currentIndex = 0;
        // Rewrites the stored domain preferences from currentIndex alone.
        Bootstrap.syncActiveServerPrefs();
        assertEquals("@alpha.tv", spark.getSharedPreferences("bsprefer", 0).getString("binstream_email", null));
    }

    @Test
    public void panelRequestsAreSignedAndOnlyBackendCallsGetSigned() throws Exception {
        launch();
        String ts = server.lastHeader("servers.php", "X-MD-Ts");
        String pkg = server.lastHeader("servers.php", "X-MD-Package");
        assertEquals("com.mdstudio.p2pbin", pkg);
        // hmac is private, so it is reached through reflection. The signed text is the timestamp,
        // the package and the request path, joined with newlines.
        Method hmac = AppGuard.class.getDeclaredMethod("hmac", String.class);
        hmac.setAccessible(true);
        assertEquals(hmac.invoke(null, ts + "\n" + pkg + "\n/panel/servers.php"), server.lastHeader("servers.php", "X-MD-Sign"));

        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new AppGuardInterceptor())
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress())).build();
        client.newCall(new Request.Builder().url("http://backend-host.example:" + server.port() + "/panel/message.php").build()).execute().close();
        // Only the signature length is checked, since its timestamp is not read back.
        assertEquals(64, server.lastHeader("message.php", "X-MD-Sign").length());
        client.newCall(new Request.Builder().url(server.baseUrl() + "update.php").build()).execute().close();
        // The interceptor signs the backend request but adds no signature to update.php on the
        // panel's own base URL.
        assertNull(server.lastHeader("update.php", "X-MD-Sign"));
    }

    @Test
    public void imageIsSavedOncePerUrl() throws Exception {
        File image = new File(folder.getRoot(), "image0.jpg");
        // The first save writes the downloaded bytes unchanged to the target file.
        Bootstrap.ImageWorker.save(server.baseUrl() + "logo.php", image);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/logo.png").toPath()), Files.readAllBytes(image.toPath()));
        Files.writeString(image.toPath(), "kept");
        // Saving the same URL again leaves the file alone, as the planted "kept" content shows. A
        // different URL overwrites it.
        Bootstrap.ImageWorker.save(server.baseUrl() + "logo.php", image);
        assertEquals("kept", Files.readString(image.toPath()));
        Bootstrap.ImageWorker.save(server.url("img/team1.png"), image);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/img/team1.png").toPath()), Files.readAllBytes(image.toPath()));
    }
}
