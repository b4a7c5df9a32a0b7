package com.google.android.gms.tasks;

/**
 * Stand-in for Play services' Task (a pending result of a Google service): holds a result that is
 * already there.
 */
public final class Task<T> {

    private final T result;

    private Task(T result) {
        this.result = result;
    }

    public static <T> Task<T> done(T result) {
        return new Task<>(result);
    }

    public T getResult() {
        return result;
    }
}
