/*
 * Turns the current station's blocks into rows of the home list and binds each row to a reusable
 * cell of its kind. setStation only records the station; the next notifyDataSetChanged rebuilds
 * the rows from its blocks, unless refreshes are held, in which case one is replayed when they are
 * enabled again. Each row's local id packs the cell kind and the block's item type, and getView
 * picks the layout and the binding from the kind. Each carousel row keeps a controller, which the
 * auto-scroll timer advances through showNextCarouselItems.
 */
package com.mirabex.tunekast3.verticalui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.axhive.logging.LogFactory;
import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.MainActivity;
import com.mirabex.tunekast3.analytics.AnalyticsEvent;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;
import com.mirabex.tunekast3.controllers.StationProfile;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The home list's adapter: a row for each block of the current station, shown in a cell of the
 * block's kind.
 */
public class BlockFactory extends BaseAdapter {
    /**
     * A block's kind string is looked up here; its index is the cell kind, the view type and the
     * index into LAYOUTS, so the three must keep the same order.
     */
    private static final List<String> KINDS = Arrays.asList(
            "carousel", "current_playing", "playlist", "rss", "more", "podcast_search");
    /**
     * podcast_search, index 5, has no constant and is handled by the default branch of getView.
     */
    private static final int CAROUSEL = 0, CURRENT_PLAYING = 1, PLAYLIST = 2, RSS = 3, MORE = 4;
    private static final int[] LAYOUTS = {R.layout.vertical_view_carousel_cell, R.layout.vertical_view_current_playing_cell,
            R.layout.vertical_view_playlist_cell, R.layout.vertical_view_rss_cell, R.layout.vertical_view_more_cell,
            R.layout.vertical_view_podcast_search_cell};

    private final VerticalUiController controller;
    private final CurrentMasterFactory currentMasterFactory;
    private final List<VerticalItem> rows = new ArrayList<>();
    /**
     * Keyed by the data object itself, which has no equals of its own, so lookups match by
     * identity; the same object is stored in the carousel row, and insertion order is the order
     * the carousels advance in.
     */
    private final Map<CarouselBlockData, CarouselBlockController> carousels = new LinkedHashMap<>();
    private StationProfile pendingStation;
    private boolean notifyDisabled = false;
    /**
     * Remembers that a refresh was asked for while refreshes were disabled, so only one is
     * replayed however many were held.
     */
    private boolean notifyHeld = false;

    public BlockFactory(VerticalUiController controller) {
        this.controller = controller;
        this.currentMasterFactory = new CurrentMasterFactory(controller);
    }

    /**
     * A local id keeps the cell kind in its upper 16 bits and the feed's item type in the lower.
     */
    public static int getItemTypeFromLocalId(int localId) {
        // Example: a playlist row (kind 2) with item type 7 has local id 2 << 16 | 7 = 131079, and
        // this returns 131079 & 0xFFFF = 7. The packing holds only for item types from 0 to 65535.
        return localId & 0xFFFF;
    }

    public MainActivity getMainActivity() {
        return controller.getMainActivity();
    }

    public VerticalUiController verticalUi() {
        return controller;
    }

    /**
     * The list shows the station's blocks from the next refresh on.
     */
    public void setStation(StationProfile station) {
        pendingStation = station;
        // Rows are rebuilt inside notifyDataSetChanged, so a station set while refreshes are
        // disabled is applied only when they are enabled again.
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        if (notifyDisabled) {
            notifyHeld = true;
            return;
        }
        if (pendingStation != null) {
            // Rows are swapped just before super notifies the list, so getCount and getView
            // reflect the new station on the next layout.
            makeRows(pendingStation.getBlocks());
            pendingStation = null;
        }
        super.notifyDataSetChanged();
    }

    public void disableNotifyDataSetChanged() {
        notifyDisabled = true;
    }

    /**
     * Lets refreshes through again and runs the one held back meanwhile, if any.
     */
    public void enableNotifyDataSetChanged() {
        notifyDisabled = false;
        if (notifyHeld) {
            notifyHeld = false;
            notifyDataSetChanged();
        }
    }

    private void makeRows(JSONArray blocks) {
        // Both are cleared together, otherwise old carousel controllers would keep advancing cells
        // for rows that no longer exist.
        rows.clear();
        carousels.clear();
        for (int i = 0; i < blocks.length(); i++) {
            JSONObject block = blocks.optJSONObject(i);
            int kind = KINDS.indexOf(block.optString("kind"));
            // An unrecognised kind is logged and dropped, so the row count can be less than the
            // block count.
            if (kind < 0) {
                LogFactory.get().e(BlockFactory.class, "Block of unknown kind: " + block.optString("kind"));
                continue;
            }
            Object data = block;
            if (kind == CAROUSEL) {
                CarouselBlockData carouselData = new CarouselBlockData(block);
                carousels.put(carouselData, new CarouselBlockController(this, carouselData));
                data = carouselData;
            } else if (kind == CURRENT_PLAYING) {
                data = new CurrentMasterFactory.FeedItem(block);
            }
            // The kind goes in the upper 16 bits and item_type in the lower; a missing item_type
            // counts as 0.
            rows.add(new VerticalItem(kind << 16 | block.optInt("item_type"), block, data));
        }
    }

