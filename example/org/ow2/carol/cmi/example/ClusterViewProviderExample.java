/*
 * Runs the cluster view provider and a client of it in one JVM over IIOP. It fills a
 * ClusteredClientClusterViewProvider with two objects and two server load factors. It then makes
 * the provider the target of its Tie on a server ORB, turns the Tie into a stringified IOR, and
 * narrows that IOR on a second ORB to the ClientClusterViewProvider interface. Every later query
 * goes through that client, so values cross the wire; only the registered clients are read
 * straight from the local provider. It ends by showing the failure cases and unexporting the
 * provider before both ORBs shut down.
 */
package org.ow2.carol.cmi.example;

import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.rmi.PortableRemoteObject;
import javax.rmi.CORBA.Tie;
import javax.rmi.CORBA.Util;

import org.omg.CORBA.ORB;
import org.omg.PortableServer.POAHelper;
import org.ow2.carol.cmi.controller.provider.ClientClusterViewProvider;
import org.ow2.carol.cmi.controller.provider.ClientClusterViewProviderException;
import org.ow2.carol.cmi.controller.provider.ClusteredClientClusterViewProvider;
import org.ow2.carol.cmi.controller.provider.ClusteredObjectInfo;
import org.ow2.carol.cmi.controller.provider._ClusteredClientClusterViewProvider_Tie;
import org.ow2.carol.cmi.reference.CMIReference;
import org.ow2.carol.cmi.reference.ObjectNotFoundException;
import org.ow2.carol.cmi.reference.ServerNotFoundException;
import org.ow2.carol.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;
import org.ow2.util.pool.api.PoolConfiguration;

/**
 * Serves a cluster view provider through its Tie on a server ORB on localhost, as an RMI-IIOP host
 * does, and asks it about the given object names from a client ORB. With no names, it asks about
 * its own two objects.
 */
public class ClusterViewProviderExample {

