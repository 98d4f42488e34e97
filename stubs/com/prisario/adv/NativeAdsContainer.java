// Stand-in for the ads SDK's native ad container (not served by any registry): it loads and
// shows no ad, so the row it fills stays empty.
package com.prisario.adv;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Slot for a native ad in a list. This stand-in never has an ad: load() reports "no ad view" to
 * the listener and the slot stays empty and takes no height.
 */
public class NativeAdsContainer extends FrameLayout {

    /**
     * Hears the ad view appearing or going away (null).
     */
    public interface OnNativeViewChangedListener {
        void onNativeViewChanged(View nativeAdView);
    }

    private String groupName;
    private boolean autoControl = true;
    private int inflateLayoutId;
    private OnNativeViewChangedListener listener;

    public NativeAdsContainer(Context context) {
        super(context);
    }

    /**
     * Name of the ad placement group the SDK would fill this slot from.
     */
    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * With auto control the SDK would load on attach; here it only records the choice.
     */
    public void setAutoControl(boolean autoControl) {
        this.autoControl = autoControl;
    }

    public boolean isAutoControl() {
        return autoControl;
    }

    /**
     * Layout an ad would be inflated into.
     */
    public void setInflateLayoutId(int layoutId) {
        this.inflateLayoutId = layoutId;
    }

    public int getInflateLayoutId() {
        return inflateLayoutId;
    }

    public void setOnNativeViewChangedListener(OnNativeViewChangedListener listener) {
        this.listener = listener;
    }

    /**
     * No ad is ever available: the slot is emptied and the listener told there is no ad view.
     */
    public void load() {
        removeAllViews();
        if (listener != null) {
            listener.onNativeViewChanged(null);
        }
    }

    /**
     * Releases the slot.
     */
    public void destroy() {
        removeAllViews();
        listener = null;
    }
}
