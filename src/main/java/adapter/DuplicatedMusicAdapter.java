package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.view.SelectBox;

import java.util.ArrayList;
import java.util.List;

import app.image.ThumbnailIcons;
import app.music.helper.TimeFormatUtil;
import image.ImageLoader;
import theme.ThemeManager;
import uihelper.DuplicatedFinderViewModel;

/**
 * The duplicate songs found by the duplicate finder, with a tick box each. The selection lives
 * in the view model; tapping a row changes it there, and the screen calls notifySelectionChanged
 * when it changed.
 */
public class DuplicatedMusicAdapter extends RecyclerView.Adapter<DuplicatedMusicAdapter.RowHolder> {

    private final LayoutInflater inflater;
    private final DuplicatedFinderViewModel viewModel;
    private final List<Music> musics = new ArrayList<>();

    public DuplicatedMusicAdapter(LayoutInflater inflater, DuplicatedFinderViewModel viewModel) {
        this.inflater = inflater;
        this.viewModel = viewModel;
    }

    public void setMusics(List<Music> list) {
        musics.clear();
        if (list != null) {
            musics.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Redraws the tick boxes only. */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, musics.size(), Boolean.TRUE);
    }

    @Override
    public int getItemCount() {
        return musics.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RowHolder(ListRow.create(inflater.getContext()));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.selectBox.setSelected(viewModel.isSelected(musics.get(position)));
        }
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        Music music = musics.get(position);
        holder.music = music;
        // The path tells the copies apart; the length shows how alike they are.
        holder.bindMusic(music, TimeFormatUtil.formatTime(music.getDuration()) + "  " + music.getPath(), viewModel.isSelected(music));
    }

    /** Row with a tick box at its end. */
    public class RowHolder extends SelectRowHolder {
        Music music;

        RowHolder(ListRow row) {
            super(row);
        }

        @Override
        public void onClick(View v) {
            if (music != null) {
                viewModel.toggleSelection(music);
            }
        }
    }
}
