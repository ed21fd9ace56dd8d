/*
 * Stand-in for LuaJava's Lua state, which no registry serves: it hands on to LuaJ (luaj-jse) and
 * holds only what SdkHub calls.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;
import org.luaj.vm2.lib.jse.JsePlatform;
import org.luaj.vm2.lib.jse.LuajavaLib;

public class LuaState {

    /**
     * Looks classes up in this class loader, not the system one, so scripts see the same classes
     * as the SDK. LuaJ makes its functions with this public no-argument constructor.
     */
    public static class SdkLuajavaLib extends LuajavaLib {

        @Override
        protected Class classForName(String name) throws ClassNotFoundException {
            return Class.forName(name, true, LuaState.class.getClassLoader());
        }
    }

    private final Globals globals = JsePlatform.standardGlobals();

    public LuaState() {
        globals.load(new SdkLuajavaLib());
    }

    public void doFile(String path) {
        globals.loadfile(path).call();
    }

    /**
     * The global of that name, or null when it is nil.
     */
    public LuaObject getLuaObject(String name) {
        LuaValue value = globals.get(name);
        // LuaJava instead wraps a nil global in a LuaObject rather than returning null.
        return value.isnil() ? null : new LuaObject(value);
    }

    public void setGlobal(String name, Object value) {
        globals.set(name, CoerceJavaToLua.coerce(value));
    }
}
