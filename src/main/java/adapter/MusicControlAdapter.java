package adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.prisario.music.activity.MusicPlayActivity;
import com.prisario.music.entity.Music;
import com.prisario.music.view.viewpager.LoopViewPager;

import java.util.ArrayList;
import java.util.List;

import app.music.helper.MusicPreference;
import image.ImageLoader;
import media.bassbooster.audioplayer.musicplayer.R;
import theme.Theme;
import theme.ThemeManager;

/**
 * Pages of the player bar's pager: one page per track with its cover, title and artist. While
 * swiping between tracks is allowed and the hint is on (auto refresh), the artist line reads a
 * "slide to switch" hint instead. Tapping a page opens the player screen.
 */
public class MusicControlAdapter extends PagerAdapter {

    private final LayoutInflater inflater;
    private final List<Music> musics = new ArrayList<>();
    private final List<PageHolder> holders = new ArrayList<>();
    private boolean swipeEnabled = true;
    private boolean autoRefresh;
    private Theme theme;

    public MusicControlAdapter(LayoutInflater inflater) {
        this.inflater = inflater;
        this.autoRefresh = MusicPreference.getInstance().isSlidingSwitch();
        this.theme = ThemeManager.getInstance().getCurrentTheme();
    }

    public void setData(List<Music> musics) {
        this.musics.clear();
        if (musics != null) {
            this.musics.addAll(musics);
        }
        notifyDataSetChanged();
    }

    public Music getMusic(int position) {
        return musics.get(position);
    }

    /**
     * Turns the pager to the page of the track, or to the first page when it is not listed.
     */
    public void setMusic(LoopViewPager pager, Music music) {
        int index = musics.indexOf(music);
        pager.setCurrentItem(Math.max(0, index), false);
    }

    /**
     * Binds every page on screen again, for a changed track or theme.
     */
    public void refreshPages() {
        for (PageHolder holder : holders) {
            holder.bind();
        }
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
        refreshPages();
    }

    /**
     * Whether the pages show the swipe hint in place of the artist.
     */
    public void setAutoRefresh(boolean autoRefresh) {
        this.autoRefresh = autoRefresh;
        refreshPages();
    }

    public void applyTheme(Theme theme) {
        this.theme = theme;
        refreshPages();
    }

    private boolean showsHint() {
        return swipeEnabled && autoRefresh && musics.size() > 1;
    }

    @Override
    public int getCount() {
        return musics.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.item_main_control_pager, container, false);
        PageHolder holder = new PageHolder(view, position);
        view.setTag(R.id.item_main_control_title, holder);
        holders.add(holder);
        holder.bind();
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        holders.remove(view.getTag(R.id.item_main_control_title));
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Pages are rebuilt after a data change, since tracks can move.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private class PageHolder implements View.OnClickListener {
        final View view;
        final TextView titleView;
        final TextView artistView;
        final ImageView albumView;
        final int position;

        PageHolder(View view, int position) {
            this.view = view;
            this.position = position;
            titleView = view.findViewById(R.id.item_main_control_title);
            artistView = view.findViewById(R.id.item_main_control_artist);
            albumView = view.findViewById(R.id.item_main_control_album);
            view.setOnClickListener(this);
        }

        void bind() {
            if (position >= musics.size()) {
                return;
            }
            Music music = musics.get(position);
            titleView.setText(music.getTitle());
            if (showsHint()) {
                artistView.setText(R.string.sliding_to_swtich);
            } else {
                artistView.setText(music.getArtist());
            }
            titleView.setTextColor(theme.getTextColor());
            artistView.setTextColor(theme.getSecondaryTextColor());
            ImageLoader.loadMusicCover(albumView, music,
                    theme.isLightTheme() ? R.drawable.ic_control_album : R.drawable.ic_control_album_night);
        }

        @Override
        public void onClick(View v) {
            Context context = v.getContext();
            context.startActivity(new Intent(context, MusicPlayActivity.class));
        }
    }
}
