/*
 * Static logging entry points keyed by a class name; every body is empty, so calls have no effect.
 */
package app.rating;

public class Logger {

    public static void logDebug(String className, String message) {
    }

    public static void logInfo(String className, String message) {
    }

    public static void logError(String className, String message, Throwable e) {
    }
}
