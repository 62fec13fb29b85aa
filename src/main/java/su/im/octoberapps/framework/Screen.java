/*
 * Base for screens that hold the shared Game; subclasses implement update, present, pause, resume
 * and dispose.
 */
package su.im.octoberapps.framework;

public abstract class Screen {
    protected final Game game;

    public Screen(Game game) {
        this.game = game;
    }

    public abstract void update(float elapsedTime);

    public abstract void present(float elapsedTime);

    public abstract void pause();

    public abstract void resume();

    public abstract void dispose();
}
