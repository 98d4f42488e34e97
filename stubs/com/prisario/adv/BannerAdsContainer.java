// Stand-in for the ads SDK's banner container (not served by any registry): it loads and shows
// no banner.
package com.prisario.adv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Banner ad slot. This stand-in never has a banner, so it stays hidden whether ads are enabled
 * or not.
 */
public class BannerAdsContainer extends FrameLayout {

    private boolean adEnabled = true;

    public BannerAdsContainer(Context context) {
        this(context, null);
    }

    public BannerAdsContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    /**
     * Whether a banner may be shown here; there is none to show either way.
     */
    public void setAdEnable(boolean enable) {
        adEnabled = enable;
        setVisibility(GONE);
    }

    public boolean isAdEnabled() {
        return adEnabled;
    }
}
