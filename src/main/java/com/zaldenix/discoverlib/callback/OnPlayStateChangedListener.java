/*
 * Listener told when playback fails or finishes, one method per outcome.
 */
package com.zaldenix.discoverlib.callback;

public interface OnPlayStateChangedListener {
    /**
     * 播放失败时，调用
     */
    void playFaild();

    /**
     * 播放完成时，调用
     */
    void playCompletion();
}
