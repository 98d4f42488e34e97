package helper;

import java.util.ArrayList;
import java.util.List;

import media.bassbooster.audioplayer.musicplayer.R;
import soundeffect.EffectItem;

/**
 * The sound effects offered on the effect screen, in page order. A page's position is also the
 * style of its visualizer ring (EffectView.setEffectDrawable) and the index MusicPreference keeps
 * for the chosen effect.
 */
public final class SoundEffects {

    private SoundEffects() {
    }

    public static List<EffectItem> getEffectItems() {
        List<EffectItem> items = new ArrayList<>(8);
        items.add(new EffectItem(R.drawable.sound_effect_bg_1, R.drawable.th_music_circle, R.string.sound_effect_1, R.color.sound_effect_1));
        items.add(new EffectItem(R.drawable.sound_effect_bg_2, R.drawable.th_music_circle, R.string.sound_effect_2, R.color.sound_effect_2));
        items.add(new EffectItem(R.drawable.sound_effect_bg_3, R.drawable.th_music_circle, R.string.sound_effect_3, R.color.sound_effect_3));
        items.add(new EffectItem(R.drawable.sound_effect_bg_4, R.drawable.th_music_circle, R.string.sound_effect_4, R.color.sound_effect_4));
        items.add(new EffectItem(R.drawable.sound_effect_bg_5, R.drawable.th_music_circle, R.string.sound_effect_5, R.color.sound_effect_5));
        items.add(new EffectItem(R.drawable.sound_effect_bg_6, R.drawable.th_music_circle, R.string.sound_effect_6, R.color.sound_effect_6));
        items.add(new EffectItem(R.drawable.sound_effect_bg_7, R.drawable.th_music_circle, R.string.sound_effect_7, R.color.sound_effect_7));
        items.add(new EffectItem(R.drawable.sound_effect_bg_8, R.drawable.th_music_circle, R.string.sound_effect_8, R.color.sound_effect_8));
        return items;
    }
}
