/*
 * Host stand-in: a transaction over the in-memory store; a rollback restores the records as they
 * were when it began.
 */
package kd.bos.db.tx;

import java.util.Map;

import kd.bos.host.MemoryStore;

public class TXHandle implements AutoCloseable {
    private final Map<String, Map<Long, Map<String, Object>>> before = MemoryStore.snapshot();
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    @Override
    public void close() {
        if (rollback) {
            MemoryStore.restore(before);
        }
    }
}
