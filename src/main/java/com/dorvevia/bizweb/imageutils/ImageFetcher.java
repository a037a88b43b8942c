package com.dorvevia.bizweb.imageutils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dorvevia.bizweb.common.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads images into ImageViews off the UI thread: http(s) URLs, local file paths and file:// URIs,
 * decoded down to the image size and kept in the memory cache under their URL. An ImageView shows
 * the loading image until its bitmap arrives; its tag holds the URL it was last bound to, so a
 * late result for another URL is dropped.
 */
public class ImageFetcher {
    private static final int FADE_IN_TIME = 200;

    private Resources mResources;
    private ImageCache mImageCache;
    private int mImageWidth;
    private int mImageHeight;
    private int mLoadingImageResId;
    private boolean mFadeInBitmap = true;
    private volatile boolean mExitTasksEarly = false;
    private boolean mPauseWork = false;
    private final Object mPauseWorkLock = new Object();

    public ImageFetcher(Context context, int imageSize) {
        mResources = context.getResources();
        setImageSize(imageSize, imageSize);
    }

    /**
     * Keeps the cache in this fetcher only; no fragment is added to fragmentManager.
     */
    public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
        mImageCache = new ImageCache(cacheParams);
    }

    public void setImageSize(int width, int height) {
        mImageWidth = width;
        mImageHeight = height;
    }

    public void setLoadingImage(int resId) {
        mLoadingImageResId = resId;
    }

    public void setImageFadeIn(boolean fadeIn) {
        mFadeInBitmap = fadeIn;
    }

    /**
     * Loads not yet started wait while paused (e.g. during a fling).
     */
    public void setPauseWork(boolean pauseWork) {
        synchronized (mPauseWorkLock) {
            mPauseWork = pauseWork;
            if (!mPauseWork)
                mPauseWorkLock.notifyAll();
        }
    }

    /**
     * While set, loads that have not started yet are skipped.
     */
    public void setExitTasksEarly(boolean exitTasksEarly) {
        mExitTasksEarly = exitTasksEarly;
        setPauseWork(false);
    }

    /**
     * The cache is in memory only, so there is nothing to write out.
     */
    public void flushCache() {
    }

    /**
     * A null or empty url leaves the loading image in the view.
     */
    public void loadImage(String url, ImageView imageView) {
        imageView.setTag(url);
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url) && mImageCache != null)
            bitmap = mImageCache.getBitmapFromMemCache(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        imageView.setImageResource(mLoadingImageResId);
        if (!TextUtils.isEmpty(url))
            new BitmapWorkerTask(url, imageView, mImageWidth, mImageHeight).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void setImageBitmap(ImageView imageView, Bitmap bitmap) {
        if (mFadeInBitmap) {
            TransitionDrawable td = new TransitionDrawable(new Drawable[] {
                    new ColorDrawable(Color.TRANSPARENT), new BitmapDrawable(mResources, bitmap) });
            imageView.setImageDrawable(td);
            td.startTransition(FADE_IN_TIME);
        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    private static Bitmap decode(String url, int width, int height) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            byte[] data = download(url);
            if (data == null)
                return null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            options.inSampleSize = ImageUtils.calculateInSampleSize(options, width, height);
            options.inJustDecodeBounds = false;
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        String path = url.startsWith("file://") ? Uri.parse(url).getPath() : url;
        return ImageUtils.decodeSampledFile(path, width, height);
    }

    private static byte[] download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            LogUtils.logi("download " + url + ": " + e);
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final String mUrl;
        private final WeakReference<ImageView> mImageViewRef;
        private final int mWidth;
        private final int mHeight;

        BitmapWorkerTask(String url, ImageView imageView, int width, int height) {
            mUrl = url;
            mImageViewRef = new WeakReference<ImageView>(imageView);
            mWidth = width;
            mHeight = height;
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            synchronized (mPauseWorkLock) {
                while (mPauseWork && !mExitTasksEarly) {
                    try {
                        mPauseWorkLock.wait();
                    } catch (InterruptedException e) {
                        return null;
                    }
                }
            }
            if (mExitTasksEarly)
                return null;
            Bitmap bitmap = decode(mUrl, mWidth, mHeight);
            if (bitmap != null && mImageCache != null)
                mImageCache.addBitmapToCache(mUrl, bitmap);
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            ImageView imageView = mImageViewRef.get();
            // The view may have been re-bound to another URL meanwhile.
            if (bitmap != null && imageView != null && mUrl.equals(imageView.getTag()))
                setImageBitmap(imageView, bitmap);
        }
    }
}
