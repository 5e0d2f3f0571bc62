package org.oblenex.player.hdvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.oblenex.player.hdvideoplayer.Advertize.CustomAds.AdsFetcher;
import org.oblenex.player.hdvideoplayer.model.MediaInfo;
import org.robolectric.RuntimeEnvironment;

/** AdsFetcher's reading of the promotion feed (a photoset JSON response) into the cached ad lists. */
public class AdsRulesTest extends AppTestBase {
    private final Application app = RuntimeEnvironment.getApplication();

    private static byte[] photoset(String stat, String... photos) {
        return ("{'stat':'" + stat + "','photoset':{'photo':[" + String.join(",", photos) + "]}}").replace('\'', '"').getBytes();
    }

    private void handle(String slot, byte[] body) {
        new AdsFetcher(app).new PhotosetResponseHandler(slot).onSuccess(200, null, body);
    }

    /** Each cached entry as "package|name|thumbnail|description". */
    private static List<String> entries(String json) {
        List<String> entries = new ArrayList<>();
        for (MediaInfo info : new Gson().<List<MediaInfo>>fromJson(json, new TypeToken<List<MediaInfo>>() { }.getType())) {
            entries.add(info.title + "|" + info.path + "|" + info.thumbnail + "|" + info.date);
        }
        return entries;
    }

    private int loadedBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            count += "DataLoaded".equals(intent.getAction()) ? 1 : 0;
        }
        return count;
    }

    /**
     * The title splits at its last "_" into package and name; url_s is the thumbnail, else url_o, and
     * a photo with neither is still kept; the description lands in date; the app's own package is
     * left out. "ad1" fills the first cache, "ad2" the second and announces it, any other slot nothing.
     */
    @Test
    public void okPhotosetFillsTheSlotCaches() {
        byte[] body = photoset("ok",
                "{'title':'com.a.b_App B','url_s':' s.jpg ','url_o':'o1.jpg','description':{'_content':'Nice'}}",
                "{'title':'com.c_d_App C','url_o':'o.jpg'}",
                "{'title':'com.e_App E'}",
                "{'title':'" + app.getPackageName() + "_Us','url_s':'u.jpg'}");
        handle("ad1", body);
        assertEquals(List.of("com.a.b|App B|s.jpg|Nice", "com.c_d|App C|o.jpg|null", "com.e|App E||null"),
                entries(AppController.getFirstAdsJson()));
        assertEquals("", AppController.getSecondAdsJson());
        assertEquals(0, loadedBroadcasts());

        handle("ad2", photoset("ok", "{'title':'com.f_F','url_s':'f.jpg'}"));
        assertEquals(List.of("com.f|F|f.jpg|null"), entries(AppController.getSecondAdsJson()));
        assertEquals(1, loadedBroadcasts());
        handle("ad3", body);
        assertEquals(List.of("com.f|F|f.jpg|null"), entries(AppController.getSecondAdsJson()));
        assertEquals(3, entries(AppController.getFirstAdsJson()).size());
    }

    /** A stat other than "ok", a title without "_" (which ends the whole batch) and a failed request store nothing. */
    @Test
    public void badResponsesLeaveTheCachesAsTheyWere() {
        AppController.setFirstAdsJson("[]");
        handle("ad2", photoset("fail", "{'title':'com.a_A','url_s':'a.jpg'}"));
        handle("ad1", photoset("ok", "{'title':'com.a_A','url_s':'a.jpg'}", "{'title':'NoUnderscore','url_s':'b.jpg'}"));
        new AdsFetcher(app).new PhotosetResponseHandler("ad1").onFailure(0, null, null, new IOException("offline"));
        assertEquals("[]", AppController.getFirstAdsJson());
        assertEquals("", AppController.getSecondAdsJson());
        assertEquals(0, loadedBroadcasts());
    }

    /**
     * Each image is downloaded once into the hidden folder as "<package>.jpg"; a title whose package
     * would leave that folder downloads nothing.
     */
    @Test
    public void imagesAreDownloadedIntoTheHiddenFolder() throws Exception {
        List<String> asked = Collections.synchronizedList(new ArrayList<>());
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write("img".getBytes());
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort();
            byte[] body = photoset("ok", "{'title':'../../evil_E','url_s':'" + url + "/evil.jpg'}",
                    "{'title':'com.a_A','url_s':'" + url + "/a.jpg'}");
            handle("ad1", body);
            File image = new File(Environment.getExternalStorageDirectory(), "." + app.getPackageName() + "/com.a.jpg");
            waitFor(() -> image.length() == 3);
            assertEquals("img", new String(Files.readAllBytes(image.toPath())));
            handle("ad1", body);
            Thread.sleep(300);
            assertEquals(List.of("/a.jpg"), asked);
            assertTrue(entries(AppController.getFirstAdsJson()).contains("../../evil|E|" + url + "/evil.jpg|null"));
        } finally {
            server.stop(0);
        }
    }
}
