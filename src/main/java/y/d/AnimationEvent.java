package y.d;

import java.util.EventObject;

/**
 * What an animation player tells its listeners: FRAME after each frame it has shown.
 */
public class AnimationEvent extends EventObject {
	/**
	 * AnimationPlayer sends only this type, once per frame including the last.
	 */
	public static final int FRAME = 4;

	private final int type;

	public AnimationEvent(Object source, int type) {
		super(source);
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
