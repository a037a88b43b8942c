package com.dorvevia.bizweb.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

/**
 * A memory cache of decoded bitmaps keyed by their URL or path. Its size is a share of the
 * memory the app may use, counted in kilobytes.
 */
public class ImageCache {
    private LruCache<String, Bitmap> mMemoryCache;

    public ImageCache(ImageCacheParams cacheParams) {
        int sizeKb = Math.max(1, Math.round(cacheParams.memCacheSizePercent * Runtime.getRuntime().maxMemory() / 1024));
        mMemoryCache = new LruCache<String, Bitmap>(sizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getRowBytes() * bitmap.getHeight() / 1024);
            }
        };
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, Bitmap bitmap) {
        mMemoryCache.put(key, bitmap);
    }

    public static class ImageCacheParams {
        public float memCacheSizePercent = 0.1f;

        /**
         * The context and the name are not kept: the cache lives in memory only.
         */
        public ImageCacheParams(Context context, String uniqueName) {
        }

        /**
         * A share of the app's maximum memory, e.g. 0.25 for a quarter.
         */
        public void setMemCacheSizePercent(float percent) {
            memCacheSizePercent = percent;
        }
    }
}
