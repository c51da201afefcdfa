/*
 * Converts between encoded image bytes, Drawables and Bitmaps. bitmapToByteArray writes PNG, which
 * byteArrayToBitmap can decode again. This lets an icon taken from a Drawable be stored as bytes
 * and shown later.
 */
package com.alroto.android.revine.utils.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    public static Bitmap byteArrayToBitmap(byte[] bytes) {
        // The bytes must not be null, since their length is read directly. BitmapFactory returns
        // null for data it cannot decode.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // Drawables without a bitmap of their own (e.g. adaptive icons) are drawn onto a new one.
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null)
            return null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null)
            return ((BitmapDrawable) drawable).getBitmap();

        // Intrinsic sizes are -1 for drawables that have none, such as a plain colour, and
        // createBitmap rejects sizes below 1. Such a drawable becomes a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
                Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The bounds match the canvas, so the drawable is scaled to fill the whole bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    // PNG bytes; null for no bitmap
    public static byte[] bitmapToByteArray(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        return stream.toByteArray();
    }
}
