/*
 * Receives IIOP requests for a cluster-view provider and turns each into a call on the
 * ClusteredClientClusterViewProvider held in target. The ORB hands _invoke an operation name and
 * an input stream. The name's length picks a switch case and equals picks the operation. Arguments
 * are read in the order the caller wrote them, and the result or a declared exception goes to a
 * reply stream from the ResponseHandler. setTarget must run, and the tie must be connected through
 * orb(ORB), before requests arrive; deactivate undoes both. Static Class fields, filled lazily
 * through loadClass and shared by all instances, supply the value types for read_value and
 * write_value.
 */
package org.ow2.carol.cmi.controller.provider;

import java.io.Serializable;
import java.rmi.Remote;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.rmi.CORBA.Tie;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.ORB;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.ResponseHandler;
import org.omg.CORBA.portable.UnknownException;
import org.omg.CORBA_2_3.portable.ObjectImpl;
import org.ow2.carol.cmi.reference.ObjectNotFoundException;
import org.ow2.carol.cmi.reference.ServerNotFoundException;
import org.ow2.carol.cmi.reference.ServerRef;
import org.ow2.util.pool.api.IPoolConfiguration;

/**
 * Acts both as the CORBA object the ORB dispatches to, through ObjectImpl, and as the Tie linking
 * that object to one Remote implementation.
 */
