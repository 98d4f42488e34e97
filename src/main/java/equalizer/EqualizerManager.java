package equalizer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;
import android.media.audiofx.PresetReverb;
import android.media.audiofx.Virtualizer;
import android.util.Log;

import com.prisario.music.entity.Effect;

import bus.AppEventBus;
import effect.EqualizerEvent;
import effectdb.EffectRepository;
import media.bassbooster.audioplayer.musicplayer.R;
import player.PlayerManager;
import util.AppHolder;

/**
 * The sound effects on the player's audio session: a five-band equalizer, bass boost,
 * virtualizer, volume boost, reverb and left/right balance. The master switch turns all of them
 * on or off. Strengths are fractions from 0 to 1. The settings are kept in the "equalizer"
 * preferences and applied again whenever the player opens a new session.
 *
 * Changes are announced as EqualizerState.EqualizerStateFlags on the app event bus, and effect
 * changes also as an EqualizerEvent to the player's listeners.
 */
public class EqualizerManager {
    private static final String TAG = "EqualizerManager";
    /** Lowest and highest band level, in millibels. */
    public static final float MIN_LEVEL = -1500f;
    public static final float MAX_LEVEL = 1500f;
    /** Gain of the volume boost at full strength, in millibels. */
    private static final int MAX_BOOST_MB = 1000;
    /** Id of the user's own "custom" preset, which band edits turn the current effect into. */
    private static final int CUSTOM_EFFECT_ID = 1;

    private static volatile EqualizerManager instance;

    private final SharedPreferences preferences;
    private final Context context;
    private Effect effect;
    private boolean enabled;
    private float bassBoost;
    private float virtualizer;
    private float volumeBoost;
    private boolean volumeBoostEnabled;
    private float leftBalance;
    private float rightBalance;
    private boolean balanceEnabled;
    private int reverb;
    /** The ReplayGain gain above full scale the player asks for, in millibels. */
    private int replayGain;

    private Equalizer equalizer;
    private BassBoost bassBoostEffect;
    private Virtualizer virtualizerEffect;
    private LoudnessEnhancer loudnessEnhancer;
    private PresetReverb presetReverb;

    private EqualizerManager() {
        context = AppHolder.getInstance().getApplication();
        preferences = context.getSharedPreferences("equalizer", Context.MODE_PRIVATE);
        enabled = preferences.getBoolean("enabled", false);
        effect = new Effect(preferences.getInt("effect_id", CUSTOM_EFFECT_ID),
                preferences.getString("effect_name", context.getString(R.string.video_equize_effect_user_defined)),
                preferences.getFloat("band1", 0f), preferences.getFloat("band2", 0f), preferences.getFloat("band3", 0f),
                preferences.getFloat("band4", 0f), preferences.getFloat("band5", 0f));
        bassBoost = preferences.getFloat("bass_boost", 0f);
        virtualizer = preferences.getFloat("virtualizer", 0f);
        volumeBoost = preferences.getFloat("volume_boost", 0f);
        volumeBoostEnabled = preferences.getBoolean("volume_boost_enabled", false);
        leftBalance = preferences.getFloat("left_balance", 1f);
        rightBalance = preferences.getFloat("right_balance", 1f);
        balanceEnabled = preferences.getBoolean("balance_enabled", false);
        reverb = preferences.getInt("reverb", 0);
    }

    public static EqualizerManager getInstance() {
        if (instance == null) {
            synchronized (EqualizerManager.class) {
                if (instance == null) {
                    instance = new EqualizerManager();
                }
            }
        }
        return instance;
    }

    // ------------------------------------------------------------------ session

    /** Creates the audio effects on the player's session and applies the saved settings. */
    public void attach(int sessionId) {
        detach();
        equalizer = create(() -> new Equalizer(0, sessionId));
        bassBoostEffect = create(() -> new BassBoost(0, sessionId));
        virtualizerEffect = create(() -> new Virtualizer(0, sessionId));
        loudnessEnhancer = create(() -> new LoudnessEnhancer(sessionId));
        presetReverb = create(() -> new PresetReverb(0, sessionId));
        applyAll();
    }

    /** Frees the audio effects; the player's session is going away. */
    public void detach() {
        for (AudioEffect audioEffect : new AudioEffect[]{equalizer, bassBoostEffect, virtualizerEffect, loudnessEnhancer, presetReverb}) {
            if (audioEffect != null) {
                audioEffect.release();
            }
        }
        equalizer = null;
        bassBoostEffect = null;
        virtualizerEffect = null;
        loudnessEnhancer = null;
        presetReverb = null;
    }

