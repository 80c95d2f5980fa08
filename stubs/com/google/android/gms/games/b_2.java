package com.google.android.gms.games;

/**
 * Stand-in for Play Games' AnnotatedData: a() the data that a load gave.
 */
public final class b_2<T> {
    private final T data;

    public b_2(T data) {
        this.data = data;
    }

    public T a() {
        return data;
    }
}
