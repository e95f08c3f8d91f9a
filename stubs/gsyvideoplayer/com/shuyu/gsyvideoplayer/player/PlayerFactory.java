// Stand-in for GSYVideoPlayer's PlayerFactory: the player-manager class used for every video
// prepared after it is set (Exo2PlayerManager unless the app sets another).
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

public class PlayerFactory {

    /**
     * Defaults to Exo2PlayerManager in this stub. GSYVideoPlayer's PlayerFactory defaults to
     * IjkPlayerManager when no class is set.
     */
    private static Class<? extends IPlayerManager> playManager = Exo2PlayerManager.class;

    private PlayerFactory() {
    }

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        PlayerFactory.playManager = playManager;
    }

    /** A new instance of the chosen player-manager class. */
    public static IPlayerManager getPlayManager() {
        try {
            return playManager.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create player manager " + playManager, e);
        }
    }
}
