package base;

import com.prisario.music.activity.base.MusicStateListener;

/**
 * An open screen as the player sees it. Every screen registers itself with PlayerManager, and
 * PlayerManager.getActivities() lists the registered ones, so code outside a screen can reach the
 * open screens of a given type.
 */
public interface ActivityRef extends MusicStateListener {
}
