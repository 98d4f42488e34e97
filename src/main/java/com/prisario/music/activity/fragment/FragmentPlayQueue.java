/*
 * Shows the player's current queue as a list whose rows can be reordered by dragging, under a
 * header that shows the now-playing string followed by "(position/size)". initViews sets up the
 * adapter, a drag helper with long-press drag turned off, and the title gradient, then calls
 * refreshData, which hands the player's list to QueueAdapter. During a drag,
 * QueueAdapter.onItemMove swaps entries in that list and in the play service. When the drag ends,
 * QueueItemHolder.onItemCleared passes the list to FragmentPlayContent and saves a copy in the
 * background. onMusicChanged and refreshData recompute the header position, which is 0 when the
 * queue is empty.
 */
package com.prisario.music.activity.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.OnClick;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.BaseFragment;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.dialog.ConfirmDialog;
import com.prisario.music.dialog.SaveListDialog;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicExecutor;
import com.prisario.music.model.player.MusicPlayer;
import com.prisario.music.model.skin.SkinConfig;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.BaseRecyclerAdapter;
import com.prisario.music.view.BaseRecyclerAdapter.BaseViewHolder;
import com.prisario.music.view.PlayStateView;
import decoration.DividerDecoration;
import drag.ItemMoveListener;
import com.prisario.music.view.recycle.ItemTouchCallback;
import com.prisario.music.view.recycle.ItemTouchViewHolder;
import com.prisario.music.view.recycle.MusicRecyclerView;
import com.prisario.music.view.recycle.WrapContentLinearLayoutManager;
import com.lb.library.DrawableUtil;
import com.lb.library.ToastUtil;
import com.lb.library.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;

