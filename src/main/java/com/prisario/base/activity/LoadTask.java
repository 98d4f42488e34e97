package com.prisario.base.activity;

import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import executor.ThreadPool;

/**
 * The background load shared by screens, fragments and dialogs: a load step on a pool thread,
 * then a result step on the main thread.
 */
public final class LoadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private LoadTask() {
    }

    /**
     * Runs load(tag) on a pool thread, then deliver(tag, result) on the main thread if alive still
     * answers true there.
     */
    public static void start(Object tag, Function<Object, Object> load, BiConsumer<Object, Object> deliver, BooleanSupplier alive) {
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final Object result = load.apply(tag);
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (alive.getAsBoolean()) {
                            deliver.accept(tag, result);
                        }
                    }
                });
            }
        });
    }
}
