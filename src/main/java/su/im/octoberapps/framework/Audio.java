/*
 * Creates Music and Sound objects from a file name.
 */
package su.im.octoberapps.framework;

public interface Audio {
    public Music newMusic(String filename);

    public Sound newSound(String filename);
}
