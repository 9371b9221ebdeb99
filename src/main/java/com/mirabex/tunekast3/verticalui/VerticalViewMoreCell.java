/*
 * A "more" cell whose tap opens a menu destination through a local broadcast. initialize()
 * installs the click listener, then styles the label font and size and colors the divider line. A
 * tap is ignored until setReady(true), and clearBlockData() turns it off again. The block's item
 * type picks the route: type 12 sends the weather menu name and type 13 the traffic name, each
 * with a URL taken from the station profile. Any other type sends the cell's own destType, url,
 * srcUrl, line1 and optional extendedData.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.ui.MenuActions;
import com.mirabex.tunekast3.ui.utils.CustomFont;

import java.io.Serializable;

public class VerticalViewMoreCell extends VerticalItemView {
    /**
     * Stored as Serializable so it can ride in the broadcast as an Intent extra.
     */
    private Serializable extendedData;
    private String url = "";
    private String srcUrl = "";
    private String destType = "";
    private String line1 = "";
    private String line2 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String nextScreenTitle = "";
    /**
     * Gates the click listener and is reset by clearBlockData(), so a cell accepts taps only after
     * its caller marks it ready.
     */
    private boolean isReady = false;


    public VerticalViewMoreCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewMoreCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewMoreCell(Context context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();
        this.setClickable(true);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isReady) {
                    Intent i;
                    // The route depends on the item type that BlockFactory derives from the
                    // block's local type. A null data value skips both special cases and takes the
                    // generic branch.
                    if ((data != null) && BlockFactory.getItemTypeFromLocalId(data.getType()) == 12) {
                        //  weather on Button click
                        i = new Intent();
                        i.setAction("com.mirabex.KLIFFM.menuItemClicked");
                        i.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
                        i.putExtra("com.mirabex.KLIFFM.menuItemExtras", MenuActions.WEATHER_MENU_NAME);
                        i.putExtra("com.mirabex.KLIFFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_WEATHER);
                        // This branch uses the station profile's weather URL and nextScreenTitle,
                        // not the cell's url or line1.
                        i.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getWeatherUrl());
                        i.putExtra("nxt_scrn_title", nextScreenTitle);
                        if ((analyticsEvent != null) && (analyticsEvent.supported())) {
                            i.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                    } else if ((data != null) && BlockFactory.getItemTypeFromLocalId(data.getType()) == 13) {
                        //traffic on Button click
                        i = new Intent();
                        i.setAction("com.mirabex.KLIFFM.menuItemClicked");
                        i.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
                        i.putExtra("com.mirabex.KLIFFM.menuItemExtras", MenuActions.TRAFFIC_NAME);
                        i.putExtra("com.mirabex.KLIFFM.EXTRA_APP_REF_NAME", MenuActions.EVENT_TRAFFIC);
                        // Like the weather branch, this one uses the station profile's traffic URL
                        // and nextScreenTitle.
                        i.putExtra("nxt_scrn_url", controller.getMainActivity().getStationProfile().getTrafficUrl());
                        i.putExtra("nxt_scrn_title", nextScreenTitle);
                        if ((analyticsEvent != null) && (analyticsEvent.supported())) {
                            i.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);

                    } else {
                        i = new Intent();
                        i.setAction("com.mirabex.KLIFFM.menuItemClicked");
                        i.putExtra("com.mirabex.KLIFFM.USE_NAME", true);
                        // In the generic branch, destType serves as both the menu name and the app
                        // reference name.
                        i.putExtra("com.mirabex.KLIFFM.menuItemExtras", destType);
                        i.putExtra("com.mirabex.KLIFFM.EXTRA_APP_REF_NAME", destType);
                        i.putExtra("nxt_scrn_url", url);
                        i.putExtra("src_url", srcUrl);
                        // The title here comes from line1 rather than nextScreenTitle, and url is
                        // sent a second time as view_type.
                        i.putExtra("nxt_scrn_title", line1);
                        i.putExtra("view_type", url);
                        if ((analyticsEvent != null) && (analyticsEvent.supported())) {
                            i.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }
                        // The extra is added only when extended data has been set, so receivers
                        // may find it absent.
                        if (extendedData != null) {
                            i.putExtra("EXTENDED_DATA", extendedData);
                        }
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(i);
                    }
                }
            }
        });

        TextView label = this.findViewById(R.id.vertical_view_more_label);
        // Custom font 0 is used. getDimension already returns pixels, so the size is set in PX
        // units and scaled by the font's factor. For example, 30 px × 1.2 gives 36 px.
        CustomFont cf = controller.getUiManager().getCustomFont(0);
        label.setTypeface(cf.getTypeface());
        float fontSize = getResources().getDimension(R.dimen.vui_item_more_text_size);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize * cf.getScale());

        View horizontalLine = this.findViewById(R.id.vertical_view_more_line);
        // The divider's color comes from the UI manager and is applied as a solid ColorDrawable.
        int lineColor = controller.getUiManager().asColor(100);
        horizontalLine.setBackgroundDrawable(new ColorDrawable(lineColor));

    }

    public void setExtendedData(Serializable extendedData) {
        this.extendedData = extendedData;
    }

    public Serializable getExtendedData() {
        return this.extendedData;
    }

    public String getUrl() {
        return this.url;
    }

    public void setReady(boolean ready) {
        this.isReady = ready;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public void setSrcUrl(String srcUrl) {
        this.srcUrl = srcUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDestType() {
        return this.destType;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public String getLine1() {
        return this.line1;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public String getLine2() {
        return this.line2;
    }

    public void setLine2(String line2) {
        this.line2 = line2;
    }

    public String getImgMd5() {
        return this.imgMd5;
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public String getImgUrl() {
        return this.imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Turns clicks off and empties every field the generic branch sends. nextScreenTitle keeps its
     * value until it is set again.
     */
    public void clearBlockData() {
        super.clearBlockData();
        isReady = false;
        this.url = "";
        this.srcUrl = "";
        this.destType = "";
        this.line1 = "";
        this.line2 = "";
        this.imgUrl = "";
        this.imgMd5 = "";
        extendedData = null;
    }
}
