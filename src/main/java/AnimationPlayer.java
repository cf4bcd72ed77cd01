/*
 * Plays one animation sequence from a shared sprite table for an entity. A sequence starts with
 * setSequence or setSequenceLoop, and a court position is projected into screenPos. Each paint
 * draws the current frame at screenPos and then advances a tick counter. At the end of the
 * sequence, playback jumps to loopFrame or stops.
 */
import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {
	public boolean paused;
	public boolean finished;
	public int entityId;
	public int sequence;
	public int frame;
	public int frameTicks;
	public int loopFrame;
	public int[] screenPos;
	public int courtX;
	public int altitude;
	public int courtZ;
	public int flags;
	public int spriteIndex;
	public int paletteIndex;
	public Sprite[] sprites;

	public AnimationPlayer(int entityId, int sprite) {
		this.screenPos = new int[2];
		this.entityId = entityId;
		this.spriteIndex = sprite;
		// A negative sequence makes draw return without drawing until a sequence is set.
		this.sequence = -1;
		this.paused = false;
		this.sprites = GameCanvas.animationSprites;
	}

	public final void setSequence(int sequence) {
		this.sequence = sequence;
		this.loopFrame = -1;
		this.finished = false;
		this.frame = 0;
		this.frameTicks = 0;
	}

	public final void setSequenceLoop(int sequence, int loopFrame) {
		this.setSequence(sequence);
		// Assigned after setSequence, which resets loopFrame to -1.
		this.loopFrame = loopFrame;
	}

	public final void setCourtPosition(int x, int y, int courtZ) {
		this.courtX = x;
		this.altitude = y;
		this.courtZ = courtZ;
		// Writing the court fields directly skips this reprojection and leaves screenPos stale.
		this.updateTransform();
	}

	public final void setScreenPos(int x, int y) {
		this.screenPos[0] = x;
		this.screenPos[1] = y;
	}

	public void updateTransform() {
		GameCanvas.projectPoint(this.screenPos, this.courtX, this.altitude, this.courtZ);
		GameCanvas.offsetToScreen(this.screenPos);
	}

	public final void paint(Graphics g) {
		this.draw(g, this.screenPos[0], this.screenPos[1]);
	}

	public void draw(Graphics g, int x, int y) {
		if (this.sequence < 0) return;

		Sprite sprite = this.sprites[this.spriteIndex];
		sprite.setParam(this.paletteIndex);
		sprite.drawFrame(this.sequence, this.frame, x, y, this.flags);
		// Frames advance only while the player is painted, by one tick per draw call.
		this.advanceFrame(sprite);
	}

	public final void advanceFrame(Sprite sprite) {
		if (GameCanvas.gameFrozen || this.paused) return;

		int ticks = sprite.getFrameTicks(this.sequence, this.frame);
		this.frameTicks++;
		// With a frame length of 3, the third call moves to the next frame.
		if (this.frameTicks >= ticks) {
			this.frame++;
			this.frameTicks = 0;
		}

		int frameCount = sprite.getFrameCount(this.sequence);
		if (this.frame >= frameCount) {
			this.frameTicks = 0;
			if (this.loopFrame >= 0) {
				this.frame = this.loopFrame;
			} else {
				// a loop frame of -1 clears the sequence at the end; other negative values hold the last frame
				this.frame--;
				this.finished = true;
				if (this.loopFrame == -1)
					this.sequence = -1;
			}
		}
	}
}
