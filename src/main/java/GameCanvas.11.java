import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	public static final int[][] bonusTable;
	public static final int[] levelOrder;
	public static final int[] actionQueue;
	public static final int[] costs;
	public static final int[] costTable;
	public static final int[][] carStatTable;
	public static final int[] offsets;
	public static int currentScreen;
	public static int phase;
	public static int arrivalTick;
	public static boolean needsRedraw;
	public static int selectedIndex;
	public static Sprite titleFont;
	public static Sprite textFont;
	public static Sprite countdownSprite;
	public static Sprite bannerSprite;
	public static Sprite banner;
	public static Sprite backgroundSprite;
	public static Sprite cursorSprite;
	public static Sprite carSprite;
	public static Sprite backdropSprite;
	public static Sprite cardSprite;
	public static Sprite buttonSprite;
	public static Sprite[] hudSprites;
	public static Image backgroundImage3;
	public static Image[] iconImages;
	public static Unit[] units;
	public static Ball ball;
	public static boolean hasTarget;
	public static int[] cursorPos;
	public static int lapsToWin;
	public static int cash;
	public static int[] carState;
	public static int[] gridPositions;
	public static int humanSide;
	public static int activeCar;
	public static int animTick;
	public static int gameMode;
	public static boolean fastStart;
	public static int themeIndex;
	public static boolean bonusActive;
	public static int actionIndex;
	public static int levelIndex;
	public static int bonus2;
	public static int pendingLevel;
	public static int lastPressed;
	public static int enemyHp;
	public static int gold;
	public static int bonusPoints;
	public static int attackPower;
	public static int boost;
	public static int musicOn;
	public static int magicPower;
	public static int blinkTimer;
	public static int fadeTimer;
	public static String playerName;
	public static int lockedCount;
	public static int equippedBoots;
	public static int equippedShield;
	public static int cooldown;
	public static int creditIndex;
	public static int hiScoreSlot;
	public static int commandId;
	public static boolean[] levelUnlocked;
	public static boolean[] itemsCollected;
	public static boolean[] itemsUsed;
	public static int roundsWon;
	public static int playerCount;
	public static boolean bossDefeated;
	public static boolean hasLost;
	public static boolean battleWon;
	public static boolean hasWeapon;
	public static int[] counters;
	public static int bestTime;
	public static int[][] cellCandidates;
	public static int fadeAlpha;
	public static int fadeTarget;
	public static int bonusTimer;
	public static int flag;
	public static int pageIndex;
	public static int currentAction;
	public static int earnedPoints;
	public static int pageOffset;
	public static int borderHeight;
	public static int animFrame;
	public static boolean[] finishedFlags;
	public static boolean allLoaded;
	public static boolean blockAI;
	public static int keyBuffer;
	public static boolean secretFound;
	public static String hintText;
	public static int borderColorA;
	public static int borderBottomColor;
	public static Graphics screenGraphics;
	public static int keyState;
	public static boolean levelDone;
	public static int camX;
	public static int camY;
	public static int targetX;
	public static int targetY;
	public static int stepX;
	public static int stepY;
	public static int currentWaypoint;
	public static int arrivalTime;
	public static boolean isMoving;
	public static Image measureImage;
	public static boolean cheatEnabled;
	public static boolean retryPending;
	public static boolean newItemUnlocked;

	private static void drawLevelSelect() {
		if (needsRedraw) {
			fillGradient(screenGraphics, 0, 0, 240, 320, 13918975, 16668887, false);
			drawScenery(screenGraphics, 0, 151);
			fillGradient(screenGraphics, 5, 58, 230, 244, 16558413, 16768665, true);
			drawBottomEdge(5, 302, 235, 302, borderBottomColor, 2, true);
			screenGraphics.setColor(16777215);
			screenGraphics.drawRect(24, 60, 191, 243);
			if (fadeAlpha > 0) {
				drawCard(pageOffset + selectedIndex, 25, 61);
			}
		}
		fillGradient(screenGraphics, 5, 24, 230, 34, 16146603, 16287691, true);
		drawTopEdge(5, 24, 235, 24, borderColorA, 2, true);
		if (fadeAlpha > 1) {
			cursorSprite.drawFrame(screenGraphics, 10, 17 - (animTick / 2 % 4), 41, 0);
			cursorSprite.drawFrame(screenGraphics, 11, 223 + (animTick / 2 % 4), 41, 0);
		}
		for (int i = 0; i < fadeAlpha; i++) {
			if (i < 6) {
				if (selectedIndex == i) {
					fillGradient(screenGraphics, 25 + i * 33, 30, 25, 20, 16776960, 16776960, true);
				} else {
					fillGradient(screenGraphics, 25 + i * 33, 30, 25, 20, 16777215, 16777215, true);
				}
				drawTopEdge(25 + i * 33, 30, 50 + i * 33, 30, borderColorA, 2, true);
				drawBottomEdge(25 + i * 33, 50, 50 + i * 33, 50, borderBottomColor, 2, true);
				if (cellCandidates[pageOffset + i][8] < 3) {
					screenGraphics.drawImage(iconImages[cellCandidates[pageOffset + i][8]], 25 + 33 * i, 30, 0);
				}
			}
		}
	}

	private static void drawIdleScreen() {
		drawScene();
		screenGraphics.setColor(0);
		screenGraphics.fillRect(0, 0, 240, borderHeight);
		screenGraphics.fillRect(0, 320 - borderHeight, 240, borderHeight);
		bannerSprite.drawFrame(screenGraphics, 3, themeLayout[themeIndex][20],
				themeLayout[themeIndex][21], 0);
		if (borderHeight == 160) {
			textFont.setPalette(6);
			textFont.drawText("ZZZ...".substring(0, animTick % 4), themeLayout[themeIndex][20] + 50, themeLayout[themeIndex][21] - 45, 3);
		}
	}

	private static void initCamera() {
		currentWaypoint = 0;
		animTick = 0;
		if (gameMode == 1) {
			currentWaypoint = levelOrder[levelIndex << 1];
		}
		camX = bonusTable[currentWaypoint][0] << 7;
		camY = bonusTable[currentWaypoint][1] << 7;
		targetX = camX;
		targetY = camY;
		isMoving = false;
	}

	private static void setCameraTarget() {
		targetX = bonusTable[currentWaypoint][0] << 7;
		targetY = bonusTable[currentWaypoint][1] << 7;
		int dx;
		// The map wraps horizontally; take the shorter way around
		if (Math.abs((targetX - camX) >> 7) > 250) {
			if (targetX - camX > 0) {
				dx = targetX - 64000 - camX;
			} else {
				dx = 64000 + targetX - camX;
			}
		} else {
			dx = targetX - camX;
		}
		int dy = targetY - camY;
		int dist = isqrt((long) ((dx * dx >> 7 >> 7) + (dy * dy >> 7 >> 7)), 16);
		stepX = dx * 8 / dist;
		stepY = dy * 8 / dist;
		arrivalTime = animTick + dist / 8;
		arrivalTick = arrivalTime + 15;
		isMoving = true;
	}

	private static void updateCamera2() {
		if (isMoving) {
			if (camX != targetX) {
				camX += stepX;
			}
			if (camY != targetY) {
				camY += stepY;
			}
			if (camX < 0) {
				camX += 64000;
			} else if (camX > 64000) {
				camX -= 64000;
			}
			if (arrivalTime == animTick) {
				camX = targetX;
				camY = targetY;
				isMoving = false;
			}
		} else if (gameMode == 1) {
			if (animTick == 15) {
				currentWaypoint = levelOrder[levelIndex + 1 << 1];
				setCameraTarget();
			} else if (arrivalTick == animTick
					&& currentWaypoint == levelOrder[levelIndex + 1 << 1]) {
				advanceLevel();
				exitMap();
				levelDone = true;
				startTransition(21);
			}
		} else if (gameMode == 0) {
			if ((keyState & 0x10000) != 0) {
				exitMap();
				startTransition(18);
			} else if ((keyState & 0x1010) != 0) {
				currentWaypoint--;
				if (currentWaypoint < 0) {
					currentWaypoint = 2;
				}
				setCameraTarget();
			} else if ((keyState & 0x2040) != 0) {
				currentWaypoint++;
				if (currentWaypoint > 2) {
					currentWaypoint = 0;
				}
				setCameraTarget();
			} else if ((keyState & 0xc020) != 0 && levelUnlocked[currentWaypoint]) {
				themeIndex = currentWaypoint;
				gameMode = 0;
				startTransition(11);
			}
		}
	}

	private static void drawMapScreen() {
		screenGraphics.setColor(220038);
		screenGraphics.fillRect(0, 0, 240, 320);
		fillGradient(screenGraphics, 0, 23, 240, 220, 220038,
				109564, false);
		backdropSprite.drawFrame(screenGraphics, 0, 120, 133, 0);
		for (int i = 0; i < 3; i++) {
			boolean active;
			if ((active = ((gameMode == 0 && levelUnlocked[i]) || (gameMode == 1 && i == levelOrder[levelIndex + 1 << 1])))) {
				carSprite.setPalette(0);
			} else {
				carSprite.setPalette(1);
			}
			carSprite.drawFrame(screenGraphics, 2 + i, bonusTable[i][0] + 0, bonusTable[i][1],
					0);
			if (!active) {
				if (gameMode != 1) {
					cursorSprite.drawFrame(screenGraphics, 5, bonusTable[i][0] + 0,
							bonusTable[i][1], 0);
				}
			}
		}
		if (stepX < 0) {
			carSprite.drawFrame(screenGraphics, 0, (camX >> 7) + 0, camY >> 7, 1);
		} else {
			carSprite.drawFrame(screenGraphics, 0, (camX >> 7) + 0, camY >> 7, 0);
		}
		if (!isMoving) {
			String label = getString(0, 190 + currentWaypoint);
			switch (190 + currentWaypoint) {
			case 190:
			case 192:
				int indexOf = label.indexOf(' ');
				String head = label.substring(0, indexOf);
				String tail = label.substring(indexOf + 1);
				if (190 + currentWaypoint == 192) {
					label = new StringBuffer().append(head).append("\n").append(
							tail).toString();
				} else {
					label = new StringBuffer().append(head)
							.append("\n    ").append(tail).toString();
				}
				break;
			}
			textFont.measureText(label);
			if (measureImage == null) {
				measureImage = Image.createImage(60, 20);
			}
			Image labelImage;
			Graphics graphics;
			(graphics = (labelImage = measureImage).getGraphics()).setColor(16711935);
			graphics.fillRect(0, 0, Sprite.width + 1, Sprite.height);
			textFont.setPalette(4);
			textFont.drawTextTo(graphics, label, 0, 0, 20);
			int textX, textY;
			switch (190 + currentWaypoint) {
			case 190:
				textX = 108;
				textY = 265;
				break;
			case 191:
				textX = 125;
				textY = 272;
				break;
			case 192:
				textX = 112;
				textY = 262;
				break;
			case 194:
				textX = 115;
				textY = 272;
				break;
			default:
				textX = 122;
				textY = 272;
				break;
			}
			screenGraphics.drawImage(scaleImage(labelImage,
					Sprite.width + 1, Sprite.height,
					(Sprite.width + 1) * 2, Sprite.height * 2), textX,
					textY, 0);
			if (gameMode != 1) {
				if (!levelUnlocked[currentWaypoint]) {
					setHints(-1, 101);
					textFont.setPalette(4);
					textFont.drawTextTo(screenGraphics, getString(0, 92), 130, 310, 17);
				} else {
					setHints(100, 101);
				}
			}
		}
		banner.drawFrame(screenGraphics, 0, 28, 264, 0);
		carSprite.drawFrame(screenGraphics, 1, 46, 0, 0);
		if (gameMode != 1) {
			cursorSprite.drawFrame(screenGraphics, 8, 15 + (animTick / 2 % 4), 5, 0);
			cursorSprite.drawFrame(screenGraphics, 8, 225 - (animTick / 2 % 4), 5, 1);
		}
	}

	private static void handleKeyCombo() {
		boolean pressed = false;
		// Each pressed digit is shifted into the key buffer as one hex nibble
		if ((keyState & 2) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 1;
		} else if ((keyState & 4) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 2;
		} else if ((keyState & 8) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 3;
		} else if ((keyState & 0x10) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 4;
		} else if ((keyState & 0x20) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 5;
		} else if ((keyState & 0x40) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 6;
		} else if ((keyState & 0x80) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 7;
		} else if ((keyState & 0x100) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 8;
		} else if ((keyState & 0x200) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 9;
		} else if ((keyState & 0x80000) != 0) {
			pressed = true;
			keyBuffer <<= 4;
			keyBuffer = (keyBuffer & 0xfffffff0) | 0;
		}
		// Typed digit sequences act as cheat codes
		if (pressed) {
			if (((keyBuffer & 0xffffff) == 149348) && currentScreen == 11
					&& phase != 5) {
				carState[humanSide] = 2;
				changeState(5);
			}
			if (((keyBuffer & 0xfffffff) == 9732899) && currentScreen == 11
					&& phase != 5) {
				carState[(humanSide + 1) % 2] = 2;
				changeState(5);
			}
			if ((keyBuffer & 0xffffff) == 407877) {
				secretFound = true;
			}
			if ((keyBuffer & 0xffffff) == 549921) {
				activateCheat();
			}
			if (((keyBuffer & 0xffffff) == 280201) && currentScreen == 11) {
				activeCar = 2;
				cursorPos[humanSide] = lapsToWin - 1;
				hasTarget = false;
				phase = 1;
				ball.prevPos[0] = (units[0].velocityX < 0 ? 1 : -1) * 19072 / 2;
				ball.prevPos[1] = 768;
				ball.prevPos[2] = 6592;
				ball.prevX = ball.prevPos[0] - 128;
				ball.setPosition(ball.prevPos[0], ball.prevPos[1], ball.prevPos[2]);
			}
			if (((keyBuffer & 0xffffff) == 398114) && currentScreen == 11) {
				activeCar = 0;
				cursorPos[(humanSide + 1) % 2] = lapsToWin - 1;
				hasTarget = false;
				phase = 1;
				ball.prevPos[0] = (units[0].velocityX < 0 ? 1 : -1) * 19072 / 2;
				ball.prevPos[1] = 768;
				ball.prevPos[2] = 6592;
				ball.prevX = ball.prevPos[0] - 128;
				ball.setPosition(ball.prevPos[0], ball.prevPos[1], ball.prevPos[2]);
			}
			if ((keyBuffer & 0xffffff) == 620098) {
				gold += 1000;
			}
			if ((keyBuffer & 0xffffff) == 74889) {
				gold += 10000;
			}
			if ((currentScreen == 8) && ((keyBuffer & 0xffffff) == 79001)) {
				cheatEnabled = cheatEnabled ^ true;
			}
		}
	}

	private static void resetProgress() {
		actionIndex = 0;
		levelIndex = 0;
		themeIndex = levelOrder[0];
		bonus2 = 0;
		bossDefeated = false;
		hasLost = false;
		battleWon = false;
		bonusPoints = 0;
		gold = 0;
		fadeTimer = 50;
	}

	private static void advanceLevel() {
		bonus2 = 0;
		levelIndex++;
		levelUnlocked[themeIndex] = true;
		themeIndex = levelOrder[levelIndex << 1];
		bossDefeated = false;
		battleWon = false;
		if (commandId == 25) {
			commandId++;
		}
		saveState(true);
	}

	private static int pickCardIndex(boolean forHuman) {
		hintText = null;
		int index = -1;
		if (forHuman) {
			if (fadeTimer >= 50) {
				if (counters[0] < 5) {
					index = 1 + counters[0];
					counters[0]++;
				} else if (counters[2] < 12) {
					index = 6 + counters[2];
					counters[2]++;
				} else if (counters[6] < 11) {
					index = 18 + counters[6];
					counters[6]++;
				} else if (counters[1] < 5) {
					index = 29 + counters[1];
					counters[1]++;
				}
			} else {
				if (counters[1] < 5) {
					index = 29 + counters[1];
					counters[1]++;
				} else if (counters[2] < 12) {
					index = 6 + counters[2];
					counters[2]++;
				} else if (counters[7] < 14) {
					index = 34 + counters[7];
					counters[7]++;
				} else if (counters[0] < 5) {
					index = 1 + counters[0];
					counters[0]++;
				}
			}
		} else {
			if (fadeTimer >= 50) {
				if (counters[3] < 5) {
					index = 48 + counters[3];
					counters[3]++;
				} else if (counters[5] < 5) {
					index = 53 + counters[5];
					counters[5]++;
				} else if (counters[6] < 11) {
					index = 18 + counters[6];
					counters[6]++;
				} else if (counters[4] < 5) {
					index = 58 + counters[4];
					counters[4]++;
				}
			} else {
				if (counters[4] < 5) {
					index = 58 + counters[4];
					counters[4]++;
				} else if (counters[5] < 5) {
					index = 53 + counters[5];
					counters[5]++;
				} else if (counters[7] < 14) {
					index = 34 + counters[7];
					counters[7]++;
				} else if (counters[3] < 5) {
					index = 48 + counters[3];
					counters[3]++;
				}
			}
		}
		if (index < 0) {
			if (counters[8] < 18) {
				index = 63 + counters[8];
				counters[8]++;
			} else if (forHuman) {
				index = 1;
				counters[0] = (counters[2] = (counters[6] = (counters[1] = 0)));
			} else {
				index = 48;
				counters[3] = (counters[5] = (counters[6] = (counters[4] = 0)));
			}
		}
		return index;
	}

	private static void awardPoints() {
		earnedPoints = 25;
		for (int i = 0; i <= bonusPoints; i++) {
			earnedPoints += 12 * i;
		}
		earnedPoints += earnedPoints * (fadeTimer >> 1) / 100;
		gold += earnedPoints;
		bonusPoints++;
	}

	private static void recordResult(boolean won) {
		bestTime++;
		if (bestTime > 81) {
			bestTime = 0;
		}
		cellCandidates[bestTime][0] = won ? 0 : 1;
		cellCandidates[bestTime][1] = musicOn;
		cellCandidates[bestTime][2] = attackPower;
		cellCandidates[bestTime][3] = boost;
		cellCandidates[bestTime][4] = magicPower;
		cellCandidates[bestTime][5] = blinkTimer;
		cellCandidates[bestTime][6] = gridPositions[2];
		cellCandidates[bestTime][7] = pickCardIndex(won);
		cellCandidates[bestTime][8] = themeIndex;
		cellCandidates[bestTime][9] = won ? 1 : 0;
		fadeAlpha++;
		if (fadeAlpha > 81) {
			fadeAlpha = 81;
		}
		currentAction = 0;
	}

	private static void applyNextAction() {
		if (gameMode == 1) {
			retryPending = false;
			newItemUnlocked = false;
			bonus2++;
			pendingLevel++;
			actionIndex++;
			boolean won;
			if (won = (carState[humanSide] == 2)) {
				lastPressed++;
			} else {
				enemyHp++;
			}
			currentAction = actionQueue[actionIndex - 1];
			if (cheatEnabled) {
				currentAction = 7;
			}
			switch (currentAction) {
			case 0:
				recordResult(won);
				awardPoints();
				break;
			case 1:
				animFrame = pickCardIndex(won);
				awardPoints();
				break;
			case 2: {
				int base = 0;
				for (int j = 0; j < itemsCollected.length; j++) {
					if (!itemsCollected[j]) {
						itemsCollected[j] = true;
						newItemUnlocked = true;
						itemsUsed[j] = true;
						hasWeapon = true;
						break;
					}
				}
			}
				break;
			case 7:
				bonusActive = true;
				break;
			default:
				retryPending = false;
				break;
			}
			if (commandId < 11) {
				commandId = 11;
			} else if ((commandId == 21) || (commandId == 23)
					|| (commandId == 28)) {
				commandId++;
			}
			fadeTimer -= 10;
			if (fadeTimer < 0) {
				fadeTimer = 0;
			}
			saveState(true);
		}
	}

	private static void handleMenuInput() {
		if ((keyState & 0xc020) != 0) {
			hintText = null;
			animFrame = 0;
			switch (currentAction) {
			case 7:
				setScreen(46);
				break;
			default:
				setScreen(21);
				break;
			}
		}
		if (animTick > 280) {
			animTick = 0;
		}
	}

	private static void drawResult() {
		if (currentAction != 7) {
			fillGradient(screenGraphics, 0, 0, 240, 320, 44783, 16710334, false);
			screenGraphics.setColor(16777215);
			screenGraphics.drawRect(6, 4, 227, 247);
			screenGraphics.drawRect(8, 6, 223, 243);
		}
		textFont.setPalette(6);
		switch (currentAction) {
		case 0:
			drawCard(bestTime, 25, 7);
			drawOverlay(0, 0, 240, 320);
			banner.drawFrame(screenGraphics, 0, 48, 244, 0);
			drawPanel(screenGraphics, 95, 145, 130, 80, 15);
			textFont.setPalette(7);
			textFont
					.drawWrappedText(
							new StringBuffer().append(getString(2, 98))
									.append("$").append(earnedPoints)
									.toString(),
							textFont
									.wrapText(
											new StringBuffer()
													.append(
															getString(2,
																	98))
													.append("$").append(
															earnedPoints)
													.toString(), 120, 0), 160,
							185, 0, -1, 3, false);
			break;
		case 1:
			buttonSprite.drawFrame(screenGraphics, 0, 85, 65, 0);
			countdownSprite.setPalette(0);
			cardSprite.drawFrame(screenGraphics, 1, 120, 20, 0);
			countdownSprite.drawWrappedText(getString(2, animFrame), countdownSprite.wrapText(
					getString(2, animFrame), 170, 0), 40, 65, 0, -1, 6, false);
			textFont.drawText(new StringBuffer().append(getString(2, 98)).append(
					earnedPoints).toString(), 163, 280, 3);
			banner.drawFrame(screenGraphics, 0, 48, 244, 0);
			break;
		case 7:
			showMessage(240, getString(2, 82));
			break;
		}
		setHints(97, -1);
	}

	private static void drawCard(int index, int x, int y) {
		int kind;
		if (((kind = cellCandidates[index][7]) >= 0)) {
			hintText = getString(2, kind);
			int indexOf;
			// Replace the "%n" placeholder with the player's name
			if (((indexOf = hintText.indexOf("%n")) != -1)) {
				hintText = new StringBuffer().append(
						hintText.substring(0, indexOf)).append(
						playerName.trim()).append(
						hintText.substring(indexOf + 2, hintText.length()))
						.toString();
			}
		}
		screenGraphics.setClip(x, y, 190, 242);
		buttonSprite.drawFrame(screenGraphics, 0, x + 60, y + 58, 0);
		screenGraphics.setClip(x, y, 190, 242);
		countdownSprite.setPalette(0);
		cardSprite.drawFrame(screenGraphics, 1, 120, y + 3, 0);
		countdownSprite.setPalette(1);
		if (hintText != null) {
			countdownSprite
					.drawWrappedText(hintText, countdownSprite.wrapText(hintText, 155, 0), x + 55
							- 20 - 20, y + 50, 0, -1, 6, false);
		}
		screenGraphics.setClip(0, 0, 240, 320);
	}

	private static void restartMatch() {

		restartRound();
	}

	public static void markLoaded(int index) {
		finishedFlags[index] = true;
		for (int j = 0; j < 4; j++) {
			if (!finishedFlags[j]) {
				return;
			}
		}
		allLoaded = true;
		selectedIndex = 0;
	}

	private static void setSoundEnabled(boolean paused) {
		for (int i = 0; i < 4; i++) {
			((AnimationPlayer) units[i]).paused = paused;
		}
		((AnimationPlayer) ball).paused = paused;
		blockAI = paused;
	}

	private static void startGame() {
		commandId = 10;
		if (fastStart) {
			gameMode = 0;
		} else {
			gameMode = 1;
		}
		initGame();
		saveState(true);
		prepareStage();
		backgroundImage3 = null;
	}

}