    // ------------------------------------------------------------------ master switch and preset

    public boolean isEnabled() {
        return enabled;
    }

    /** @param save also store the setting */
    public void setEnabled(boolean enabled, boolean save) {
        this.enabled = enabled;
        if (save) {
            preferences.edit().putBoolean("enabled", enabled).apply();
        }
        applyAll();
        PlayerManager.getInstance().refreshVolume();
        AppEventBus.getInstance().post(new EqualizerState.EqualizerStateFlags(true, false, false, false));
    }

    public EqualizerState getState() {
        return new EqualizerState(effect);
    }

    public Effect getCurrentEffect() {
        return effect;
    }

    /** Makes a copy of {@code effect} (a preset) the current effect. */
    public void setCurrentEffect(Effect effect, boolean save) {
        this.effect = new Effect(effect.getId(), effect.getName(), effect.band1, effect.band2, effect.band3, effect.band4, effect.band5);
        if (save) {
            saveEffect();
        }
        applyBands();
        AppEventBus.getInstance().post(new EqualizerState.EqualizerStateFlags(false, true, true, true));
        PlayerManager.getInstance().postEvent(new EqualizerEvent(this.effect));
    }

    /**
     * Sets one of the five bands, in millibels from MIN_LEVEL to MAX_LEVEL. A preset that gets
     * edited becomes the custom preset, which keeps the edited levels.
     */
    public void setBandLevel(int index, float millibels) {
        boolean becameCustom = effect.getId() != CUSTOM_EFFECT_ID;
        if (becameCustom) {
            effect.setId(CUSTOM_EFFECT_ID);
            effect.setName(context.getString(R.string.video_equize_effect_user_defined));
        }
        float level = Math.max(MIN_LEVEL, Math.min(MAX_LEVEL, millibels));
        switch (index) {
            case 0:
                effect.band1 = level;
                break;
            case 1:
                effect.band2 = level;
                break;
            case 2:
                effect.band3 = level;
                break;
            case 3:
                effect.band4 = level;
                break;
            default:
                effect.band5 = level;
                break;
        }
        saveEffect();
        EffectRepository.updateEffect(effect);
        applyBands();
        AppEventBus.getInstance().post(new EqualizerState.EqualizerStateFlags(false, becameCustom, true, becameCustom));
        if (becameCustom) {
            PlayerManager.getInstance().postEvent(new EqualizerEvent(effect));
        }
    }

    // ------------------------------------------------------------------ bass, virtualizer, boost

    public float getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(float strength, boolean save) {
        bassBoost = strength;
        if (save) {
            preferences.edit().putFloat("bass_boost", strength).apply();
        }
        applyBassBoost();
    }

    public float getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(float strength, boolean save) {
        virtualizer = strength;
        if (save) {
            preferences.edit().putFloat("virtualizer", strength).apply();
        }
        applyVirtualizer();
    }

    public float getVolumeBoost() {
        return volumeBoost;
    }

    public void setVolumeBoost(float strength, boolean save) {
        volumeBoost = strength;
        if (save) {
            preferences.edit().putFloat("volume_boost", strength).apply();
        }
        applyVolumeBoost();
    }

    /** Takes the player's ReplayGain gain in dB; the part above 0 dB is added to the volume boost. */
    public void setReplayGain(float db) {
        int gain = Math.max(0, Math.round(db * 100));
        if (gain != replayGain) {
            replayGain = gain;
            applyVolumeBoost();
        }
    }

    public boolean isVolumeBoostEnabled() {
        return volumeBoostEnabled;
    }

    public void setVolumeBoostEnabled(boolean enabled, boolean save) {
        volumeBoostEnabled = enabled;
        if (save) {
            preferences.edit().putBoolean("volume_boost_enabled", enabled).apply();
        }
        applyVolumeBoost();
    }

    // ------------------------------------------------------------------ reverb

    /** Index of the reverb preset: 0 none, then small room, medium room, large room, medium hall, large hall, plate. */
    public int getReverb() {
        return reverb;
    }

    public void setReverb(int reverb, boolean save) {
        this.reverb = reverb;
        if (save) {
            preferences.edit().putInt("reverb", reverb).apply();
        }
        applyReverb();
    }

    // ------------------------------------------------------------------ balance

    /** Volume of the left channel, 0 to 1. */
    public float getLeftBalance() {
        return leftBalance;
    }

    /** Applied at once; commitBalance stores it. */
    public void setLeftBalance(float volume) {
        leftBalance = volume;
        PlayerManager.getInstance().refreshVolume();
    }

