/*
 * Checks the connection pool manager that conf/as400.xml configures: three pools and three groups,
 * connections lent and taken back, falling over to the next pool in a group, event counters, and a
 * shutdown that needs a password. The shared manager and its pool table are built once for the
 * class in configure. eventLogCountsConnections and shutdownNeedsThePassword each take a manager
 * from a new context instead.
 */
package com.seldabex.common.as400;

import static org.junit.Assert.*;

import com.ibm.as400.access.AS400;
import com.seldabex.common.as400.pool.AS400Pool;
import com.seldabex.common.as400.pool.AS400PoolEventLog;

import java.util.Hashtable;

import org.junit.BeforeClass;
import org.junit.Test;

public class AS400PoolTest {
    static AS400InterfaceManager manager;
    static Hashtable pools;

    @BeforeClass
    public static void configure() throws Exception {
        manager = AS400Helper.getConnectionPool(Host.context("conf/as400.xml"));
        pools = manager.getPools();
    }

    @Test
    public void configuredPoolHandsOutSignedOnConnections() throws Exception {
        assertEquals(3, pools.size());
        assertEquals(3, manager.getGroups().size());
        AS400 as400 = manager.getConnection();
        // getPool maps a lent connection to the pool it came from; after returnConnection that
        // mapping is gone, so getPool gives null.
        assertSame(pools.get("default"), manager.getPool(as400));
        // A lent connection reports CCSID 37 and user TESTER.
        assertEquals(37, as400.getCcsid());
        assertEquals("TESTER", as400.getUserId());
        manager.returnConnection(as400);
        assertNull(manager.getPool(as400));

        // A null group with a service number asks the default pool for a connection already
        // connected to that service.
        AS400 command = manager.getConnection(null, AS400.COMMAND);
        assertTrue(command.isConnected(AS400.COMMAND));
        manager.returnConnection(command);
    }

    @Test
    public void groupFallsOverToTheNextPool() throws Exception {
        AS400Interface full = (AS400Interface) pools.get("full");
        assertSame("tried first", full, ((java.util.Vector) manager.getGroups().get("fallback")).get(0));
        // While this connection is held, the full pool has none to lend, so the fallback group
        // moves on to default, and the fullonly group, which has nowhere else to go, fails.
        AS400 held = full.getConnection();
        try {
            AS400 as400 = manager.getConnection("fallback");
            assertSame(pools.get("default"), manager.getPool(as400));
            manager.returnConnection(as400);
            try {
                manager.getConnection("fullonly");
                fail();
            } catch (AS400ConnectionException e) {
                assertNotNull(e.getMessage());
            }
        } finally {
            // Returning the held connection in finally frees the full pool for the fullonly call
            // below.
            full.returnConnection(held);
        }
        AS400 again = manager.getConnection("fullonly");
        assertSame(full, manager.getPool(again));
        manager.returnConnection(again);
        try {
            manager.getConnection("nowhere");
            fail();
        } catch (AS400ConnectionException e) {
            assertEquals("Could not find connection pool called nowhere", e.getMessage());
        }
        // Each of the four getters fails on the empty group none with the same message.
        for (int call = 0; call < 4; call++) {
            try {
                if (call == 0) manager.getConnection("none");
                else if (call == 1) manager.getConnection("none", AS400.COMMAND);
                else if (call == 2) manager.getSecureConnection("none");
                else manager.getSecureConnection("none", AS400.COMMAND);
                fail();
            } catch (AS400ConnectionException e) {
                assertEquals("No pool in group none", e.getMessage());
            }
        }
    }

    @Test
    public void eventLogCountsConnections() throws Exception {
        AS400InterfaceManager fresh = AS400Helper.getConnectionPool(Host.context("conf/as400.xml"));
        // The counters are static fields shared by the whole JVM, so the test compares against
        // their values before the call, not against absolute numbers.
        int created = AS400PoolEventLog.connectionCreated, out = AS400PoolEventLog.connectionCount;
        AS400 as400 = fresh.getConnection();
        assertEquals(created + 1, AS400PoolEventLog.connectionCreated);
        // connectionCount follows lent connections: it goes up by one on getConnection and back
        // down on return.
        assertEquals(out + 1, AS400PoolEventLog.connectionCount);
        fresh.returnConnection(as400);
        assertEquals(out, AS400PoolEventLog.connectionCount);
    }

    @Test
    public void shutdownNeedsThePassword() throws Exception {
        AS400Pool pool = (AS400Pool) AS400Helper.getConnectionPool(Host.context("conf/as400.xml")).getPools().get("slow");
        // Calling start again on this configured pool returns false.
        assertFalse(pool.start(pool.getConfig()));
        // A wrong password leaves the pool open, so it still lends and takes back a connection.
        assertFalse(pool.shutdown("guess"));
        pool.returnConnection(pool.getConnection());
        // The right password closes the pool, and afterwards no connections are available,
        // including the one just returned.
        assertTrue(pool.shutdown("secret"));
        assertEquals(0, pool.getAvailableConnectionCount());
    }
}
