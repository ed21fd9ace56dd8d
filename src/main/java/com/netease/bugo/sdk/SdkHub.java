/*
 * Process-wide singleton that holds the SDK's runtime objects once init has run: the platform, the
 * share and view managers, and a Lua state loaded from the bundle's main.lua. Lua reaches Java
 * through the "service" global, and Java reaches Lua through invoke and callLua. LuaCallback pairs
 * a Lua function with the receiver it is called on, so Java code can fire it later. register and
 * lookup map objects to short text keys so they can travel as strings. The Lua and registry
 * methods are synchronized on the instance, so calls from different threads run one at a time.
 */
package com.netease.bugo.sdk;

import android.content.Context;

import com.netease.bugo.sdk.bundle.BundleManager;
import com.netease.bugo.sdk.open.BugoConfig;
import com.netease.bugo.sdk.open.BugoEventHandler;
import com.netease.bugo.sdk.platform.Platform;
import com.netease.bugo.sdk.share.ShareManager;
import com.netease.bugo.sdk.ui.ViewManager;

import org.keplerproject.luajava.LuaObject;
import org.keplerproject.luajava.LuaState;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's hub in the service's process: the platform, share and view managers, the bundle's Lua
 * state, and a registry that lets callbacks travel through Intents and Bundles as keys.
 */
public class SdkHub {

    /**
     * A Lua function with the receiver it is called on.
     */
    public static class LuaCallback {

        private Object receiver;
        private LuaObject callback;

        public LuaCallback(Object receiver, LuaObject callback) {
            this.receiver = receiver;
            this.callback = callback;
        }

        public void invoke(Object[] args) {
            // Goes through the singleton's callLua, so the call takes the hub's lock and receiver
            // arrives as the Lua function's first argument.
            SdkHub.getInstance().callLua(callback, receiver, args);
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null; the fields stay
     * null until init runs.
     */
    private static final SdkHub instance = new SdkHub();

    private Platform platform;
    private ShareManager shareManager;
    private ViewManager viewManager;
    private LuaState luaState;
    /**
     * Holds only keys made by register; lookup of any other key returns null.
     */
    private final Map<String, Object> registry = new HashMap<>();
    private int nextKey = 0;

    private SdkHub() {
    }

    public static SdkHub getInstance() {
        return instance;
    }

    /**
     * Makes the platform, the managers and the Lua state, which runs the bundle's main.lua when
     * there is one.
     */
    public synchronized void init(BugoConfig config, BugoEventHandler handler) {
        // The application context outlives any single screen, so the managers made here do not
        // hold an Activity.
        Context context = config.getAppContext();
        platform = new Platform(context, handler);
        shareManager = new ShareManager(context);
        viewManager = new ViewManager();
        // Each init makes a new LuaState, which drops any "service" global set earlier, so
        // setServiceCallback must run again after a re-init.
        luaState = new LuaState();
        File main = new File(BundleManager.getInstance().getScriptPath(), "main.lua");
        // Without main.lua the state starts empty, so invoke finds no bundle functions.
        if (main.exists()) {
            luaState.doFile(main.getPath());
        }
    }

    /**
     * Makes the client's callback the Lua global "service".
     */
    public synchronized void setServiceCallback(IServiceCallback callback) {
        // Requires init to have run first, because luaState is null until then.
        luaState.setGlobal("service", callback);
    }

    public Platform getPlatform() {
        return platform;
    }

    public ShareManager share() {
        return shareManager;
    }

    public ViewManager getViewManager() {
        return viewManager;
    }

    /**
     * Returns the same manager as getViewManager.
     */
    public ViewManager getPanel() {
        return viewManager;
    }

    /**
     * Calls the global Lua function of that name; nothing happens when there is none.
     */
    public synchronized void invoke(String name, Object... args) {
        // Before init, luaState is null and invoke does nothing.
        LuaObject function = luaState == null ? null : luaState.getLuaObject(name);
        if (function != null) {
            function.call(args);
        }
    }

    /**
     * Calls function(receiver, args...).
     */
    public synchronized void callLua(LuaObject function, Object receiver, Object[] args) {
        // Example: receiver r with args {a, b} gives {r, a, b}; null args give just {r}.
        Object[] callArgs = new Object[1 + (args == null ? 0 : args.length)];
        callArgs[0] = receiver;
        if (args != null) {
            System.arraycopy(args, 0, callArgs, 1, args.length);
        }
        function.call(callArgs);
    }

    public synchronized String register(Object object) {
        // The pre-increment makes the first key "1", then "2", and so on, so no key is handed out
        // twice.
        String key = String.valueOf(++nextKey);
        registry.put(key, object);
        return key;
    }

    public synchronized Object lookup(String key) {
        return registry.get(key);
    }
}
