package queue.contract;

/**
 * Queue that supports requesting a fusion mode.
 *
 * @param <T> the value type
 */
public interface FusionSupport<T> extends BaseQueue<T> {
    /**
     * FUSION_ANY is SYNC | ASYNC, so 1 | 2 = 3. BARRIER uses its own bit, 4, so it never overlaps
     * a mode value.
     */
    int FUSION_NONE = 0;
    int FUSION_SYNC = 1;
    int FUSION_ASYNC = 2;
    /** Both sync and async. */
    int FUSION_ANY = 3;
    int FUSION_BARRIER = 4;

    /**
     * Request a fusion mode from the queue.
     * @param mode the requested fusion mode
     * @return the established fusion mode
     */
    int requestFusion(int mode);
}