public class _ClusteredClientClusterViewProvider_Tie extends ObjectImpl
        implements Tie {

    /**
     * Implementation that receives every dispatched call. It is null until setTarget runs and
     * again after deactivate, and a call made while it is null fails with a NullPointerException,
     * which _invoke reports as UnknownException.
     */
    private ClusteredClientClusterViewProvider target = null;

    /**
     * Repository ID advertised for this object, in the RMI: form of the Java-to-IDL mapping; it
     * names the remote interface rather than the implementation class.
     */
    private static final String[] _type_ids = {"RMI:org.ow2.carol.cmi.controller.provider.ClientClusterViewProvider:0000000000000000"};

    /**
     * Returns the shared static array itself, so every caller receives the same instance.
     */
    public String[] _ids() {
        return _type_ids;
    }

    /**
     * Dispatches one request by operation name and returns the reply stream. That stream holds
     * either a normal reply with the result, or an exception reply with a repository ID followed
     * by the exception value; an unrecognised name raises BAD_OPERATION.
     */
    public OutputStream _invoke(String method,
            InputStream _in, ResponseHandler reply)
            throws SystemException {
        // The whole dispatch sits in one try so that every failure leaves as a CORBA system
        // exception: either the one raised, or an UnknownException wrapping anything else.
        try {
            // The CORBA_2_3 stream type is needed for read_value with a class argument, which
            // unmarshals Java value types such as String, UUID and ServerRef.
            org.omg.CORBA_2_3.portable.InputStream in = (org.omg.CORBA_2_3.portable.InputStream) _in;
            org.omg.CORBA_2_3.portable.OutputStream out;
            // Switching on the name's length first narrows each lookup to one or two equals
            // checks. For example, getItfName has 10 characters, so it lands in case 10 and is
            // compared only there. Names of equal length, such as getLoadFactor and isPoolToEmpty
            // at 13, share a case.
            switch (method.length()) {

                // Length 19 holds getDateOfProperties and _get_delayToRefresh, each 19 characters
                // long.
                case 19 : {
                    // equals confirms the exact name within the length bucket; any other
                    // 19-character name skips both branches and breaks out to BAD_OPERATION.
                    if (method.equals("getDateOfProperties")) {
                        // The ternary loads java.lang.String on first use and caches it in
                        // stringClass, so later reads in any branch reuse the cached Class.
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        long result;
                        try {
                            // Only ObjectNotFoundException is caught here. Any other exception
                            // from the target escapes to the outer catch and becomes
                            // UnknownException, or is rethrown as is if it is a SystemException.
                            result = target.getDateOfProperties(targetName);
                        } catch (ObjectNotFoundException e) {
                            // Repository ID of the exception: under the Java-to-IDL mapping a
                            // trailing Exception in the class name becomes Ex. The client matches
                            // on this string to rebuild the exception.
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            // createExceptionReply turns the response into a user-exception reply;
                            // the stream returned from this branch is the only reply for the
                            // request.
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            // The ID must come before the value, because an exception reply is
                            // read back as the ID string first and then the exception body.
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            // Returning here skips the normal-reply code below, so each request
                            // produces exactly one reply stream.
                            return out;
                        }
                        // The normal reply is created only after the target call has succeeded, so
                        // a caught exception never leaves a half-written normal reply behind.
                        OutputStream replyOut = reply.createReply();
                        // A Java long is sent as a 64-bit CORBA long long; a primitive needs no
                        // value class.
                        replyOut.write_longlong(result);
                        return replyOut;
                    } else if (method.equals("_get_delayToRefresh")) {
                        int result = target.getDelayToRefresh();
                        OutputStream replyOut = reply.createReply();
                        // write_long writes a 32-bit CORBA long, matching the Java int result.
                        replyOut.write_long(result);
                        return replyOut;
                    }
                    // A length match without a name match falls out of the switch to
                    // BAD_OPERATION.
                    break;
                }
                // Length 22 holds only getLBStrategyClassName.
                case 22 : {
                    if (method.equals("getLBStrategyClassName")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        String result;
                        try {
                            result = target.getLBStrategyClassName(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        // A String result is sent with write_value and the String class, in the
                        // same way the String arguments are read with read_value.
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (stringClass != null)
                                                ? stringClass
                                                : (stringClass = loadClass("java.lang.String")));
                        return out;
                    }
                    break;
                }
                // Length 16 holds getLBPolicyClass and getCMIReferences.
                case 16 : {
                    if (method.equals("getLBPolicyClass")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        // A Class result is written as a value of type java.lang.Class, cached in
                        // classClass after the first load.
                        Class result;
                        try {
                            result = target.getLBPolicyClass(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (classClass != null)
                                                ? classClass
                                                : (classClass = loadClass("java.lang.Class")));
                        return out;
                    } else if (method.equals("getCMIReferences")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        // The second argument is read after the first. The order must match the
                        // order in which the calling stub wrote targetName and business, since the
                        // stream carries no argument names.
                        String business = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        List result;
                        try {
                            result = target.getCMIReferences(targetName,
                                    business);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        // toSerializable casts the List to Serializable for write_value. A list
                        // that is not Serializable throws ClassCastException, which the outer
                        // catch turns into UnknownException.
                        out
                                .write_value(
                                        toSerializable(result),
                                        (listClass != null)
                                                ? listClass
                                                : (listClass = loadClass("java.util.List")));
                        return out;
                    }
                    break;
                }
                // Length 24 holds getPropertiesForLBPolicy and getApplicationExceptions.
                case 24 : {
                    if (method.equals("getPropertiesForLBPolicy")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        Map result;
                        try {
                            result = target.getPropertiesForLBPolicy(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        // The properties Map goes through the same Serializable cast as the list
                        // result, and is written against java.util.Map.
                        out
                                .write_value(
                                        toSerializable(result),
                                        (mapClass != null)
                                                ? mapClass
                                                : (mapClass = loadClass("java.util.Map")));
                        return out;
                    } else if (method.equals("getApplicationExceptions")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        Set result;
                        try {
                            result = target.getApplicationExceptions(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        toSerializable(result),
                                        (setClass != null)
                                                ? setClass
                                                : (setClass = loadClass("java.util.Set")));
                        return out;
                    }
                    break;
                }
                // Length 10 holds only getItfName.
                case 10 : {
                    if (method.equals("getItfName")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        String result;
                        try {
                            result = target.getItfName(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (stringClass != null)
                                                ? stringClass
                                                : (stringClass = loadClass("java.lang.String")));
                        return out;
                    }
                    break;
                }
                // Length 14 holds getClusterName and registerClient.
                case 14 : {
                    if (method.equals("getClusterName")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        String result;
                        try {
                            result = target.getClusterName(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (stringClass != null)
                                                ? stringClass
                                                : (stringClass = loadClass("java.lang.String")));
                        return out;
                    } else if (method.equals("registerClient")) {
                        // registerClient is the only operation whose argument is a UUID rather
                        // than a name; it is read as a java.util.UUID value.
                        UUID clientUUID = (UUID) in
                                .read_value((uuidClass != null)
                                        ? uuidClass
                                        : (uuidClass = loadClass("java.util.UUID")));
                        // registerClient catches no exception here and returns nothing, so the
                        // normal reply carries an empty body.
                        target.registerClient(clientUUID);
                        return reply.createReply();
                    }
                    break;
                }
                // Length 11 holds getBytecode and isClustered.
                case 11 : {
                    // getBytecode reads a class name, not a target name, as its argument.
                    if (method.equals("getBytecode")) {
                        String className = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        byte[] result;
                        try {
                            // getBytecode is the only operation that can answer with
                            // ClientClusterViewProviderException; that exception is sent under its
                            // own repository ID, not the ObjectNotFoundEx one.
                            result = target.getBytecode(className);
                        } catch (ClientClusterViewProviderException e) {
                            String id = "IDL:org/ow2/carol/cmi/controller/provider/ClientClusterViewProviderEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (clientClusterViewProviderExceptionClass != null)
                                                    ? clientClusterViewProviderExceptionClass
                                                    : (clientClusterViewProviderExceptionClass = loadClass("org.ow2.carol.cmi.controller.provider.ClientClusterViewProviderException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        // The byte array is written as a value whose class is loaded by the JVM
                        // runtime name [B, which is the name of byte[].
                        out
                                .write_value(
                                        result,
                                        (byteArrayClass != null)
                                                ? byteArrayClass
                                                : (byteArrayClass = loadClass("[B")));
                        return out;
                    } else if (method.equals("isClustered")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        // isClustered catches nothing, so a failure in the target reaches the
                        // client only as a system exception.
                        boolean result = target.isClustered(targetName);
                        // Written as a primitive boolean, with no value header.
                        OutputStream replyOut = reply.createReply();
                        replyOut.write_boolean(result);
                        return replyOut;
                    }
                    break;
                }
                // Length 18 holds only getLBStrategyClass, which shares the classClass cache with
                // getLBPolicyClass.
                case 18 : {
                    if (method.equals("getLBStrategyClass")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        Class result;
                        try {
                            result = target.getLBStrategyClass(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (classClass != null)
                                                ? classClass
                                                : (classClass = loadClass("java.lang.Class")));
                        return out;
                    }
                    break;
                }
                // Length 12 holds only isReplicated.
                case 12 : {
                    if (method.equals("isReplicated")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        boolean result;
                        try {
                            result = target.isReplicated(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        OutputStream replyOut = reply.createReply();
                        replyOut.write_boolean(result);
                        return replyOut;
                    }
                    break;
                }
                // Length 13 holds isPoolToEmpty and getLoadFactor.
                case 13 : {
                    if (method.equals("isPoolToEmpty")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        boolean result;
                        try {
                            result = target.isPoolToEmpty(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        OutputStream replyOut = reply.createReply();
                        replyOut.write_boolean(result);
                        return replyOut;
                    } else if (method.equals("getLoadFactor")) {
                        // getLoadFactor takes a ServerRef value instead of a target name, loaded
                        // once into serverRefClass.
                        ServerRef server = (ServerRef) in
                                .read_value((serverRefClass != null)
                                        ? serverRefClass
                                        : (serverRefClass = loadClass("org.ow2.carol.cmi.reference.ServerRef")));
                        int result;
                        try {
                            // Only ServerNotFoundException is turned into an exception reply on
                            // this path; it is sent under its own repository ID.
                            result = target.getLoadFactor(server);
                        } catch (ServerNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ServerNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (serverNotFoundExceptionClass != null)
                                                    ? serverNotFoundExceptionClass
                                                    : (serverNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ServerNotFoundException")));
                            return out;
                        }
                        OutputStream replyOut = reply.createReply();
                        // The int load factor goes out as a 32-bit CORBA long.
                        replyOut.write_long(result);
                        return replyOut;
                    }
                    break;
                }
                // Length 8 holds only hasState.
                case 8 : {
                    if (method.equals("hasState")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        boolean result;
                        try {
                            result = target.hasState(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        OutputStream replyOut = reply.createReply();
                        replyOut.write_boolean(result);
                        return replyOut;
                    }
                    break;
                }
                // Length 20 holds getPoolConfiguration and getLBPolicyClassName.
                case 20 : {
                    if (method.equals("getPoolConfiguration")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        IPoolConfiguration result;
                        try {
                            result = target.getPoolConfiguration(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        // The pool configuration is written against the IPoolConfiguration
                        // interface type. The cast through toSerializable requires the actual
                        // object to be Serializable; otherwise the ClassCastException becomes
                        // UnknownException.
                        out
                                .write_value(
                                        toSerializable(result),
                                        (poolConfigurationClass != null)
                                                ? poolConfigurationClass
                                                : (poolConfigurationClass = loadClass("org.ow2.util.pool.api.IPoolConfiguration")));
                        return out;
                    } else if (method.equals("getLBPolicyClassName")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        String result;
                        try {
                            result = target.getLBPolicyClassName(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (stringClass != null)
                                                ? stringClass
                                                : (stringClass = loadClass("java.lang.String")));
                        return out;
                    }
                    break;
                }
                // Length 15 holds only getBusinessName.
                case 15 : {
                    if (method.equals("getBusinessName")) {
                        String targetName = (String) in
                                .read_value((stringClass != null)
                                        ? stringClass
                                        : (stringClass = loadClass("java.lang.String")));
                        String result;
                        try {
                            result = target.getBusinessName(targetName);
                        } catch (ObjectNotFoundException e) {
                            String id = "IDL:org/ow2/carol/cmi/reference/ObjectNotFoundEx:1.0";
                            out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                    .createExceptionReply();
                            out.write_string(id);
                            out
                                    .write_value(
                                            e,
                                            (objectNotFoundExceptionClass != null)
                                                    ? objectNotFoundExceptionClass
                                                    : (objectNotFoundExceptionClass = loadClass("org.ow2.carol.cmi.reference.ObjectNotFoundException")));
                            return out;
                        }
                        out = (org.omg.CORBA_2_3.portable.OutputStream) reply
                                .createReply();
                        out
                                .write_value(
                                        result,
                                        (stringClass != null)
                                                ? stringClass
                                                : (stringClass = loadClass("java.lang.String")));
                        return out;
                    }
                    break;
                }
            }
            // Reached for names whose length or text matched no branch. BAD_OPERATION is a
            // SystemException, so the first catch below passes it on unchanged.
            throw new BAD_OPERATION();
        } catch (SystemException ex) {
            // System exceptions, including BAD_OPERATION and those raised by the streams, go back
            // to the ORB as they are.
            throw ex;
        } catch (Throwable ex) {
            // Any other Throwable, such as a runtime exception from the target or the
            // NoClassDefFoundError from loadClass, is wrapped so the ORB can send it as a CORBA
            // UnknownException.
            throw new UnknownException(ex);
        }
    }

    /**
     * Class caches shared by every instance of this tie. Each starts null and is filled on first
     * use by the ternary at its use site. No locking is applied, so two threads may each call
     * loadClass and store the result.
     */
    static Class stringClass;
    static Class objectNotFoundExceptionClass;
    static Class clientClusterViewProviderExceptionClass;
    static Class byteArrayClass;
    static Class serverRefClass;
    static Class serverNotFoundExceptionClass;
    static Class uuidClass;
    static Class poolConfigurationClass;
    static Class classClass;
    static Class listClass;
    static Class mapClass;
    static Class setClass;

    /**
     * Resolves a class with Class.forName, which uses this class's own loader. A missing class
     * becomes NoClassDefFoundError, an Error that _invoke wraps as UnknownException.
     */
    static Class loadClass(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * A bare cast: null passes through, and an object that does not implement Serializable throws
     * ClassCastException.
     */
    private Serializable toSerializable(Object obj) {
        return (Serializable) obj;
    }

    /**
     * Unhooks this tie by disconnecting it from its ORB, dropping the delegate and clearing the
     * target. The disconnect must run first, because _orb() reaches the ORB through the delegate
     * that the next line removes.
     */
    public void deactivate() {
        _orb().disconnect(this);
        _set_delegate(null);
        target = null;
    }

    /**
     * Returns the ORB through the delegate, so it works only while the tie is connected.
     */
    public ORB orb() {
        return _orb();
    }

    /**
     * Connecting the tie to the ORB gives it a delegate, after which orb() and deactivate can
     * reach the ORB.
     */
    public void orb(ORB orb) {
        orb.connect(this);
    }

    /**
     * Stores the implementation that _invoke calls; a Remote of any other class fails here with
     * ClassCastException.
     */
    public void setTarget(Remote target) {
        this.target = (ClusteredClientClusterViewProvider) target;
    }

    /**
     * Returns the current target, which is null before setTarget and after deactivate.
     */
    public Remote getTarget() {
        return target;
    }

    /**
     * The tie is itself the CORBA object, so it returns this.
     */
    public org.omg.CORBA.Object thisObject() {
        return this;
    }

}
