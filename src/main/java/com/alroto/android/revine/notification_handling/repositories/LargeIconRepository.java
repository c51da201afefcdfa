package com.alroto.android.revine.notification_handling.repositories;

import android.graphics.Bitmap;

import com.alroto.android.revine.notification_handling.database.LargeIconDbDataSource;
import com.alroto.android.revine.notification_handling.entity.LargeIcon;
import com.alroto.android.revine.utils.bitmaps.BitmapHelper;

/**
 * Keeps one LargeIcon row per distinct icon: the id is the MD5 of the icon's PNG bytes, so a known
 * icon is found again instead of being stored twice.
 */
public class LargeIconRepository {

    private static final String LOGTAG = "LargeIconRepository";
    private LargeIconDbDataSource largeIconDbDataSource = new LargeIconDbDataSource();

    public LargeIconRepository() {
    }

    // null for no icon; otherwise the stored row, as an unmanaged copy
    public LargeIcon retrieveIcon(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        LargeIcon largeIcon = new LargeIcon(BitmapHelper.bitmapToByteArray(bitmap));
        LargeIcon storedIcon = largeIconDbDataSource.findByIdAsUnmanaged(largeIcon.getId());
        if (storedIcon != null)
            return storedIcon;

        return largeIconDbDataSource.save(largeIcon);
    }
}
