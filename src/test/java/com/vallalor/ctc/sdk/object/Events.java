package com.vallalor.ctc.sdk.object;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Proxy;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** The calls a listener of any callback interface receives, as "method text-args…". */
public class Events extends CopyOnWriteArrayList<String> {
    /** The arguments of the last call. */
    public volatile Object[] lastArgs;

    /** Listeners made here, held so that a task's weak reference to one keeps it. */
    private final java.util.List<Object> held = new java.util.ArrayList<>();

    public <T> T listener(Class<T> type) {
        T listener = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, m, args) -> {
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? proxy == args[0] : m.getName().equals("hashCode") ? 0 : type.getName();
            }
            StringBuilder call = new StringBuilder(m.getName());
            for (Object a : args == null ? new Object[0] : args) {
                if ((a instanceof String && !((String) a).isEmpty()) || a instanceof Boolean) call.append(' ').append(a);
            }
            if (!m.getName().equals("onPrev")) {
                lastArgs = args;
                add(call.toString());
            }
            return null;
        }));
        held.add(listener);
        return listener;
    }

    /** Runs the main looper until the given number of calls (onPrev aside) has arrived; returns the last. */
    public String await(int count) throws InterruptedException {
        for (int i = 0; i < 600 && size() < count; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        return get(count - 1);
    }
}
