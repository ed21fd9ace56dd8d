/*
 * Stand-in for LuaJava's LuaObject, which no registry serves: a Lua value of LuaJ (luaj-jse) that
 * Java code can call.
 */
package org.keplerproject.luajava;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.jse.CoerceJavaToLua;

public class LuaObject {

    private final LuaValue value;

    public LuaObject(LuaValue value) {
        this.value = value;
    }

    /**
     * Calls the value with the arguments as Lua values; a LuaObject argument passes its own value.
     */
    public void call(Object[] args) {
        LuaValue[] values = new LuaValue[args == null ? 0 : args.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = args[i] instanceof LuaObject ? ((LuaObject) args[i]).value : CoerceJavaToLua.coerce(args[i]);
        }
        // Results are dropped here, unlike LuaJava, whose call(Object[]) returns the first result.
        value.invoke(values);
    }
}
