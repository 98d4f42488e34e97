/*
 * Shows one music set under a collapsing app bar and hosts a MusicSetFragment child that lists it.
 * onViewCreated reads the set from the arguments and wires the toolbar, app bar and header views.
 * setupToolbar then builds the menu and header, calls refreshData and adds the child. The reload
 * refreshes the set through MusicManager, and onDataLoaded sets the titles, cover and app bar drag
 * from it. Rename events, menu clicks and app bar scrolling later work on the same toolbar,
 * collapsing toolbar, cover image and musicSet fields.
 */
package app.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import app.appbar.AppBarUtils;
import image.ImageLoader;
import app.theme.DefaultColorTheme;

import event.MusicSetChangedEvent;

import math.MathUtil;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.prisario.music.activity.ActivitySearch;
import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.entity.MusicSet;
import com.prisario.music.view.CustomFloatingActionButton;
import com.prisario.music.view.MaskImageView;
import com.prisario.music.view.index.RecyclerLocationView;

import popup.BasePopup;

import commondialog.DialogHelper;

import theme.ThemeManager;

import com.prisario.music.activity.base.BaseFragment;

import popup.MorePopup;
import menu.SortPopup;

import media.bassbooster.audioplayer.musicplayer.R;

import app.music.helper.MusicSetUtil;
import app.music.helper.ToolbarStyler;

import data.MusicManager;

import util.ScreenUtil;

public class AlbumMusicFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, AppBarLayout.OnOffsetChangedListener {

    @Override
    public void refreshData() {
        reloadData();
    }

    /**
     * These view fields are assigned in onViewCreated, and the load, event, menu and scroll
     * callbacks use them without null checks.
     */
    private Toolbar toolbar;

    private MusicSet musicSet;

