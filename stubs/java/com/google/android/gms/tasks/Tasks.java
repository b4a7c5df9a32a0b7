package com.google.android.gms.tasks;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Play services' Tasks (waiting on a Google service's result); the stand-in tasks are
 * already complete.
 */
public final class Tasks {

    private Tasks() {
    }

    public static <T> T await(Task<T> task, long timeout, TimeUnit unit) {
        return task.getResult();
    }
}
