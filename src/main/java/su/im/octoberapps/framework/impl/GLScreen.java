package su.im.octoberapps.framework.impl;

import su.im.octoberapps.framework.Game;
import su.im.octoberapps.framework.Screen;

/**
 * A screen that draws with GLES 2.0; its update and present run on the GL thread.
 */
public abstract class GLScreen extends Screen {

	public GLScreen(Game game) {
		super(game);
	}
}
