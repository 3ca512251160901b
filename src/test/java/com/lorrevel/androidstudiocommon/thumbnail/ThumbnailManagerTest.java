/*
 * Covers ThumbnailManager's round trip: saving a bitmap to a file under the app's files directory,
 * loading it into an ImageView through the static thumbnailCache, deleting the event folder and
 * clearing memory. The work runs on a worker thread that posts results to the main looper, so each
 * step is followed by await, which lets both threads run until the expected state shows. The
 * second test checks the order of clearing: the cache is emptied first, and a bitmap is recycled
 * only after the view showing it has let go.
 */
package com.lorrevel.androidstudiocommon.thumbnail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.lorrevel.androidstudiocommon.DbApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Thumbnails saved to files, loaded into views, deleted and released (ThumbnailManager). */
@RunWith(RobolectricTestRunner.class)
@Config(application = DbApplication.class)
public class ThumbnailManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the worker thread's result shows. */
    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 200 rounds: each one sleeps 10 ms so the worker can progress, then advances the
        // main looper 50 ms to run what the worker posted. The final assert fails the test if the
        // state never shows.
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(done.call());
    }

    @Test
    public void savedThumbnailIsWrittenLoadedIntoAViewThenDeletedAndReleased() throws Exception {
        ThumbnailManager manager = ThumbnailManager.getInstance();
        final List<String> saved = new ArrayList<>();
        ThumbnailListener listener = new ThumbnailListener() {
            @Override
            public void onThumbnailSaved(String eventId, String streamId) {
                saved.add(eventId + "/" + streamId);
            }
        };
        manager.addListener(listener);
        // Files go to thumbnails/<event>/<stream>.jpg, here event1/stream2.jpg.
        final File file = new File(app.getFilesDir(), "thumbnails/event1/stream2.jpg");

        manager.saveThumbnail("event1", "stream2", 1000L, Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888), true);
        // The listener is told of the save with the event and stream IDs.
        await(() -> !saved.isEmpty());
        assertEquals("event1/stream2", saved.get(0));
        assertTrue(file.isFile());

        final ImageView view = new ImageView(app);
        manager.loadThumbnail(view, "event1", "stream2");
        await(() -> view.getDrawable() != null);
        // Cache keys are the event ID followed directly by the stream ID.
        assertNotNull(ThumbnailManager.thumbnailCache.get("event1stream2"));

        manager.deleteFolder("event1");
        // Deleting the event folder removes both the cache entry and the file.
        await(() -> !ThumbnailManager.thumbnailCache.containsKey("event1stream2"));
        assertFalse(file.exists());

        manager.clearMemory();
        // clearMemory takes the bitmap off the view as well as out of the cache.
        await(() -> view.getDrawable() == null);
        manager.removeListener(listener);
        assertNull(view.getDrawable());
    }

    @Test
    public void clearedBitmapsAreRecycledOnlyAfterTheViewsShowingThemLetGo() throws Exception {
        ThumbnailManager manager = ThumbnailManager.getInstance();
        final List<String> saved = new ArrayList<>();
        ThumbnailListener listener = (eventId, streamId) -> saved.add(streamId);
        manager.addListener(listener);
        manager.saveThumbnail("event3", "stream4", 1000L, Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888), false);
        await(() -> !saved.isEmpty());
        manager.removeListener(listener);
        final ImageView view = new ImageView(app);
        manager.loadThumbnail(view, "event3", "stream4");
        await(() -> view.getDrawable() != null);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();

        manager.clearMemory();
        // the worker empties the cache while the main thread has not yet run
        for (int i = 0; i < 200 && !ThumbnailManager.thumbnailCache.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertTrue(ThumbnailManager.thumbnailCache.isEmpty());
        // The view still holds the bitmap at this point, so it must not be recycled yet.
        assertFalse("recycled while a view still shows it", shown.isRecycled());
        await(() -> view.getDrawable() == null);
        // Once the main looper has cleared the view, the bitmap is recycled.
        assertTrue(shown.isRecycled());
    }
}