    public static void main(final String[] args) throws Exception {
        Properties props = new Properties();
        // Both ORBs are created from these same properties.
        props.setProperty("com.sun.corba.ee.ORBServerHost", "localhost");
        ORB serverOrb = ORB.init(new String[0], props);
        // The root POA manager starts in the holding state, so without this activation requests to
        // the Tie would be queued and client calls would get no answer.
        POAHelper.narrow(serverOrb.resolve_initial_references("RootPOA")).the_POAManager().activate();

        // The view of the cluster that the server fills.
        ServerRef server1 = new ServerRef("iiop://localhost:2001");
        ServerRef server2 = new ServerRef("iiop://localhost:2002");
        // The 60 is handed back unchanged by getDelayToRefresh.
        ClusteredClientClusterViewProvider provider = new ClusteredClientClusterViewProvider(60);
        // Any loadable classes serve as the policy and strategy classes, so getLBPolicyClassName
        // later yields java.util.Random, whose class file getBytecode reads.
        ClusteredObjectInfo account = new ClusteredObjectInfo("bank", "example.Account", "AccountBean",
                java.util.Random.class, java.util.ArrayDeque.class, Collections.singleton("example.NoFundsException"),
                false, false, new PoolConfiguration(10));
        Map<String, Object> accountProperties = new HashMap<String, Object>();
        accountProperties.put("weight", 3);
        // Setting the properties copies the map and stamps the current time, which the loop prints
        // as their date.
        account.setPropertiesForLBPolicy(accountProperties);
        // Both references go under the business name AccountBean, so getCMIReferences for that
        // name returns two, one per server, in this order.
        account.addCMIReference("AccountBean", new CMIReference(server1, "bank/Account"));
        account.addCMIReference("AccountBean", new CMIReference(server2, "bank/Account"));
        provider.addObject("bank/Account", account);
        // The cart has no application exceptions and a null pool configuration, which the loop
        // prints as pool max none.
        ClusteredObjectInfo cart = new ClusteredObjectInfo("shop", "example.Cart", "CartBean",
                java.util.TreeMap.class, java.util.LinkedList.class, Collections.<String>emptySet(), true, true, null);
        cart.setPropertiesForLBPolicy(Collections.<String, Object>singletonMap("firstServer", server2.getProviderURL()));
        cart.addCMIReference("CartBean", new CMIReference(server2, "shop/Cart"));
        provider.addObject("shop/Cart", cart);
        provider.setLoadFactor(server1, 100);
        provider.setLoadFactor(server2, 50);

        // Making the provider the Tie's target and connecting the Tie to the server ORB exports
        // it; the stringified reference is all the client needs to reach it.
        Tie tie = new _ClusteredClientClusterViewProvider_Tie();
        Util.registerTarget(tie, provider);
        tie.orb(serverOrb);
        String ior = serverOrb.object_to_string(tie.thisObject());

        ORB clientOrb = ORB.init(new String[0], props);
        // Every call on the narrowed client is a remote call made through the client ORB.
        ClientClusterViewProvider client = (ClientClusterViewProvider) PortableRemoteObject.narrow(
                clientOrb.string_to_object(ior), ClientClusterViewProvider.class);

        // With no arguments the two objects added above are queried; an argument naming no added
        // object prints clustered false.
        String[] names = args.length > 0 ? args : new String[] {"bank/Account", "shop/Cart"};
        for (String name : names) {
            // isClustered is the only per-object query that never throws ObjectNotFoundException,
            // so it guards the other calls, which would throw for an unknown name.
            boolean clustered = client.isClustered(name);
            System.out.println(name + ": clustered " + clustered);
            if (!clustered) {
                continue;
            }
            // The business name is reused below as the key for the references.
            String business = client.getBusinessName(name);
            System.out.println("  cluster " + client.getClusterName(name) + ", interface " + client.getItfName(name)
                    + ", business " + business);
            System.out.println("  replicated " + client.isReplicated(name) + ", has state " + client.hasState(name)
                    + ", application exceptions " + client.getApplicationExceptions(name));
            System.out.println("  policy " + client.getLBPolicyClass(name) + " (" + client.getLBPolicyClassName(name)
                    + "), strategy " + client.getLBStrategyClass(name) + " (" + client.getLBStrategyClassName(name) + ")");
            System.out.println("  properties " + client.getPropertiesForLBPolicy(name) + " set at "
                    + new java.util.Date(client.getDateOfProperties(name)));
            System.out.println("  references for " + business + ": " + client.getCMIReferences(name, business));
            IPoolConfiguration pool = client.getPoolConfiguration(name);
            // The cart's pool configuration is null, hence the check before getMax.
            System.out.println("  pool max " + (pool == null ? "none" : pool.getMax()) + ", pool to empty "
                    + client.isPoolToEmpty(name));
        }
        System.out.println("delay to refresh: " + client.getDelayToRefresh());
        // The ServerRef is sent by value; the provider still finds it because equality goes by
        // provider URL, so this prints 100.
        System.out.println("load factor of " + server1 + ": " + client.getLoadFactor(server1));
        String policyClassName = client.getLBPolicyClassName("bank/Account");
        System.out.println("bytecode of " + policyClassName + ": " + client.getBytecode(policyClassName).length + " bytes");

        try {
            // The provider raises the declared ObjectNotFoundException and the client rethrows it,
            // so it can be caught by its own type.
            client.getClusterName("nowhere/Unknown");
        } catch (ObjectNotFoundException e) {
            System.out.println("unknown object: " + e);
        }
        try {
            // Port 2003 was given no load factor, so this throws ServerNotFoundException.
            client.getLoadFactor(new ServerRef("iiop://localhost:2003"));
        } catch (ServerNotFoundException e) {
            System.out.println("unknown server: " + e);
        }
        try {
            client.getBytecode("example.NoSuchClass");
        } catch (ClientClusterViewProviderException e) {
            System.out.println("missing class: " + e);
        }

        // The UUID is registered remotely and counted on the local provider, printing 1.
        client.registerClient(UUID.randomUUID());
        System.out.println("registered clients: " + provider.getRegisteredClients().size());

        // Unexporting cuts the provider off from its Tie, so the next remote call fails with a
        // RemoteException, whose class name is printed.
        PortableRemoteObject.unexportObject(provider);
        try {
            client.getDelayToRefresh();
        } catch (RemoteException e) {
            System.out.println("after unexport: " + e.getClass().getName());
        }
        clientOrb.shutdown(false);
        serverOrb.shutdown(false);
    }

}
