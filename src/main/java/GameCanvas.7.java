import com.samsung.util.AudioClip;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameCanvas extends Canvas implements Runnable {
	private static final int SCREEN_WIDTH = 240;
	private static final int SCREEN_HEIGHT = 320;
	public static final int[] stepTable = { 0, 1, 1, 0, 2, 0 };
	public static final int[][] bonusTable;
	public static final int[] actionQueue;
	public static final int[] costs;
	public static final int[] costTable;
	public static final int[][] carStatTable;
	public static final int[] lapTimes;
	public static final int[] costTable2;
	public static final int[] offsets;
	public static int currentScreen;
	public static int pendingScreen;
	public static int phase;
	public static int menuIndex;
	public static boolean replayFrameHeld;
	public static boolean needsRedraw;
	public static int menuRow;
	public static int selectedIndex;
	public static int menuIndex2;
	public static Image backgroundImage;
	public static boolean cursorOn1;
	public static boolean cursorOn2;
	public static boolean selectionValid;
	public static Sprite textFont;
	public static Sprite mapRenderer;
	public static Sprite finishSprite;
	public static Sprite bannerSprite;
	public static Sprite bannerImage;
	public static Sprite cursorImage;
	public static Sprite arrowImage;
	public static Sprite cursorSprite;
	public static Sprite[] hudSprites;
	public static AnimationPlayer[] pickups;
	public static Ball ball;
	public static int backgroundX;
	public static int backgroundY;
	public static boolean showHud;
	public static int laneIndex;
	public static int mode;
	public static int activeCar;
	public static int hitState;
	public static int aiSide;
	public static int cursorIndex;
	public static int countdown;
	public static int pushCount;
	public static int fadeCount;
	public static int animTick;
	public static boolean confirmPending;
	public static int battleY;
	public static int delayCounter;
	public static int lastCue;
	public static int comboTimer;
	public static int lastClock;
	public static int hudTimer;
	public static int columnCount;
	public static int gameMode;
	public static int attackPower;
	public static int boost;
	public static int musicOn;
	public static int magicPower;
	public static int blinkTimer;
	public static int fadeTimer;
	public static String playerName;
	public static String name2Text;
	public static boolean[] slot1Enabled;
	public static boolean[] slot2Enabled;
	public static boolean[] slot3Enabled;
	public static boolean battleWon;
	public static int fadeAlpha;
	public static int fadeTarget;
	public static int bonusTimer;
	public static int flag;
	public static int demoTick;
	public static int pageIndex;
	public static int replayStart;
	public static int replayEnd;
	public static int replayPos;
	public static boolean flagSet;
	public static int replayTick;
	public static short[][] collisionMap;
	private static final int MENU_WHEEL = 1;
	private static final int MENU_LEADERBOARD = 2;
	private static final int MENU_SETUP_PRIVATE = 5;
	private static final int MENU_CREDITS = 8;
	private static final int MENU_SETNAME = 9;
	private static final int MENU_MULTI = 10;
	private static final int MENU_SETUP = 11;
	public static final int[] menuRowsFull;
	public static final int[] menuRowsBasic;
	public static Image dashboardImage;
	public static Graphics screenGraphics;
	public static int keyState;
	public static int heldKeys;
	public static int charKey;
	public static int frameSlot;
	public static boolean soundEnabled;
	public static AudioClip[] audioClips;
	public static AudioClip audioClip;
	public static int currentSoundId;
	public static long playStartTime;
	public static int soundState;
	public static int loopCount;
	private static final int SOUND_MENU_SCROLL = 14;
	public static final int[] soundDurations;
	public static int[] menuRows;
	public static boolean menuEntering;
	public static boolean menuLeaving;
	public static int[] menuItemX;
	public static int backgroundScroll;
	public static int backgroundTarget;
	public static int cursorX;
	public static int cursorY;
	public static int cursorTargetX;
	public static int cursorTargetY;
	public static int hudX;
	public static int hudY;
	public static int rowSpacing;
	public static int rowOffsetY;
	public static int lastKey1;
	public static int lastKey2;
	public static long lastKeyTime;
	public static long keyCheckTime;
	public static char[] name1Chars;
	public static char[] name2Chars;

	// Stores the current frame type and scroll position in the 70-slot replay ring buffer.
	private static void recordFrame() {
		frameSlot = 0;
		int frameType = 4;
		if (showHud && (mode == 0 || (mode & 1) != 0)) {
			if (ball.outOfBounds) {
				if (laneIndex != 2) {
					frameType = 6;
				}
			} else if (laneIndex != 0) {
				frameType = 5;
			}
		}
		collisionMap[replayEnd][56] = (short)((ball.outOfBounds ? 1 : 0) << 8 | frameType);
		collisionMap[replayEnd][57] = (short)backgroundX;
		if (++replayEnd >= 70) {
			replayEnd = 0;
		}
		if (replayEnd == replayStart) {
			++replayStart;
			if (replayStart >= 70) {
				replayStart = 0;
			}
			replayPos = replayStart;
		}
	}

	private static void drawReplayFrame() {
		short[] frame = collisionMap[replayPos];
		drawBackground();
		drawCourse();
		drawBallLayer(0);
		int owner = frame[56] & 255;
		int ownerOnTop = frame[56] >> 8 == 1 ? 1 : 0;
		for (int i = 0; i < 8; ++i) {
			short objectIndex;
			int spriteIndex;
			if ((objectIndex = frame[7 * i]) >= 0 && (spriteIndex = pickups[objectIndex].spriteIndex) >= 0) {
				int animId = frame[7 * i + 1] >> 8;
				int frameId = frame[7 * i + 1] & 255;
				int x = frame[7 * i + 2] + backgroundX;
				int y = frame[7 * i + 3] + backgroundY;
				int anchor = frame[7 * i + 4] >> 8;
				int palette = frame[7 * i + 4] & 255;
				short shadowFrame = objectIndex != 7 ? frame[7 * i + 5] : (short)-1;
				int shadowY = frame[7 * i + 6] + backgroundY;
				if (shadowFrame >= 0) {
					finishSprite.drawSprite(screenGraphics, shadowFrame, x, shadowY, anchor);
				}
				Sprite sprite = hudSprites[spriteIndex];
				if (spriteIndex == 0) {
					try {
						Unit unit = (Unit)pickups[objectIndex];
						sprite.setPalette(palette);
						unit.drawFrame(animId, frameId, x, y, anchor);
					} catch (Exception exception) {}
				} else {
					try {
						if (owner == objectIndex && ownerOnTop != 0) {
							drawBallLayer(1);
						}
						sprite.setPalette(palette);
						sprite.drawPart(animId, frameId, x, y, anchor);
						if (owner == objectIndex && ownerOnTop == 0) {
							drawBallLayer(1);
						}
					} catch (Exception exception) {}
				}
			}
		}
		drawBallLayer(2);
	}

	private static void resetCursor() {
		replayPos = replayStart;
		replayTick = 0;
		flagSet = false;
		frameSlot = 0;
		backgroundY = -30;
	}

	private static void moveSelection() {
		boolean bl = false;
		backgroundX = collisionMap[replayPos][57];
		if ((keyState & 0x404) != 0) {
			flagSet = !flagSet;
		} else if ((keyState & 0x4020) != 0) {
			bl = true;
			clearKeys();
		} else if (!flagSet && ((keyState & 0x2040) != 0 || (keyState & 0x1010) != 0)) {
			flagSet = true;
		}
		replayFrameHeld = true;
		if (!flagSet) {
			if (replayPos != replayEnd - 1) {
				if (++replayTick == 2) {
					++replayPos;
					replayTick = 0;
					replayFrameHeld = false;
				}
			} else {
				bl = true;
			}
		} else if ((heldKeys & 0x1010) != 0) {
			if (replayPos != replayStart) {
				--replayPos;
				replayFrameHeld = false;
			}
			if (replayPos < 0) {
				replayPos = 69;
			}
		} else if ((heldKeys & 0x2040) != 0) {
			++replayPos;
			replayFrameHeld = false;
		}
		if (bl) {
			replayPos = replayEnd = replayStart = 0;
			backgroundY = 0;
			replayFrameHeld = false;
			confirmPending = false;
			changeState(0);
			return;
		}
		if (replayPos == 70) {
			replayPos = 0;
		}
		if (replayPos == replayEnd) {
			replayPos = replayEnd == 0 ? 69 : replayEnd - 1;
			replayFrameHeld = true;
		}
		confirmPending = replayFrameHeld;
	}

	private static void playSound(int soundId, int loops) {
		if (!soundEnabled || soundId < 0 || soundId >= 15) return;
		if (soundId == currentSoundId && isPlaying()) return;
		if (currentSoundId < 6 && soundId > 6 && isPlaying()) return;
		stopSound();
		audioClip = audioClips[soundId];
		if (audioClip == null) {
			soundState = 0;
			return;
		}
		soundState = 2;
		try {
			if (loops == -1) {
				loops = 0;
			}
			loopCount = loops;
			audioClip.play(loops, 5);
			currentSoundId = soundId;
			soundState = 3;
			playStartTime = System.currentTimeMillis();
		} catch (Exception e) {
			audioClip = null;
			currentSoundId = -1;
			soundState = 0;
			loopCount = 1;
		}
	}

	public static synchronized void playSoundId(int id) {
		playSound(id, 1);
	}

	private static synchronized void playSoundWithLoops(int id, int loops) {
		playSound(id, loops);
	}

	private static void stopSound() {
		if (audioClip != null) {
			try {
				audioClip.stop();
			} catch (Exception e) { }
			audioClip = null;
			soundState = 0;
			currentSoundId = -1;
			loopCount = 1;
		}
	}

	private static synchronized void stopCurrentSound() {
		stopSound();
	}

	private static synchronized void silenceAudio() {
		stopSound();
	}

	private static void loadSounds(String file) {
		loadData(file, true);
		int i = 0;
		try {
			for (; i < 15; ++i) {
				byte[] raw = readEntry(i, (byte[])null);
				if (audioClips[i] == null) {
					audioClips[i] = new AudioClip(3, raw, 0, raw.length);
				}
			}
			audioClip = null;
			playStartTime = -1L;
			currentSoundId = -1;
			loopCount = 1;
			soundState = 0;
		} catch (Exception e) { }
		closeData();
	}

	private static void resetAudio() {
		stopSound();
	}

	private static boolean isPlaying() {
		if (audioClip == null) {
			return false;
		}
		if (soundState == 3) {
			// a loop count of 0 keeps the clip playing
			if (loopCount == 0) {
				return true;
			}
			if (System.currentTimeMillis() - playStartTime < 1000 * soundDurations[currentSoundId]) {
				return true;
			}
			return false;
		}
		return false;
	}

	private static void pauseSound() {
		if (currentSoundId <= -1 || currentSoundId >= 6 || audioClip == null || !isPlaying()) {
			return;
		}
		int n = loopCount;
		int n2 = currentSoundId;
		stopSound();
		soundState = 4;
		currentSoundId = n2;
		loopCount = n;
	}

	private static void resumeSound() {
		if (soundState != 4) {
			return;
		}
		playSound(currentSoundId, loopCount);
	}

	private static void initMenu() {
		if (Device.hasKeypad) {
			menuRows = menuRowsFull;
		} else {
			menuRows = menuRowsBasic;
		}
		menuItemX = new int[menuRows.length];
		for (int i = 0; i < menuRows.length; ++i) {
			menuItemX[i] = -(i * 20 << 7);
		}
		backgroundScroll = 0;
		backgroundImage = createBlankImage(240, Sprite.fontHeight + 5 + 3);
		menuEntering = true;
	}

	private static void updateMenu() {
		boolean fadeFinished = true;
		if (!menuLeaving) {
			if ((keyState & 0xC020) != 0) {
				Sprite.rewind();
				if (soundEnabled) {
					playSoundId(SOUND_MENU_SCROLL);
				}
				if (menuRows[menuRow] == MENU_WHEEL) {
					gameMode = 0;
					pendingScreen = 18;
				} else if (menuRows[menuRow] == MENU_LEADERBOARD) {
					gameMode = 1;
					pendingScreen = 15;
				} else if (menuRows[menuRow] == MENU_CREDITS) {
					pendingScreen = 46;
				} else if (menuRows[menuRow] == MENU_SETUP_PRIVATE) {
					if (fadeAlpha > 0) {
						menuIndex = 0;
						pendingScreen = 36;
					}
				} else if (menuRows[menuRow] == MENU_SETNAME) {
					pendingScreen = 28;
				} else if (menuRows[menuRow] == MENU_MULTI) {
					pendingScreen = 37;
				} else if (menuRows[menuRow] == MENU_SETUP) {
					menuIndex2 = 1;
					menuIndex = 42;
					setHints(100, 101);
					needsRedraw = true;
				}
				if (menuRows[menuRow] != MENU_SETUP && (menuRows[menuRow] != MENU_SETUP_PRIVATE || fadeAlpha > 0)) {
					menuLeaving = true;
					cursorTargetX = SCREEN_WIDTH;
				}
			} else if ((keyState & 0x404) != 0) {
				if (--menuRow < 0) {
					menuRow = menuRows.length - 1;
				}
				if (menuRows[menuRow] == MENU_SETUP_PRIVATE && fadeAlpha <= 0) {
					--menuRow;
				}
				needsRedraw = true;
				updateMenuScroll();
			} else if ((keyState & 0x900) != 0) {
				if (++menuRow > menuRows.length - 1) {
					menuRow = 0;
				}
				if (menuRows[menuRow] == MENU_SETUP_PRIVATE && fadeAlpha <= 0) {
					++menuRow;
				}
				needsRedraw = true;
				updateMenuScroll();
			}
		}
		if (menuEntering || menuLeaving) {
			if (menuEntering) {
				for (int i = 0; i < menuItemX.length; ++i) {
					if (menuItemX[i] >> 7 != 230) {
						int n = menuItemX[i] >> 7;
						int n2 = 29440 - menuItemX[i];
						menuItemX[i] += n2 / 3;
						if (n == menuItemX[i] >> 7) {
							menuItemX[i] += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
						}
						fadeFinished = false;
					}
				}
			}
		}
		if (backgroundScroll >> 7 != backgroundTarget) {
			int n = backgroundScroll >> 7;
			int n2 = (backgroundTarget << 7) - backgroundScroll;
			backgroundScroll += n2 / 2;
			if (n == backgroundScroll >> 7) {
				backgroundScroll += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (cursorX >> 7 != cursorTargetX) {
			int n = cursorX >> 7;
			int n2 = (cursorTargetX << 7) - cursorX;
			cursorX += n2 / 2;
			if (n == cursorX >> 7) {
				cursorX += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (cursorY >> 7 != cursorTargetY) {
			int n = cursorY >> 7;
			int n2 = (cursorTargetY << 7) - cursorY;
			cursorY += n2 / 2;
			if (n == cursorY >> 7) {
				cursorY += (n2 > 0 ? 1 : n2 < 0 ? -1 : 0) << 7;
			}
			fadeFinished = false;
		}
		if (fadeFinished) {
			menuEntering = false;
			if (menuLeaving) {
				if (pendingScreen != 36) {
					setScreen(pendingScreen);
					return;
				}
				startTransition(pendingScreen);
				return;
			}
		} else {
			needsRedraw = true;
		}
	}

	private static void updateMenuScroll() {
		textFont.selectText(getString(3, menuRows[menuRow]));
		if (menuRow == 3 && Device.hasKeypad && Device.isAttached()) {
			cursorTargetX = 230 - Sprite.textWidth - 20 - 25;
		} else {
			cursorTargetX = 230 - Sprite.textWidth - 20;
		}
		cursorTargetY = 140 + rowSpacing * menuRow + rowOffsetY;
		backgroundTarget = 140 + rowSpacing * menuRow - (Sprite.fontHeight >> 1) - 3;
	}

	private static void drawMenuRows() {
		rowSpacing = 20;
		rowOffsetY = 6;
		if (needsRedraw) {
			screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			mapRenderer.drawSprite(screenGraphics, 0, 0, 0, 0);
			if (backgroundImage != null) {
				screenGraphics.drawImage(backgroundImage, 0, (backgroundScroll >> 7) - 2, 20);
			}
			for (int i = 0; i < menuRows.length; ++i) {
				if (menuRow == i) {
					if (menuLeaving || menuEntering) {
						screenGraphics.setClip(cursorX >> 7, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					}
					if (menuRows[i] != MENU_CREDITS) {
						textFont.setPalette(4);
						textFont.drawText(screenGraphics, getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
					} else {
						textFont.setPalette(4);
						textFont.drawTextAt(getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
					}
					if (menuLeaving || menuEntering) {
						screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
					}
				} else {
					if (menuRows[i] == MENU_CREDITS) {
						textFont.setPalette(4);
					} else {
						textFont.setPalette(6);
					}
					textFont.drawTextAt(getString(3, menuRows[i]), menuItemX[i] >> 7, 140 + rowSpacing * i, 10);
				}
				if (menuRows[i] != MENU_SETUP_PRIVATE || fadeAlpha > 0) continue;
				textFont.selectText(getString(3, menuRows[i]));
				cursorSprite.drawSprite(screenGraphics, 4, (menuItemX[i] >> 7) - Sprite.textWidth - 10, 140 + rowSpacing * i - 8, 0);
			}
		}
		textFont.selectText(getString(3, menuRows[menuRow]));
		cursorSprite.drawSprite(screenGraphics, 0 + animTick % 4, cursorX >> 7, cursorY >> 7, 0);
		if (Device.hasKeypad && Device.isAttached()) {
			if (animTick % 8 != 0) {
				screenGraphics.drawImage(dashboardImage, hudX, hudY, 0);
				return;
			}
			screenGraphics.setClip(hudX, hudY, 21, 7);
			mapRenderer.drawSprite(screenGraphics, 0, 0, 0, 0);
			screenGraphics.drawImage(backgroundImage, 0, (backgroundScroll >> 7) - 2, 20);
			screenGraphics.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		}
	}

	private static void drawHeader(Graphics g, int row, int col) {
		g.setColor(0xFFAA57);
		g.fillRect(0, 0, SCREEN_WIDTH, 8);
		g.setColor(0xFF9E00);
		g.fillRect(0, 8, SCREEN_WIDTH, 4);
		drawBorderedArrowVertical(40, 12, 200, 12, 0xFF9E00, 2, false);
		g.drawLine(39, 12, 201, 12);
		g.setColor(0xFF9E00);
		drawBorderedArrow(0, 314, 60, 314, 0xFF9E00, 1, false);
		drawBorderedArrow(180, 314, SCREEN_WIDTH, 314, 0xFF9E00, 0, false);
		g.fillRect(0, 312, SCREEN_WIDTH, 3);
		g.setColor(0xFFAA57);
		g.fillRect(0, 315, SCREEN_WIDTH, 5);
		textFont.setPalette(4);
		textFont.drawText(screenGraphics, getString(row, col), 120, 10, 3);
	}

	private static Image createBlankImage(int width, int height) {
		int[] data = new int[width * height];
		for (int i = 0; i < width; ++i) {
			data[i] = 0xFFFFFFFF;
			data[width * height + -1 - i] = 0xFFFFFFFF;
		}
		for (int i = width; i < width * height - width; ++i) {
			data[i] = 0x66FFFFFF;
		}
		return Image.createRGBImage(data, width, height, true);
	}

	private static void updateOptions() {
		if ((keyState & 0x10000) == 0 && charKey != -8 || currentScreen != 17) {
			if (selectedIndex != 0 && selectedIndex != 1) {
				if ((keyState & 0xC020) != 0 && playerName != "" && name2Text != "" && name1Chars[0] != ' ' && name2Chars[0] != ' ' && selectionValid) {
					boolean raised = false;
					if (currentScreen != 17) {
						if ((attackPower != fadeTarget || boost != bonusTimer || magicPower != flag || blinkTimer != demoTick || musicOn != pageIndex) && !battleWon) {
							if ((fadeTimer += 5) > 100) {
								fadeTimer = 100;
							}
							battleWon = true;
							raised = true;
						}
						setScreen(22);
					} else {
						selectedIndex = 0;
						playerName = playerName.trim();
						name2Text = name2Text.trim();
						phase = 1;
						needsRedraw = true;
					}
					attackPower = fadeTarget;
					boost = bonusTimer;
					magicPower = flag;
					blinkTimer = demoTick;
					musicOn = pageIndex;
					if (raised) {
						setFlagState(true);
					}
				} else if ((keyState & 0x404) != 0) {
					if (--selectedIndex < 0 && currentScreen == 17 || selectedIndex < 2 && currentScreen == 23) {
						selectedIndex = 6;
					}
					needsRedraw = true;
				} else if ((keyState & 0x900) != 0) {
					if (++selectedIndex > 6) {
						if (currentScreen == 17) {
							selectedIndex = 0;
						} else if (currentScreen == 23) {
							selectedIndex = 2;
						}
					}
					needsRedraw = true;
				} else if ((keyState & 0x1010) != 0 || (keyState & 0x2040) != 0) {
					switch (selectedIndex) {
						case 2: {
							if ((keyState & 0x1010) != 0) {
								if (--fadeTarget < 0) {
									fadeTarget = 5;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++fadeTarget > 5) {
								fadeTarget = 0;
							}
							break;
						}
						case 3: {
							if ((keyState & 0x1010) != 0) {
								if (--bonusTimer < 0) {
									bonusTimer = 3;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++bonusTimer > 3) {
								bonusTimer = 0;
							}
							break;
						}
						case 4: {
							if ((keyState & 0x1010) != 0) {
								if (--pageIndex < 0) {
									pageIndex = 2;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++pageIndex > 2) {
								pageIndex = 0;
							}
							break;
						}
						case 5: {
							if ((keyState & 0x1010) != 0) {
								if (--flag < 0) {
									flag = 5;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++flag > 5) {
								flag = 0;
							}
							break;
						}
						case 6: {
							if ((keyState & 0x1010) != 0) {
								if (--demoTick < 0) {
									demoTick = 7;
								}
								break;
							}
							if ((keyState & 0x2040) == 0) break;
							if (++demoTick > 7) {
								demoTick = 0;
							}
							break;
						}
					}
					needsRedraw = true;
				}
			} else {
				keyCheckTime = System.currentTimeMillis();
				if (keyCheckTime - lastKeyTime > 1500L && selectedIndex == 0) {
					cursorOn1 = true;
					lastKey1 = 0;
				} else if (keyCheckTime - lastKeyTime > 1500L && selectedIndex == 1) {
					cursorOn2 = true;
					lastKey2 = 0;
				}
				if ((keyState & 0x3FF) != 0) {
					if (selectedIndex == 0) {
						handleKeyField1(charKey);
					} else if (selectedIndex == 1) {
						handleKeyField2(charKey);
					}
					needsRedraw = true;
				} else if ((keyState & 0x800) != 0) {
					++selectedIndex;
					needsRedraw = true;
				} else if ((keyState & 0x400) != 0) {
					if (--selectedIndex < 0) {
						selectedIndex = 6;
					}
					needsRedraw = true;
				} else if ((keyState & 0xC000) != 0 && playerName != "" && name2Text != "" && name1Chars[0] != ' ' && name2Chars[0] != ' ' && selectionValid) {
					selectedIndex = 0;
					phase = 1;
					playerName = playerName.trim();
					name2Text = name2Text.trim();
					needsRedraw = true;
				}
			}
		} else if ((name1Chars[0] == ' ' && selectedIndex == 0) || (name2Chars[0] == ' ' && selectedIndex == 1) || selectedIndex > 1) {
			menuIndex = 5;
			setHints(100, 101);
			needsRedraw = true;
		} else {
			if (selectedIndex == 0) {
				handleKeyField1(charKey);
			} else if (selectedIndex == 1) {
				handleKeyField2(charKey);
			}
			charKey = 0;
		}
		if (slot1Enabled[fadeTarget] && slot2Enabled[flag] && slot3Enabled[demoTick]) {
			selectionValid = true;
		} else {
			selectionValid = false;
		}
		if (currentScreen == 17 && menuIndex != 5) {
			if (name1Chars[0] != ' ' && name2Chars[0] == ' ' && selectedIndex == 0 || name1Chars[0] == ' ' && name2Chars[0] != ' ' && selectedIndex == 1) {
				setHints(-1, 102);
			} else if (name1Chars[0] == ' ' || name2Chars[0] == ' ') {
				setHints(-1, 101);
			} else if (name1Chars[0] != ' ' && name2Chars[0] != ' ' && (selectedIndex == 0 || selectedIndex == 1)) {
				if (selectionValid) {
					setHints(98, 102);
				} else {
					setHints(-1, 102);
				}
			} else if (name1Chars[0] != ' ' && name2Chars[0] != ' ' && selectedIndex != 0 && selectedIndex != 1) {
				if (selectionValid) {
					setHints(98, 101);
				} else {
					setHints(-1, 101);
				}
			}
		} else if (currentScreen == 23) {
			if (selectionValid) {
				setHints(96, 95);
			} else {
				setHints(-1, 95);
			}
		}
	}

	private static void drawLayeredSprite(Graphics graphics, int x, int y, int cursorPalette, int cursorFrame, int arrowPalette, int arrowFrame, int bannerPalette) {
		drawLayeredSpriteParts(graphics, x, y, cursorPalette, cursorFrame, arrowPalette, arrowFrame, bannerPalette);
	}

	private static void drawLayeredSpriteParts(Graphics graphics, int x, int y, int cursorPalette, int cursorFrame, int arrowPalette, int arrowFrame, int bannerPalette) {
		bannerImage.setPalette(bannerPalette);
		cursorImage.setPalette(cursorPalette);
		arrowImage.setPalette(arrowPalette);
		bannerImage.drawSprite(graphics, 0, x, y, 0);
		arrowImage.drawSprite(graphics, arrowFrame, x, y, 0);
		cursorImage.drawSprite(graphics, cursorFrame, x, y, 0);
	}
}
