/*
 * Maps between data rows and RecyclerView adapter rows when header rows and native ad rows are
 * mixed into a list. The slot array holds ad positions counted after the headers.
 * toAdapterPosition, toDisplayPosition and getTotalCount add one row per slot reached,
 * toDataPosition takes them off, and isAdPosition tells which rows hold an ad. setHeaderCount and
 * setAdsEnabled change every later mapping, so rows laid out earlier no longer line up until the
 * adapter refreshes. inflateAdView creates containers and keeps them so destroyAds can release
 * them, and NativeAdViewHolder restyles a container's ad view each time it changes.
 */
package app.music.helper;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.adv.NativeAdsContainer;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

import theme.ThemeAttrHandler;
import theme.Theme;
import theme.ThemeManager;
import adapter.PositionMapper;
import util.DensityUtils;
import util.DimenUtils;
import util.DrawableUtils;
import util.ViewUtils;

/**
 * 广告定位工具类 - 用于管理插入到列表中的原生广告位置
 */
public class NativeAdPositioner implements PositionMapper
{

    private final Context context;
    /**
     * The slots must be in ascending order, because every loop stops at the first slot past the
     * position. Both constructor branches store the single slot 12.
     */
    private final int[] adPositions;
    /**
     * Every container created by inflateAdView is kept here so destroyAds can reach it.
     */
    private final List<NativeAdsContainer> containers;

    /**
     * While false, every mapping ignores the slots and only the header offset applies.
     */
    private boolean enabled = true;
    /**
     * The number of rows before the first data row; it is 0 until setHeaderCount is called.
     */
    private int headerCount;

    public NativeAdPositioner(Context context, boolean excludeRecent)
    {
        this.context = context;
        if (excludeRecent)
        {
            adPositions = new int[]
                    {
                            12
                    };
        } else
        {
            adPositions = new int[]
                    {
                            12
                    };
        }
        this.containers = new ArrayList<>();
    }

    /**
     * 将原始数据位置转换为调整后的适配器位置
     */
    @Override
    public int toAdapterPosition(int originalPosition)
    {
        // Negative positions, such as RecyclerView.NO_POSITION (-1), are returned unchanged,
        // without the header offset.
        if (originalPosition < 0)
        {
            return originalPosition;
        }
        int adjusted = originalPosition;
        if (enabled)
        {
            for (int adPosition : adPositions)
            {
                // Each slot at or below the running position pushes it down one row. For example,
                // data 12 with slot 12 becomes 13, and one header makes it 14.
                if (adjusted >= adPosition)
                {
                    adjusted++;
                } else
                {
                    break;
                }
            }
        }
        return adjusted + headerCount;
    }

    /**
     * 将调整后的适配器位置转换为原始数据位置
     */
    @Override
    public int toDataPosition(int adjustedPosition)
    {
        // Inverse of toAdapterPosition. With slot 12 and headerCount 1, adapter 14 maps back to
        // 12. The ad row 13 maps to 11, its preceding item, so check isAdPosition first.
        int originalPosition = adjustedPosition;
        if (enabled)
        {
            int adInfluence = 0;
            for (int adPosition : adPositions)
            {
                if (adjustedPosition >= adPosition + headerCount)
                {
                    adInfluence++;
                } else
                {
                    break;
                }
            }
            originalPosition = adjustedPosition - adInfluence;
        }
        // Header rows map to negative data positions; for example, row 0 with one header gives -1.
        return originalPosition - headerCount;
    }

    /**
     * 将原始数据位置转换为显示位置（用于RecyclerView）
     */
    public int toDisplayPosition(int dataPosition)
    {
        // Data position 0 returns headerCount directly.
        if (dataPosition == 0)
        {
            return headerCount;
        }
        int adjusted = dataPosition;
        if (enabled)
        {
            for (int i = 0; i < adPositions.length; i++)
            {
                // Slot i is compared after subtracting i, the number of ad rows already passed.
                // With the single slot 12 this gives the same result as toAdapterPosition: data 12
                // becomes 13 plus headerCount.
                if (dataPosition >= adPositions[i] - i)
                {
                    adjusted += 1;
                } else
                {
                    break;
                }
            }
        }
        return adjusted + headerCount;
    }

    /**
     * Adapter item count for dataCount data rows: the data rows, the header rows, and one row for
     * each ad slot that falls between data rows.
     */
    public int getTotalCount(int dataCount)
    {
        int total = dataCount + headerCount;
        if (enabled)
        {
            for (int adPosition : adPositions)
            {
                // A slot adds a row only when data rows exist past it. For example, with one
                // header, 12 data rows give 13 rows and 13 data rows give 15.
                if (adPosition < dataCount)
                {
                    total++;
                } else
                {
                    break;
                }
            }
        }
        return total;
    }

