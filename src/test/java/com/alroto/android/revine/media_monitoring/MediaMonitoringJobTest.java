/*
 * Covers copying media from a watched folder into a keep folder under external storage.
 * FileObserverServiceManager decides whether to start FileObserverService. The started service
 * first brings existing short copies up to date, then copies files that arrive later, and
 * MediaSyncHelper holds the refill rule. write() gives each file contents that depend on its size,
 * so copies are compared byte for byte.
 */
package com.alroto.android.revine.media_monitoring;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.test.core.app.ApplicationProvider;

import com.alroto.android.revine.AppTestBase;
import com.alroto.android.revine.utils.io.MediaSyncHelper;
import com.alroto.android.revine.utils.shared_prefs.SharedPreferencesHelper;
import com.alroto.android.revine.utils.system.CustomEnvironment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public class MediaMonitoringJobTest extends AppTestBase {

    private final Application app = ApplicationProvider.getApplicationContext();
    /**
     * Root of the external storage tree that both the watched and keep paths are built from.
     */
    private final File root = CustomEnvironment.getExternalStorageDirectory();

    @Test
    public void watchedFolderIsCopiedIntoKeepFolder() throws Exception {
        File in = new File(root, "WhatsApp/Media/WhatsApp Images");
        File keep = new File(root, "revine-media-storage/WhatsApp/Media/WhatsApp Images");
        byte[] early = write(new File(in, "early.jpg"), 100);
        // A 3-byte copy against a 100-byte original. Because it is under the 20-byte limit shown
        // in the sync test, starting the service must refill it.
        write(new File(keep, "early.jpg"), 3); // copied while still being written
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);

        // Start succeeds only after the storage grant just above; the monitoring switch is left at
        // its stored default.
        assertTrue(new FileObserverServiceManager(app).start());
        Intent started = shadowOf(app).getNextStartedService();
        // Runs the intent the manager sent through create and one start command, with flags 0 and
        // start id 1.
        ServiceController<FileObserverService> service = Robolectric.buildService(FileObserverService.class, started).create().startCommand(0, 1);
        try {
            // The short copy matches the original right after start, before any new file arrives.
            assertArrayEquals(early, Files.readAllBytes(new File(keep, "early.jpg").toPath()));
            byte[] fresh = write(new File(root, "fresh.jpg"), 5000);
            // Written outside the watched folder and then moved in, so the file appears there with
            // its full 5000 bytes.
            Files.move(new File(root, "fresh.jpg").toPath(), new File(in, "fresh.jpg").toPath());
            File copy = new File(keep, "fresh.jpg");
            // Polls up to 500 times 20 ms, about 10 s, until the copy exists and matches.
            for (int i = 0; i < 500 && !(copy.exists() && Arrays.equals(fresh, Files.readAllBytes(copy.toPath()))); i++) {
                Thread.sleep(20);
            }
            assertArrayEquals(fresh, Files.readAllBytes(copy.toPath()));
        } finally {
            // Destroyed in finally so the service stops even when an assertion fails.
            service.destroy();
        }
    }

    @Test
    public void startNeedsStoragePermissionAndTheSwitchOn() {
        FileObserverServiceManager manager = new FileObserverServiceManager(app);
        // Refused without storage permission.
        assertFalse(manager.start());
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        SharedPreferencesHelper.getInstance().setBoolean(SharedPreferencesHelper.TAG_MEDIA_MONITORING_ACTIVE, false);
        // Refused again with permission when the media-monitoring switch is off, and no service
        // was queued by either call.
        assertFalse(manager.start());
        assertNull(shadowOf(app).peekNextStartedService());
    }

    @Test
    public void syncRefillsOnlyCopiesUnder20BytesThatHaveAnOriginal() throws Exception {
        File src = new File(root, "src"), dst = new File(root, "dst");
        byte[] original = write(new File(src, "a"), 100);
        write(new File(src, "b"), 100);
        // 19 bytes is under 20, so this copy is refilled from src.
        write(new File(dst, "a"), 19);
        // Exactly 20 bytes is not under the limit, so it stays as written.
        byte[] full = write(new File(dst, "b"), 20);
        // No matching file in src, so it is left alone.
        byte[] orphan = write(new File(dst, "c"), 5);
        new MediaSyncHelper(src, dst).sync();
        assertArrayEquals(original, Files.readAllBytes(new File(dst, "a").toPath()));
        assertArrayEquals(full, Files.readAllBytes(new File(dst, "b").toPath()));
        assertArrayEquals(orphan, Files.readAllBytes(new File(dst, "c").toPath()));
    }

    private static byte[] write(File f, int size) throws Exception {
        byte[] bytes = new byte[size];
        // Byte i is (i * 31 + size) truncated to a byte, so a 3-byte file holds 3, 34, 65 while
        // the 100-byte file starts 100, 131 truncated, and so on; copies of different sizes never
        // compare equal.
        for (int i = 0; i < size; i++) bytes[i] = (byte) (i * 31 + size);
        // Creates missing parent folders; the mkdirs result is not checked.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return bytes;
    }
}
