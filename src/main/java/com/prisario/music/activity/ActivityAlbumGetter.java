/*
 * A screen that searches the network for album images matching a keyword passed in its Intent and
 * returns the chosen image URL to the caller. initView builds the grid, shows a cancelable
 * progress dialog and starts a NetImageSearcher with this activity as its listener. The searcher's
 * onResult closes the dialog, fills the adapter and flips to either the grid or an empty message.
 * A grid tap sends the URL back with RESULT_OK and finishes. The keyword must be read in
 * onPreCreate before initView constructs the searcher.
 */
package com.prisario.music.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;

import com.prisario.music.activity.base.BaseActivity;

import java.util.List;

import util.ListUtil;
import util.ScreenUtil;
import util.DensityUtils;
import util.StatusBarUtil;

import media.bassbooster.audioplayer.musicplayer.R;

import search.ImageSearcher;
import search.NetImageSearcher;
import search.SearchResult;

import dialog.ProgressDialogHelper;
import commondialog.DialogHelper;
import image.ImageLoader;

public class ActivityAlbumGetter extends BaseActivity implements AdapterView.OnItemClickListener, ImageSearcher.SearchListener {
    private AlbumAdapter adapter;
    private ImageSearcher searcher;

    private ViewFlipper viewFlipper;
    private GridView gridView;
    private String keyword;
    private TextView emptyText;

    /**
     * Builds the description as two concatenated strings with a URLSpan to the searcher's source
     * URL over only the second one; for example, a 5-character first part and a 7-character second
     * part give a span from 5 to 12.
     */
    private CharSequence createDescription(ImageSearcher searcher) {
        String masterName = getString(R.string.net_picture_description_1);
        String desc2 = getString(R.string.net_picture_description_2);
        SpannableString spannableString = new SpannableString(masterName + desc2);
        int length = masterName.length();
        ClickableSpan span1 = new URLSpan(searcher.getSourceUrl());
        spannableString.setSpan(span1, length, length + desc2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void onNavigationClick(View view) {
        onBackPressed();
    }

    /**
     * Pressing back while the progress dialog is up leaves the screen rather than just closing the
     * dialog; returning true consumes the key, and other keys are left to the dialog.
     */
    private boolean onDialogKey(DialogInterface dialogInterface, int i, KeyEvent event) {
        if (i == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return false;
    }

    private void showSearchDialog() {
        ProgressDialogHelper.Params builder = ProgressDialogHelper.Params.create(this);
        builder.message = getString(R.string.searching);
        builder.messageTextSize = DensityUtils.dp2px(this, 16f);
        builder.cancelable = builder.canceledOnTouchOutside = true;
        builder.showTitle = false;
        builder.onKeyListener = (d, i, e) -> onDialogKey(d, i, e);
        ProgressDialogHelper.show(this, builder);
    }

    /**
     * Callers get the picked image URL back in onActivityResult under the "imageUrl" extra,
     * matched by the given request code.
     */
    public static void start(Activity activity, String keyword, int code) {
        Intent intent = new Intent(activity, ActivityAlbumGetter.class);
        intent.putExtra("KEY_SEARCH_KEYWORD", keyword);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onResult(SearchResult result) {
        DialogHelper.dismissAll();
        // adapter is only created in initView, so a result arriving before it is ignored.
        if (adapter != null) {
            adapter.setData(result.getUrls());
            // The message is set on every result but is only visible when the flipper shows child
            // 1. STATUS_SEARCHED picks the search-failed text; any other status picks the
            // data-failed text.
            emptyText.setText(result.getStatus() == SearchResult.STATUS_SEARCHED ? R.string.search_net_image_failed : R.string.get_net_data_failed);
            // Child 0 is the grid and child 1 the empty message, so an empty URL list shows the
            // message.
            viewFlipper.setDisplayedChild(adapter.getCount() == 0 ? 1 : 0);
        }
    }

    @Override
    protected void initView(View contentView, Bundle savedInstanceState) {
        StatusBarUtil.applyStatusBarHeight(findViewById(R.id.status_bar_space));
        ((Toolbar) contentView.findViewById(R.id.toolbar)).setNavigationOnClickListener(v -> onNavigationClick(v));
        emptyText = findViewById(R.id.empty_text);
        gridView = findViewById(R.id.grid);
        // Six columns in landscape and four in portrait; onConfigurationChanged keeps this rule
        // when the orientation changes later.
        gridView.setNumColumns(isLandscape ? 6 : 4);
        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter = new AlbumAdapter(getLayoutInflater()));
        TextView textView = findViewById(R.id.album_getter_description);
        // Without LinkMovementMethod the URLSpan set by createDescription would render but not
        // react to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        viewFlipper = findViewById(R.id.view_flipper);
        showSearchDialog();

        // The keyword was read in onPreCreate, which runs before this method.
        searcher = new NetImageSearcher(keyword);
        textView.setText(createDescription(searcher));
        // The listener is attached before start so a result delivered by the search reaches
        // onResult.
        searcher.setListener(this);
        searcher.start();

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_getter;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // With no keyword extra this returns true without calling the base class; otherwise the
        // base class's result is returned.
        if ((keyword = intent.getStringExtra("KEY_SEARCH_KEYWORD")) == null) {
            return true;
        }
        return super.onPreCreate(savedInstanceState);
    }

    /**
     * Maps true to six columns and false to four; it reads no configuration itself.
     */
    protected void updateColumns(boolean configChanged) {
        if (gridView != null) {
            gridView.setNumColumns(configChanged ? 6 : 4);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (gridView != null) {
            gridView.setNumColumns(ScreenUtil.isLandscape(newConfig) ? 6 : 4);
        }
    }

    @Override
    protected void onDestroy() {
        // The search is cancelled and any open dialog dismissed before the activity is torn down.
        if (searcher != null) searcher.cancel();
        DialogHelper.dismissAll();
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes the same list the grid was filled from by setData.
        String path = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("imageUrl", path);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Holds the image URLs from the latest search result; items stays unset until setData is
     * called, and each setData replaces the list and refreshes the grid.
     */
    private static class AlbumAdapter extends BaseAdapter {
        private List<String> items;
        private final LayoutInflater inflater;

        private AlbumAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
        }

        @Override
        public String getItem(int i) {
            return items.get(i);
        }

        public void setData(List<String> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return ListUtil.size(items);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            if (convertView == null) {
                // The item layout's root is cast to ImageView below, so it must be an ImageView;
                // recycled views are reused and only their image is reloaded.
                convertView = inflater.inflate(R.layout.activity_album_getter_item, null);
            }
            ImageLoader.loadImage((ImageView) convertView, getItem(i), R.drawable.vector_album_error);
            return convertView;
        }
    }
}
