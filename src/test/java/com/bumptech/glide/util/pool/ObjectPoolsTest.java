/*
 * Checks the pools made by ObjectPools. A bounded pool of Poolable objects hands back released
 * instances, marks them recycled while they sit in the pool, and calls its factory only when it is
 * empty. The list pool hands back released lists emptied.
 */
package com.bumptech.glide.util.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import androidx.core.util.Pools;

import com.veldedor.AppTestBase;

import org.junit.Test;

import java.util.List;

public class ObjectPoolsTest extends AppTestBase {

    /**
     * Minimal Poolable whose StateVerifier exposes the recycled mark that the pool sets and
     * clears.
     */
    private static class Buffer implements ObjectPools.Poolable {
        private final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }
    }

    /**
     * Counts factory calls, so the test can tell a reused object from a new one.
     */
    private int created;

    @Test
    public void objectPoolsGiveBackReleasedObjectsAndCreateWhenEmpty() {
        Pools.Pool<Buffer> pool = ObjectPools.poolOf(1, () -> {
            created++;
            return new Buffer();
        });
        Buffer first = pool.acquire();
        // A fresh object is not marked recycled, so this must not throw.
        first.getVerifier().throwIfRecycled();
        assertEquals(1, created);

        assertTrue(pool.release(first));
        try {
            first.getVerifier().throwIfRecycled();
            fail("a released object is marked recycled");
        } catch (IllegalStateException expected) {
            // marked on release
        }
        // Acquiring again returns the same object with its recycled mark cleared, and the factory
        // is not called.
        assertSame(first, pool.acquire());
        first.getVerifier().throwIfRecycled();
        assertEquals(1, created);

        // The pool is empty again, so the factory runs a second time.
        Buffer second = pool.acquire();
        assertNotSame(first, second);
        assertEquals(2, created);
        // The pool holds one: a second release is refused.
        assertTrue(pool.release(first));
        assertEquals(false, pool.release(second));
    }

    @Test
    public void objectPoolsListPoolHandsOutClearedLists() {
        Pools.Pool<List<String>> pool = ObjectPools.listPool();
        List<String> list = pool.acquire();
        list.add("row");
        pool.release(list);
        List<String> again = pool.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());
        // The pool held only that one list, so the next acquire gives a different list.
        assertNotSame(again, pool.acquire());
    }
}
