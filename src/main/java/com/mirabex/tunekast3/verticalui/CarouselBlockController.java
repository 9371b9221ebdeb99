package com.mirabex.tunekast3.verticalui;

import com.mirabex.tunekast3.analytics.AnalyticsEvent;

import org.json.JSONObject;

/**
 * Shows one item of a carousel block at a time in its cell and moves on to the next.
 */
public class CarouselBlockController {
    private final BlockFactory factory;
    private final CarouselBlockData data;
    /**
     * This is the cell bound most recently. next() does nothing until bind has run once.
     */
    private VerticalViewCarouselCell cell;
    private int position = 0;

    public CarouselBlockController(BlockFactory factory, CarouselBlockData data) {
        this.factory = factory;
        this.data = data;
    }

    public BlockFactory getFactory() {
        return factory;
    }

    public void bind(VerticalViewCarouselCell cell) {
        this.cell = cell;
        cell.setCarouselController(this);
        // position is always below the item count, because next() wraps it.
        JSONObject item = data.getItem(position);
        cell.setTitleText(item.optString("title"));
        // The counter is one-based: the third item of five shows 3 of 5.
        cell.setCounterText(position + 1, data.getItemCount());
        cell.setDestType(item.optString("dest_type"));
        cell.setUrl(item.optString("url"));
        cell.setLine1(item.optString("line1"));
        cell.setNextScreenTitle(item.optString("title"));
        cell.setImgUrl(item.optString("img_url"));
        cell.setImgMd5(item.optString("img_md5"));
        cell.setPauseAudio(data.isPauseAudio());
        cell.showCaptions(data.isShowCaptions());
        cell.setAnalyticsEvent(new AnalyticsEvent(item.optString("analytics")));
        cell.setImageLogicalName(item.optString("name"));
        // The placeholder goes up first, so the previous item's image does not stay while the new
        // one loads.
        factory.verticalUi().refreshImageBackground(cell.getImageView());
        cell.loadImageFromCache();
    }

    /**
     * Moves the bound cell to the next item, from the last back to the first.
     */
    public void next() {
        if (cell != null) {
            // Wraps from the last item to the first: with three items the positions run 0, 1, 2,
            // 0. A carousel with no items makes % throw ArithmeticException.
            position = (position + 1) % data.getItemCount();
            bind(cell);
        }
    }
}