    public float getRightBalance() {
        return rightBalance;
    }

    public void setRightBalance(float volume) {
        rightBalance = volume;
        PlayerManager.getInstance().refreshVolume();
    }

    /** Stores both balance values, when a balance dial is let go. */
    public void commitBalance() {
        preferences.edit().putFloat("left_balance", leftBalance).putFloat("right_balance", rightBalance).apply();
    }

    public boolean isBalanceEnabled() {
        return balanceEnabled;
    }

    public void setBalanceEnabled(boolean enabled, boolean save) {
        balanceEnabled = enabled;
        if (save) {
            preferences.edit().putBoolean("balance_enabled", enabled).apply();
        }
        PlayerManager.getInstance().refreshVolume();
    }

    /** Factor for the left channel's volume: the balance while it is switched on, else 1. */
    public float getLeftVolume() {
        return enabled && balanceEnabled ? leftBalance : 1f;
    }

    public float getRightVolume() {
        return enabled && balanceEnabled ? rightBalance : 1f;
    }

    // ------------------------------------------------------------------ applying

    private void saveEffect() {
        preferences.edit()
                .putInt("effect_id", effect.getId())
                .putString("effect_name", effect.getName())
                .putFloat("band1", effect.band1)
                .putFloat("band2", effect.band2)
                .putFloat("band3", effect.band3)
                .putFloat("band4", effect.band4)
                .putFloat("band5", effect.band5)
                .apply();
    }

    private void applyAll() {
        applyBands();
        applyBassBoost();
        applyVirtualizer();
        applyVolumeBoost();
        applyReverb();
    }

    /**
     * Maps the five preset bands onto the device's bands (spread evenly when it has another
     * count) and clamps them to the device's range.
     */
    private void applyBands() {
        if (equalizer == null) {
            return;
        }
        try {
            equalizer.setEnabled(enabled);
            if (!enabled) {
                return;
            }
            short bands = equalizer.getNumberOfBands();
            short[] range = equalizer.getBandLevelRange();
            for (short band = 0; band < bands; band++) {
                int source = bands == 1 ? 0 : Math.round(band * 4f / (bands - 1));
                float level = effect.getBandLevel(source);
                short value = (short) Math.max(range[0], Math.min(range[1], Math.round(level)));
                equalizer.setBandLevel(band, value);
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "equalizer", e);
        }
    }

    private void applyBassBoost() {
        if (bassBoostEffect == null) {
            return;
        }
        try {
            bassBoostEffect.setEnabled(enabled && bassBoost > 0f);
            if (bassBoostEffect.getStrengthSupported()) {
                bassBoostEffect.setStrength(toStrength(bassBoost));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "bass boost", e);
        }
    }

    private void applyVirtualizer() {
        if (virtualizerEffect == null) {
            return;
        }
        try {
            virtualizerEffect.setEnabled(enabled && virtualizer > 0f);
            if (virtualizerEffect.getStrengthSupported()) {
                virtualizerEffect.setStrength(toStrength(virtualizer));
            }
        } catch (RuntimeException e) {
            Log.w(TAG, "virtualizer", e);
        }
    }

    private void applyVolumeBoost() {
        if (loudnessEnhancer == null) {
            return;
        }
        try {
            boolean on = enabled && volumeBoostEnabled && volumeBoost > 0f;
            int gain = (on ? Math.round(volumeBoost * MAX_BOOST_MB) : 0) + replayGain;
            loudnessEnhancer.setTargetGain(gain);
            loudnessEnhancer.setEnabled(gain > 0);
        } catch (RuntimeException e) {
            Log.w(TAG, "volume boost", e);
        }
    }

    private void applyReverb() {
        if (presetReverb == null) {
            return;
        }
        try {
            presetReverb.setEnabled(enabled && reverb > 0);
            presetReverb.setPreset((short) Math.max(PresetReverb.PRESET_NONE, Math.min(PresetReverb.PRESET_PLATE, reverb)));
        } catch (RuntimeException e) {
            Log.w(TAG, "reverb", e);
        }
    }

    private static short toStrength(float fraction) {
        return (short) Math.round(Math.max(0f, Math.min(1f, fraction)) * 1000);
    }

    private interface EffectFactory<T extends AudioEffect> {
        T create() throws Exception;
    }

    /** Devices without a given effect throw on creation; that effect is then left out. */
    private static <T extends AudioEffect> T create(EffectFactory<T> factory) {
        try {
            return factory.create();
        } catch (Throwable e) {
            Log.w(TAG, "Audio effect not available", e);
            return null;
        }
    }
}
