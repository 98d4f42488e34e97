/*
 * Hosts the theme editor fragment. The theme to edit travels through ArgumentCache under the key
 * EditTheme rather than in the intent, and it may be null.
 */
package com.prisario.music.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.prisario.music.activity.base.BaseActivity;

import app.guide.ThemeEditFragment;

import app.theme.DefaultColorTheme;

import media.bassbooster.audioplayer.musicplayer.R;

import util.ArgumentCache;

public class ActivityThemeEdit extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_theme_edit;
    }

    public static void start(Context context, DefaultColorTheme theme) {
        Intent intent = new Intent(context, ActivityThemeEdit.class);
        // Stored before the activity starts so the editor can read it. ActivityTheme passes null
        // from its advanced menu item.
        ArgumentCache.put("EditTheme", theme);
        context.startActivity(intent);
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        // Added only on first creation; after recreation the fragment manager restores it under
        // the same tag.
        if (savedInstanceState == null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.theme_container, ThemeEditFragment.newInstance(), ThemeEditFragment.class.getSimpleName());
            fragmentTransaction.commitAllowingStateLoss();
        }
    }
}
