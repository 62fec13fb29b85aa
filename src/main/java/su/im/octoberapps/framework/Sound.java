/*
 * Plays a short sound at a given volume and releases it.
 */
package su.im.octoberapps.framework;

public interface Sound {
    public void play(float volume);

    public void dispose();
}
