/*
 * Fills the home list's current-playing cell: bind hands the cell an item through the
 * CurrentPlayingDisplayableItem interface, then asks VerticalUiController to show the item's image
 * from the image cache or download it in the background. FeedItem implements that interface over a
 * block object of the stations file, and BlockFactory creates one for each current-playing block.
 */
package com.mirabex.tunekast3.controllers;

import com.mirabex.tunekast3.verticalui.VerticalUiController;
import com.mirabex.tunekast3.verticalui.VerticalViewCurrentPlayingCell;

import org.json.JSONObject;

/**
 * Binds the current playing cell to the item that plays and loads that item's image.
 */
public class CurrentMasterFactory {
    /**
     * What the current playing cell shows of an item and sends when tapped.
     */
    public interface CurrentPlayingDisplayableItem {
        String playDisplayableGetCellAtmType();

        String playDisplayableGetCellAtmUrl();

        String playDisplayableGetTitle();

        String playDisplayableGetDescription();

        String playDisplayableGetCellImageUrl();

        String playDisplayableGetCellImageMd5();
    }

    /**
     * A playing item as the stations file gives it.
     */
    public static class FeedItem implements CurrentPlayingDisplayableItem {
        /**
         * Read by each getter with optString, so a missing key yields an empty string rather than
         * an exception.
         */
        private final JSONObject item;

        public FeedItem(JSONObject item) {
            this.item = item;
        }

        public String playDisplayableGetCellAtmType() {
            return item.optString("dest_type");
        }

        public String playDisplayableGetCellAtmUrl() {
            return item.optString("url");
        }

        public String playDisplayableGetTitle() {
            return item.optString("title");
        }

        public String playDisplayableGetDescription() {
            // The cell's description comes from the block's subtitle key.
            return item.optString("subtitle");
        }

        public String playDisplayableGetCellImageUrl() {
            return item.optString("img_url");
        }

        public String playDisplayableGetCellImageMd5() {
            return item.optString("img_md5");
        }
    }

    private final VerticalUiController controller;

    public CurrentMasterFactory(VerticalUiController controller) {
        this.controller = controller;
    }

    public void bind(VerticalViewCurrentPlayingCell cell, CurrentPlayingDisplayableItem item) {
        cell.setDisplayableItem(item);
        String imageUrl = item.playDisplayableGetCellImageUrl();
        // The URL doubles as the cache key; an empty URL shows only what is cached under it, and
        // no success or failure callback is passed.
        controller.checkAndLoadImage(imageUrl, imageUrl, item.playDisplayableGetCellImageMd5(), cell.getImageView(),
                controller.getImageCache(), null, null, true);
    }
}
