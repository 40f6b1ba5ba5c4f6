/*
 * Tests each query of the provider through the real remote path. Before each test, export builds a
 * fresh provider with two objects and one load factor. It exports the provider through its Tie on
 * one ORB and narrows the IOR on a second ORB; after each test both ORBs shut down. Tests call
 * through the client but also read or change the provider and account directly to check the effect
 * on the serving side.
 */
package org.ow2.carol.cmi.controller.provider;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.rmi.NoSuchObjectException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.PortableServer.POAHelper;
import org.ow2.carol.cmi.reference.CMIReference;
import org.ow2.carol.cmi.reference.ObjectNotFoundException;
import org.ow2.carol.cmi.reference.ServerNotFoundException;
import org.ow2.carol.cmi.reference.ServerRef;
import org.ow2.util.pool.api.PoolConfiguration;

/**
 * Each job of the cluster view provider, asked by a client ORB through the Tie served by a server
 * ORB on localhost, as an RMI-IIOP host serves it.
 */
public class ClusteredClientClusterViewProviderTest {

    /**
     * The one server given both a load factor and a reference.
     */
    private static final ServerRef SERVER1 = new ServerRef("iiop://localhost:2001");

    private ORB serverOrb;

    private ORB clientOrb;

    private ClusteredClientClusterViewProvider provider;

    private ClusteredObjectInfo account;

    private String ior;

    private ClientClusterViewProvider client;

    /**
     * Clock readings taken just before and just after the properties are set, which bound their
     * recorded date.
     */
    private long beforeProperties;

    private long afterProperties;

    /**
     * Activates the root POA manager so the ORB answers requests; client and server ORBs are made
     * the same way.
     */
    private static ORB initOrb() throws Exception {
        Properties props = new Properties();
        props.setProperty("com.sun.corba.ee.ORBServerHost", "localhost");
        ORB orb = ORB.init(new String[0], props);
        POAHelper.narrow(orb.resolve_initial_references("RootPOA")).the_POAManager().activate();
        return orb;
    }

    @Before
    public void export() throws Exception {
        provider = new ClusteredClientClusterViewProvider(30);
        // Replicated, stateful, pool max 5, one application exception; the cart below is the
        // opposite in each and has a null pool.
        account = new ClusteredObjectInfo("bank", "example.Account", "AccountBean", Random.class, ArrayDeque.class,
                Collections.singleton("example.NoFundsException"), true, true, new PoolConfiguration(5));
        beforeProperties = System.currentTimeMillis();
        account.setPropertiesForLBPolicy(Collections.<String, Object>singletonMap("weight", 3));
        afterProperties = System.currentTimeMillis();
        account.addCMIReference("AccountBean", new CMIReference(SERVER1, "bank/Account"));
        provider.addObject("bank/Account", account);
        provider.addObject("shop/Cart", new ClusteredObjectInfo("shop", "example.Cart", "CartBean", TreeMap.class,
                HashMap.class, Collections.<String>emptySet(), false, false, null));
        // A new ServerRef equal to SERVER1 by URL, so lookups with SERVER1 find 100.
        provider.setLoadFactor(new ServerRef("iiop://localhost:2001"), 100);

        serverOrb = initOrb();
        // Same export steps as the example: register the target, connect the Tie to the ORB, then
        // stringify its reference.
        Tie tie = new _ClusteredClientClusterViewProvider_Tie();
        Util.registerTarget(tie, provider);
        tie.orb(serverOrb);
        ior = serverOrb.object_to_string(tie.thisObject());

        clientOrb = initOrb();
        client = (ClientClusterViewProvider) PortableRemoteObject.narrow(clientOrb.string_to_object(ior),
                ClientClusterViewProvider.class);
    }

    @After
    public void shutdown() throws Exception {
        // shutdown(false) returns without waiting for completion, so each test leaves no ORB
        // running into the next.
        clientOrb.shutdown(false);
        serverOrb.shutdown(false);
    }

    @Test
    public void exportCarriesTheRepositoryIdOfTheRemoteInterface() {
        // The object behind the IOR must answer yes to the repository id of the remote interface.
        assertTrue(clientOrb.string_to_object(ior)
                ._is_a("RMI:org.ow2.carol.cmi.controller.provider.ClientClusterViewProvider:0000000000000000"));
        assertNotNull(client);
    }

    @Test
    public void describesClusteredObjects() throws Exception {
        assertEquals("bank", client.getClusterName("bank/Account"));
        assertEquals("example.Account", client.getItfName("bank/Account"));
        assertEquals("AccountBean", client.getBusinessName("bank/Account"));
        assertTrue(client.isReplicated("bank/Account"));
        assertTrue(client.hasState("bank/Account"));
        // The set comes back equal by content after crossing the wire.
        assertEquals(Collections.singleton("example.NoFundsException"), client.getApplicationExceptions("bank/Account"));
        assertEquals("shop", client.getClusterName("shop/Cart"));
        assertFalse(client.isReplicated("shop/Cart"));
        assertFalse(client.hasState("shop/Cart"));
        assertTrue(client.getApplicationExceptions("shop/Cart").isEmpty());
        assertTrue(client.isClustered("shop/Cart"));
        // An unknown name answers false rather than throwing.
        assertFalse(client.isClustered("nowhere/Unknown"));
    }

