/*
 * A tappable carousel cell. initialize() binds the title, counter, caption box and rounded image
 * from the inflated layout and gives the caption box and image the same corner radius. The setters
 * store navigation values (url, destType, line1, nextScreenTitle, image url and md5), and the
 * click listener copies them into a local broadcast at tap time. When pauseAudio is set and a
 * CarouselBlockController is attached, a tap first pauses whichever audio is playing and records
 * that on the block's CarouselBlockData. initialize() must run before any method that touches the
 * views, because they stay null until then.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.activities.utils.ColorChanger;
import com.mirabex.tunekast3.views.RoundedImageView;
import com.axhive.logging.LogFactory;

public class VerticalViewCarouselCell extends VerticalItemView {
    private TextView titleView = null;
    private TextView counterView = null;
    private RoundedImageView imageView = null;
    private LinearLayout textBoxLayout = null;
    private String url = "";
    private boolean pauseAudio = false;
    private String destType = "";
    private String nextScreenTitle = "";
    private String line1 = "";
    private String imgUrl = "";
    private String imgMd5 = "";
    private String imageLogicalName = "";//we use this name to cache stuff

    private CarouselBlockController carouselController = null;

    public VerticalViewCarouselCell(Context context) {
        super(context);
    }

    public VerticalViewCarouselCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalViewCarouselCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initialize() {
        super.initialize();
        // One radius drives both the caption box's rounded background and the image corners, so
        // the two stay matched.
        float radius = controller.getCalculations().dimen(R.dimen.n_vertical_cell_image_radius);
        // The caption box gets a white rounded background built from that same radius.
        Drawable drawable = ColorChanger.buildRoundedDrawable(getContext(), radius, Color.WHITE, true, true, true, true);

        this.titleView = findViewById(R.id.vertical_view_carousel_title);
        // The left padding is a quarter of the radius in pixels, using integer division. For
        // example, 16 px gives 4 px of padding and 6 px gives 1 px.
        this.titleView.setPadding(controller.getCalculations().dimenInPixels(R.dimen.n_vertical_cell_image_radius) / 4, 0, 0, 0);
        this.counterView = findViewById(R.id.vertical_view_carousel_counter);
        this.textBoxLayout = findViewById(R.id.vertical_view_carousel_text_box);
        this.textBoxLayout.setBackgroundDrawable(drawable);

        this.imageView = findViewById(R.id.vertical_view_carousel_image);
        this.imageView.setRadius(radius);

        // Starts the title empty so a freshly inflated cell shows no layout placeholder text.
        clearText();

        this.setClickable(true);
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every extra is read from the fields when the tap happens, so setters called
                // after initialize() still take effect.
                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked");
                broadcastIntent.putExtra("action_type", destType);
                broadcastIntent.putExtra("action_url", url);
                // The analytics name is attached only when an event exists and reports itself as
                // supported.
                if ((analyticsEvent != null) && (analyticsEvent.supported())) {
                    broadcastIntent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                }

                if (pauseAudio) {
                    if (carouselController != null) {
                        // Radio is checked first, and the episode branch runs only when radio is
                        // not playing, so at most one source is paused per tap.
                        if (carouselController.getFactory().getMainActivity().getAudioServiceController().isRadioPlaying()) {
                            carouselController.getFactory().getMainActivity().getAudioServiceController().pauseRadio();
                            // The block data is null-checked before the cast, and the cast assumes
                            // the payload is a CarouselBlockData. The flag records which source
                            // this tap paused.
                            if (getData() != null && getData().getData() != null) {
                                ((CarouselBlockData) getData().getData()).setRadioWasPaused(true);
                            }
                        } else if (carouselController.getFactory().getMainActivity().getAudioServiceController().isEpisodePlaying()) {
                            carouselController.getFactory().getMainActivity().getAudioServiceController().pauseEpisode();
                            if (getData() != null && getData().getData() != null) {
                                ((CarouselBlockData) getData().getData()).setEpisodeWasPaused(true);
                            }
                        }
                    }
                }

                broadcastIntent.putExtra("line1", line1);
                broadcastIntent.putExtra("line2", nextScreenTitle);
                broadcastIntent.putExtra("img_url", imgUrl);
                broadcastIntent.putExtra("img_md5", imgMd5);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
            }

        });

    }

    public void setTitleText(String text) {
        this.titleView.setText(text);
    }

    public void setCounterText(int currentPos, int maxPos) {
        // Formats the counter as "current / max", for example (2, 5) gives "2 / 5". No range check
        // is made.
        this.counterView.setText(currentPos + " / " + maxPos);
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }

    public TextView getCounterView() {
        return this.counterView;
    }

    public LinearLayout getTextBoxLayout() {
        return this.textBoxLayout;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDestType(String destType) {
        this.destType = destType;
    }

    public void setLine1(String line1) {
        this.line1 = line1;
    }

    public void setNextScreenTitle(String nextScreenTitle) {
        if (TextUtils.isEmpty(nextScreenTitle)) {
            // A null or empty title falls back to a string resource, so the broadcast's line2 is
            // never empty after this setter runs.
            this.nextScreenTitle = getContext().getString(R.string.default_title_for_web_view_cell);
        } else {
            this.nextScreenTitle = nextScreenTitle;
        }
    }

    public void setImgMd5(String imgMd5) {
        this.imgMd5 = imgMd5;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        if (this.imageView != null) {
            // The cast assumes the image's parent is a RelativeLayout. Any other parent would
            // throw ClassCastException.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.imageView.getLayoutParams();
            lp.width = imageWidth;
            lp.height = imageHeight;
            this.imageView.setLayoutParams(lp);
        }
    }

    public void setPauseAudio(boolean pauseAudio) {
        this.pauseAudio = pauseAudio;
    }

    /**
     * Resets everything the click listener sends, so a reused cell cannot broadcast the previous
     * item's target. imageLogicalName and carouselController are left unchanged.
     */
    public void clearBlockData() {
        super.clearBlockData();
        this.titleView.setText("");
        this.counterView.setText("");
        this.url = "";
        this.destType = "";
        this.line1 = "";
        this.imgUrl = "";
        this.nextScreenTitle = "";
        this.imgMd5 = "";
        this.pauseAudio = false;
    }

    public void clearText() {
        this.titleView.setText("");
    }

    public void setCarouselController(CarouselBlockController carouselController) {
        this.carouselController = carouselController;
    }

    public void setImageLogicalName(String imageLogicalName) {
        this.imageLogicalName = imageLogicalName;
    }

    public void loadImageFromCache() {
        // Nothing is loaded until both a controller and a non-empty logical name have been set.
        // That logical name is the cache key passed along with imgUrl and imgMd5.
        if (this.carouselController != null && !TextUtils.isEmpty(this.imageLogicalName)) {
            VerticalUiController verticalUiController = this.carouselController.getFactory().verticalUi();
            LogFactory.get().i(VerticalViewCarouselCell.class, "CAROUSEL: loading = " + this.imageLogicalName);
            verticalUiController.checkAndLoadImage(imageLogicalName, imgUrl, imgMd5, this.imageView, verticalUiController.getCarouselMasterAtlasCache(), null, null, true);
        }
    }

    public void showCaptions(boolean show) {
        // GONE rather than INVISIBLE, so a hidden caption box also gives up its layout space.
        this.textBoxLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }


}
