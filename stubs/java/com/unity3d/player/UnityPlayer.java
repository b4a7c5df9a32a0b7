package com.unity3d.player;

import android.app.Activity;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, the host of the combo SDK: it calls the SDK's bridge
 * class by name as the engine's scripts do, and records the messages the SDK sends back to game
 * objects instead of running a game.
 */
public class UnityPlayer {

    /** The bridge class the engine's scripts call into. */
    public static final String BRIDGE = "com.landaren.torvinor.ComboForUnity";

    public static Activity currentActivity;

    private static final List<String[]> messages = new ArrayList<>();

    /** Records one message for a game object's method. */
    public static synchronized void UnitySendMessage(String gameObject, String methodName, String message) {
        messages.add(new String[]{gameObject, methodName, message});
    }

    /** The messages received so far, each as {game object, method, message}. */
    public static synchronized List<String[]> sentMessages() {
        return new ArrayList<>(messages);
    }

    public static synchronized void clearMessages() {
        messages.clear();
    }

    /** Calls a public static method of the bridge by name, as the engine's scripts do. */
    public static Object callStatic(String methodName, Object... args) throws Exception {
        for (Method method : Class.forName(BRIDGE).getMethods()) {
            if (method.getName().equals(methodName) && Modifier.isStatic(method.getModifiers())
                    && method.getParameterCount() == args.length) {
                return method.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(BRIDGE + "." + methodName);
    }
}
