/*
 * Shows one playlist tile: a rounded image on top of a text block, and on click it sends the user
 * on to whatever the setters described. The setters store the target (url, destType, images,
 * titles, extra bundle), and the click listener reads them at click time. Content type 7 switches
 * station in place when multistation is on; every other case sends one local broadcast carrying
 * those values. textView is only assigned in initialize, so setTitleText, setSubtitleText,
 * clearText and setMaxTextViewLines need initialize to have run first. clearBlockData resets every
 * field so the cell can be reused for another item.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.AutoEllipsizedTextView;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;

public class VerticalViewPlaylistCell extends VerticalItemView {
    private String url = "";
    private String destType = "";
    private String title = "";
    private String subtitle = "";
    private String nextScreenTitle = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private int contentType;
    private RoundedImageView imageView;
    private AutoEllipsizedTextView textView;
    private Bundle additionalIntentParameters;

    public VerticalViewPlaylistCell(Context context) {
        super(context);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewPlaylistCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize() {
        super.initialize();
        // The image and the text background share this radius with complementary corner flags
        // (true,true,false,false against false,false,true,true), so the two pieces form one
        // rounded card.
        float cornerRad = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        textView = findViewById(R.id.vertical_view_playlist_text);
        textView.setBackgroundDrawable(ColorChanger.buildRoundedDrawable(getContext(), cornerRad, Color.WHITE, false, false, true, true));
        // Left padding is a quarter of the radius in whole pixels: a 16px radius gives 4px, and
        // integer division turns 10px into 2px.
        textView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius)/4, 0, 0, 0);
        imageView = findViewById(R.id.vertical_view_playlist_image);
        imageView.setRadius(cornerRad);
        imageView.setCornersEnabled(true, true, false, false);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // content type 7: a station link, switched in place when multistation is enabled
                if(contentType == 7){

                    // The url is passed to the helper as the target station. Any exception is only
                    // logged, so the click then does nothing and no broadcast is sent.
                    if(controller.getChangeMultistationHelper().isMultistation()){
                        try {
                            controller.getChangeMultistationHelper().ChangeStationTo(getContext(), controller.getHandler(), url);
                        } catch (Exception e) {
                            LogFactory.get().e(VerticalViewPlaylistCell.class, "Fail to parse next station id");
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked");
                        intent.putExtra("action_type", destType);
                        intent.putExtra("action_url", url);
                        intent.putExtra("img_url", imgUrl);
                        intent.putExtra("img_md5", imgMd5);
                        intent.putExtra("line1", subtitle);
                        intent.putExtra("line2", nextScreenTitle);
                        // The extra bundle is merged after the standard extras, so a key it shares
                        // with them, such as "action_url", replaces the value put above.
                        if (additionalIntentParameters != null) {
                            intent.putExtras(additionalIntentParameters);
                        }

                        // The analytics name is attached only when an event is set and reports
                        // itself supported.
                        if(analyticsEvent != null && analyticsEvent.supported()){
                            intent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                        }

                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setAction("com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked");
                    intent.putExtra("action_type", destType);
                    intent.putExtra("action_url", url);
                    intent.putExtra("img_url", imgUrl);
                    intent.putExtra("img_md5", imgMd5);
                    intent.putExtra("line1", subtitle);
                    intent.putExtra("line2", nextScreenTitle);

                    if (additionalIntentParameters != null) {
                        intent.putExtras(additionalIntentParameters);
                    }

                    if(analyticsEvent != null && analyticsEvent.supported()){
                        intent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }

                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                }

            }
        });
    }

    /**
     * Set additional parameters, passed with Intent, on click
     */
    public void setAdditionalIntentParameters(Bundle additionalIntentParameters) {
        // The bundle is kept by reference, and clearBlockData calls clear() on this same object,
        // which also empties the caller's bundle.
        this.additionalIntentParameters = additionalIntentParameters;
    }

    public void setTitleText(String message){
        this.title = message;
        updateText();
    }

    public void setSubtitleText(String message){
        this.subtitle = message;
        updateText();
    }

    /**
     * This title is not displayed. It only travels as the "line2" extra on click.
     */
    public void setNextScreenTitle(String nextScreenTitle) {
        this.nextScreenTitle = nextScreenTitle;
    }

    public RoundedImageView getImageView() {
        return imageView;
    }

    public void setUrl(String url){
        this.url = url;
    }

    public void setDestType(String type) {
        this.destType = type;
    }

    /**
     * The value is compared with 7 on each click, so changing it after initialize still changes
     * the click path.
     */
    public void setContentType(int type){
        this.contentType = type;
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
        controller.refreshImageBackground(imageView);
        textView.setText("");
        url = "";
        destType = "";
        title = "";
        nextScreenTitle = "";
        subtitle = "";
        imgUrl = "";
        if (additionalIntentParameters != null) {
            // clear the bundle contents, not only the reference
            additionalIntentParameters.clear();
            additionalIntentParameters = null;
        }
        imgMd5 = "";
    }

    /**
     * Example: title "Rock", subtitle "Hits" shows "Rock\nHits", while an empty or null title
     * shows only "Hits". A null subtitle after a non-empty title is concatenated as the text
     * "null".
     */
    private void updateText(){
        String message = TextUtils.isEmpty(title)?subtitle:title + '\n' + subtitle;
        textView.setText(message);
    }

    /**
     * nextScreenTitle is reset here too, although it never reaches the text view.
     */
    public void clearText() {
        title = "";
        nextScreenTitle = "";
        subtitle = "";
        updateText();
    }

    /**
     * Min, max and exact line counts are all set to the same value, so the text area keeps a fixed
     * height whatever the content length.
     */
    public void setMaxTextViewLines(int maxLines) {
        textView.setMaxLines(maxLines);
        textView.setMinLines(maxLines);
        textView.setLines(maxLines);
    }
}
