/*
 * Owns the home list's helpers and is the point cells use to reach the activity, its resources,
 * the station's fonts and colours, station switching and two bitmap caches. A single main-thread
 * Handler runs the carousel auto-scroll loop, which re-posts itself every five seconds until
 * cancelled, and receives finished background image downloads so views are changed on the main
 * thread. checkAndLoadImage serves a cached bitmap at once or downloads the image, checks it
 * against an MD5, decodes it, then caches and shows it.
 */
package com.mirabex.tunekast3.verticalui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.controllers.ChangeMultistationHelper;
import com.mirabex.tunekast3.controllers.StationProfile;
import com.mirabex.tunekast3.ui.UiManager;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Joins the home list's cells to the activity: sizes, fonts and colours, station changes, the
 * carousel auto-scroll timer and image loading.
 */
public class VerticalUiController {
    public static final long AUTO_SCROLL_DELAY_MS = 5000;

    private final MainActivity mainActivity;
    /**
     * Bound to the main looper, so everything posted to it, auto-scroll steps and image display
     * alike, runs on the UI thread whatever thread posts it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Calculations calculations = new Calculations();
    private final UiManager uiManager;
    private final ChangeMultistationHelper changeMultistationHelper;
    private final BlockFactory blockFactory;
    /**
     * Without a sizeOf override an LruCache counts entries, so these hold at most 16 and 32
     * bitmaps, evicting the least recently used.
     */
    private final LruCache<String, Bitmap> carouselMasterAtlasCache = new LruCache<>(16);
    private final LruCache<String, Bitmap> imageCache = new LruCache<>(32);
    private boolean autoScrollDisabled = false;
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            blockFactory.showNextCarouselItems();
            // Each run schedules the next, so one post keeps the carousels moving every 5000 ms
            // until the callback is removed.
            handler.postDelayed(this, AUTO_SCROLL_DELAY_MS);
        }
    };

    public VerticalUiController(MainActivity mainActivity, List<StationProfile> stations) {
        this.mainActivity = mainActivity;
        this.uiManager = new UiManager(mainActivity);
        this.changeMultistationHelper = new ChangeMultistationHelper(mainActivity, stations);
        this.blockFactory = new BlockFactory(this);
    }

    /**
     * Sizes from dimen resources, in pixels of this screen.
     */
    public class Calculations {
        public float dimen(int id) {
            return mainActivity.getResources().getDimension(id);
        }

        public int dimenInPixels(int id) {
            return mainActivity.getResources().getDimensionPixelSize(id);
        }
    }

    public BlockFactory getBlockFactory() {
        return blockFactory;
    }

    public MainActivity getMainActivity() {
        return mainActivity;
    }

    public Handler getHandler() {
        return handler;
    }

    public Calculations getCalculations() {
        return calculations;
    }

    public UiManager getUiManager() {
        return uiManager;
    }

    public ChangeMultistationHelper getChangeMultistationHelper() {
        return changeMultistationHelper;
    }

    public LruCache<String, Bitmap> getCarouselMasterAtlasCache() {
        return carouselMasterAtlasCache;
    }

    public LruCache<String, Bitmap> getImageCache() {
        return imageCache;
    }

    public void refreshImageBackground(ImageView imageView) {
        imageView.setImageResource(R.drawable.placeholder);
    }

    public void startAutoScrollTimer() {
        // While disabled, start does nothing; a loop already posted keeps running until
        // cancelAutoScrollTimer.
        if (!autoScrollDisabled) {
            // Removing first keeps a single loop even when start is called twice, for example on
            // repeated onResume calls.
            handler.removeCallbacks(autoScroll);
            handler.postDelayed(autoScroll, AUTO_SCROLL_DELAY_MS);
        }
    }

    public void cancelAutoScrollTimer() {
        handler.removeCallbacks(autoScroll);
    }

    public void disableAutoScrollTimer() {
        autoScrollDisabled = true;
    }

    public void enableAutoScrollTimer() {
        autoScrollDisabled = false;
    }

    /**
     * Shows the image cached under name at once; otherwise reads it from url (on a thread of its
     * own when inBackground), checks it against md5 when one is given, decodes it, caches it
     * under name and shows it. onLoaded or onFailed, when given, runs after.
     */
    public void checkAndLoadImage(String name, String url, String md5, ImageView imageView, LruCache<String, Bitmap> cache,
                                  Runnable onLoaded, Runnable onFailed, boolean inBackground) {
        Bitmap cached = cache.get(name);
        // An empty URL never downloads: a cached bitmap is shown, otherwise the null result runs
        // onFailed.
        if (cached != null || TextUtils.isEmpty(url)) {
            show(cached, name, imageView, cache, onLoaded, onFailed);
            return;
        }
        Runnable load = () -> {
            Bitmap bitmap = download(url, md5);
            if (inBackground) {
                // The bitmap is shown from the main thread because views may only be changed
                // there.
                handler.post(() -> show(bitmap, name, imageView, cache, onLoaded, onFailed));
            } else {
                show(bitmap, name, imageView, cache, onLoaded, onFailed);
            }
        };
        if (inBackground) {
            new Thread(load).start();
        } else {
            // Without inBackground the download blocks the calling thread.
            load.run();
        }
    }

    private void show(Bitmap bitmap, String name, ImageView imageView, LruCache<String, Bitmap> cache,
                      Runnable onLoaded, Runnable onFailed) {
        if (bitmap != null) {
            // Putting a bitmap that came from the cache again also marks it most recently used.
            cache.put(name, bitmap);
            imageView.setImageBitmap(bitmap);
        }
        Runnable after = bitmap != null ? onLoaded : onFailed;
        if (after != null) {
            after.run();
        }
    }

    private Bitmap download(String url, String md5) {
        try (InputStream in = new URL(url).openStream()) {
            byte[] bytes = in.readAllBytes();
            // BigInteger drops leading zero bytes, so the %032x padding restores the full 32 hex
            // digits; a digest starting with 0x0f would otherwise print only 31.
            String digest = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
            // An empty md5 skips the check; otherwise the comparison ignores case, so upper- or
            // lower-case hex both match.
            if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(digest)) {
                LogFactory.get().e(VerticalUiController.class, "MD5 mismatch for " + url);
                return null;
            }
            // decodeByteArray returns null for data it cannot decode, which then runs onFailed
            // like a failed download.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IOException | NoSuchAlgorithmException e) {
            LogFactory.get().e(VerticalUiController.class, "Image not loaded from " + url + ": " + e);
            return null;
        }
    }
}
