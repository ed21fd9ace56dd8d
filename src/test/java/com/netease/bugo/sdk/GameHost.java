/*
 * A test fixture that connects a fresh game activity to BugoService the way a host would, except
 * that the service's binder is wrapped so the game can only reach it as a remote proxy. The
 * constructor registers that proxy with the application's bindService, connects through
 * ServiceBridge with a listener that records each event as "type:definition", and then drains the
 * main looper so the connection completes. luaRecorder and idle are the shared helpers the tests
 * use to see Lua callbacks and to run posted work.
 */
package com.netease.bugo.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;

import com.netease.bugo.sdk.core.BugoService;
import com.netease.bugo.sdk.core.ServiceBridge;
import com.netease.bugo.sdk.open.BugoConfig;

import org.keplerproject.luajava.LuaObject;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's and the game's part: a game activity connects to BugoService, whose binder reaches the
 * game as a remote one, so every call of ServiceBridge is marshalled.
 */
public class GameHost {

    /**
     * A binder that is not local: calls go through the proxy and arrive at the stub as parcels.
     */
    static class RemoteBinder extends Binder {

        /**
         * The real binder from the service; every transaction is handed to it.
         */
        private final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            // Returning null makes asInterface build a proxy instead of handing back the stub
            // itself, so arguments travel in parcels.
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Passes the proxy's parcel straight to the stub, which unmarshals it and writes its
            // answer into reply.
            return target.transact(code, data, reply, flags);
        }
    }

    /**
     * Events the SDK reports to the game, in arrival order, each as its type, a colon and its
     * definition.
     */
    public final List<String> events = new ArrayList<>();
    /**
     * The game activity, already created, started and resumed.
     */
    public final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
    public final BugoService service = Robolectric.setupService(BugoService.class);
    /** The service as the game reaches it: a proxy. */
    public final ICoreService remote = ICoreService.CoreServiceStub.asInterface(new RemoteBinder(service.onBind(null)));

    public GameHost() {
        // Any bindService for BugoService from this application now gets the proxy rather than the
        // local binder.
        shadowOf(game.get().getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game.get(), BugoService.class), remote.asBinder());
        ServiceBridge.connectService(new BugoConfig(game.get()), (type, definition) -> events.add(type + ":" + definition));
        // The service connection is delivered through the main looper, so the SDK has not started
        // until this runs.
        idle();
    }

    /**
     * A Lua function that records each call's arguments, joined by commas.
     */
    public static LuaObject luaRecorder(final List<String> calls) {
        return new LuaObject(new VarArgFunction() {
            @Override
            public Varargs invoke(Varargs args) {
                // Lua arguments are numbered from 1; a call with "receiver" and 0 is recorded as
                // "receiver,0".
                StringBuilder call = new StringBuilder();
                for (int i = 1; i <= args.narg(); i++) {
                    call.append(i > 1 ? "," : "").append(args.arg(i).tojstring());
                }
                calls.add(call.toString());
                // Returns no values to the Lua caller.
                return NONE;
            }
        });
    }

    public static void idle() {
        // Runs every task already due on the main looper, including tasks those tasks post,
        // without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