    /**
     * 创建广告容器视图
     */
    public NativeAdsContainer inflateAdView(int layoutRes)
    {
        NativeAdsContainer container = new NativeAdsContainer(context);
        // The group, control mode and layout are set before load() starts the request. Each new
        // container is then recorded for destroyAds.
        container.setGroupName("ADMOB_NATIVE_BANNER");
        container.setAutoControl(false);
        container.setInflateLayoutId(layoutRes);
        container.load();
        containers.add(container);
        return container;
    }

    /**
     * 检查指定位置是否为头部位置
     */
    public boolean isHeaderPosition(int position)
    {
        return position < headerCount;
    }

    public boolean isAdPosition(int position)
    {
        // Header rows never count as ad rows, and no row does while ads are disabled. Otherwise
        // the header offset is removed before comparing with the slots; for example, row 13 with
        // one header is slot 12.
        if (position < headerCount)
        {
            return false;
        }
        if (!enabled)
        {
            return false;
        }
        int adjustedPos = position - headerCount;
        for (int adPos : adPositions)
        {
            // Because the slots are ascending, reaching a slot larger than the row ends the
            // search.
            if (adjustedPos < adPos)
            {
                return false;
            }
            if (adjustedPos == adPos)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * 释放广告资源
     */
    public void destroyAds()
    {
        // Each container is destroyed, but all of them stay in the list.
        for (NativeAdsContainer container : containers)
        {
            container.destroy();
        }
    }

    public void setHeaderCount(int headerCount)
    {
        this.headerCount = headerCount;
    }

    public void setAdsEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    /**
     * 广告 ViewHolder
     */
    public static class NativeAdViewHolder extends RecyclerView.ViewHolder implements ThemeAttrHandler, NativeAdsContainer.OnNativeViewChangedListener
    {

        /**
         * The theme that onNativeViewChanged styles ad views with. It starts as the current theme
         * and is replaced by updateStyle.
         */
        private Theme style;

        /**
         * itemView must be a NativeAdsContainer, such as one from inflateAdView; the cast in
         * the constructor relies on it.
         */
        public NativeAdViewHolder(View itemView)
        {
            super(itemView);
            this.style = ThemeManager.getInstance().getCurrentTheme();
            ((NativeAdsContainer) itemView).setOnNativeViewChangedListener(this);
        }

        @Override
        public boolean applyThemeTag(Theme style, Object object, View view)
        {
            // Each tag names one part of the ad layout. A tag handled here returns true after
            // styling the view, and an unknown tag returns false.
            if ("nativeAdButton".equals(object))
            {
                int radius = DensityUtils.dp2px(view.getContext(), 2.0f);
                View button = view;
                ViewUtils.setBackground(button, DrawableUtils.createSelectorDrawable(DimenUtils.getColor(view.getContext(), R.color.appwall_color_install_green), 0x1AFFFFFF, radius));
                return true;
            }
            if ("nativeAdBackground".equals(object))
            {
                // Light themes get a dark translucent tint and dark themes a light one; the
                // divider and flag below use the same rule.
                int color = style.isLightTheme() ? 0x0D000000 : 0x1AFFFFFF;
                view.setBackgroundColor(color);
                return true;
            }
            if ("nativeAdDivider".equals(object))
            {
                int color = style.isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
                view.setBackgroundColor(color);
                return true;
            }
            if ("nativeAdFlag".equals(object))
            {
                TextView textView = (TextView) view;
                textView.setTextColor(style.getTextColor());
                int color = style.isLightTheme() ? 0x1A000000 : 0x33FFFFFF;
                view.setBackgroundColor(color);
                return true;
            }
            return false;
        }

        @Override
        public void onNativeViewChanged(View nativeAdView)
        {
            // Each time the container reports a new ad view, that view is restyled with the stored
            // theme.
            if (nativeAdView != null)
            {
                ThemeManager.getInstance().applyTheme(nativeAdView, this.style, this);
            }
        }

        public void updateStyle(Theme style)
        {
            // A non-null theme is stored for later onNativeViewChanged calls before the current
            // item view is restyled.
            if (style != null)
            {
                this.style = style;
            }
            ThemeManager.getInstance().applyTheme(itemView, style, this);
        }
    }
}
