package adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SelectBox;

import app.image.ThumbnailIcons;
import image.ImageLoader;
import theme.ThemeManager;

/**
 * A list row with a tick box at its end. The box follows taps on the row, which go to onClick,
 * not taps of its own.
 */
public abstract class SelectRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    final ListRow row;
    final SelectBox selectBox;

    SelectRowHolder(ListRow row) {
        super(row.root);
        this.row = row;
        selectBox = new SelectBox(row.root.getContext());
        selectBox.setClickable(false);
        selectBox.setTag("selectBox");
        row.addEndView(selectBox);
        row.root.setOnClickListener(this);
    }

    /**
     * Shows a song: its title, the given second line, its cover and whether it is ticked.
     */
    void bindMusic(Music music, String subtitle, boolean ticked) {
        row.title.setText(music.getTitle());
        row.subtitle.setText(subtitle);
        ImageLoader.loadMusicCover(row.icon, music, ThumbnailIcons.getListIcon(-1));
        selectBox.setSelected(ticked);
        ThemeManager.getInstance().applyTheme(itemView);
    }
}