    @Test
    public void givesTheLoadBalancingOfAnObject() throws Exception {
        assertEquals(Random.class, client.getLBPolicyClass("bank/Account"));
        assertEquals("java.util.Random", client.getLBPolicyClassName("bank/Account"));
        assertEquals(ArrayDeque.class, client.getLBStrategyClass("bank/Account"));
        assertEquals("java.util.ArrayDeque", client.getLBStrategyClassName("bank/Account"));
        assertEquals("java.util.TreeMap", client.getLBPolicyClassName("shop/Cart"));
        assertEquals(Collections.singletonMap("weight", 3), client.getPropertiesForLBPolicy("bank/Account"));
        long date = client.getDateOfProperties("bank/Account");
        // The date must fall between the two clock readings taken around setPropertiesForLBPolicy.
        assertTrue(beforeProperties <= date && date <= afterProperties);
        // The cart never had properties set, so it answers an empty map.
        assertTrue(client.getPropertiesForLBPolicy("shop/Cart").isEmpty());
    }

    @Test
    public void givesTheReferencesOfAnObjectForABusinessName() throws Exception {
        List<CMIReference> references = client.getCMIReferences("bank/Account", "AccountBean");
        assertEquals(1, references.size());
        assertEquals(SERVER1, references.get(0).getServerRef());
        assertEquals("bank/Account", references.get(0).getObjectName());
        // A business name with no references gives an empty list, not an exception.
        assertTrue(client.getCMIReferences("bank/Account", "OtherBean").isEmpty());
    }

    @Test
    public void givesThePoolOfAnObject() throws Exception {
        assertEquals(5, client.getPoolConfiguration("bank/Account").getMax());
        assertNull(client.getPoolConfiguration("shop/Cart"));
        assertFalse(client.isPoolToEmpty("bank/Account"));
        // Changed on the local object after export; the next remote call sees true because the
        // provider reads the same instance each time.
        account.setPoolToEmpty(true);
        assertTrue(client.isPoolToEmpty("bank/Account"));
    }

    @Test
    public void givesTheLoadFactorOfAKnownServerOnly() throws Exception {
        assertEquals(100, client.getLoadFactor(SERVER1));
        try {
            // Port 2002 has no load factor here; the exception message must carry the server's
            // URL.
            client.getLoadFactor(new ServerRef("iiop://localhost:2002"));
            fail("an unknown server has no load factor");
        } catch (ServerNotFoundException e) {
            assertTrue(e.getMessage().contains("iiop://localhost:2002"));
        }
    }

    @Test
    public void givesTheBytecodeOfAReadableClassOnly() throws Exception {
        // Asks for this project's own CMIReference class, which the provider's loader can find.
        byte[] bytecode = client.getBytecode(CMIReference.class.getName());
        // copyOf pads a shorter array with zeros, so a result shorter than four bytes fails this
        // comparison too.
        assertArrayEquals(new byte[] {(byte) 0xCA, (byte) 0xFE, (byte) 0xBA, (byte) 0xBE},
                Arrays.copyOf(bytecode, 4));
        try {
            client.getBytecode("example.NoSuchClass");
            fail("a missing class has no bytecode");
        } catch (ClientClusterViewProviderException e) {
            assertTrue(e.getMessage().contains("example.NoSuchClass"));
        }
    }

    @Test
    public void registersEachClientOnce() throws Exception {
        UUID uuid = UUID.randomUUID();
        // The same UUID registered twice is held once.
        client.registerClient(uuid);
        client.registerClient(uuid);
        assertEquals(Collections.singleton(uuid), provider.getRegisteredClients());
    }

    @Test
    public void givesTheDelayToRefresh() throws Exception {
        // The 30 given to the constructor comes back unchanged.
        assertEquals(30, client.getDelayToRefresh());
    }

    @Test
    public void rejectsAnUnknownObjectAndAnUnknownOperation() throws Exception {
        try {
            client.getClusterName("nowhere/Unknown");
            fail("an unknown object has no cluster");
        } catch (ObjectNotFoundException e) {
            assertTrue(e.getMessage().contains("nowhere/Unknown"));
        }
        // Builds a raw request for an operation the interface lacks, bypassing the typed client;
        // the Tie's dispatch is expected to reject it with BAD_OPERATION.
        ObjectImpl reference = (ObjectImpl) clientOrb.string_to_object(ior);
        try {
            reference._invoke(reference._request("getNoSuchThing", true));
            fail("an unknown operation is not dispatched");
        } catch (BAD_OPERATION e) {
            // expected
        }
    }

    @Test
    public void callsFailAfterUnexport() throws Exception {
        // Unexporting through the provider object alone cuts it off from its Tie, so the next call
        // fails with NoSuchObjectException.
        PortableRemoteObject.unexportObject(provider);
        try {
            client.getDelayToRefresh();
            fail("an unexported provider answers no call");
        } catch (NoSuchObjectException e) {
            // expected
        }
    }

}
