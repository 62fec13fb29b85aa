/*
 * Holds the mutable static FREE_VERSION flag that Assets checks when loading.
 */
package su.im.octoberapps.miniaturecamera;

/**
 * Версия приложения
 */

public class Configuration {

    public static boolean FREE_VERSION = true;

}
