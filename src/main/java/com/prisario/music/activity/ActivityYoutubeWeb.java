/*
 * Shows a YouTube page in an embedded YoutubeWebView, sends a pause action to MusicPlayService and
 * runs a YoutubeSession while the screen exists. The static start methods put the page address in
 * the Intent's data, and onCreate loads it. The view reports back through onStateChanged and
 * onProgressChanged, which drive the progress bar, a loading dialog and the failure panel.
 * onDestroy dismisses the dialog, stops the session and destroys the view.
 */
package com.prisario.music.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prisario.music.activity.base.BaseActivity;
import com.prisario.music.activity.base.MyApplication;
import com.prisario.music.entity.Music;
import com.prisario.music.model.youtube.YoutubeItem;
import com.prisario.music.model.youtube.YoutubeSession;
import com.prisario.music.model.youtube.YoutubeWebView;
import com.prisario.music.service.MusicPlayService;
import com.lb.library.progress.LoadingDialog;

import media.bassbooster.audioplayer.musicplayer.R;

public class ActivityYoutubeWeb extends BaseActivity implements YoutubeWebView.YoutubeWebObserver {

    private ProgressBar progressBar;
    private ViewGroup failedContainer;
    private ViewGroup webContainer;
    private YoutubeWebView webView;
    private String url;
    private YoutubeSession youtubeSession;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youtube_web);
        failedContainer = (ViewGroup) findViewById(R.id.youtube_failed_parent);
        progressBar = (ProgressBar) findViewById(R.id.youtube_progress);
        webContainer = (ViewGroup) findViewById(R.id.youtube_container);
        webView = YoutubeWebView.create(this);
        webView.setWebObserver(this);
        webContainer.addView(webView);
        Intent intent = getIntent();
        // The Intent must carry data; every start method here sets it to a YouTube address.
        url = intent.getData().toString();
        // The title is a string resource id. A value of 0, which is also what startSearch yields
        // by omitting the extra, keeps the layout's own title.
        int title = intent.getIntExtra("title", 0);
        if (title != 0)
            ((TextView) findViewById(R.id.main_title)).setText(title);
        View view = findViewById(R.id.main_title_layout);
        view.setBackgroundColor(MyApplication.instance.skinConfig.themeColor);
        setActionBarHeight(view);
        webView.getYoutubeWebClient().loadUrl(url);
        youtubeSession = new YoutubeSession(this);
        youtubeSession.start();
        MusicPlayService.sendAction(this, "music_action_pause");
    }

    private void showLoading(boolean flag) {
        // The dialog cannot be cancelled by the user.
        progressBar.setVisibility( flag ? View.VISIBLE : View.GONE);
        // Showing resets the bar to 0, so progress from an earlier load does not carry over.
        if (flag) {
            LoadingDialog.Builder dialogBuilder = LoadingDialog.Builder.createDefault(this);
            dialogBuilder.message = getString(R.string.youtube_loading);
            dialogBuilder.cancelable = false;
            dialogBuilder.cancelListener = new YoutubeLoadingCancelListener(this);
            LoadingDialog.show(this, dialogBuilder);
            progressBar.setProgress(0);
        } else {
            LoadingDialog.dismiss();
        }
    }

    private void showFailed(boolean flag) {
        failedContainer.setVisibility(flag ? View.VISIBLE : View.GONE);
        webView.setVisibility(flag ? View.GONE : View.VISIBLE);
    }

    public void handleBackClicked(View v) {
        onBackPressed();
    }

    public void reloadPage() {
        webView.reload();
    }

    public void stopPageLoading() {
        webView.stopLoading();
    }

    public void doRetryOperation(View v) {
        // Retry reloads the address from the Intent by calling the view directly, rather than its
        // web client as onCreate does.
        webView.loadUrl(url);
    }

    @Override
    public void onStateChanged(int state, String s) {
        // State 1 starts a load, 2 ends it and 3 marks it failed; any other state changes nothing.
        if (state == 1) {
            showLoading(true);
            showFailed(false);
        } else if (state == 2) {
            showLoading(false);
        } else if (state == 3) { //failed
            showLoading(false);
            showFailed(true);
            webView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isFeatureEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        LoadingDialog.dismiss();
        youtubeSession.stop();
        // The view is detached from its container and emptied before destroy() is called on it.
        webContainer.removeAllViews();
        webView.removeAllViews();
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void onProgressChanged(int progress) {
        progressBar.setProgress(progress);
        // The dialog closes once more than half is loaded, for example at 51, while the bar keeps
        // updating until state 2 hides it.
        if (progress > 50)
            LoadingDialog.dismiss();
    }

    public static void start(Activity activity, YoutubeItem item) {
        startWithItem(activity, item);
    }

    private static void startWithItem(Activity activity, YoutubeItem item) {
        Intent intent = new Intent(activity, ActivityYoutubeWeb.class);
        // The item's URL becomes the Intent data, and its title resource becomes the "title" extra
        // read in onCreate.
        intent.setData(Uri.parse(item.getUrl()));
        intent.putExtra("title", item.getTitleRes());
        activity.startActivity(intent);
    }

    public static void startWithMusic(Activity activity, Music music) {
        // The search text is the title and the artist joined by a space.
        startSearch(activity, music.getTitle() + " " + music.getArtist());
    }

    public static void startSearch(Activity activity, String search) {
        Intent intent = new Intent(activity, ActivityYoutubeWeb.class);
        // Uri.encode escapes the query, so "Song Band" becomes search_query=Song%20Band; no title
        // extra is set here.
        intent.setData(Uri.parse("https://www.youtube.com/results?search_query=" + Uri.encode(search)));
        activity.startActivity(intent);
    }
}
