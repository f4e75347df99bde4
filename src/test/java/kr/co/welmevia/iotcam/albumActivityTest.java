/*
 * Robolectric checks of the album and manual screens. The album check writes two pictures with
 * future modification times into the shared capture folder. It waits for the grid to list them
 * newest first, taps the first, and builds the started intent into the full-image screen to read
 * the picture shown there. The manual check opens its screen with a page address and a title, then
 * reads back the action bar title and the address the web view last loaded.
 */
package kr.co.welmevia.iotcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import host.CameraService;
import kr.co.welmevia.iotcam.utils.capture;

@RunWith(RobolectricTestRunner.class)
public class albumActivityTest {
    /**
     * Writes the bytes of CameraService.jpeg(0xff0000) under the given name, whatever its
     * extension, then sets the modification time, which is what orders the two pictures in the
     * album here.
     */
    static File picture(String name, long modified) throws Exception {
        File f = new File(capture.getCaptureFolder(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(CameraService.jpeg(0xff0000));
        }
        f.setLastModified(modified);
        return f;
    }

    @Test
    public void theAlbumShowsTheNewestCaptureFirstAndOpensItFull() throws Exception {
        // Later than any capture other tests' live views may still be writing into the shared folder.
        long now = System.currentTimeMillis();
        // At one and two days ahead (86,400,000 ms a day), newer is strictly later than older, so
        // newest-first puts it at position 0.
        File older = picture("older.png", now + 86_400_000L);
        File newer = picture("newer.png", now + 2 * 86_400_000L);
        TestApp.setUpNativeConstants();
        albumActivity album = Robolectric.buildActivity(albumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.gridAlbum);
        // At least two, not exactly two, because the shared folder may hold other captures; dated
        // in the future, these two still lead.
        assertTrue(TestApp.waitFor(() -> grid.getAdapter().getCount() >= 2));
        assertEquals(newer.getAbsolutePath(), grid.getAdapter().getItem(0));
        assertEquals(older.getAbsolutePath(), grid.getAdapter().getItem(1));

        // A null view, position 0 and id 0 are enough to run the grid's item-click listener for
        // the first item.
        grid.performItemClick(null, 0, 0);

        Intent full = shadowOf(album).getNextStartedActivity();
        assertEquals(motionFullImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(newer.getAbsolutePath(), full.getStringExtra("URL"));
        motionFullImageActivity shown = Robolectric.buildActivity(motionFullImageActivity.class, full).setup().get();
        Drawable picture = ((ImageView) shown.findViewById(R.id.full_image_view)).getDrawable();
        // The full screen shows the picture CameraService.jpeg wrote, 160 pixels wide.
        assertEquals(160, ((BitmapDrawable) picture).getBitmap().getWidth());
    }

    @Test
    public void theManualShowsItsPageUnderItsTitle() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), manualActivity.class)
                .putExtra("URL", "http://www.vendor.example/faq/cctv-faq/").putExtra("TITLE", "FAQ");
        manualActivity manual = Robolectric.buildActivity(manualActivity.class, open).setup().get();

        assertEquals("FAQ", manual.getSupportActionBar().getTitle().toString());
        assertEquals("http://www.vendor.example/faq/cctv-faq/", shadowOf((WebView) manual.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
