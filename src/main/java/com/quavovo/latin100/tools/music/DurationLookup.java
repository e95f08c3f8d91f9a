/*
 * Shares one blocking duration read per key among all callers that ask while it runs, and caches
 * the outcome. get decides under the lock whether to answer from the success cache or the
 * recent-failure cache, or to wait for a read in progress. Only the first caller for a key
 * schedules the reader on the executor; that task then updates the caches and calls every waiting
 * callback with the same value. Both caches are ordered by access and capped, so keys that have
 * not been used for a while drop out.
 */
package com.quavovo.latin100.tools.music;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Looks up media durations on an executor and remembers them per key. Requests for a key that is
 * already being read wait for that read instead of starting another. A failed read (an exception
 * or 0) is remembered for FAILURE_RETRY_MS, during which the key answers 0 at once.
 * <p>
 * Known and remembered answers are given on the calling thread; fresh ones on the executor's
 * thread.
 */
final class DurationLookup {

    private static final long FAILURE_RETRY_MS = 30_000L;
    /**
     * Each cache keeps at most 128 keys; the pending map has no cap but empties as reads finish.
     */
    private static final int MAX_ENTRIES = 128;

    public interface Callback {
        void accept(long duration);
    }

    /** A monotonic clock in milliseconds. */
    public interface Clock {
        long now();
    }

    /** Reads the duration in milliseconds of a source; blocking. */
    public interface Reader {
        long read(String source) throws Exception;
    }

    private final Executor executor;
    private final Clock clock;
    private final Reader reader;
    private final Object lock = new Object();
    private final Map<String, Long> durations = new BoundedMap<>();
    private final Map<String, Long> failedAt = new BoundedMap<>();
    /**
     * A key is present here from the first request that starts a read until that read completes,
     * holding every callback that asked meanwhile.
     */
    private final Map<String, List<Callback>> pending = new LinkedHashMap<>();

    DurationLookup(Executor executor, Clock clock, Reader reader) {
        this.executor = executor;
        this.clock = clock;
        this.reader = reader;
    }

    void get(final String key, final String source, Callback callback) {
        long answer;
        synchronized (lock) {
            Long known = durations.get(key);
            Long failed = failedAt.get(key);
            // A success is kept until it is evicted, and it is checked before the failure time, so
            // a cached duration always wins.
            if (known != null) {
                answer = known;
            } else if (failed != null && clock.now() - failed < FAILURE_RETRY_MS) {
                answer = 0L;
            } else {
                List<Callback> waiting = pending.get(key);
                if (waiting != null) {
                    waiting.add(callback);
                    return;
                }
                waiting = new ArrayList<>();
                waiting.add(callback);
                pending.put(key, waiting);
                // -1 marks that this caller has just started a new read; every real answer is 0 or
                // more.
                answer = -1L;
            }
        }
        // Callbacks run outside the lock, so a slow callback does not hold up lookups on other
        // threads.
        if (answer >= 0L) {
            callback.accept(answer);
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long duration;
                try {
                    // A negative read becomes 0 and, like an exception, counts as a failure.
                    duration = Math.max(0L, reader.read(source));
                } catch (Exception e) {
                    duration = 0L;
                }
                List<Callback> callbacks;
                synchronized (lock) {
                    // The pending entry is removed in the same lock as the cache update, so a
                    // request arriving afterwards sees the new cache entry instead of joining a
                    // read that has already finished.
                    callbacks = pending.remove(key);
                    if (duration > 0L) {
                        durations.put(key, duration);
                        failedAt.remove(key);
                    } else {
                        failedAt.put(key, clock.now());
                    }
                }
                if (callbacks != null) {
                    for (Callback waiting : callbacks) {
                        // Every waiter gets the same value, 0 for a failure.
                        waiting.accept(duration);
                    }
                }
            }
        });
    }

    /** Keeps the MAX_ENTRIES most recently used keys. */
    private static final class BoundedMap<K, V> extends LinkedHashMap<K, V> {
        BoundedMap() {
            // The third argument true orders entries by access, so each get moves a key to the
            // newest end and eviction hits the least recently used key.
            super(16, 0.75f, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
            // Called after each insertion; dropping the eldest entry keeps the size at
            // MAX_ENTRIES.
            return size() > MAX_ENTRIES;
        }
    }
}
