package com.tencent.ysdk.framework.dynamic.utils;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls code by name, for parts that may be absent from an app: Reflect.on("a.B").call("get").get() calls the static
 * method B.get(); on(object).call(name, args) calls an instance method. A missing class or method throws
 * {@link RuntimeException}.
 */
public class Reflect {
    private final Class<?> type;
    private final Object object;

    private Reflect(Class<?> type, Object object) {
        this.type = type;
        this.object = object;
    }

    public static Reflect on(String className) {
        try {
            return new Reflect(Class.forName(className), null);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Reflect on(Object object) {
        return new Reflect(object == null ? Object.class : object.getClass(), object);
    }

    public Reflect call(String name, Object... args) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (!m.getName().equals(name) || m.getParameterTypes().length != args.length) {
                    continue;
                }
                if (object == null && !Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                try {
                    m.setAccessible(true);
                    Object result = m.invoke(object, args);
                    return on(result);
                } catch (IllegalArgumentException e) {
                    // another overload may take these arguments
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no method " + name + " on " + type.getName());
    }

    @SuppressWarnings("unchecked")
    public <T> T get() {
        return (T) object;
    }
}
