package com.prisario.music.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.view.panel.PanelSlideCallback;
import com.prisario.music.view.panel.SlidingUpPanelLayout;

import java.util.ArrayList;
import java.util.List;

import app.ActivityRouter;
import app.dialog.SkinDialog;
import app.guide.MainControlFragment;
import app.guide.MainFragment;
import app.guide.MiniControlFragment;
import app.guide.SideMenuFragment;
import app.music.helper.DialogUtil;
import app.music.helper.HomeScreenShortcut;
import app.music.helper.MusicPreference;
import dataimport.DataImportManager;
import helper.FragmentContainerHelper;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;

/**
 * The screen the app starts with. The home list (MainFragment) fills the content area, the side
 * menu (SideMenuFragment) sits in a drawer, and the player bars (MainControlFragment collapsed,
 * MiniControlFragment when pulled up) live in the sliding panel at the bottom. Other screens are
 * pushed into the content area with showFragment. On first start it asks for the permission to
 * read the device's music and videos; at the next start it offers the colour themes.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_MEDIA_PERMISSION = 101;

    private DrawerLayout drawerLayout;
    private SlidingUpPanelLayout slidingPanel;

    @Override
    public boolean isEntryActivity() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean redirectIfNeeded(Bundle savedInstanceState) {
        if (super.redirectIfNeeded(savedInstanceState)) {
            return true;
        }
        // The free edition's data is offered first; the import screen comes back here when done.
        if (savedInstanceState == null && DataImportManager.isImportPending(this)) {
            ActivityDataImport.start(this);
            finish();
            return true;
        }
        return false;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        FragmentContainerHelper.setup(rootView, R.id.main_fragment_container);
        drawerLayout = rootView.findViewById(R.id.main_drawer_layout);
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                notifySidebarOpened();
            }
        });
        slidingPanel = rootView.findViewById(R.id.main_sliding_up_panel);
        slidingPanel.addPanelSlideListener(new PanelSlideCallback(slidingPanel));
        // Going back from a pushed screen hands the floating views to the screen shown again.
        getSupportFragmentManager().addOnBackStackChangedListener(this::refreshBanner);

        // Fragments are added on a fresh start only; a recreated screen gets them back from its
        // saved state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_fragment_container, new MainFragment(), MainFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner, MainControlFragment.newInstance(), MainControlFragment.class.getSimpleName())
                    .replace(R.id.main_fragment_banner_2, MiniControlFragment.newInstance(), MiniControlFragment.class.getSimpleName())
                    .replace(R.id.main_drawer_container, new SideMenuFragment(), SideMenuFragment.class.getSimpleName())
                    .commit();
            // Opened for another screen or a home screen shortcut, the app goes on there.
            if (!ActivityRouter.forwardToTarget(this)) {
                HomeScreenShortcut.openFromIntent(this, getIntent());
            }
            // The first start lays the guide over the home list, whose entries can be dragged.
            DialogUtil.showGuide(this, false);
            offerThemeSelect();
        }
        requestMediaPermission();
    }

    /**
     * The colour theme dialog is offered once, at the first start after the very first one.
     */
    private void offerThemeSelect() {
        MusicPreference preference = MusicPreference.getInstance();
        if (preference.isFirstStart()) {
            preference.setFirstStart(false);
        } else if (preference.isThemeSelectDialogEnable()) {
            preference.setThemeSelectDialogEnable(false);
            new SkinDialog().show(getSupportFragmentManager(), SkinDialog.class.getSimpleName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        HomeScreenShortcut.openFromIntent(this, intent);
    }

    /**
     * Asks for the permission to read the device's audio (and, from Android 13, video) files when
     * it is not granted yet.
     */
    private void requestMediaPermission() {
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO}
                : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), REQUEST_MEDIA_PERMISSION);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_MEDIA_PERMISSION) {
            // The library can be read now, so every list loads again.
            PlayerManager.getInstance().notifyDataChanged();
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START);
    }

    /**
     * The side menu has built its view. When the drawer is already open (a recreated screen), the
     * menu is told at once.
     */
    public void onSidebarCreated() {
        if (drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START)) {
            notifySidebarOpened();
        }
    }

    private void notifySidebarOpened() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_drawer_container);
        if (fragment instanceof SideMenuFragment) {
            ((SideMenuFragment) fragment).onSidebarOpened();
        }
    }

    @Override
    public void onBackPressed() {
        // The drawer closes first, then the player panel; only then does back leave a pushed
        // screen or the app.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            closeDrawer();
            return;
        }
        if (slidingPanel.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
