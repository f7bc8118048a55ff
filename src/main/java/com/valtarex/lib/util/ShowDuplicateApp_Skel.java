/*
 * Server-side dispatcher for remote calls on a ShowDuplicateApp object. It maps each incoming call
 * to an operation number, reads any argument from the RemoteCall stream, and invokes getProperty,
 * isAlive or show on the server. It then writes the result into the call's result stream. The
 * order of the operations array sets the numbers used by dispatch.
 */
package com.valtarex.lib.util;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

/**
 * RMI skeleton for ShowDuplicateApp.
 */
public final class ShowDuplicateApp_Skel
    implements Skeleton
{
    /**
     * The position of each entry is its operation number, and the switch in dispatch relies on it,
     * so reordering would route calls to the wrong method.
     */
    private static final Operation[] operations = new Operation[] {
        new Operation("java.lang.String getProperty(java.lang.String)"),
        new Operation("boolean isAlive()"),
        new Operation("void show()")
    };
    private static final long interfaceHash = -4049584489007260714L;

    public Operation[] getOperations() {
        try {
            // Returns a copy so callers cannot alter the shared static array.
            return operations.clone();
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    public void dispatch(Remote obj, RemoteCall call, int num, long op)
        throws Exception
    {
        // A non-negative num is an operation index that is accepted only with the matching
        // interface hash. A negative num means op is a per-method hash, which is translated into
        // an index below.
        if (num >= 0) {
            if (op != interfaceHash)
                throw new SkeletonMismatchException("interface hash mismatch");

        } else {
            // map the method hash to the operation number
            if (op == 77249282285080913L) {
                num = 0; //getProperty(String)
            } else if (op == -7806089699036536482L) {
                num = 1; //isAlive()
            } else if (op == -5428841818435914422L) {
                num = 2; //show()
            } else {
                throw new UnmarshalException("invalid method hash");
            }
        }
        // Throws ClassCastException if this skeleton is dispatched for an object of another class.
        ShowDuplicateApp server = (ShowDuplicateApp) obj;
        String arg0;
        java.lang.String ret;
        boolean ret_boolean;
        switch (num) {
        case 0: //getProperty(String)
            try {
                arg0 = (java.lang.String) call.getInputStream().readObject();
            } catch (java.io.IOException ex) {
                throw new UnmarshalException
                    ("error unmarshalling arguments", ex);
            } catch (java.lang.ClassNotFoundException ex) {
                throw new UnmarshalException
                    ("error unmarshalling arguments", ex);
            } finally {
                // The finally block releases the argument stream whether or not reading succeeded,
                // before the server method runs. Read failures surface as UnmarshalException.
                call.releaseInputStream();
            }
            ret = server.getProperty(arg0);
            try {
                call.getResultStream(true).writeObject(ret);
            } catch (java.io.IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;

        case 1: //isAlive()
            // Methods without arguments still release the input stream before the call.
            call.releaseInputStream();
            ret_boolean = server.isAlive();
            try {
                call.getResultStream(true).writeBoolean(ret_boolean);
            } catch (java.io.IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;

        case 2: //show()
            call.releaseInputStream();
            server.show();
            try {
                // Obtaining the result stream with true signals a normal return. For the void
                // method nothing more is written.
                call.getResultStream(true);
            } catch (java.io.IOException ex) {
                throw new MarshalException("error marshalling return", ex);
            }
            break;

        default:
            throw new UnmarshalException("invalid method number");
        }
    }

    /**
     * The unchecked cast to T lets any Throwable, checked or not, be rethrown without a throws
     * clause. The RuntimeException return type only allows the throw rethrow(t) form, since the
     * method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t)
        throws T
    {
        throw (T) t;
    }
}