    private MaskImageView maskImage;
    private CoordinatorLayout coordinatorLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_album_music;
    }

    /**
     * Refreshes the stored set's info in place and returns that same object. onDataLoaded reads the
     * field, not the result.
     */
    @Override
    protected Object loadData(Object object) {
        MusicManager.getInstance().updateMusicSetInfo(musicSet);
        return musicSet;
    }

    @Override
    protected void onViewCreated(View view, LayoutInflater inflater, Bundle savedInstanceState) {
        // musicSet must be assigned first, because setupToolbar at the end of this method reads it
        // for the title, the header choice and the sort item.
        musicSet = getMusicSetArgument();
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationIcon(R.drawable.vector_menu_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBack();
            }
        });
        ToolbarStyler.applyStyle(toolbar);
        DefaultColorTheme theme = (DefaultColorTheme) ThemeManager.getInstance().getCurrentTheme();
        // A gray-bar theme gives both scrims a fixed gray instead of the bar color.
        int toolbarColor = theme.useGrayBar() ? 0xFF999999 : theme.getBarColor();
        coordinatorLayout = view.findViewById(R.id.coordinator_layout);
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        collapsingToolbar.setContentScrimColor(toolbarColor);
        collapsingToolbar.setStatusBarScrimColor(toolbarColor);
        maskImage = view.findViewById(R.id.musicset_album);
        AppBarLayout barLayout = rootView.findViewById(R.id.appbar_layout);
        // Registering this fragment drives onOffsetChanged, which fades the cover and the
        // collapsing toolbar as the bar scrolls.
        barLayout.addOnOffsetChangedListener(AlbumMusicFragment.this);
        barLayout.setBackgroundColor(theme.isLightTheme() ? theme.getThemeColor() : theme.getBarColor());
        // Runs last because it needs every view field above, and it is what starts the first data
        // load.
        setupToolbar();
    }

    private MusicSet getMusicSetArgument() {
        Bundle args = getArguments();
        MusicSet set = null;
        boolean showAppWall = false;
        if (args != null) {
            set = (MusicSet) args.getParcelable("set");
            showAppWall = args.getBoolean("showAppWall");
        }
        // Missing arguments or a missing "set" entry fall back to the tracks set, so musicSet is
        // never null after onViewCreated.
        if (set == null) {
            return MusicSetUtil.createTracksSet(activity);
        }
        return set;
    }

    @Override
    protected void onDataLoaded(Object results, Object object) {
        // The cover loads only for sets that kept the collapsing title enabled, and never into a
        // destroyed activity.
        if (collapsingToolbar.isTitleEnabled() && !activity.isDestroyed()) {
            ImageLoader.loadMusicSetCover(maskImage, musicSet, R.drawable.th_album_land);
        }
        toolbar.setTitle(MusicSetUtil.getDisplayPath(musicSet));
        collapsingToolbar.setTitle(toolbar.getTitle());
        // With no songs the app bar cannot be dragged open: a count of 0 gives false.
        boolean dragEnabled = musicSet.getCount() > 0;
        AppBarUtils.setDragEnabled(coordinatorLayout, dragEnabled);
    }

    @Override
    public void onEvent(Object obj) {
        super.onEvent(obj);
        if (obj instanceof MusicSetChangedEvent) {
            MusicSetChangedEvent musicSetEvent = (MusicSetChangedEvent) obj;
            MusicSet oldSet = musicSetEvent.getOldSet();
            MusicSet newSet = musicSetEvent.getNewSet();
            // The shown set is compared with both sides of the change, so the rename is caught
            // whether it still equals the old set or already equals the new one. Only the name is
            // copied, and then both titles are set again.
            if (oldSet.equals(musicSet) || newSet.equals(musicSet)) {
                musicSet.setName(newSet.getName());
                toolbar.setTitle(MusicSetUtil.getDisplayPath(musicSet));
                collapsingToolbar.setTitle(toolbar.getTitle());
            }
        }
    }

    @Override
    public void onFabBind(CustomFloatingActionButton fab, RecyclerLocationView locationView) {
        super.onFabBind(fab, locationView);
        if (rootView != null) {
            // Posting delays the lookup until queued view work has run, because setupToolbar adds
            // the child fragment with an asynchronous commit. getHost returns null once the
            // fragment is detached, and that skips the lookup.
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    if (getHost() != null) {
                        BaseFragment fragment = (BaseFragment) getChildFragmentManager().findFragmentById(R.id.main_child_fragment_container);
                        if (fragment != null) {
                            fragment.onFabBind(fab, locationView);
                        }
                    }
                }
            });
        }
    }

    /**
     * Ends with refreshData, which triggers reloadData.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.menu_fragment_music);
        toolbar.setTitle(MusicSetUtil.getDisplayPath(musicSet));
        // these set types get an expanded header with the cover image
        if (musicSet.getId() == -5 || musicSet.getId() == -4 || musicSet.getId() == -8) {
            AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // The header height is 60% of the screen width, so a 1080 px wide screen gives 648 px.
            layoutParams.height = (int) (ScreenUtil.getScreenWidth(activity) * 0.6f);
            collapsingToolbar.setLayoutParams(layoutParams);
            maskImage.setMaskColor(0x33000000);
            ImageLoader.loadMusicSetCover(maskImage, musicSet, R.drawable.th_album_land);
            toolbar.setTag("ignore");
        } else {
            // Disabling the title here is what makes onDataLoaded skip the cover for these sets.
            collapsingToolbar.setTitleEnabled(false);
            ThemeManager.getInstance().applyTag(toolbar, null, "toolbar");
        }
        Menu menu = toolbar.getMenu();
        MenuItem item = menu.findItem(R.id.menu_appwall);
        // The app wall item is hidden for every set.
        item.setVisible(false);
        // Favourites, playlists and the recently and most played lists keep their own order.
        menu.findItem(R.id.menu_sort).setVisible(musicSet.getId() < 1 && musicSet.getId() != -2 && musicSet.getId() != -11);
        refreshData();
        if (getHost() != null) {
            // The child list and the banner refresh both need a host, so without one neither
            // happens.
            Fragment fragment = MusicSetFragment.newInstance(musicSet);
            getChildFragmentManager().beginTransaction().replace(R.id.main_child_fragment_container, fragment,
                    MusicSetFragment.class.getName()).commitAllowingStateLoss();
            activity.refreshBanner();
        }
    }

    @Override
    public void onDestroyView() {
        // Closes every dialog tracked by DialogHelper before the base class tears down the view.
        DialogHelper.dismissAll();
        super.onDestroyView();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        View anchor = null;
        BasePopup<BaseActivity> popupWindow = null;
        if (itemId == R.id.menu_more) {
            // The popup anchors to the toolbar child that has the item's id. When there is no such
            // view, the click is consumed without showing a popup.
            anchor = toolbar.findViewById(item.getItemId());
            if (anchor == null) {
                return true;
            }
            popupWindow = new MorePopup(activity, musicSet);
        } else if (itemId == R.id.menu_sort) {
            anchor = toolbar.findViewById(item.getItemId());
            if (anchor == null) {
                return true;
            }
            popupWindow = new SortPopup(activity, musicSet, false);
        } else if (itemId == R.id.menu_search) {
            ActivitySearch.launch(activity);
            return true;
        }
        if (popupWindow != null && anchor != null) {
            popupWindow.show(anchor);
        }
        // Every path returns true, so each item click counts as handled, including ids not listed
        // above.
        return true;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        float expandRate = 0.0f;
        // The mask fades with the scrolled share of the range. For example, a range of 300 and an
        // offset of -150 give expandRate 0.5, so the mask alpha is 0.5.
        int offset = Math.abs(verticalOffset);
        float offsetRange = appBarLayout.getTotalScrollRange();
        if (offsetRange > 0) {
            expandRate = Math.abs(offset) / offsetRange;
        }
        maskImage.setAlpha(1 - expandRate);
        float l = 0.5f * toolbar.getHeight();
        // l is half the toolbar height. The toolbar stays opaque while at least 2l of scroll
        // remains and is gone at l or less. With a range of 300 and l 56, offset 200 gives
        // (100-56)/56, about 0.79, and offset 250 gives a negative value that clamps to 0.
        float alpha = MathUtil.clamp(((float) ((appBarLayout.getTotalScrollRange() - offset)) - l) / l, 0.0f, 1.0f);
        collapsingToolbar.setAlpha(alpha);
    }

    public static AlbumMusicFragment newInstance(MusicSet musicSet, boolean showAppWall) {
        // The bundle keys written here are the ones getMusicSetArgument reads back.
        AlbumMusicFragment fragment = new AlbumMusicFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set", musicSet);
        bundle.putBoolean("showAppWall", showAppWall);
        fragment.setArguments(bundle);
        return fragment;
    }

}
