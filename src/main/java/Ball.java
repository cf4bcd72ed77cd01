/*
 * Simulates a ball moving under gravity across a net plane at x = 0, and schedules the player
 * actions that depend on its flight. Each tick, advance() calls moveBall, which saves the old
 * position, adds the velocity, subtracts gravity and then runs handleContact to detect and deflect
 * net touches. handleLanding snaps the ball to altitude 512, fires the one-time landing events and
 * damps the velocity into a bounce. setVelocity and applyVelocity store a new velocity and run
 * predictPath, which flies a copy of the ball forward to fill the trajectory targets and the
 * countdown timers that tickTimers later counts down into unit actions. Most shared state lives in
 * static GameCanvas fields, and the code reads the ball back through GameCanvas.ball.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Ball extends AnimationPlayer {

	/**
	 * Subtracted from velocityY once per tick. Scale factors elsewhere in this class are in 1/128
	 * steps, so a shift right by 7 means dividing by 128.
	 */
	public int gravity;
	public int velocityX;
	public int velocityY;
	public int velocityZ;
	/**
	 * Ticks until the ball falls back through contactHeights[4]. predictPath sets it and
	 * tickTimers counts it down, and 0 means idle.
	 */
	public int spikeTimer = 0;
	/**
	 * Same kind of countdown as spikeTimer, toward the ball's descent through contactHeights[3].
	 */
	public int setHeightTimer = 0;
	/**
	 * Countdown toward the ball's descent through contactHeights[2]; handleContact also reads it
	 * for 0 while the ball is below that height.
	 */
	public int passHeightTimer = 0;
	/**
	 * Countdown to the predicted ground contact; tickTimers fires actions 1 and 5 from it.
	 */
	public int landingTimer = 0;
	/**
	 * Counted down only in tickTimers, which drives unit 1 and the aiSpiker unit at counts 5, 4, 1
	 * and 0.
	 */
	public int opponentSpikeTimer = 0;
	/**
	 * Set by predictPath: true when the predicted path crosses x = 0 above 5120, or never crosses
	 * it at all.
	 */
	public boolean clearsNet;
	/**
	 * Five (x, z) targets from predictPath. Row 0 is the spike-height point shifted by
	 * contactOffsetsX[4], and rows 1 and 2 are the pass-height point shifted left and right. Row 3
	 * is the chosen set point and row 4 is the landing point at altitude 512.
	 */
	public int[][] trajectory;
	/**
	 * Read only in handleLanding, where it blocks landing on every screen except 14.
	 */
	public boolean suspended;
	/**
	 * Set by handleLanding and cleared by predictPath, so the one-time landing events run once per
	 * predicted flight.
	 */
	public boolean landed;
	/**
	 * courtX as of the previous handleContact call, used to detect a crossing of x = 0 between
	 * ticks.
	 */
	public int prevX;
	public int[] prevScreenPos = new int[2];
	/**
	 * Position before the latest move; the interpolations in handleLanding and the net checks use
	 * it as the segment start.
	 */
	public int[] prevPos = new int[3];
	/**
	 * Screen y of the ground shadows: index 0 is this ball, and indexes 1 and 2 are the ghost
	 * entities 5 and 6.
	 */
	public int[] shadowYs = new int[3];

	public Ball(int entityId, int spriteId) {
		super(entityId, spriteId);
		gravity = 206;
		trajectory = new int[5][2];
	}

	/**
	 * Puts the ball at rest on the ground with sequence 1, the one moveBall uses for a stationary
	 * ball. It does not run predictPath, so the timers and targets keep their old values.
	 */
	public final void reset(int x, int z) {
		courtX = x;
		altitude = 0;
		courtZ = z;
		frame = 0;
		frameTicks = 0;
		sequence = 1;
		velocityX = 0;
		velocityY = 0;
		velocityZ = 0;
	}

	/**
	 * Fills velocity with a launch toward the target, defaulting to (0, 640, 0) when the speed is
	 * not positive, the target is within 128 or the flight is too short. With dx = 12800, dz = 0
	 * and dist = 12800, nx = 12800 / 100 = 128, so velocity[0] equals horizontalSpeed.
	 */
	public final void aimVelocity(int[] velocity, int targetX, int targetY, int targetZ, int horizontalSpeed) {
		velocity[0] = 0;
		velocity[1] = 640;
		velocity[2] = 0;
		if (horizontalSpeed > 0) {
			int dx = targetX - courtX;
			int dz = targetZ - courtZ;
			int dist;
			if ((dist = GameCanvas.integerSqrt(dx * dx + dz * dz, 15)) > 128) {
				int nx = dx / (dist >> 7);
				int nz = dz / (dist >> 7);
				velocity[0] = horizontalSpeed * nx >> 7;
				velocity[2] = horizontalSpeed * nz >> 7;
				int time;
				// time is half of dist * 128 / speed, rounded, because + binds tighter than >>
				// here. A value under 128 keeps the default upward speed of 640.
				if ((time = (dist << 7) / horizontalSpeed + 1 >> 1) >= 128) {
					// Vertical speed is built from gravity * time, minus a term scaled by the
					// current altitude, plus a term scaled by the target height.
					velocity[1] = (gravity * time >> 7) - ((altitude << 7) / time * 206 >> 7 >> 1) + ((targetY << 7) / time * 206 >> 7);
				}
			}
		}
	}

	/**
	 * Returns the horizontal distance to the target divided by flightTicks. Each square is divided
	 * by 16384 before the root, and the root is multiplied by 128 afterwards; flightTicks must not
	 * be 0.
	 */
	public final int speedToReach(int targetX, int targetZ, int flightTicks) {
		int dx = courtX - targetX;
		int dz = courtZ - targetZ;
		return (GameCanvas.integerSqrt((dx * dx >> 7 >> 7) + (dz * dz >> 7 >> 7), 15) << 7) / flightTicks;
	}

	/**
	 * Runs only at or below altitude 512, and only when the ball is not suspended unless the
	 * screen is 14. The ball is put exactly at 512 along the segment from prevPos, so a fast fall
	 * cannot sink below it.
	 */
	public final void handleLanding() {
		if (altitude <= 512 && !suspended && GameCanvas.currentScreen != 14 || altitude <= 512 && GameCanvas.currentScreen == 14) {
			int[] interp = new int[3];
			int[] ballPoint = new int[]{courtX, altitude, courtZ};
			interpolateAtHeight(interp, prevPos, ballPoint, 512);
			courtX = interp[0];
			altitude = 512;
			courtZ = interp[2];
			if (GameCanvas.trailActive) {
				GameCanvas.trailEndTick = GameCanvas.animTick + 6;
			}

			// The block below runs once per flight, because landed stays true until the next
			// predictPath.
			if (!landed) {
				if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1 && GameCanvas.gameMode != 3) {
					decidePoint();
				}

				if (GameCanvas.lastHitter > 1 && GameCanvas.lastSpecial != -1 && (GameCanvas.lastHitAction == 3 || GameCanvas.lastHitAction == 4 || GameCanvas.lastHitAction == 13) && GameCanvas.useVibration) {
					Display.getDisplay(GloftBVB.instance).vibrate(300);
				}

				// The out-of-bounds announcement is skipped while a phase-4 change is still
				// pending, that is, while nextPhase is 4 and arrivalTick is not yet past.
				if (GameCanvas.currentScreen == 11 && !isInBounds(courtX, courtZ) && GameCanvas.phase == 1 && GameCanvas.gameMode != 3 && (GameCanvas.nextPhase != 4 || GameCanvas.arrivalTick < GameCanvas.animTick)) {
					GameCanvas.queueAnnouncement(11);
				}

				// In the lesson mode, steps 3, 7 and 9 score a landing, and step 5 always counts
				// as a failure.
				if (GameCanvas.currentScreen == 11 && GameCanvas.gameMode == 3 && GameCanvas.scriptStep >= 1 && GameCanvas.lessonResult == 0) {
					GameCanvas.lessonStart = GameCanvas.animTick + 10;
					switch (GameCanvas.scriptStep) {
						case 3:
						case 7:
						case 9:
							// Success needs the predicted landing at x > 0, a net-clearing path
							// and an in-bounds landing spot.
							if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == 1 && clearsNet && isInBounds(GameCanvas.ball.courtX, GameCanvas.ball.courtZ)) {
								GameCanvas.lessonResult = 1;
								GameCanvas.lessonSuccesses++;
								// A second success on an odd step of 3 or more steps the script
								// back by one and sets popupMode 1, without marking the lesson.
								if (GameCanvas.lessonSuccesses == 2 && GameCanvas.scriptStep >= 3 && GameCanvas.scriptStep % 2 == 1) {
									GameCanvas.popupMode = 1;
									GameCanvas.scriptStep--;
									break;
								}

								if (GameCanvas.lessonSuccesses == 1) {
									// The first success marks lesson (step - 3) / 2, so steps 3, 7
									// and 9 mark lessons 0, 2 and 3.
									GameCanvas.markLessonDone(GameCanvas.scriptStep - 3 >> 1);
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

				// Indicator animation 4 is used when the ball moved more than 450 in x during the
				// landing tick, and 5 otherwise, in both directions.
				int farLanding = Math.abs(prevPos[0] - courtX) > 450 ? 1 : 0;
				if (prevPos[0] > courtX) {
					if (farLanding != 0) {
						spawnIndicator(courtX, 0, courtZ, 4);
					} else {
						spawnIndicator(courtX, 0, courtZ, 5);
					}
				} else if (farLanding != 0) {
					spawnIndicator(courtX, 0, courtZ, 4);
				} else {
					spawnIndicator(courtX, 0, courtZ, 5);
				}

				if (GameCanvas.lastHitAction == 3 && GameCanvas.lastHitter == 0 && isInBounds(GameCanvas.ball.courtX, GameCanvas.ball.courtZ) && (GameCanvas.ball.courtX > 0 ? 1 : 0) != GameCanvas.humanSide && GameCanvas.currentScreen == 11 && GameCanvas.ball.clearsNet) {
					GameCanvas.startBanner(1);
				}
			}

			if (sequence == 6) {
				setSequenceLoop(0, 0);
			}

			if (GameCanvas.ghostsActive) {
				GameCanvas.ghostCountdown = 10;
			}

			// Bounce: the vertical speed flips and keeps 35/128, and the horizontal speeds keep
			// 60/128. For example, velocityY = -2000 becomes 2000 * 35 >> 7 = 546, which stays
			// because it is at least gravity, while velocityX = 100 becomes 46 and is zeroed.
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

			GameCanvas.pathPredicted = false;
			landed = true;
			updateTransform();
		}
	}

	/**
	 * Flies a copy of the ball forward with the same integration as moveBall until a descending
	 * step reaches altitude 512; this ends because velY drops by gravity every step. A real run
	 * restarts the timers from 0, while a preview adds the old spikeTimer to each one. Both kinds
	 * of run write the trajectory rows, clearsNet and spikeable.
	 */
	public final void predictPath(boolean previewOnly) {
		if (!GameCanvas.predictionLocked) {
			int tempLandingTimer = landingTimer;
			int tempSpikeTimer = spikeTimer;
			int tempSetHeightTimer = setHeightTimer;
			int tempPassHeightTimer = passHeightTimer;
			int savedTargetX = GameCanvas.ball.trajectory[4][0];
			int savedTargetY = GameCanvas.ball.trajectory[4][1];
			int[] sim = new int[] {courtX, altitude, courtZ};
			int[] prev = new int[3];
			int[] interp = new int[3];
			int velX = velocityX;
			int velY = velocityY;
			int velZ = velocityZ;
			int keepGoing = 1;
			int frame = 0;
			int reachedSpikeHeight = 0;
			int reachedSetHeight = 0;
			int reachedPassHeight = 0;
			int reachedGround = 0;
			int crossedNet = 0;
			int setPointHeight;
			if (!previewOnly) {
				spikeTimer = 0;
				setHeightTimer = 0;
				passHeightTimer = 0;
				landingTimer = 0;
			}

			clearsNet = false;
			// The pass height is the set point before any touch, in phase 0, when the landing lies
			// on the other side of x = 0, or in a preview. Otherwise the set height is used.
			if (GameCanvas.touchCount == 0 || GameCanvas.phase == 0 || (GameCanvas.ball.courtX > 0 ? 1 : 0) != (GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) || previewOnly) {
				setPointHeight = GameCanvas.contactHeights[2];
			} else {
				setPointHeight = GameCanvas.contactHeights[3];
			}

			if (!previewOnly) {
				GameCanvas.nextContactHeight = setPointHeight;
			}

			GameCanvas.spikeable = false;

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
				// Finds the height where the step crosses x = 0 by taking the fraction |prev x| /
				// |dx| in 1/128 steps. For example, prev (-640, 6000) to (640, 5000) gives a
				// fraction of 64 and a height of 6000 - 500 = 5500, which is above 5120 and so
				// clears the net.
				if (Math.abs(prev[0] - sim[0]) != 0) {
					netHeight = prev[1] + ((sim[1] - prev[1]) * ((Math.abs(prev[0]) << 7) / Math.abs(prev[0] - sim[0])) >> 7);
				} else {
					// With no x movement there is no crossing to interpolate, so the height is
					// only extrapolated half a step.
					netHeight = sim[1] + (sim[1] - prev[1]) / 2;
				}

				if (prev[0] < 0 && sim[0] >= 0) {
					crossedNet = 1;
					if (netHeight > 5120) {
						clearsNet = true;
					}
				} else if (prev[0] >= 0 && sim[0] < 0) {
					crossedNet = 1;
					if (netHeight > 5120) {
						clearsNet = true;
					}
				}

				if (sim[1] >= GameCanvas.contactHeights[4] && reachedSpikeHeight == 0) {
					GameCanvas.spikeable = true;
				}

				// Heights are recorded only on descending steps, so the rise through the same
				// heights is ignored.
				if (prev[1] > sim[1]) {
					if (reachedSpikeHeight == 0 && sim[1] < GameCanvas.contactHeights[4]) {
						reachedSpikeHeight = 1;
						if (previewOnly) {
							spikeTimer = frame + tempSpikeTimer;
						} else {
							spikeTimer = frame;
						}

						interpolateAtHeight(interp, prev, sim, GameCanvas.contactHeights[4]);
						// Receiving side 0 shifts the spike point by -contactOffsetsX[4], and side
						// 1 by +contactOffsetsX[4].
						GameCanvas.ball.trajectory[0][0] = interp[0] + (GameCanvas.receivingSide == 0 ? -GameCanvas.contactOffsetsX[4] : GameCanvas.contactOffsetsX[4]);
						GameCanvas.ball.trajectory[0][1] = interp[2];
						if (spikeTimer <= 12) {
							GameCanvas.spikeable = false;
						}
					}

					if (reachedSetHeight == 0 && sim[1] < GameCanvas.contactHeights[3]) {
						reachedSetHeight = 1;
						if (previewOnly) {
							setHeightTimer = frame + 1 + tempSpikeTimer;
						} else {
							setHeightTimer = frame + 1;
						}

						if (setPointHeight == GameCanvas.contactHeights[3]) {
							interpolateAtHeight(interp, prev, sim, GameCanvas.contactHeights[3]);
							GameCanvas.ball.trajectory[3][0] = interp[0];
							GameCanvas.ball.trajectory[3][1] = interp[2];
						}
					}

					if (reachedPassHeight == 0 && sim[1] < GameCanvas.contactHeights[2]) {
						reachedPassHeight = 1;
						if (previewOnly) {
							passHeightTimer = frame + tempSpikeTimer + 2;
						} else {
							passHeightTimer = frame + 1;
						}

						interpolateAtHeight(interp, prev, sim, GameCanvas.contactHeights[2]);
						if (setPointHeight == GameCanvas.contactHeights[2]) {
							GameCanvas.ball.trajectory[3][0] = interp[0];
							GameCanvas.ball.trajectory[3][1] = interp[2];
						}

						// Rows 1 and 2 are the pass point moved by -offset and then by +offset
						// from the same crossing point.
						interp[0] -= GameCanvas.contactOffsetsX[2];
						GameCanvas.ball.trajectory[1][0] = interp[0];
						GameCanvas.ball.trajectory[1][1] = interp[2];
						interp[0] += GameCanvas.contactOffsetsX[2] << 1;
						GameCanvas.ball.trajectory[2][0] = interp[0];
						GameCanvas.ball.trajectory[2][1] = interp[2];
					}

					if (reachedGround == 0 && sim[1] < 256) {
						reachedGround = 1;
						if (previewOnly) {
							landingTimer = frame + 2 + tempSpikeTimer;
						} else {
							landingTimer = frame + 1;
						}
					}

					if (sim[1] <= 512) {
						if (reachedGround == 0) {
							if (previewOnly) {
								landingTimer = frame + 2 + tempSpikeTimer;
							} else {
								landingTimer = frame + 1;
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

			// A path that never crosses x = 0 counts as clearing the net.
			if (crossedNet == 0) {
				clearsNet = true;
			}

			GameCanvas.pathPredicted = true;
			landed = false;
			if (GameCanvas.lastHitAction != 3 && GameCanvas.lastHitAction != 4 && !previewOnly) {
				GameCanvas.lastCue = 1;
			} else {
				GameCanvas.lastCue = 5;
			}

			if (!previewOnly) {
				System.currentTimeMillis();
			}

			// Outside the lesson mode, if the landing moved less than 384 in both x and z from the
			// previous prediction, the old timers are put back so running countdowns are not
			// restarted. Otherwise focus and flags are cleared.
			if (GameCanvas.gameMode != 3) {
				if (384 > Math.abs(GameCanvas.ball.trajectory[4][0] - savedTargetX) && 384 > Math.abs(GameCanvas.ball.trajectory[4][1] - savedTargetY) && !GameCanvas.predictionLocked) {
					landingTimer = tempLandingTimer;
					spikeTimer = tempSpikeTimer;
					setHeightTimer = tempSetHeightTimer;
					passHeightTimer = tempPassHeightTimer;
				} else {
					GameCanvas.clearFocus();
					GameCanvas.clearFlags();
				}
			}

			// receivingSide follows the predicted landing half whenever it differs from the ball's
			// current half.
			if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) != (GameCanvas.ball.courtX > 0 ? 1 : 0)) {
				GameCanvas.receivingSide = GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0;
			}

		}
	}

	/**
	 * t is the fraction of the segment from a down to height, in 1/128 steps. For example, a.y =
	 * 1000, b.y = 200 and height 512 give t = 488 / 6 = 81 and out.y = 1000 - 507 = 493. A
	 * vertical drop under 128 returns a unchanged and so avoids dividing by zero.
	 */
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

	/**
	 * Same scheme along x: out[0] becomes targetX exactly, unless the x span is under 128, in
	 * which case a is returned.
	 */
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

	/**
	 * Picks the half that wins the rally: side 0 is x < 0 and side 1 is x > 0. An out-of-bounds
	 * ball goes to the half opposite the last hitter. An in-bounds ball goes to the half it did
	 * not land on, unless the ball failed to clear the net from the hitter's own half, in which
	 * case it goes to the hitter's own half instead.
	 */
	private void decidePoint() {
		int previousUnit;
		AnimationPlayer activeUnit = GameCanvas.units[GameCanvas.lastHitter];
		if (!GameCanvas.finished) {
			int side;
			if (!isInBounds(courtX, courtZ)) {
				if (activeUnit.courtX < 0) {
					side = 1;
				} else {
					side = 0;
				}
			} else if (courtX < 0) {
				if (!clearsNet && activeUnit.courtX >= 0) {
					side = 0;
				} else {
					side = 1;
				}
			} else if (!clearsNet && activeUnit.courtX <= 0) {
				side = 1;
			} else {
				side = 0;
			}

			// When the serve changes hands, that side's server becomes the teammate of its last
			// server. For example, unit 2 with teamIndex 1 becomes (1 << 1) + 3 % 2 = 3.
			if (GameCanvas.servingSide != side) {
				previousUnit = GameCanvas.servingUnits[side];
				GameCanvas.servingUnits[side] = (GameCanvas.units[previousUnit].teamIndex << 1) + (previousUnit + 1) % 2;
			}

			GameCanvas.servingSide = side;
			GameCanvas.finished = true;
			GameCanvas.nextPhase = 2;
			GameCanvas.arrivalTick = GameCanvas.animTick + 8;
			// Phase 4 follows after 3 ticks instead of phase 2 after 8 when unit 0's last hit was
			// action 3 or 4 and either it used its special, or it beat a random roll against
			// countdown with a net-clearing, in-bounds landing on the far half. Action 13 or 5
			// with usedSpecial also leads to phase 4.
			if ((GameCanvas.lastHitAction == 3 || GameCanvas.lastHitAction == 4) && GameCanvas.lastHitter == 0 && (GameCanvas.countdown < GameCanvas.randomRange(0, 99) && isInBounds(GameCanvas.ball.courtX, GameCanvas.ball.courtZ) && (GameCanvas.ball.courtX > 0 ? 1 : 0) != GameCanvas.humanSide && GameCanvas.ball.clearsNet || GameCanvas.units[0].usedSpecial) || GameCanvas.lastHitAction == 13 && GameCanvas.units[0].usedSpecial || GameCanvas.lastHitAction == 5 && GameCanvas.units[0].usedSpecial) {
				GameCanvas.nextPhase = 4;
				GameCanvas.arrivalTick = GameCanvas.animTick + 3;
			}

		}
	}

	public final void applyVelocity(int[] velocity) {
		setVelocity(velocity[0], velocity[1], velocity[2]);
	}

	/**
	 * Every new velocity triggers a full prediction, which resets the timers and the trajectory
	 * targets.
	 */
	public final void setVelocity(int vx, int vy, int vz) {
		velocityX = vx;
		velocityY = vy;
		velocityZ = vz;
		predictPath(false);
	}

	/**
	 * The velocities are restored afterwards, but the preview still leaves its trajectory,
	 * clearsNet and timer values behind.
	 */
	public final void previewVelocity(int[] velocity) {
		int saveVX = velocityX;
		int saveVY = velocityY;
		int saveVZ = velocityZ;
		velocityX = velocity[0];
		velocityY = velocity[1];
		velocityZ = velocity[2];
		predictPath(true);
		velocityX = saveVX;
		velocityY = saveVY;
		velocityZ = saveVZ;
	}

	/**
	 * The valid area is z from 2304 to 10880 inclusive and |x| up to 19072, so it is the same on
	 * both halves.
	 */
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
			// The indicator takes the facing opposite to the ball's flags.
			int facing = flags == 0 ? 1 : 0;
			AnimationPlayer indicator;
			(indicator = GameCanvas.courtEntities[7]).courtX = x;
			indicator.altitude = y;
			indicator.courtZ = z;
			indicator.flags = facing;
			indicator.setSequenceLoop(animId, -1);
			indicator.updateTransform();
		}
	}

	// Checks whether the ball touched the net while crossing x = 0 and returns the deflection to apply.
	private boolean checkNetTouch(int[] out) {
		// A sign change of x between prevPos and now means this tick's segment touched or crossed
		// x = 0; landing exactly on 0 counts as its own sign.
		if ((courtX > 0 ? 1 : (courtX < 0 ? -1 : 0)) != (prevPos[0] > 0 ? 1 : (prevPos[0] < 0 ? -1 : 0))) {
			int nearX = 0;
			int nearY = 0;
			int nearZ = 0;
			int[] crossing = new int[3];
			int[] ballPoint = new int[] {courtX, altitude, courtZ};
			interpolateAtX(crossing, prevPos, ballPoint, 0);
			// Offsets are measured from the point (0, 5120, 8960) to where the segment meets x =
			// 0.
			int dx = crossing[0] - 0;
			int dy = crossing[1] - 5120;
			int dz = crossing[2] - 8960;
			int planeDist = GameCanvas.integerSqrt((dx * dx >> 7 >> 7) + (dy * dy >> 7 >> 7), 15);
			int dist = GameCanvas.integerSqrt((dz * dz >> 7 >> 7) + (planeDist * planeDist >> 7 >> 7), 15);
			// The touch box has half-sizes of 896 in x, 1792 in y and 4992 in z, and all three
			// must hold.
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
				// A distance of 0 is raised to 1 because dy and dz are divided by it below.
				if (dist == 0) {
					dist = 1;
				}

				// The deflection goes along the axis with the smallest offset. Since
				// interpolateAtX puts crossing[0] at exactly 0 whenever the x span is 128 or more,
				// dx is usually 0, which picks the x reversal.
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

	public final void drawShadows(Graphics graphics) {
		// Sprite frame 59 is drawn below altitude 10240, and 58 at or above it.
		int frame = altitude < 10240 ? 59 : 58;
		GameCanvas.groundShadowSprite.drawSprite(graphics, frame, screenPos[0], shadowYs[0], 0);
		if (GameCanvas.ghostsActive) {
			int index;
			// Both ghost shadows depend on courtEntities[6].sequence being 0 or more.
			for(index = 0; index < 2; ++index) {
				if (GameCanvas.courtEntities[6].sequence >= 0) {
					GameCanvas.groundShadowSprite.drawSprite(graphics, frame, screenPos[0], shadowYs[index + 1], 0);
				}
			}

		}
	}

	public final void updateTransform() {
		super.updateTransform();
		// The shadow sits below the ball on screen by altitude / 128 * 179 / 128. For example,
		// altitude 12800 gives 100 * 179 >> 7 = 139 pixels.
		shadowYs[0] = screenPos[1] + ((altitude >> 7) * 179 >> 7);
		if (GameCanvas.ghostsActive) {
			AnimationPlayer ghost;
			for(int index = 0; index < 2; ++index) {
				if ((ghost = GameCanvas.courtEntities[5 + index]).sequence >= 0) {
					shadowYs[1 + index] = ghost.screenPos[1] + ((ghost.altitude >> 7) * 179 >> 7);
				}
			}

		}
	}

	public final void advance() {
		if (!paused) {
			moveBall();
			if (GameCanvas.ghostsActive) {
				placeGhostBalls();
			}
		}

		// The transform is refreshed even while paused, so the ball and its shadow stay drawn
		// where they are.
		updateTransform();
	}

	private void placeGhostBalls() {
		AnimationPlayer firstGhost = GameCanvas.courtEntities[5];
		AnimationPlayer secondGhost = GameCanvas.courtEntities[6];
		if (GameCanvas.ghostLayout == 0) {
			// While ghostCountdown is nonzero, its even ticks hide both ghosts, which makes them
			// blink before they go away.
			if (GameCanvas.ghostCountdown != 0 && (GameCanvas.ghostCountdown & 1) == 0) {
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			} else {
				firstGhost.setSequence(sequence);
				// Layout 0 puts both ghosts behind the ball in z, at 2 * ghostSpread and
				// ghostSpread times 128; layout 1 puts one on each side, and any other layout puts
				// both ahead.
				firstGhost.setCourtPosition(courtX, altitude, courtZ - (GameCanvas.ghostSpread << 1 << 7));
				firstGhost.flags = flags;
				secondGhost.setSequence(sequence);
				secondGhost.setCourtPosition(courtX, altitude, courtZ - (GameCanvas.ghostSpread << 7));
				secondGhost.flags = flags;
			}
		} else if (GameCanvas.ghostLayout == 1) {
			if (GameCanvas.ghostCountdown != 0 && (GameCanvas.ghostCountdown & 1) == 0) {
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			} else {
				firstGhost.setSequence(sequence);
				firstGhost.setCourtPosition(courtX, altitude, courtZ - (GameCanvas.ghostSpread << 7));
				firstGhost.flags = flags;
				secondGhost.setSequence(sequence);
				secondGhost.setCourtPosition(courtX, altitude, courtZ + (GameCanvas.ghostSpread << 7));
				secondGhost.flags = flags;
			}
		} else if (GameCanvas.ghostCountdown != 0 && (GameCanvas.ghostCountdown & 1) == 0) {
			firstGhost.setSequence(-1);
			secondGhost.setSequence(-1);
		} else {
			firstGhost.setSequence(sequence);
			firstGhost.setCourtPosition(courtX, altitude, courtZ + (GameCanvas.ghostSpread << 1 << 7));
			firstGhost.flags = flags;
			secondGhost.setSequence(sequence);
			secondGhost.setCourtPosition(courtX, altitude, courtZ + (GameCanvas.ghostSpread << 7));
			secondGhost.flags = flags;
		}

		firstGhost.updateTransform();
		secondGhost.updateTransform();
		if (GameCanvas.ghostCountdown > 0) {
			--GameCanvas.ghostCountdown;
			if (GameCanvas.ghostCountdown == 0) {
				GameCanvas.ghostsActive = false;
				firstGhost.setSequence(-1);
				secondGhost.setSequence(-1);
			}
		}

		// Any spread below 8 grows by 10, so from 0 it becomes 10 after one tick and then stops
		// growing.
		if (GameCanvas.ghostSpread < 8) {
			GameCanvas.ghostSpread += 10;
		}

	}

	private void moveBall() {
		prevPos[0] = courtX;
		prevPos[1] = altitude;
		prevPos[2] = courtZ;
		// The transform is refreshed before moving, so prevScreenPos records where the ball was
		// drawn last tick.
		updateTransform();
		prevScreenPos[0] = screenPos[0];
		prevScreenPos[1] = screenPos[1];
		if (!GameCanvas.specialFreeze) {
			courtX += velocityX;
			altitude += velocityY;
			courtZ += velocityZ;
		} else {
			courtX += velocityX / 10;
			altitude += velocityY / 10;
			courtZ += velocityZ / 10;
		}

		if (courtZ > 12160) {
			courtZ = 12160;
		}

		if (prevPos[0] == courtX && prevPos[1] == altitude && prevPos[2] == courtZ) {
			setSequenceLoop(1, 0);
		} else if (sequence == 1) {
			setSequenceLoop(0, 0);
		}

		int facing;
		// flags is 1 when the ball moves toward smaller x, and 0 otherwise, including when it is
		// still.
		if (prevPos[0] > courtX) {
			facing = 1;
		} else {
			facing = 0;
		}

		flags = facing;
		if (!GameCanvas.specialFreeze) {
			velocityY -= gravity;
		} else {
			setSequenceLoop(0, 0);
		}

		// Falling below pass height marks the prediction as stale.
		if (altitude < GameCanvas.contactHeights[2] && altitude < prevPos[1]) {
			GameCanvas.pathPredicted = false;
		}

		handleContact();
	}

	private void handleContact() {
		// Net contact and x = 0 crossing only matter on screen 11 in phase 1; elsewhere only prevX
		// and the pending flag are reset.
		if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1) {
			if (altitude < GameCanvas.contactHeights[2] && passHeightTimer == 0) {
				GameCanvas.clearFocus();
			}

			GameCanvas.courtEntities[7].updateTransform();
			int[] netDeflection = new int[3];
			// A net deflection can happen once until netTouched is cleared, and never while ghosts
			// are active or during sequence 6.
			if (checkNetTouch(netDeflection) && !GameCanvas.netTouched && !GameCanvas.ghostsActive && sequence != 6) {
				if (entityId == 0 && GameCanvas.useVibration) {
					Display.getDisplay(GloftBVB.instance).vibrate(300);
				}

				GameCanvas.playSoundId(9);
				// put the ball back on the side of the net it came from
				int[] interpToPlaneEnd = new int[3];
				int[] ballPoint = new int[]{courtX, altitude, courtZ};
				// The ball is moved back to x = +896 or -896 on the side it came from, which is
				// the edge of the touch box in x.
				interpolateAtX(interpToPlaneEnd, prevPos, ballPoint, 0 + (prevPos[0] > 0 ? 1 : (prevPos[0] < 0 ? -1 : 0)) * 896);
				GameCanvas.ball.setCourtPosition(interpToPlaneEnd[0], interpToPlaneEnd[1], interpToPlaneEnd[2]);
				GameCanvas.ball.setSequenceLoop(0, 0);
				// Adding the deflection nearly cancels the x speed: velocityX = 1280 gains -1400
				// and becomes -120, a slow bounce back.
				velocityX += netDeflection[0];
				velocityY += netDeflection[1];
				velocityZ += netDeflection[2];
				// The return skips the rest of the method. The pending flag makes the next call
				// run predictPath with the new velocity, and it is cleared there.
				GameCanvas.netHitPending = true;
				GameCanvas.netTouched = true;
				return;
			}

			if (GameCanvas.netHitPending) {
				predictPath(false);
			}

			// Crossing x = 0 above the ground resets touchCount, except in the lesson mode; action
			// 13 also shows banner 15.
			if (GameCanvas.gameMode != 3 && (courtX > 0 && prevX <= 0 || courtX < 0 && prevX >= 0) && altitude > 0) {
				if (GameCanvas.lastHitAction == 13) {
					GameCanvas.startBanner(15);
				}

				GameCanvas.touchCount = 0;
			}

			GameCanvas.netHitPending = false;
			prevX = courtX;
		} else {
			GameCanvas.netHitPending = false;
			prevX = courtX;
		}

	}

	public final void tickTimers() {
		// opponentSpikeTimer drives a fixed sequence: unit 1 gets action 9 at 5, the special check
		// runs at 4, unit 1 gets action 8 at 1, and at 0 unit 1 gets action 10 while aiSpiker gets
		// action 7.
		if (opponentSpikeTimer != 0 && !GameCanvas.specialFreeze) {
			--opponentSpikeTimer;
			if (opponentSpikeTimer == 0) {
				GameCanvas.units[1].doAction(10);
				GameCanvas.units[GameCanvas.aiSpiker].doAction(7);
			} else if (opponentSpikeTimer == 5) {
				GameCanvas.units[1].doAction(9);
			} else if (opponentSpikeTimer == 1) {
				GameCanvas.units[1].doAction(8);
			} else if (opponentSpikeTimer == 4 && GameCanvas.units[GameCanvas.aiSpiker].action == 8 && GameCanvas.units[GameCanvas.aiSpiker].specialGauge >= 100 && (GameCanvas.units[GameCanvas.aiSpiker].attackSpecial == 3 || GameCanvas.units[GameCanvas.aiSpiker].attackSpecial == 0 || GameCanvas.gameMode == 3) && !GameCanvas.units[GameCanvas.aiSpiker].jumpedEarly) {
				GameCanvas.specialFreeze = true;
				GameCanvas.flashActive = true;
				if (GameCanvas.gameMode == 3) {
					GameCanvas.specialMoveId = 3;
				} else {
					GameCanvas.specialMoveId = GameCanvas.units[GameCanvas.aiSpiker].attackSpecial;
				}

				GameCanvas.specialPauseTicks = 0;
				GameCanvas.playSoundId(10);
			}
		}

		// While specialFreeze is on, this timer holds still and the freeze is lifted here after 10
		// paused ticks, and only while spikeTimer is nonzero.
		if (spikeTimer != 0) {
			if (!GameCanvas.specialFreeze) {
				--spikeTimer;
				if (GameCanvas.engagedUnit != -1) {
					// Within 6 ticks of the spike, an uncommitted unit 0 whose last action was 3
					// or 4 gets action 7 on the first touch or action 6 on the second.
					if (spikeTimer <= 6 && !GameCanvas.units[GameCanvas.engagedUnit].isCommitted && GameCanvas.engagedUnit == 0 && (GameCanvas.units[GameCanvas.engagedUnit].lastAction == 3 || GameCanvas.units[GameCanvas.engagedUnit].lastAction == 4)) {
						if (GameCanvas.touchCount == 1) {
							GameCanvas.units[GameCanvas.engagedUnit].tryAction(7);
						} else if (GameCanvas.touchCount == 2) {
							GameCanvas.units[GameCanvas.engagedUnit].tryAction(6);
						}
					}

					// Per-count actions: 7 gives units 2 and 3 action 9, 6 gives the engaged unit
					// action 3, 4 checks the special, 3 gives units 2 and 3 action 8, and 0 gives
					// them action 8 again while the engaged unit gets action 7.
					if (spikeTimer == 6) {
						GameCanvas.units[GameCanvas.engagedUnit].doAction(3);
					} else if (spikeTimer == 7) {
						if (GameCanvas.engagedUnit < 2) {
							GameCanvas.units[2].doAction(9);
							GameCanvas.units[3].doAction(9);
						}
					} else if (spikeTimer == 3) {
						if (GameCanvas.engagedUnit < 2) {
							GameCanvas.units[2].doAction(8);
							GameCanvas.units[3].doAction(8);
						}
					} else if (spikeTimer == 4) {
						if (GameCanvas.engagedUnit != -1 && GameCanvas.units[GameCanvas.engagedUnit].action == 8 && GameCanvas.units[GameCanvas.engagedUnit].specialGauge >= 100 && (GameCanvas.units[GameCanvas.engagedUnit].attackSpecial == 3 || GameCanvas.units[GameCanvas.engagedUnit].attackSpecial == 0 || GameCanvas.gameMode == 3) && !GameCanvas.units[GameCanvas.engagedUnit].jumpedEarly) {
							if (GameCanvas.units[GameCanvas.engagedUnit].entityId == 0) {
								GameCanvas.startBanner(11);
							}

							GameCanvas.specialFreeze = true;
							GameCanvas.flashActive = true;
							if (GameCanvas.gameMode == 3) {
								GameCanvas.specialMoveId = 3;
							} else {
								GameCanvas.specialMoveId = GameCanvas.units[GameCanvas.engagedUnit].attackSpecial;
							}

							GameCanvas.specialPauseTicks = 0;
							GameCanvas.playSoundId(10);
						}
					} else if (spikeTimer == 0) {
						if (GameCanvas.engagedUnit < 2) {
							GameCanvas.units[2].doAction(8);
							GameCanvas.units[3].doAction(8);
						}

						GameCanvas.units[GameCanvas.engagedUnit].doAction(7);
					}

				}
			} else {
				++GameCanvas.specialPauseTicks;
				if (GameCanvas.specialPauseTicks == 10) {
					GameCanvas.specialFreeze = false;
				}

			}
		}

		if (setHeightTimer != 0 && !GameCanvas.specialFreeze) {
			--setHeightTimer;
			if (GameCanvas.engagedUnit != -1) {
				// setHeightTimer gives the engaged unit action 2 three ticks early and action 6 at
				// 0; passHeightTimer uses counts 5 and 0 for actions 0 and 4.
				if (setHeightTimer == 3) {
					GameCanvas.units[GameCanvas.engagedUnit].doAction(2);
				}

				if (setHeightTimer == 0) {
					GameCanvas.units[GameCanvas.engagedUnit].doAction(6);
				}

			}
		}

		if (passHeightTimer != 0 && !GameCanvas.specialFreeze) {
			--passHeightTimer;
			if (GameCanvas.engagedUnit != -1) {
				if (passHeightTimer == 5) {
					GameCanvas.units[GameCanvas.engagedUnit].doAction(0);
				}

				if (passHeightTimer == 0) {
					GameCanvas.units[GameCanvas.engagedUnit].doAction(4);
				}

			}
		}

		if (landingTimer != 0 && !GameCanvas.specialFreeze) {
			--landingTimer;
			// Counting down from 3, action 1 is sent at counts 2, 1 and 0, then action 5 at 0, and
			// the timer then stops. Off screen 11, only unit 0 gets these as events carrying this
			// ball.
			if (landingTimer <= 2 && landingTimer >= -2) {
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

			if (landingTimer == 0) {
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
