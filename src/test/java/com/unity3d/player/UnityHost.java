package com.unity3d.player;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * Does Unity's part, run only when named: mvn -B -q test -Dtest=UnityHost -Dcalls=examples/calls.txt
 * starts the game on a device with Google Play, then plays the calls file line by line, idling
 * the main looper after each:
 *   Class.Method [argument]  calls Class.getInstance().Method as AndroidJavaObject.Call does
 *   stop / start             the activity to the background and back
 *   wait N                   N seconds
 *   signin id|idToken        the account picker answers with that account; "signin" alone cancels
 */
public class UnityHost extends StartedGame {

    @Test
    public void playCalls() throws Exception {
        startWithGooglePlay();
        idle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] words = line.split(" ", 2);
            String argument = words.length > 1 ? words[1] : null;
            switch (words[0]) {
                case "stop":
                    controller.pause().stop();
                    break;
                case "start":
                    controller.restart().resume();
                    break;
                case "wait":
                    Thread.sleep(Long.parseLong(argument) * 1000);
                    break;
                case "signin":
                    answerSignIn(argument);
                    break;
                default:
                    call(words[0], argument);
            }
            idle();
        }
    }

    private void call(String target, String argument) throws ReflectiveOperationException {
        String[] names = target.split("\\.");
        Class<?> type = Class.forName("com.unity3d.player." + names[0]);
        for (Method method : type.getMethods()) {
            if (method.getName().equals(names[1]) && method.getParameterCount() <= 1) {
                Object[] arguments = new Object[method.getParameterCount()];
                if (arguments.length == 1) {
                    Class<?> parameter = method.getParameterTypes()[0];
                    arguments[0] = parameter.isInstance(activity) ? activity
                            : parameter == int.class ? Integer.valueOf(argument) : argument;
                }
                Object result = method.invoke(type.getMethod("getInstance").invoke(null), arguments);
                if (method.getReturnType() != void.class) {
                    System.out.println(target + " returned " + result);
                }
                return;
            }
        }
        throw new NoSuchMethodException(target);
    }
}
