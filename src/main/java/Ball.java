import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Ball extends AnimationPlayer {

	public int gravity;
	public int velocityX;
	public int velocityY;
	public int velocityZ;
	public int spikeTimer = 0;
	public int blockTimer = 0;
	public int diveTimer = 0;
	public int setupTimer = 0;
	public int specialTimer = 0;
	public boolean outOfBounds;
	public int[][] trajectory;
	public boolean suspended;
	public boolean updated;
	public int prevX;
	public int[] prevScreenPos = new int[2];
	public int[] prevPos = new int[3];
	public int[] screenYs = new int[3];

	public Ball(int sprite, int animId) {
		super(sprite, animId);
		gravity = 206;
		trajectory = new int[5][2];
	}

	public final void reset(int x, int z) {
		offsetX = x;
		offsetY = 0;
		scale = z;
		frame = 0;
		frameTicks = 0;
		sequence = 1;
		velocityX = 0;
		velocityY = 0;
		velocityZ = 0;
	}

	public final void aimVelocity(int[] target, int targetX, int targetY, int targetZ, int terrainSpeed) {
		target[0] = 0;
		target[1] = 640;
		target[2] = 0;
		if (terrainSpeed > 0) {
			int dx = targetX - offsetX;
			int dz = targetZ - scale;
			int dist;
			if ((dist = GameCanvas.integerSqrt(dx * dx + dz * dz, 15)) > 128) {
				int nx = dx / (dist >> 7);
				int nz = dz / (dist >> 7);
				target[0] = terrainSpeed * nx >> 7;
				target[2] = terrainSpeed * nz >> 7;
				int time;
				if ((time = (dist << 7) / terrainSpeed + 1 >> 1) >= 128) {
					target[1] = (gravity * time >> 7) - ((offsetY << 7) / time * 206 >> 7 >> 1) + ((targetY << 7) / time * 206 >> 7);
				}
			}
		}
	}

	public final int estimateTime(int targetX, int targetZ, int terrainSpeed) {
		int dx = offsetX - targetX;
		int dz = scale - targetZ;
		int dist;
		int time;
		return time = ((dist = GameCanvas.integerSqrt((dx * dx >> 7 >> 7) + (dz * dz >> 7 >> 7), 15)) << 7) / terrainSpeed;
	}

	public final void step() {
		if (offsetY <= 512 && !suspended && GameCanvas.currentScreen != 14 || offsetY <= 512 && GameCanvas.currentScreen == 14) {
			int[] interp = new int[3];
			int[] ballPoint = new int[]{offsetX, offsetY, scale};
			interpolateAtHeight(interp, prevPos, ballPoint, 512);
			offsetX = interp[0];
			offsetY = 512;
			scale = interp[2];
			if (GameCanvas.targetActive) {
				GameCanvas.targetTime = GameCanvas.animTick + 6;
			}

			if (!updated) {
				if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1 && GameCanvas.gameMode != 3) {
					prepareReceive();
				}

				if (GameCanvas.activeCar > 1 && GameCanvas.lastEvent != -1 && (GameCanvas.playState == 3 || GameCanvas.playState == 4 || GameCanvas.playState == 13) && GameCanvas.hasSave) {
					Display.getDisplay(GloftBVB.instance).vibrate(300);
				}

				if (GameCanvas.currentScreen == 11 && !isInBounds(offsetX, scale) && GameCanvas.phase == 1 && GameCanvas.gameMode != 3 && (GameCanvas.actionCode != 4 || GameCanvas.arrivalTick < GameCanvas.animTick)) {
					GameCanvas.queueOrder(11);
				}

				if (GameCanvas.currentScreen == 11 && GameCanvas.gameMode == 3 && GameCanvas.commandId >= 1 && GameCanvas.lessonResult == 0) {
					GameCanvas.lessonStart = GameCanvas.animTick + 10;
					switch (GameCanvas.commandId) {
						case 3:
						case 7:
						case 9:
							if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == 1 && outOfBounds && isInBounds(GameCanvas.ball.offsetX, GameCanvas.ball.scale)) {
								GameCanvas.lessonResult = 1;
								GameCanvas.attemptCount++;
								if (GameCanvas.attemptCount == 2 && GameCanvas.commandId >= 3 && GameCanvas.commandId % 2 == 1) {
									GameCanvas.popupMode = 1;
									GameCanvas.commandId--;
									break;
								}

								if (GameCanvas.attemptCount == 1) {
									GameCanvas.markLoaded(GameCanvas.commandId - 3 >> 1);
								}
								break;
							}

							GameCanvas.lessonResult = 2;
							break;
						case 5:
							GameCanvas.lessonResult = 2;
					}
				}

				if (GameCanvas.phase != 0 && GameCanvas.phase != 7) {
					GameCanvas.playSoundId(9);
				}

				int farLanding = Math.abs(prevPos[0] - offsetX) > 450 ? 1 : 0;
				if (prevPos[0] > offsetX) {
					if (farLanding != 0) {
						spawnIndicator(offsetX, 0, scale, 4);
					} else {
						spawnIndicator(offsetX, 0, scale, 5);
					}
				} else if (farLanding != 0) {
					spawnIndicator(offsetX, 0, scale, 4);
				} else {
					spawnIndicator(offsetX, 0, scale, 5);
				}

				if (GameCanvas.playState == 3 && GameCanvas.activeCar == 0 && isInBounds(GameCanvas.ball.offsetX, GameCanvas.ball.scale) && (GameCanvas.ball.offsetX > 0 ? 1 : 0) != GameCanvas.humanSide && GameCanvas.currentScreen == 11 && GameCanvas.ball.outOfBounds) {
					GameCanvas.startBanner(1);
				}
			}

			if (super.sequence == 6) {
				setSequenceLoop(0, 0);
			}

			if (GameCanvas.showHud) {
				GameCanvas.mode = 10;
			}

			velocityY = -velocityY * 35 >> 7;
			velocityX = velocityX * 60 >> 7;
			velocityZ = velocityZ * 60 >> 7;
			if (velocityX > -60 && velocityX < 60) {
				velocityX = 0;
			}

			if (velocityY > -gravity && velocityY < gravity) {
				velocityY = 0;
			}

			if (velocityZ > -60 && velocityZ < 60) {
				velocityZ = 0;
			}

			GameCanvas.hasTarget = false;
			updated = true;
			updateTransform();
		}
	}

	public final void predictPath(boolean skipSetup) {
		if (!GameCanvas.predictionLocked) {
			int tempSetupTimer = setupTimer;
			int tempSpikeTimer = spikeTimer;
			int tempBlockTimer = blockTimer;
			int tempDiveTimer = diveTimer;
			int savedTargetX = GameCanvas.ball.trajectory[4][0];
			int savedTargetY = GameCanvas.ball.trajectory[4][1];
			int[] sim = new int[] {offsetX, offsetY, scale};
			int[] prev = new int[3];
			int[] interp = new int[3];
			int velX = velocityX;
			int velY = velocityY;
			int velZ = velocityZ;
			int keepGoing = 1;
			int frame = 0;
			int reachedLow = 0;
			int reachedMid = 0;
			int reachedBase = 0;
			int reachedTop = 0;
			int crossedNet = 0;
			int tempPredictMode;
			if (!skipSetup) {
				spikeTimer = 0;
				blockTimer = 0;
				diveTimer = 0;
				setupTimer = 0;
			}

			outOfBounds = false;
			if (GameCanvas.direction == 0 || GameCanvas.phase == 0 || (GameCanvas.ball.offsetX > 0 ? 1 : 0) != (GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) || skipSetup) {
				tempPredictMode = GameCanvas.tileWidths[2];
			} else {
				tempPredictMode = GameCanvas.tileWidths[3];
			}

			if (!skipSetup) {
				GameCanvas.activeWidth = tempPredictMode;
			}

			GameCanvas.boosted = false;

			do {
				prev[0] = sim[0];
				prev[1] = sim[1];
				prev[2] = sim[2];
				sim[0] += velX;
				sim[1] += velY;
				sim[2] += velZ;
				velY -= gravity;
				if (sim[2] > 12160) {
					sim[2] = 12160;
				}

				// height of the ball where it crosses x = 0
				int netHeight;
				if (Math.abs(prev[0] - sim[0]) != 0) {
					netHeight = prev[1] + ((sim[1] - prev[1]) * ((Math.abs(prev[0]) << 7) / Math.abs(prev[0] - sim[0])) >> 7);
				} else {
					netHeight = sim[1] + (sim[1] - prev[1]) / 2;
				}

				if (prev[0] < 0 && sim[0] >= 0) {
					crossedNet = 1;
					if (netHeight > 5120) {
						outOfBounds = true;
					}
				} else if (prev[0] >= 0 && sim[0] < 0) {
					crossedNet = 1;
					if (netHeight > 5120) {
						outOfBounds = true;
					}
				}

				if (sim[1] >= GameCanvas.tileWidths[4] && reachedLow == 0) {
					GameCanvas.boosted = true;
				}

				if (prev[1] > sim[1]) {
					if (reachedLow == 0 && sim[1] < GameCanvas.tileWidths[4]) {
						reachedLow = 1;
						if (skipSetup) {
							spikeTimer = frame + tempSpikeTimer;
						} else {
							spikeTimer = frame;
						}

						interpolateAtHeight(interp, prev, sim, GameCanvas.tileWidths[4]);
						GameCanvas.ball.trajectory[0][0] = interp[0] + (GameCanvas.aiSide == 0 ? -GameCanvas.angleSteps[4] : GameCanvas.angleSteps[4]);
						GameCanvas.ball.trajectory[0][1] = interp[2];
						if (spikeTimer <= 12) {
							GameCanvas.boosted = false;
						}
					}

					if (reachedMid == 0 && sim[1] < GameCanvas.tileWidths[3]) {
						reachedMid = 1;
						if (skipSetup) {
							blockTimer = frame + 1 + tempSpikeTimer;
						} else {
							blockTimer = frame + 1;
						}

						if (tempPredictMode == GameCanvas.tileWidths[3]) {
							interpolateAtHeight(interp, prev, sim, GameCanvas.tileWidths[3]);
							GameCanvas.ball.trajectory[3][0] = interp[0];
							GameCanvas.ball.trajectory[3][1] = interp[2];
						}
					}

					if (reachedBase == 0 && sim[1] < GameCanvas.tileWidths[2]) {
						reachedBase = 1;
						if (skipSetup) {
							diveTimer = frame + tempSpikeTimer + 2;
						} else {
							diveTimer = frame + 1;
						}

						interpolateAtHeight(interp, prev, sim, GameCanvas.tileWidths[2]);
						if (tempPredictMode == GameCanvas.tileWidths[2]) {
							GameCanvas.ball.trajectory[3][0] = interp[0];
							GameCanvas.ball.trajectory[3][1] = interp[2];
						}

						interp[0] -= GameCanvas.angleSteps[2];
						GameCanvas.ball.trajectory[1][0] = interp[0];
						GameCanvas.ball.trajectory[1][1] = interp[2];
						interp[0] += GameCanvas.angleSteps[2] << 1;
						GameCanvas.ball.trajectory[2][0] = interp[0];
						GameCanvas.ball.trajectory[2][1] = interp[2];
					}

					if (reachedTop == 0 && sim[1] < 256) {
						reachedTop = 1;
						if (skipSetup) {
							setupTimer = frame + 2 + tempSpikeTimer;
						} else {
							setupTimer = frame + 1;
						}
					}

					if (sim[1] <= 512) {
						if (reachedTop == 0) {
							if (skipSetup) {
								setupTimer = frame + 2 + tempSpikeTimer;
							} else {
								setupTimer = frame + 1;
							}
						}

						interpolateAtHeight(interp, prev, sim, 512);
						GameCanvas.ball.trajectory[4][0] = interp[0];
						GameCanvas.ball.trajectory[4][1] = interp[2];
						keepGoing = 0;
					}
				}

				++frame;
			} while(keepGoing != 0);

			if (crossedNet == 0) {
				outOfBounds = true;
			}

			GameCanvas.hasTarget = true;
			updated = false;
			if (GameCanvas.playState != 3 && GameCanvas.playState != 4 && !skipSetup) {
				GameCanvas.lastCue = 1;
			} else {
				GameCanvas.lastCue = 5;
			}

			if (!skipSetup) {
				System.currentTimeMillis();
			}

			if (GameCanvas.gameMode != 3) {
				if (384 > Math.abs(GameCanvas.ball.trajectory[4][0] - savedTargetX) && 384 > Math.abs(GameCanvas.ball.trajectory[4][1] - savedTargetY) && !GameCanvas.predictionLocked) {
					setupTimer = tempSetupTimer;
					spikeTimer = tempSpikeTimer;
					blockTimer = tempBlockTimer;
					diveTimer = tempDiveTimer;
				} else {
					GameCanvas.clearFocus();
					GameCanvas.clearFlags();
				}
			}

			if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) != (GameCanvas.ball.offsetX > 0 ? 1 : 0)) {
				GameCanvas.aiSide = GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0;
			}

		}
	}

	private static void interpolateAtHeight(int[] out, int[] a, int[] b, int height) {
		int drop = a[1] - height;
		if (a[1] - b[1] >> 7 == 0) {
			out[0] = a[0];
			out[1] = a[1];
			out[2] = a[2];
		} else {
			int t = drop / (a[1] - b[1] >> 7);
			out[0] = a[0] + ((b[0] - a[0]) * t >> 7);
			out[1] = a[1] + ((b[1] - a[1]) * t >> 7);
			out[2] = a[2] + ((b[2] - a[2]) * t >> 7);
		}
	}

	private static void interpolateAtX(int[] out, int[] a, int[] b, int targetX) {
		int dx = b[0] - a[0];
		int dy = b[1] - a[1];
		int dz = b[2] - a[2];
		int distToX = targetX - a[0];
		if (dx >> 7 == 0) {
			out[0] = a[0];
			out[1] = a[1];
			out[2] = a[2];
		} else {
			int t = distToX / (dx >> 7);
			out[0] = targetX;
			out[1] = a[1] + (t * dy >> 7);
			out[2] = a[2] + (t * dz >> 7);
		}
	}

	private void prepareReceive() {
		int previousUnit;
		AnimationPlayer activeUnit = GameCanvas.units[GameCanvas.activeCar];
		if (!GameCanvas.finished) {
			int side;
			if (!isInBounds(offsetX, scale)) {
				if (activeUnit.offsetX < 0) {
					side = 1;
				} else {
					side = 0;
				}
			} else if (offsetX < 0) {
				if (!outOfBounds && activeUnit.offsetX >= 0) {
					side = 0;
				} else {
					side = 1;
				}
			} else if (!outOfBounds && activeUnit.offsetX <= 0) {
				side = 1;
			} else {
				side = 0;
			}

			if (GameCanvas.activeTeam != side) {
				previousUnit = GameCanvas.carOrder[side];
				GameCanvas.carOrder[side] = (GameCanvas.units[previousUnit].teamIndex << 1) + (previousUnit + 1) % 2;
			}

			GameCanvas.activeTeam = side;
			GameCanvas.finished = true;
			GameCanvas.actionCode = 2;
			GameCanvas.arrivalTick = GameCanvas.animTick + 8;
			if ((GameCanvas.playState == 3 || GameCanvas.playState == 4) && GameCanvas.activeCar == 0 && (GameCanvas.countdown < GameCanvas.randomRange(0, 99) && isInBounds(GameCanvas.ball.offsetX, GameCanvas.ball.scale) && (GameCanvas.ball.offsetX > 0 ? 1 : 0) != GameCanvas.humanSide && GameCanvas.ball.outOfBounds || GameCanvas.units[0].isScoring) || GameCanvas.playState == 13 && GameCanvas.units[0].isScoring || GameCanvas.playState == 5 && GameCanvas.units[0].isScoring) {
				GameCanvas.actionCode = 4;
				GameCanvas.arrivalTick = GameCanvas.animTick + 3;
			}

		}
	}

	public final void applyVelocity(int[] target) {
		setVelocity(target[0], target[1], target[2]);
	}

	public final void setVelocity(int vx, int vy, int vz) {
		velocityX = vx;
		velocityY = vy;
		velocityZ = vz;
		predictPath(false);
	}

	public final void previewVelocity(int[] target) {
		int saveVX = velocityX;
		int saveVY = velocityY;
		int saveVZ = velocityZ;
		velocityX = target[0];
		velocityY = target[1];
		velocityZ = target[2];
		predictPath(true);
		velocityX = saveVX;
		velocityY = saveVY;
		velocityZ = saveVZ;
	}

	public static boolean isInBounds(int x, int z) {
		if (z < 2304 || z > 10880) {
			return false;
		}
		if (Math.abs(x) > 19072) {
			return false;
		}
		return true;
	}

	public final void spawnIndicator(int x, int y, int z, int animId) {
		if (GameCanvas.currentScreen == 11) {
			int facing = flags == 0 ? 1 : 0;
			AnimationPlayer indicator;
			(indicator = GameCanvas.pickups[7]).offsetX = x;
			indicator.offsetY = y;
			indicator.scale = z;
			indicator.flags = facing;
			indicator.setSequenceLoop(animId, -1);
			indicator.updateTransform();
		}
	}

	// Checks whether the ball touched the net while crossing x = 0 and returns the deflection to apply.
	private boolean computeRecovery(int[] out) {
		if ((offsetX > 0 ? 1 : (offsetX < 0 ? -1 : 0)) != (prevPos[0] > 0 ? 1 : (prevPos[0] < 0 ? -1 : 0))) {
			int nearX = 0;
			int nearY = 0;
			int nearZ = 0;
			int[] crossing = new int[3];
			int[] ballPoint = new int[] {offsetX, offsetY, scale};
			interpolateAtX(crossing, prevPos, ballPoint, 0);
			int dx = crossing[0] - 0;
			int dy = crossing[1] - 5120;
			int dz = crossing[2] - 8960;
			int planeDist = GameCanvas.integerSqrt((dx * dx >> 7 >> 7) + (dy * dy >> 7 >> 7), 15);
			int dist = GameCanvas.integerSqrt((dz * dz >> 7 >> 7) + (planeDist * planeDist >> 7 >> 7), 15);
			if (896 > Math.abs(dx)) {
				nearX = 1;
			}

			if (1792 > Math.abs(dy)) {
				nearY = 1;
			}

			if (4992 > Math.abs(dz)) {
				nearZ = 1;
			}

			if (nearX != 0 && nearY != 0 && nearZ != 0) {
				if (dist == 0) {
					dist = 1;
				}

				if (Math.abs(dx) < Math.abs(dy)) {
					if (Math.abs(dx) < Math.abs(dz)) {
						out[0] = -(velocityX * 140 >> 7);
						out[1] = 0;
						out[2] = 0;
					} else {
						out[0] = 0;
						out[1] = 0;
						out[2] = dz / dist * 384 >> 7;
					}
				} else if (Math.abs(dy) < Math.abs(dz)) {
					out[0] = 0;
					out[1] = dy / dist * 768 >> 7;
					out[2] = 0;
				} else {
					out[0] = 0;
					out[1] = 0;
					out[2] = dz / dist * 384 >> 7;
				}

				return true;
			}
		}

		return false;
	}

	public final void render(Graphics graphics) {
		int frame = offsetY < 10240 ? 59 : 58;
		GameCanvas.finishSprite.drawSprite(graphics, frame, super.position[0], screenYs[0], 0);
		if (GameCanvas.showHud) {
			AnimationPlayer ghost;
			int index;
			for(index = 0; index < 2; ++index) {
				if ((ghost = GameCanvas.pickups[6]).sequence >= 0) {
					GameCanvas.finishSprite.drawSprite(graphics, frame, super.position[0], screenYs[index + 1], 0);
				}
			}

		}
	}

	public final void updateTransform() {
		super.updateTransform();
		screenYs[0] = super.position[1] + ((offsetY >> 7) * 179 >> 7);
		if (GameCanvas.showHud) {
			AnimationPlayer ghost;
			for(int index = 0; index < 2; ++index) {
				if ((ghost = GameCanvas.pickups[5 + index]).sequence >= 0) {
					screenYs[1 + index] = ghost.position[1] + ((ghost.offsetY >> 7) * 179 >> 7);
				}
			}

		}
	}

	public final void advance() {
		if (!paused) {
			moveBall();
			if (GameCanvas.showHud) {
				placeBlockers();
			}
		}

		updateTransform();
	}

	private void placeBlockers() {
		AnimationPlayer firstGhost = GameCanvas.pickups[5];
		AnimationPlayer secondGhost = GameCanvas.pickups[6];
		if (GameCanvas.laneIndex == 0) {
			if (GameCanvas.mode != 0 && (GameCanvas.mode & 1) == 0) {
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			} else {
				firstGhost.setSequence(sequence);
				firstGhost.setOffset(offsetX, offsetY, scale - (GameCanvas.laneWidth << 1 << 7));
				firstGhost.flags = flags;
				secondGhost.setSequence(sequence);
				secondGhost.setOffset(offsetX, offsetY, scale - (GameCanvas.laneWidth << 7));
				secondGhost.flags = flags;
			}
		} else if (GameCanvas.laneIndex == 1) {
			if (GameCanvas.mode != 0 && (GameCanvas.mode & 1) == 0) {
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			} else {
				firstGhost.setSequence(sequence);
				firstGhost.setOffset(offsetX, offsetY, scale - (GameCanvas.laneWidth << 7));
				firstGhost.flags = flags;
				secondGhost.setSequence(sequence);
				secondGhost.setOffset(offsetX, offsetY, scale + (GameCanvas.laneWidth << 7));
				secondGhost.flags = flags;
			}
		} else if (GameCanvas.mode != 0 && (GameCanvas.mode & 1) == 0) {
			firstGhost.setSequence(-1);
			secondGhost.setSequence(-1);
		} else {
			firstGhost.setSequence(sequence);
			firstGhost.setOffset(offsetX, offsetY, scale + (GameCanvas.laneWidth << 1 << 7));
			firstGhost.flags = flags;
			secondGhost.setSequence(sequence);
			secondGhost.setOffset(offsetX, offsetY, scale + (GameCanvas.laneWidth << 7));
			secondGhost.flags = flags;
		}

		firstGhost.updateTransform();
		secondGhost.updateTransform();
		if (GameCanvas.mode > 0) {
			--GameCanvas.mode;
			if (GameCanvas.mode == 0) {
				GameCanvas.showHud = false;
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			}
		}

		if (GameCanvas.laneWidth < 8) {
			GameCanvas.laneWidth += 10;
		}

	}

	private void moveBall() {
		prevPos[0] = offsetX;
		prevPos[1] = offsetY;
		prevPos[2] = scale;
		updateTransform();
		prevScreenPos[0] = super.position[0];
		prevScreenPos[1] = super.position[1];
		if (!GameCanvas.countdownActive) {
			offsetX += velocityX;
			offsetY += velocityY;
			scale += velocityZ;
		} else {
			offsetX += velocityX / 10;
			offsetY += velocityY / 10;
			scale += velocityZ / 10;
		}

		if (scale > 12160) {
			scale = 12160;
		}

		if (prevPos[0] == offsetX && prevPos[1] == offsetY && prevPos[2] == scale) {
			setSequenceLoop(1, 0);
		} else if (sequence == 1) {
			setSequenceLoop(0, 0);
		}

		int facing;
		if (prevPos[0] > offsetX) {
			facing = 1;
		} else {
			facing = 0;
		}

		flags = facing;
		if (!GameCanvas.countdownActive) {
			velocityY -= gravity;
		} else {
			setSequenceLoop(0, 0);
		}

		if (offsetY < GameCanvas.tileWidths[2] && offsetY < prevPos[1]) {
			GameCanvas.hasTarget = false;
		}

		handleContact();
	}

	private void handleContact() {
		if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1) {
			if (offsetY < GameCanvas.tileWidths[2] && diveTimer == 0) {
				GameCanvas.clearFocus();
			}

			GameCanvas.pickups[7].updateTransform();
			int[] recovery = new int[3];
			if (computeRecovery(recovery) && !GameCanvas.netTouched && !GameCanvas.showHud && sequence != 6) {
				if (ownerId == 0 && GameCanvas.hasSave) {
					Display.getDisplay(GloftBVB.instance).vibrate(300);
				}

				GameCanvas.playSoundId(9);
				// put the ball back on the side of the net it came from
				int[] interpToPlaneEnd = new int[3];
				int[] ballPoint = new int[]{offsetX, offsetY, scale};
				interpolateAtX(interpToPlaneEnd, prevPos, ballPoint, 0 + (prevPos[0] > 0 ? 1 : (prevPos[0] < 0 ? -1 : 0)) * 896);
				GameCanvas.ball.setOffset(interpToPlaneEnd[0], interpToPlaneEnd[1], interpToPlaneEnd[2]);
				GameCanvas.ball.setSequenceLoop(0, 0);
				velocityX += recovery[0];
				velocityY += recovery[1];
				velocityZ += recovery[2];
				GameCanvas.netHitPending = true;
				GameCanvas.netTouched = true;
				return;
			}

			if (GameCanvas.netHitPending) {
				predictPath(false);
			}

			if (GameCanvas.gameMode != 3 && (offsetX > 0 && prevX <= 0 || offsetX < 0 && prevX >= 0) && offsetY > 0) {
				if (GameCanvas.playState == 13) {
					GameCanvas.startBanner(15);
				}

				GameCanvas.direction = 0;
			}

			GameCanvas.netHitPending = false;
			prevX = offsetX;
		} else {
			GameCanvas.netHitPending = false;
			prevX = offsetX;
		}

	}

	public final void tickTimers() {
		if (specialTimer != 0 && !GameCanvas.countdownActive) {
			--specialTimer;
			if (specialTimer == 0) {
				GameCanvas.units[1].doAction(10);
				GameCanvas.units[GameCanvas.hudTimer].doAction(7);
			} else if (specialTimer == 5) {
				GameCanvas.units[1].doAction(9);
			} else if (specialTimer == 1) {
				GameCanvas.units[1].doAction(8);
			} else if (specialTimer == 4 && GameCanvas.units[GameCanvas.hudTimer].action == 8 && GameCanvas.units[GameCanvas.hudTimer].animTimer >= 100 && (GameCanvas.units[GameCanvas.hudTimer].moveLeftFlag == 3 || GameCanvas.units[GameCanvas.hudTimer].moveLeftFlag == 0 || GameCanvas.gameMode == 3) && !GameCanvas.units[GameCanvas.hudTimer].isRetreating) {
				GameCanvas.countdownActive = true;
				GameCanvas.ballReady = true;
				if (GameCanvas.gameMode == 3) {
					GameCanvas.kickCount = 3;
				} else {
					GameCanvas.kickCount = GameCanvas.units[GameCanvas.hudTimer].moveLeftFlag;
				}

				GameCanvas.columnCount = 0;
				GameCanvas.playSoundId(10);
			}
		}

		if (spikeTimer != 0) {
			if (!GameCanvas.countdownActive) {
				--spikeTimer;
				if (GameCanvas.cursorIndex != -1) {
					if (spikeTimer <= 6 && !GameCanvas.units[GameCanvas.cursorIndex].isCommitted && GameCanvas.cursorIndex == 0 && (GameCanvas.units[GameCanvas.cursorIndex].lastAction == 3 || GameCanvas.units[GameCanvas.cursorIndex].lastAction == 4)) {
						if (GameCanvas.direction == 1) {
							GameCanvas.units[GameCanvas.cursorIndex].tryAction(7);
						} else if (GameCanvas.direction == 2) {
							GameCanvas.units[GameCanvas.cursorIndex].tryAction(6);
						}
					}

					if (spikeTimer == 6) {
						GameCanvas.units[GameCanvas.cursorIndex].doAction(3);
					} else if (spikeTimer == 7) {
						if (GameCanvas.cursorIndex < 2) {
							GameCanvas.units[2].doAction(9);
							GameCanvas.units[3].doAction(9);
						}
					} else if (spikeTimer == 3) {
						if (GameCanvas.cursorIndex < 2) {
							GameCanvas.units[2].doAction(8);
							GameCanvas.units[3].doAction(8);
						}
					} else if (spikeTimer == 4) {
						if (GameCanvas.cursorIndex != -1 && GameCanvas.units[GameCanvas.cursorIndex].action == 8 && GameCanvas.units[GameCanvas.cursorIndex].animTimer >= 100 && (GameCanvas.units[GameCanvas.cursorIndex].moveLeftFlag == 3 || GameCanvas.units[GameCanvas.cursorIndex].moveLeftFlag == 0 || GameCanvas.gameMode == 3) && !GameCanvas.units[GameCanvas.cursorIndex].isRetreating) {
							if (GameCanvas.units[GameCanvas.cursorIndex].ownerId == 0) {
								GameCanvas.startBanner(11);
							}

							GameCanvas.countdownActive = true;
							GameCanvas.ballReady = true;
							if (GameCanvas.gameMode == 3) {
								GameCanvas.kickCount = 3;
							} else {
								GameCanvas.kickCount = GameCanvas.units[GameCanvas.cursorIndex].moveLeftFlag;
							}

							GameCanvas.columnCount = 0;
							GameCanvas.playSoundId(10);
						}
					} else if (spikeTimer == 0) {
						if (GameCanvas.cursorIndex < 2) {
							GameCanvas.units[2].doAction(8);
							GameCanvas.units[3].doAction(8);
						}

						GameCanvas.units[GameCanvas.cursorIndex].doAction(7);
					}

				}
			} else {
				++GameCanvas.columnCount;
				if (GameCanvas.columnCount == 10) {
					GameCanvas.countdownActive = false;
				}

			}
		}

		if (blockTimer != 0 && !GameCanvas.countdownActive) {
			--blockTimer;
			if (GameCanvas.cursorIndex != -1) {
				if (blockTimer == 3) {
					GameCanvas.units[GameCanvas.cursorIndex].doAction(2);
				}

				if (blockTimer == 0) {
					GameCanvas.units[GameCanvas.cursorIndex].doAction(6);
				}

			}
		}

		if (diveTimer != 0 && !GameCanvas.countdownActive) {
			--diveTimer;
			if (GameCanvas.cursorIndex != -1) {
				if (diveTimer == 5) {
					GameCanvas.units[GameCanvas.cursorIndex].doAction(0);
				}

				if (diveTimer == 0) {
					GameCanvas.units[GameCanvas.cursorIndex].doAction(4);
				}

			}
		}

		if (setupTimer != 0 && !GameCanvas.countdownActive) {
			--setupTimer;
			if (setupTimer <= 2 && setupTimer >= -2) {
				if (GameCanvas.currentScreen == 11) {
					GameCanvas.units[0].doAction(1);
					GameCanvas.units[1].doAction(1);
					if (GameCanvas.gameMode != 3) {
						GameCanvas.units[2].doAction(1);
						GameCanvas.units[3].doAction(1);
					}
				} else {
					GameCanvas.units[0].handleEvent(1, this);
				}
			}

			if (setupTimer == 0) {
				if (GameCanvas.currentScreen == 11) {
					GameCanvas.units[0].doAction(5);
					GameCanvas.units[1].doAction(5);
					if (GameCanvas.gameMode != 3) {
						GameCanvas.units[2].doAction(5);
						GameCanvas.units[3].doAction(5);
					}
				} else {
					GameCanvas.units[0].handleEvent(5, this);
				}
			}

		}
	}

}
