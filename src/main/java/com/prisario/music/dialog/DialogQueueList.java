/*
 * Shows the play queue in a two-page pager. Page one is the current queue, with play-mode, add,
 * save and clear controls. Page two is a second list titled as the last queue and loaded by
 * LoadLastQueueTask on MusicExecutor. Both lists use QueueAdapter: the first is editable and the
 * second is read-only. The dialog adds itself to the application's music listeners when its view
 * is built and removes itself in g(). In between, the listener callbacks refreshQueue, updateTitle
 * and onMusicChanged keep the lists and the title in step with playback.
 */
package com.prisario.music.dialog;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.prisario.music.activity.ActivitySelectAlbums;
import com.prisario.base.activity.BaseDialogFragment;
import com.prisario.music.activity.base.MusicStateListener;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.adapter.ViewListPagerAdapter;
import com.prisario.music.entity.Music;
import com.prisario.music.model.data.MusicExecutor;
import com.prisario.music.model.play.PlayMode;
import com.prisario.music.service.MusicPlayService;
import com.prisario.music.view.viewpager.CircleIndicator;
import com.lb.library.AndroidUtil;

import java.util.ArrayList;

import media.bassbooster.audioplayer.musicplayer.R;

public class DialogQueueList extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
		MusicStateListener {

	/**
	 * The song treated as playing for highlighting; taken from the queue when the view is built
	 * and replaced on each non-null onMusicChanged.
	 */
	private Music currentMusic;
	ViewPager viewPager;
	CircleIndicator indicator;
	@BindView(R.id.current_list_mode) 
	ImageView mCurrentModeView;
	@BindView(R.id.current_list_title)
	TextView mCurrentTitleView;
	@BindView(R.id.current_list_listview)
	ListView mCurrentListView;
	@BindView(R.id.last_queue_listview)
	ListView mLastListView;
	private QueueAdapter currentAdapter;
	QueueAdapter lastAdapter;
	@BindView(R.id.last_queue_title)
	TextView mLastTitleView;

	@Override
	protected boolean isTouchOutsideDismissible() {
		return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		currentMusic = getPlayQueue().getCurrentMusic();
		View view = inflater.inflate(R.layout.dialog_queue_list, null);
		// The two pages are inflated separately, so their views are found in contentView and
		// lastListView; only the pager, the indicator and the close button are in view.
		View contentView = inflater.inflate(R.layout.dialog_queue_list_current, null);
		View lastListView = inflater.inflate(R.layout.dialog_queue_list_last, null);
		
		viewPager = (ViewPager) view.findViewById(R.id.current_list_pager);
		indicator = (CircleIndicator) view.findViewById(R.id.current_list_indicator);
		mCurrentModeView = (ImageView) contentView.findViewById(R.id.current_list_mode);
		mCurrentTitleView = (TextView) contentView.findViewById(R.id.current_list_title);
		mCurrentListView = (ListView) contentView.findViewById(R.id.current_list_listview);  
		
		mLastListView = (ListView) lastListView.findViewById(R.id.last_queue_listview);
		mLastTitleView = (TextView) lastListView.findViewById(R.id.last_queue_title);

		view.findViewById(R.id.current_list_close).setOnClickListener(this);
		contentView.findViewById(R.id.current_list_add).setOnClickListener(this);  
		contentView.findViewById(R.id.current_list_save).setOnClickListener(this);
		contentView.findViewById(R.id.current_list_delete).setOnClickListener(this);
		mCurrentModeView.setOnClickListener(this);
		
		// Page order matters, because onItemClick returns to index 0 expecting the current queue
		// there.
		ArrayList<View> views = new ArrayList<View>(2);
		views.add(contentView);
		views.add(lastListView);
		viewPager.setAdapter(new ViewListPagerAdapter(views));
		indicator.setViewPager(viewPager);

		currentAdapter = new QueueAdapter(true);
		mCurrentListView.setAdapter(currentAdapter);
		lastAdapter = new QueueAdapter(false);
		mLastListView.setAdapter(lastAdapter);
		// Both lists share this dialog as item listener, and onItemClick tells them apart by the
		// parent view.
		mCurrentListView.setOnItemClickListener(this);
		mLastListView.setOnItemClickListener(this);
		// The adapters must exist before this call, because refreshQueue skips the current list
		// while currentAdapter is null.
		refreshQueue();
		updateTitle();
		// Registered after the views it updates exist; g() removes it, so callbacks stop reaching
		// this dialog after that.
		MyApplication.instance.musicListeners.add(this);
		return view;
	}

	@Override
	public void g() {
		MyApplication.instance.musicListeners.remove(this);
		super.g();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.current_list_close:
			a();
			break;
		case R.id.current_list_mode:
			MusicPlayService.sendAction(activity, "opraton_action_change_mode");
			break;
		case R.id.current_list_add:
			AndroidUtil.start(activity, ActivitySelectAlbums.class);
			break;
		case R.id.current_list_save:
			// Saves the list the current adapter holds, which is the queue last passed in by
			// refreshQueue.
			DialogSaveQueue.newInstance(currentAdapter.musics).a(getHostFragmentManager(), null);
			break;
		case R.id.current_list_delete:
			DialogDelete.newInstanceOfType(3).a(m(), null);
			break;
		default:
			break;
		}
	}

	public static DialogQueueList newInstance() {
		return new DialogQueueList();
	}

	@Override
	public void onMusicChanged(Music newMusic) {
		// A null song keeps the previous one, so the highlight stays; both adapters are redrawn
		// either way once the view has been built.
		if (newMusic != null) {
			currentMusic = newMusic;
		}
		if (currentAdapter != null) {
			currentAdapter.notifyDataSetChanged();
			lastAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onPlayModeChanged() {

	}

	@Override
	public void onPlayStateChanged(boolean play) {

	}

	@Override
	public void onQueueIndexChanged(int queueIndex) {

	}

	@Override
	public void onPlayListChanged() {

	}

	@Override
	public void refreshQueue() {
		// Only the current list is filled directly; the second list is left to LoadLastQueueTask,
		// which receives this dialog.
		if (currentAdapter != null) {
			currentAdapter.setMusics(getPlayQueue().getQueue());
		}
		MusicExecutor.execute(new LoadLastQueueTask(this));
		updateTitle();
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void updateTitle() {
		PlayMode mode = getPlayQueue().getPlayMode();
		mCurrentModeView.setImageResource(mode.getIconRes());
		String modeName = activity.getString(mode.getNameRes());
		mCurrentTitleView.setText(modeName);
		// A mode whose type is 0 shows just its name; any other type appends a space and the text
		// a() returns for music_queue with the queue size.
		if (mode.getType() != 0) {
			mCurrentTitleView.append(" " + a(R.string.music_queue, getPlayQueue().getQueueSize()));
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (parent == mCurrentListView) {
			// Row positions equal queue indices here, because this adapter holds the queue list
			// itself.
			MusicPlayService.playAt(activity, position);
		} else if (parent == mLastListView) {
			// Hands the whole second list to the service, starting at the tapped row, then
			// switches back to the current-queue page.
			MusicPlayService.playMusics(activity, lastAdapter.musics, position);
			viewPager.setCurrentItem(0);
		}

	}

	/**
	 * Rows for one list of songs; editable rows wire remove and favourite to the service, and
	 * read-only rows hide both controls.
	 */
	class QueueAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ArrayList<Music> musics;
		private boolean editable;
		/**
		 * Fixed ARGB colours for every row that is not the playing entry.
		 */
		private int titleColor = 0xff3d3d3d;
		private int artistColor = 0xff7e7b83;

		QueueAdapter(boolean editable) {
			inflater = LayoutInflater.from(activity);
			this.editable = editable;
		}

		void setMusics(ArrayList<Music> musics) {
			this.musics = musics;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// Returns 0 until setMusics has run, so the list can be attached before any data
			// arrives.
			return musics != null ? musics.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return getMusic(position);
		}

		public Music getMusic(int position) {
			return musics.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.dialog_queue_list_item, null);
				holder = new ItemHolder();
				holder.titleView = (TextView) convertView.findViewById(R.id.current_list_music_title);
				holder.artistView = (TextView) convertView.findViewById(R.id.current_list_music_artist);
				holder.removeView = convertView.findViewById(R.id.current_list_remove);
				holder.favoriteView = convertView.findViewById(R.id.current_list_favorite);
				// Listeners are attached once, when a row is first inflated; recycled rows keep
				// their holder, and holder.music is updated on each bind, so a click acts on the
				// song now shown.
				if (editable) {
					holder.removeView.setOnClickListener(holder);
					holder.favoriteView.setOnClickListener(holder);
				} else {
					holder.removeView.setVisibility(View.GONE);
					holder.favoriteView.setVisibility(View.GONE);
				}
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			Music music = getMusic(position);
			// Checking both equality and index means a song queued twice lights up only where it
			// is playing: with the same song at rows 2 and 5 and current index 5, only row 5 gets
			// the accent. The read-only list never highlights.
			if (editable && currentMusic != null && currentMusic.equals(music)
					&& position == getPlayQueue().getCurrentIndex()) {
				holder.titleView.setTextColor(colorTheme.accentColor);
				holder.artistView.setTextColor(colorTheme.accentColor);
			} else {
				holder.titleView.setTextColor(titleColor);
				holder.artistView.setTextColor(artistColor);
			}
			holder.music = music;
			holder.titleView.setText(music.getTitle());
			holder.artistView.setText(" - " + music.getArtist());
			if (editable) {
				holder.favoriteView.setSelected(music.isFavorite());
			}
			return convertView;
		}

		class ItemHolder implements View.OnClickListener {
			Music music;
			TextView titleView, artistView;
			View removeView, favoriteView;

			@Override
			public void onClick(View v) {
				// The holder is the listener for both controls, so it compares the clicked view to
				// decide between removing from the queue and toggling favourite.
				if (removeView == v) {
					MusicPlayService.removeFromQueue(activity, music);
				} else if (favoriteView == v) {
					MusicPlayService.sendMusicAction(activity, "opraton_action_change_favourite", music);
				}
			}
		}
	}

}