public class FragmentPlayQueue extends BaseFragment {
	private QueueAdapter adapter;
	/**
	 * Shared with every QueueItemHolder, whose onTouch calls startDrag on it, so it must be
	 * attached before any row is touched.
	 */
	private ItemTouchHelper itemTouchHelper;
	@BindView(R.id.layout_list_empty) View mEmptyView;
	@BindView(R.id.recyclerview) MusicRecyclerView recyclerView;
	@BindView(R.id.main_title_layout) View	mTitleLayout;
	@BindView(R.id.music_play_now_playing) TextView mNowPlaying;
	@BindString(R.string.now_playing) String	mNowPlayingStr;
	/**
	 * Read once, when the fragment is constructed; the row colours and the play-state colour all
	 * come from this player skin.
	 */
	private SkinConfig skin = MyApplication.instance.skinConfig.getPlayerSkin();

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_play_queue;
	}

	@Override
	protected void initViews(View contentView, LayoutInflater inflater, Bundle savedInstanceState) {
		setupEmptyView(mEmptyView, skin);
		adapter = new QueueAdapter(inflater);
		recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
		recyclerView.addItemDecoration(new DividerDecoration.DividerBuilder(activity).setColor(0x1affffff).setHeight(1).build());
		recyclerView.setAdapter(adapter);
		ItemTouchCallback helperCallback = new ItemTouchCallback(adapter);
		// With long-press drag off, a drag can only start from QueueItemHolder.onTouch.
		helperCallback.setLongPressDragEnabled(false);
		itemTouchHelper = new ItemTouchHelper(helperCallback);
		itemTouchHelper.attachToRecyclerView(recyclerView);

		((BaseActivity) activity).setActionBarHeight(mTitleLayout);
		// The gradient runs from dark at the top to fully transparent at the bottom, behind the
		// title bar.
		GradientDrawable gradientDrawable = new GradientDrawable(
			GradientDrawable.Orientation.TOP_BOTTOM, new int[] {0xcc000000, 0x00000000}); 
		ViewUtil.setBackground(mTitleLayout, gradientDrawable);
		
		// Runs last because it writes to both the adapter and mNowPlaying, which must already be
		// created and bound.
		refreshData();
	}
	
	@OnClick({R.id.music_play_clear, R.id.music_play_save, R.id.music_play_back})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.music_play_clear:
				// Clearing is not done here; it goes through a confirmation dialog.
				ConfirmDialog.newInstance(3).show(Z(), null);
				break;
			case R.id.music_play_save:
				// An empty queue shows a toast instead of opening the save dialog.
				if (!getMusicPlayer().isEmpty()) {
					SaveListDialog.newInstance(getMusicPlayer().getMusicList()).show(Z(), null);
				} else {
					ToastUtil.show(activity, R.string.list_is_empty);
				}
				break;
			case R.id.music_play_back:
				activity.onBackPressed();
				break;
            default:
                break;
		}
	}

	/**
	 * Keeps the list reference passed to setData rather than a copy, so swaps during a drag change
	 * that same list.
	 */
	private class QueueAdapter extends BaseRecyclerAdapter implements ItemMoveListener {
		private List<Music> musicList;
		private LayoutInflater inflater;

		@Override
		public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		QueueAdapter(LayoutInflater inflater) {
			this.inflater = inflater;
		}

		public void setData(List<Music> list) {
			musicList = list;
			notifyDataSetChanged();
		}

		@Override
		public int getItemCount() {
			// Before setData runs, or after it is given null, the list shows no rows.
			return musicList != null ? musicList.size() : 0;
		}

		@Override
		public void onBindViewHolder(BaseViewHolder baseViewHolder, int pos) {
			QueueItemHolder holder = (QueueItemHolder) baseViewHolder;
			Music music = musicList.get(pos);
			holder.music = music;
			holder.titleView.setText(music.getTitle());
			holder.artistView.setText(music
					.getArtist());
			holder.favouriteView.setSelected(music.isFavorite());
			// The row whose position equals the player's current index gets the theme colour and
			// the play-state view. Every other row is reset explicitly, because holders are reused
			// and could still carry the highlight.
			if (pos == getMusicPlayer().getCurrentIndex()) {
				holder.titleView.setTextColor(skin.themeColor);
				holder.artistView.setTextColor(skin.themeColor);
				holder.playStateView.setVisibility(true);
			} else {
				holder.titleView.setTextColor(skin.getTextColor());
				holder.artistView.setTextColor(skin.getSecondTextColor());
				holder.playStateView.setVisibility(false);
			}
		}

		public QueueItemHolder createHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.fragment_play_list_item, parent, false);
			return new QueueItemHolder(view);
		}

		@Override
		public void onItemMove(int from, int to) {
			// Both ends of the move are range-checked, and any out-of-range move is ignored
			// without touching the service.
			if (musicList != null && from > -1 && from < getItemCount()
					&& to > -1 && to < getItemCount()) {
				Collections.swap(musicList, from, to);
				// The service receives the same swap so that playback order matches the list on
				// screen.
				MusicPlayService.swapQueue(activity, from, to);
				// The position is found again by searching for the current track. Example: with 5
				// tracks, the current one at index 1, and a swap of 1 and 2, the track is found at
				// index 2, so the header ends in "(3/5)".
				mNowPlaying.setText(mNowPlayingStr + "(" + (indexOfMusic(getMusicPlayer().getCurrentMusic()) + 1) + "/" + adapter
						.getItemCount() + ")");
			}
		}

		/**
		 * A linear scan using the player's isSameMusic check. It returns -1 when the track is
		 * absent, which makes the header show 0.
		 */
		private int indexOfMusic(Music music) {
			MusicPlayer musicPlayer = getMusicPlayer();
			for (int i = 0; i < musicList.size(); i++) {
				if (musicPlayer.isSameMusic(musicList.get(i), music)) {
					return i;
				}
			}
			return -1;
		}
	}

	class QueueItemHolder extends BaseViewHolder
			implements View.OnClickListener, View.OnTouchListener, ItemTouchViewHolder {
		ImageView albumView;
		ImageView menuView;
		TextView titleView;
		TextView artistView;
		ImageView favouriteView;
		PlayStateView playStateView;
		Music music;

		public QueueItemHolder(View itemView) {
			super(itemView);
			albumView = (ImageView) itemView.findViewById(R.id.music_item_album);
			menuView = (ImageView) itemView.findViewById(R.id.music_item_menu);
			titleView = (TextView) itemView.findViewById(R.id.music_item_title);
			artistView = (TextView) itemView.findViewById(R.id.music_item_artist);
			favouriteView = (ImageView) itemView.findViewById(R.id.music_item_favourite);
			playStateView = (PlayStateView) itemView.findViewById(R.id.music_item_state);
			playStateView.setColor(skin.themeColor);
			playStateView.setNum(3);
			ViewUtil.setBackground(itemView, DrawableUtil.createStateDrawable(0x0dffffff, 0x0d000000));

			albumView.setOnTouchListener(this);
			itemView.setOnClickListener(this);
			menuView.setOnClickListener(this);
			favouriteView.setOnClickListener(this);
		}

		@Override
		public void onItemSelected() {
			// While being dragged, the row shows a flat translucent grey in place of its state
			// drawable.
			itemView.setBackgroundColor(0x80cccccc);
		}

		@Override
		public void onItemCleared() {
			ViewUtil.setBackground(itemView,
					skin.getItemBackground());
			// Looked up by its simple class name as the tag; if that fragment is not added, this
			// step is skipped.
			FragmentPlayContent playContent = (FragmentPlayContent) ((FragmentActivity) activity)
					.getSupportFragmentManager().findFragmentByTag(FragmentPlayContent.class.getSimpleName());
			if (playContent != null) {
				playContent.setMusicList(adapter.musicList);
			}
			// The list is copied before the background save, so later swaps in the adapter cannot
			// change the list being written.
			final List<Music> list = new ArrayList<>(adapter.musicList);
			MusicExecutor.execute(new Runnable() {
				@Override
				public void run() {
					getMusicPlayer().saveMusicList(list);
				}
			});
		}

		@Override
		public void onClick(View v) {
			// The menu icon and the favourite icon have their own actions; any other click on the
			// row plays this position.
			if (v == menuView) {
				MusicPlayService.handleMusicMenu(activity, music);
			} else if(v == favouriteView) {
				MusicPlayService.doOperation(activity,
						"opraton_action_change_favourite", music);
			} else {
				MusicPlayService.playPosition(activity, e());
			}
		}

		// The album image works as the drag handle.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean consumed = false;
			// Only ACTION_DOWN is consumed to start the drag; every other event returns false and
			// is left to the view.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				itemTouchHelper.startDrag(this);
				consumed = true;
			}
			return consumed;
		}
	}

	@Override
	public void onMusicChanged(Music music) {
		// A null track leaves the list and header untouched.
		if (music != null) {
			adapter.notifyDataSetChanged();
			int size = adapter.getCount();
			// Example: with 10 tracks and current index 4, the header ends in "(5/10)"; with an
			// empty list it shows "(0/0)".
			int pos = size == 0 ? 0 : (getMusicPlayer()
					.getCurrentIndex() + 1);
			mNowPlaying.setText(mNowPlayingStr + "(" + pos + "/" + size + ")");
		}
	}

	@Override
	public void refreshData() {
		adapter.setData(getMusicPlayer().getMusicList());
		int size = adapter.getCount();
		int pos = size == 0 ? 0 : (getMusicPlayer()
				.getCurrentIndex() + 1);
		mNowPlaying.setText(mNowPlayingStr + "(" + pos + "/" + size + ")");
	}
	
	@Override
	public void onResumeFragment() {
		super.onResumeFragment();
	}
}
