/*
 * Runs FSP2P in an environment where its native library does not load. P2P reports itself
 * unavailable and startP2P returns false, while exit and delete calls return without error. The
 * task cache still works on its own: after three adds, the first task is gone and the later two
 * remain, and lookups ignore case.
 */
package com.obrilor.video.p2p;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FSP2PTest {

    @Test
    public void withoutTheNativeLibraryP2PIsUnavailableAndTheTaskCacheStillWorks() {
        FSP2P p2p = FSP2P.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(P2PUtils.isCanUseP2P());
        assertFalse(p2p.startP2P());
        p2p.exitP2P(RuntimeEnvironment.getApplication());
        // Deletes a task that was never added, before the cache holds anything.
        p2p.mpDeleteTask("h2");
        assertEquals("127.0.0.1", FSP2P.IP_STRING);

        p2p.addCacheTask(new Task("h1"));
        p2p.addCacheTask(new Task("h2"));
        p2p.addCacheTask(new Task("h3"));
        // After three adds the earliest task, h1, is no longer held.
        assertNull(p2p.getCacheTask("h1"));
        // "H2" finds the task added as "h2", so the key comparison ignores case.
        assertNotNull(p2p.getCacheTask("H2"));
        assertNotNull(p2p.getCacheTask("h3"));
    }
}
