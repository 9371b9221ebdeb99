/*
 * Shows one RSS item as a rounded image over a fixed four-line text block. On click it chooses one
 * of three broadcasts from the item type in data: a weather menu, a traffic menu (both with urls
 * read from the station profile at click time), or an item-clicked broadcast. The item-clicked
 * broadcast opens either a video episode or a web page, depending on source and guid.
 * setNextScreenTitle picks a default title from resources when given an empty one, and that choice
 * also reads data's type, so data must be set before it is called. clearBlockData resets the
 * stored fields for reuse.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.views.EllipsizingTextView;
import com.mirabex.tunekast3.views.RoundedImageView;

public class VerticalViewRssCell extends VerticalItemView {
    private String url = "";
    private String source = "";
    private String guid = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String nextScreenTitle = "";

    private RoundedImageView imageView;
    private EllipsizingTextView contentView;

    public VerticalViewRssCell(Context context) {
        super(context);
    }

    public VerticalViewRssCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewRssCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The shared radius with complementary corner flags makes the image and the text
        // background read as one rounded card. The left padding is a quarter of the radius in
        // whole pixels.
        float cornerRad = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);

        imageView = findViewById(R.id.vertical_view_rss_image);
        imageView.setRadius(cornerRad);
        imageView.setCornersEnabled(true, true, false, false);
        contentView = findViewById(R.id.vertical_view_rss_content);
        contentView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), cornerRad, Color.WHITE, false, false, true, true));
        contentView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4, 0, 0, 0);
        contentView.setText("");
        // Fixes the content at four lines, so every RSS cell has the same height.
        setMaxLines(4);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // item type 12: weather cell, 13: traffic cell
                if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.KLIFFM.menuItemClicked");
                    intent.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
                    intent.putExtra("com.mirabex.KLIFFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                    intent.putExtra("com.mirabex.KLIFFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                    // The target url comes from the station profile, not from the cell's url
                    // field.
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);
                    if(analyticsEvent != null && analyticsEvent.supported()){
                        intent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 13) {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.KLIFFM.menuItemClicked");
                    intent.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
                    intent.putExtra("com.mirabex.KLIFFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                    intent.putExtra("com.mirabex.KLIFFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                    intent.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                    intent.putExtra("nxt_scrn_title", nextScreenTitle);

                    if(analyticsEvent != null && analyticsEvent.supported()){
                        intent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked");

                    // Example: source "YouTube" with guid "abc" becomes "video_episode" carrying
                    // the guid. Source "youtube" with an empty guid, or any other source, becomes
                    // "web1".
                    if (!TextUtils.isEmpty(source) && "youtube".equalsIgnoreCase(source) && !TextUtils.isEmpty(guid)) {
                        intent.putExtra("action_type", "video_episode");
                        intent.putExtra("line2", nextScreenTitle);
                        intent.putExtra("action_url", url);
                        intent.putExtra("action_guid", guid);
                    } else {
                        // Only the web branch sends image url and md5.
                        intent.putExtra("action_type", "web1");
                        intent.putExtra("action_url", url);
                        intent.putExtra("line2", nextScreenTitle);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("img_md5", imgMd5);
                    }

                    if(analyticsEvent != null && analyticsEvent.supported()){
                        intent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

            }
        });
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        // A null or empty title falls back to a resource string: the weather title for item type
        // 12, otherwise the RSS default. If data is still null, the RSS default is used.
        if (TextUtils.isEmpty(nextScreenTitle)) {
            if (data != null && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                this.nextScreenTitle = getResources().getString(R.string.weather_title);
            } else {
                this.nextScreenTitle = getContext().getString(R.string.default_title_for_rss_view_cell);
            }
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setSource(String source){
        this.source = source;
    }

    public void setGuid(String guid){
        this.guid = guid;
    }

    public void setContentText(String message){
        contentView.setText(message);
    }

    public void setImgMd5(String md5){
        this.imgMd5 = md5;
    }

    public void setImgUrl(String url){
        this.imgUrl = url;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        contentView.setText("");
        controller.refreshImageBackground(imageView);
        url = "";
        source = "";
        guid = "";
        // Reset straight to "", skipping the default that setNextScreenTitle would supply.
        nextScreenTitle = "";
        imgUrl = "";
        imgMd5 = "";
    }

    /**
     * Only the displayed text is cleared. Url, source, guid, image fields and title are kept.
     */
    public void clearText() {
        contentView.setText("");
    }

    /**
     * Min, max and exact line counts all get the same value, so the text block never grows or
     * shrinks with content.
     */
    public void setMaxLines(int maxLines) {
        contentView.setMinLines(maxLines);
        contentView.setMaxLines(maxLines);
        contentView.setLines(maxLines);
    }
}
