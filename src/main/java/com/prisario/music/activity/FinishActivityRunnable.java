/*
 * Finishes the given ActivityHiddenFoldersAdd when run; it is posted to the UI thread after hidden
 * items are saved.
 */
package com.prisario.music.activity;

class FinishActivityRunnable implements Runnable {

    final ActivityHiddenFoldersAdd activity;

    FinishActivityRunnable(ActivityHiddenFoldersAdd activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
