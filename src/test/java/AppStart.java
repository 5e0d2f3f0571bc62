import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.oblenex.player.hdvideoplayer.MainActivity;
import org.oblenex.player.hdvideoplayer.R;
import org.oblenex.player.hdvideoplayer.model.VideoItem;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the host would: mvn test -Dtest=AppStart -Dvideos=DIR
 * -Dsurefire.failIfNoSpecifiedTests=false. Prints the screen shown and the videos it lists, and
 * writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        // The device: its media database holds the folder's videos; the user grants storage.
        MediaStoreProvider.scan(new File(System.getProperty("videos")));
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The launcher starts the manifest's MAIN/LAUNCHER activity; a first-time user accepts the policy.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        start.findViewById(R.id.signup_policy).performClick();
        start.findViewById(R.id.btn_get_started).performClick();
        Intent next = shadowOf(start).getNextStartedActivity();
        Activity shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();

        // Lets the main looper and the background loads run until the list shows (10 s at most).
        for (int i = 0; i < 100 && (i < 10 || MainActivity.videoList.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("On screen: " + shown.getClass().getName());
        for (VideoItem v : MainActivity.videoList)
            if (!v.isHeader) System.out.println("  " + v.name);
        View root = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screen.png");
    }
}