    /**
     * Moves every carousel of the list on by one item.
     */
    public void showNextCarouselItems() {
        for (CarouselBlockController carousel : carousels.values()) {
            carousel.next();
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public VerticalItem getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return LAYOUTS.length;
    }

    @Override
    public int getItemViewType(int position) {
        // The unsigned shift recovers the kind, 0 to 5, which ListView uses to hand getView only a
        // convertView inflated from the same layout.
        return rows.get(position).getType() >>> 16;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int kind = getItemViewType(position);
        VerticalItemView cell = (VerticalItemView) convertView;
        if (cell == null) {
            // A new cell gets its controller before initialize, which reads sizes through it.
            cell = (VerticalItemView) LayoutInflater.from(parent.getContext()).inflate(LAYOUTS[kind], parent, false);
            cell.setController(controller);
            cell.initialize();
        } else {
            cell.clearBlockData();
        }
        VerticalItem row = rows.get(position);
        JSONObject fields = row.getFields();
        cell.setData(row);
        // An empty or missing analytics field gives an event whose supported() is false.
        cell.setAnalyticsEvent(new AnalyticsEvent(fields.optString("analytics")));
        switch (kind) {
            case CAROUSEL:
                // Finds this row's controller by its data object; the controller remembers the
                // cell so later timer ticks redraw it.
                carousels.get(row.getData()).bind((VerticalViewCarouselCell) cell);
                break;
            case CURRENT_PLAYING:
                currentMasterFactory.bind((VerticalViewCurrentPlayingCell) cell,
                        (CurrentMasterFactory.CurrentPlayingDisplayableItem) row.getData());
                break;
            case PLAYLIST:
                bindPlaylist((VerticalViewPlaylistCell) cell, fields);
                break;
            case RSS:
                bindRss((VerticalViewRssCell) cell, fields);
                break;
            case MORE:
                bindMore((VerticalViewMoreCell) cell, fields);
                break;
            default:
                VerticalViewPodcastSearchCell search = (VerticalViewPodcastSearchCell) cell;
                search.setNextScreenUrl(fields.optString("url"));
                search.setNextScreenTitle(fields.optString("title"));
        }
        return cell;
    }

    private void bindPlaylist(VerticalViewPlaylistCell cell, JSONObject fields) {
        cell.setMaxTextViewLines(2);
        cell.setTitleText(fields.optString("title"));
        cell.setSubtitleText(fields.optString("subtitle"));
        cell.setNextScreenTitle(fields.optString("title"));
        cell.setUrl(fields.optString("url"));
        cell.setDestType(fields.optString("dest_type"));
        cell.setContentType(fields.optInt("content_type"));
        cell.setImgUrl(fields.optString("img_url"));
        cell.setImgMd5(fields.optString("img_md5"));
        // Each key of the optional extras object becomes a string entry of a Bundle passed to the
        // cell; non-string values are turned into their string form by optString.
        JSONObject extras = fields.optJSONObject("extras");
        if (extras != null) {
            Bundle parameters = new Bundle();
            for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                String key = keys.next();
                parameters.putString(key, extras.optString(key));
            }
            cell.setAdditionalIntentParameters(parameters);
        }
        loadImage(cell.getImageView(), fields);
    }

    private void bindRss(VerticalViewRssCell cell, JSONObject fields) {
        cell.setContentText(fields.optString("text"));
        cell.setNextScreenTitle(fields.optString("title"));
        cell.setUrl(fields.optString("url"));
        cell.setSource(fields.optString("source"));
        cell.setGuid(fields.optString("guid"));
        cell.setImgUrl(fields.optString("img_url"));
        cell.setImgMd5(fields.optString("img_md5"));
        loadImage(cell.getImageView(), fields);
    }

    private void bindMore(VerticalViewMoreCell cell, JSONObject fields) {
        cell.setDestType(fields.optString("dest_type"));
        cell.setUrl(fields.optString("url"));
        cell.setSrcUrl(fields.optString("src_url"));
        cell.setLine1(fields.optString("line1"));
        cell.setLine2(fields.optString("line2"));
        cell.setNextScreenTitle(fields.optString("title"));
        cell.setImgUrl(fields.optString("img_url"));
        cell.setImgMd5(fields.optString("img_md5"));
        if (fields.has("extended")) {
            cell.setExtendedData(fields.optString("extended"));
        }
        cell.setReady(true);
    }

    private void loadImage(ImageView imageView, JSONObject fields) {
        String url = fields.optString("img_url");
        // The image URL is also its cache key, so rows sharing a URL share one cached bitmap;
        // images load in the background.
        controller.checkAndLoadImage(url, url, fields.optString("img_md5"), imageView, controller.getImageCache(), null, null, true);
    }
}
