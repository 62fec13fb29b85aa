/*
 * Collects touch input: addEvent stores a copy of each MotionEvent and accumulates one-finger drag
 * offsets in moveX and moveY, while addScale accumulates pinch scale changes. getMotionEvents
 * hands over the buffered copies and empties the buffer.
 */
package su.im.octoberapps.framework.impl;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

public class MotionInput {
	public float scale = 1f;
	public float prevScale = 1f;
	public float moveX;
	public float moveY;
	public float prevX;
	public float prevY;
	
	private List<MotionEvent> motionEvents = new ArrayList<MotionEvent>();
	private List<MotionEvent> motionEventBuffer = new ArrayList<MotionEvent>();
	
	public MotionInput(){
		
	}
	
	public void addEvent(MotionEvent event){
		motionEventBuffer.add(MotionEvent.obtain(event));
		if(event.getPointerCount()==1&&event.getAction()==MotionEvent.ACTION_MOVE){
			moveX += event.getRawX() - prevX;
			moveY += event.getRawY() - prevY;
			prevX = event.getRawX();
			prevY = event.getRawY();
		}
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			// Zeroing prevScale makes the first addScale after a touch add its whole argument:
			// scale 1 then addScale(1.2) gives 2.2.
			prevScale = 0;
			prevX = event.getRawX();
			prevY = event.getRawY();
		}
	}
	
	public void addScale(float scale){
		this.scale = this.scale + (scale - prevScale);
		prevScale = scale;
	}
	
	public List<MotionEvent> getMotionEvents(){
		// The same list object is returned each call and is refilled on the next one.
		motionEvents.clear();
		motionEvents.addAll(motionEventBuffer);
		motionEventBuffer.clear();
		return motionEvents;
	}
	
	public void clear(){
		scale = 0;
		moveX = 0;
		moveY = 0;
		motionEvents.clear();
	}
}
