/*
 * Adapts a java.util.stream.Stream to a kotlinx coroutines Flow by passing it to a new StreamFlow.
 */
package stream;

import kotlinx.coroutines.flow.Flow;

import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;

/**
 * Wraps a {@link Stream}.
 */
public final class StreamAdapters {

    @NotNull
    public static <T> Flow<T> fromStream(@NotNull Stream<T> stream) {
        return new StreamFlow<>(stream);
    }
}
