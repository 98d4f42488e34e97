package com.prisario.music.model.data;

import data.BackgroundRunner;

/**
 * Runs library work of the older screens off the main thread, on the same serial background
 * thread as {@link BackgroundRunner}.
 */
public class MusicExecutor {

    public static void execute(Runnable task) {
        BackgroundRunner.execute(task);
    }
}
