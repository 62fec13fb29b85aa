/*
 * Shows a two-page tutorial before the start screen: after a half-second guard, a touch on page 1
 * moves to page 2, and a touch on page 2 drops the tutorial texture and switches to the start
 * screen.
 */
package su.im.octoberapps.miniaturecamera;

import android.content.Context;
import android.view.MotionEvent;

import java.util.List;

import su.im.octoberapps.framework.Game;
import su.im.octoberapps.framework.gl.Tutorial;
import su.im.octoberapps.framework.impl.GLScreen;

public class TutorialScreen extends GLScreen {
	int pageNumber;
	Tutorial ui;
	/**
	 * Seconds since the screen opened or the page last changed; used to ignore early touches.
	 */
	float chaterringBlock;
	
	Context context;
	private int screenWidth;
	private int screenHeight;
	
	public TutorialScreen (Game game, Context context,int screenWidth, int screenHeight) {
		super(game);
		this.context = context;
		this.screenWidth = screenWidth;
		this.screenHeight = screenHeight;
		this.pageNumber = 1;
		this.ui = new Tutorial(game, screenWidth, screenHeight, pageNumber);
		this.chaterringBlock = 0;
	}

	@Override
	public void update(float deltaTime) {
		List<MotionEvent> click;
		int len;
		// Touches are read and thrown away during the guard, so a tap that is still queued cannot
		// skip a page.
		if(chaterringBlock < 0.5f) {
			chaterringBlock += deltaTime;
			game.getInput().getMotionEvents();
		} else {
			click = game.getInput().getMotionEvents();
			len = click.size();
			if(len > 0) {
				if(pageNumber == 1) {
					pageNumber = 2;
					ui.setPage(game, pageNumber);
					chaterringBlock = 0;
				} else {
					Assets.tutorialScreenTexture = null;
					game.setScreen(game.getStartScreen());
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		ui.draw();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
		// Rebuilt at the current page so a resume does not send the user back to page 1.
		ui = new Tutorial(game, screenWidth, screenHeight, pageNumber);
	}

	@Override
	public void dispose() {
	}
}
