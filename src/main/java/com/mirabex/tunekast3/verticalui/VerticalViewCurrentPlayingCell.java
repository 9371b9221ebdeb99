/*
 * A cell for the item that is currently playing. Its data comes from a
 * CurrentPlayingDisplayableItem supplied through setDisplayableItem(). initialize() attaches one
 * listener to both the cell and its image, so tapping either one sends the same local broadcast.
 * The broadcast's action, URL, title, description and image details are all read from the item's
 * getters. With no item set, or after clearBlockData(), a tap does nothing.
 */
package com.mirabex.tunekast3.verticalui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.mirabex.tunekast3.R;
import com.mirabex.tunekast3.controllers.CurrentMasterFactory;

public class VerticalViewCurrentPlayingCell extends VerticalItemView {
    private ImageView imageView;
    private CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem;

    public VerticalViewCurrentPlayingCell(Context context) {
        super(context);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VerticalViewCurrentPlayingCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisplayableItem(CurrentMasterFactory.CurrentPlayingDisplayableItem displayableItem) {
        this.displayableItem = displayableItem;
    }

    @Override
    public void initialize() {
        super.initialize();
        imageView = findViewById(R.id.currentMasterImageView);
        // The image is made clickable and given the same listener, so a tap on it follows the same
        // path as a tap on the cell itself.
        imageView.setClickable(true);
        setClickable(true);
        OnClickListener clickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null item makes the tap a no-op, which covers the time before data is bound
                // and after the cell is cleared.
                if (displayableItem != null) {
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mirabex.KLIFFM.sliderOrCurrentMasterItemClicked");
                    // The values are pulled from the item when the tap happens, so replacing the
                    // item changes the target without re-registering the listener.
                    broadcastIntent.putExtra("action_type", displayableItem.playDisplayableGetCellAtmType());
                    broadcastIntent.putExtra("action_url", displayableItem.playDisplayableGetCellAtmUrl());
                    broadcastIntent.putExtra("line1", displayableItem.playDisplayableGetTitle());
                    broadcastIntent.putExtra("line2", displayableItem.playDisplayableGetDescription());
                    broadcastIntent.putExtra("img_url", displayableItem.playDisplayableGetCellImageUrl());
                    broadcastIntent.putExtra("img_md5", displayableItem.playDisplayableGetCellImageMd5());
                    if ((analyticsEvent != null) && (analyticsEvent.supported())) {
                        broadcastIntent.putExtra("com.mirabex.KLIFFM.EXTRA_ANALYTIC_EVENT", analyticsEvent.getAnalyticsEventName());
                    }
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcastIntent);
                }
            }

        };
        setOnClickListener(clickListener);
        imageView.setOnClickListener(clickListener);
    }

    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void clearBlockData() {
        super.clearBlockData();
        // Dropping the item turns off clicks until a new item is set.
        displayableItem = null;
    }


}
