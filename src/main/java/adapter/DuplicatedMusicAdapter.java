package adapter;

import com.prisario.music.entity.Music;

import java.util.List;

import app.music.helper.TimeFormatUtil;
import uihelper.DuplicatedFinderViewModel;

/**
 * The duplicate songs found by the duplicate finder, with a tick box each. The selection lives
 * in the view model; tapping a row changes it there, and the screen calls notifySelectionChanged
 * when it changed.
 */
public class DuplicatedMusicAdapter extends MusicSelectAdapter {

    private final DuplicatedFinderViewModel viewModel;

    public DuplicatedMusicAdapter(DuplicatedFinderViewModel viewModel) {
        super(null, false);
        this.viewModel = viewModel;
    }

    /** Redraws the tick boxes only. */
    public void notifySelectionChanged() {
        notifyItemRangeChanged(0, getItemCount(), Boolean.TRUE);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            holder.selectBox.setSelected(isSelected(getMusic(position)));
        }
    }

    /** The path tells the copies apart; the length shows how alike they are. */
    @Override
    protected String getSubtitle(Music music) {
        return TimeFormatUtil.formatTime(music.getDuration()) + "  " + music.getPath();
    }

    @Override
    protected boolean isSelected(Music music) {
        return viewModel.isSelected(music);
    }

    @Override
    protected void onRowClick(RowHolder holder) {
        viewModel.toggleSelection(holder.music);
    }
}
