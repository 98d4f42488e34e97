/*
 * A small bottom menu for one color theme. Edit is always offered; delete is offered only when
 * getPictureFrom() returns 1. The theme travels through ArgumentCache under "colorTheme" instead
 * of the argument bundle: newInstance stores it and createContentView takes it back.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisario.music.activity.ActivityTheme;
import com.prisario.music.activity.ActivityThemeEdit;

import base.BaseBottomDialog;

import media.bassbooster.audioplayer.musicplayer.R;

import app.theme.DefaultColorTheme;

import util.ArgumentCache;

public class SkinMenuDialog extends BaseBottomDialog implements View.OnClickListener {

    private DefaultColorTheme theme;

    public static SkinMenuDialog newInstance(DefaultColorTheme defaultColorTheme) {
        SkinMenuDialog dialog = new SkinMenuDialog();
        ArgumentCache.put("colorTheme", defaultColorTheme);
        return dialog;
    }

    @Override
    public View createContentView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Read under the key newInstance used. When no theme is cached it is null, delete is
        // hidden, and edit does nothing.
        theme = (DefaultColorTheme) ArgumentCache.get("colorTheme", true);
        View view = layoutInflater.inflate(R.layout.dialog_skin_menu, null);
        if (this.theme == null || this.theme.getPictureFrom() != 1) {
            view.findViewById(R.id.skin_delete).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.skin_delete).setOnClickListener(this);
        }
        view.findViewById(R.id.skin_edit).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // Dismisses before acting. Delete casts the host to ActivityTheme, so this menu must be
        // shown from that activity.
        dismiss();
        if (view.getId() == R.id.skin_delete) {
            if (theme != null) {
                ((ActivityTheme) activity).deleteTheme(theme);
            }
        }
        if (view.getId() == R.id.skin_edit && theme != null) {
            ActivityThemeEdit.start(activity, theme);
        }
    }
}
