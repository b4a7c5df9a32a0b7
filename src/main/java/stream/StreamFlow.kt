/*
 * Adapts a Java Stream to a Flow that emits its elements in order to a single collector and then
 * closes the stream.
 */
package stream

import annotations.ConcurrentField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater
import java.util.stream.Stream

private class StreamFlow<T>(private val stream: Stream<T>) : Flow<T> {

    private companion object {
        private val consumedUpdater = AtomicIntegerFieldUpdater.newUpdater(StreamFlow::class.java, "consumed")
    }

    // Switched from 0 to 1 through consumedUpdater, so the stream can be collected only once.
    @Suppress("unused")
    @Volatile
    @ConcurrentField
    private var consumed = 0

    override suspend fun collect(collector: FlowCollector<T>) {
        // Only the first collect call swaps consumed from 0 to 1, even among concurrent calls; any
        // later one throws IllegalStateException.
        if (!consumedUpdater.compareAndSet(this, 0, 1))
            error("Stream.consumeAsFlow can be collected only once")
        try {
            stream.iterator().forEach { collector.emit(it) }
        } finally {
            // Runs even if emit throws or collection is cancelled.
            stream.close()
        }
    }
}
