import javax.microedition.lcdui.Graphics;

public class AnimationPlayer {
	public boolean paused;
	public boolean finished;
	public int ownerId;
	public int sequence;
	public int frame;
	public int frameTicks;
	public int loopFrame;
	public int[] position;
	public int offsetX;
	public int offsetY;
	public int scale;
	public int flags;
	public int spriteIndex;
	public int spriteParam;
	public Sprite[] sprites;

	public AnimationPlayer(int ownerId, int sprite) {
		this.position = new int[2];
		this.ownerId = ownerId;
		this.spriteIndex = sprite;
		this.sequence = -1;
		this.paused = false;
		this.sprites = GameCanvas.hudSprites;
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
		this.loopFrame = loopFrame;
	}

	public final void setOffset(int x, int y, int scale) {
		this.offsetX = x;
		this.offsetY = y;
		this.scale = scale;
		this.updateTransform();
	}

	public final void setPosition(int x, int y) {
		this.position[0] = x;
		this.position[1] = y;
	}

	public void updateTransform() {
		GameCanvas.projectPoint(this.position, this.offsetX, this.offsetY, this.scale);
		GameCanvas.offsetToScreen(this.position);
	}

	public final void paint(Graphics g) {
		this.draw(g, this.position[0], this.position[1]);
	}

	public void draw(Graphics g, int x, int y) {
		if (this.sequence < 0) return;

		Sprite sprite = this.sprites[this.spriteIndex];
		sprite.setParam(this.spriteParam);
		sprite.drawFrame(this.sequence, this.frame, x, y, this.flags);
		this.advanceFrame(sprite);
	}

	public final void advanceFrame(Sprite sprite) {
		if (GameCanvas.confirmPending || this.paused) return;

		int ticks = sprite.getFrameTicks(this.sequence, this.frame);
		this.frameTicks++;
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
