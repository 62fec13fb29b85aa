/*
 * Gives screens input, file and audio services and switches the current screen.
 */
package su.im.octoberapps.framework;

import su.im.octoberapps.framework.impl.MotionInput;

public interface Game {
    public MotionInput getInput();

    public FileIO getFileIO();

    public Audio getAudio();

    public void setScreen(Screen screen);

    public Screen getCurrentScreen();

    public Screen getStartScreen();
}
