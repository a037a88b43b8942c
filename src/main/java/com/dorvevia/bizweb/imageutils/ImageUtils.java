package com.dorvevia.bizweb.imageutils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

public class ImageUtils {

    public static boolean hasHoneycomb() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean hasJellyBean() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    /**
     * Decodes the file scaled down to fit within maxWidth x maxHeight, keeping its aspect ratio; a
     * smaller image keeps its size. Returns null when the file cannot be decoded.
     */
    public static Bitmap loadResizedBitmap(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = decodeSampledFile(path, maxWidth, maxHeight);
        if (bitmap == null || (bitmap.getWidth() <= maxWidth && bitmap.getHeight() <= maxHeight))
            return bitmap;

        float scale = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (resized != bitmap)
            bitmap.recycle();
        return resized;
    }

    /**
     * Decodes the file subsampled by calculateInSampleSize for reqWidth x reqHeight.
     */
    static Bitmap decodeSampledFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * The largest power of two that keeps both sides at least reqWidth x reqHeight, read from
     * the bounds in options (a decode with inJustDecodeBounds).
     */
    static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0)
            return inSampleSize;
        while (options.outWidth / (inSampleSize * 2) >= reqWidth && options.outHeight / (inSampleSize * 2) >= reqHeight)
            inSampleSize *= 2;
        return inSampleSize;
    }
}
