package com.prisario.music.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.music.entity.Music;
import com.prisario.music.entity.MusicSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.music.helper.MusicSetUtil;
import data.BackgroundRunner;
import data.MusicManager;
import player.PlayerManager;
import util.DensityUtils;

/**
 * Round floating button that sits over a list. By default it plays a music set in shuffled order;
 * a list can give it its own click action instead. It slides away while the list scrolls down and
 * comes back when the list scrolls up, and it is shown only while attached to a list.
 */
public class CustomFloatingActionButton extends AppCompatImageView implements View.OnClickListener {

    private final GradientDrawable circle = new GradientDrawable();
    private final int hideDistance;
    private RecyclerView recyclerView;
    private MusicSet musicSet;
    private View.OnClickListener action;
    private boolean allowShown = true;
    private boolean scrolledAway;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0) {
                setScrolledAway(true);
            } else if (dy < 0) {
                setScrolledAway(false);
            }
        }
    };

    public CustomFloatingActionButton(Context context) {
        this(context, null);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomFloatingActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        hideDistance = DensityUtils.dp2px(context, 96f);
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(0xFF3F51B5);
        setBackground(circle);
        setElevation(DensityUtils.dp2px(context, 6f));
        setScaleType(ScaleType.CENTER);
        setOnClickListener(this);
        updateVisibility();
    }

    /**
     * Colour of the round background.
     */
    public void setNormalColor(int color) {
        circle.setColor(color);
        invalidate();
    }

    /**
     * A host can keep the button hidden until a list attaches it.
     */
    public void setAllowShown(boolean allowShown) {
        this.allowShown = allowShown;
        updateVisibility();
    }

    /**
     * Follows the given list and shuffles the given set when clicked; a null set shuffles all
     * tracks. A null list detaches the button and hides it.
     */
    public void attach(RecyclerView recyclerView, MusicSet musicSet) {
        bind(recyclerView, musicSet, null);
    }

    /**
     * Follows the given list and runs the given action when clicked.
     */
    public void attachRecyclerView(RecyclerView recyclerView, View.OnClickListener action) {
        bind(recyclerView, null, action);
    }

    private void bind(RecyclerView list, MusicSet set, View.OnClickListener clickAction) {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        recyclerView = list;
        musicSet = set;
        action = clickAction;
        scrolledAway = false;
        animate().cancel();
        setTranslationY(0f);
        if (recyclerView != null) {
            recyclerView.addOnScrollListener(scrollListener);
            allowShown = true;
        }
        updateVisibility();
    }

    private void updateVisibility() {
        setVisibility(allowShown && recyclerView != null ? VISIBLE : GONE);
    }

    private void setScrolledAway(boolean away) {
        if (scrolledAway == away) {
            return;
        }
        scrolledAway = away;
        int margin = getLayoutParams() instanceof ViewGroup.MarginLayoutParams
                ? ((ViewGroup.MarginLayoutParams) getLayoutParams()).bottomMargin : 0;
        animate().cancel();
        animate().translationY(away ? Math.max(hideDistance, getHeight() + margin) : 0f).setDuration(200).start();
    }

    @Override
    public void onClick(View v) {
        if (action != null) {
            action.onClick(v);
            return;
        }
        final MusicSet set = musicSet != null ? musicSet : MusicSetUtil.createTracksSet(getContext());
        BackgroundRunner.execute(() -> {
            List<Music> shuffled = new ArrayList<>(MusicManager.getInstance().getMusicList(set));
            Collections.shuffle(shuffled);
            if (!shuffled.isEmpty()) {
                post(() -> PlayerManager.getInstance().playList(set, shuffled, shuffled.get(0), PlayerManager.FLAG_PLAY));
            }
        });
    }
}
