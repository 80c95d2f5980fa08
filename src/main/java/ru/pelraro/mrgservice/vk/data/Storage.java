package ru.pelraro.mrgservice.vk.data;

/**
 * Keeps one object between launches.
 */
public interface Storage<T> {
    void reset();

    T load();

    void save(T object);
}
