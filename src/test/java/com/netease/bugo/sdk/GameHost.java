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

        private final IBinder target;

        RemoteBinder(IBinder target) {
            this.target = target;
        }

        @Override
        public IInterface queryLocalInterface(String descriptor) {
            return null;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            return target.transact(code, data, reply, flags);
        }
    }

    public final List<String> events = new ArrayList<>();
    public final ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();

    public GameHost() {
        BugoService service = Robolectric.setupService(BugoService.class);
        shadowOf(game.get().getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(game.get(), BugoService.class), new RemoteBinder(service.onBind(null)));
        ServiceBridge.connectService(new BugoConfig(game.get()), (type, definition) -> events.add(type + ":" + definition));
        idle();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
