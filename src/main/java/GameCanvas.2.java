import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public static final int[] angleSteps = {
        3840, 2816, 3072, -128, 1664, -3328, -384, 3200, 0
    };

    public static final int[][] layoutGrid;
    public static final int[] baseValues;
    public static final int[] stepValues;
    public static final int[] limitValues;
    public static final int[] offsetValues;
    public static final int[] scaleValues;
    public static final int[][] pairTable;
    public static final int[] levelValues;

    public static int currentScreen;
    public static int phase;
    public static int matchType;

    public static Sprite titleFont;
    public static Sprite textFont;
    public static Sprite iconSheet;
    public static Sprite logoSprite;
    public static Sprite hudSprite;
    public static Sprite mapSprites;
    public static Sprite cursorSprite2;
    public static Sprite cursorSprite;
    public static Sprite[] hudSprites;

    public static AnimationPlayer ballSelected;

    public static int gearIndex2;
    public static int selectionCount;
    public static boolean canAdvance;
    public static boolean leaderFlag;

    public static Unit[] units;
    public static Ball ball;

    public static int cameraZoom;
    public static int backgroundX;
    public static int backgroundY;
    public static boolean hasTarget;
    public static int aiState;
    public static int aiTimer;
    public static int pulseStep;
    public static int[] cursorPos;
    public static int[] carState;
    public static boolean countdownActive;
    public static int messageIndex;
    public static int kickCount;
    public static int frameCounter;
    public static int[] rankOrder;
    public static int activeTeam;
    public static int[] carOrder;
    public static int humanSide;
    public static int aiSide;
    public static int cursorIndex;
    public static int battleY;
    // Queue of up to three pending messages; -1 marks an empty slot
    public static int[] lightStates;
    public static int gameMode;
    public static boolean fastStart;
    public static String playerName;
    public static int commandId;
    public static int auxK;
    public static int borderColorA;
    public static int borderBottomColor;

    public static Graphics screenGraphics;

    public static boolean drawingScene;

    // Fills the rectangle row by row, fading from topColor to bottomColor over the upper half and back over the lower half
    private static void drawGradientBar(Graphics g, int x, int y, int width, int height, int topColor, int bottomColor, boolean drawEdges) {
        int r0 = topColor >> 16;
        int g0 = (topColor >> 8) & 255;
        int b0 = topColor & 255;
        int r1 = bottomColor >> 16;
        int g1 = (bottomColor >> 8) & 255;
        int b1 = bottomColor & 255;
        
        if (y + height > 320) height = 320 - y;
        if (drawingScene) {
            if (x + width > 560) width = 560 - x;
        } else {
            if (x + width > 240) width = 240 - x;
        }

        int stepR = r1 - r0;
        int stepG = g1 - g0;
        int stepB = b1 - b0;
        
        int iter = 0;
        int currentR = r0, currentG = g0, currentB = b0;

        for (int i = 0; i < height; i++) {
            int delta;
            if (i < height / 2) {
                delta = i;
            } else if (i == height / 2) {
                currentR = r1;
                currentG = g1;
                currentB = b1;
                delta = 0;
            } else {
                delta = height / 2 - i;
            }

            int divisor = height / 2;
            if (divisor <= 0) divisor = 1;

            int rOut = currentR + stepR * delta / divisor;
            int gOut = currentG + stepG * delta / divisor;
            int bOut = currentB + stepB * delta / divisor;

            if (rOut < 0) rOut = 0;
            if (gOut < 0) gOut = 0;
            if (bOut < 0) bOut = 0;
            if (rOut > 255) rOut = 255;
            if (gOut > 255) gOut = 255;
            if (bOut > 255) bOut = 255;
            
            g.setColor(rOut, gOut, bOut);
            
            if (i == 0) borderColorA = g.getColor();
            if (i + 1 == height) borderBottomColor = g.getColor();
            
            g.drawLine(x, y + i, x + width, y + i);
        }
        
        if (drawEdges) {
            g.setColor(0xFFFFFF);
            g.drawLine(x, y, x, y + height);
            g.drawLine(x + width, y, x + width, y + height);
        }
    }

    // Draws five tapered rows above the line; shape 0 tapers the left end, 1 the right end, 2 both ends
    private static void drawBorderedArrow(int startX, int startY, int endX, int endY, int color, int shape, boolean outline) {
        if (shape < 0 && shape > 2) return;

        boolean isLeftDiagonal = false;
        boolean isRightDiagonal = false;
        boolean isCentered = false;
        int inset = 1;
        
        screenGraphics.setColor(color);
        
        if (shape == 0) {
            isLeftDiagonal = true;
        } else if (shape == 1) {
            isRightDiagonal = true;
        } else if (shape == 2) {
            isCentered = true;
        }

        for (int i = 1; i <= 2; i++) {
            screenGraphics.setColor(color);
            if (isCentered) {
                screenGraphics.drawLine(startX + 1, startY - i, endX - 1, endY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY - i, startX + 1, startY - i);
                    screenGraphics.drawLine(endX - 1, endY - i, endX - 1, endY - i);
                }
            } else if (isLeftDiagonal) {
                screenGraphics.drawLine(startX + 1, startY - i, endX, endY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY - i, startX + 1, startY - i);
                }
            } else if (isRightDiagonal) {
                screenGraphics.drawLine(endX - 1, endY - i, startX, startY - i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(endX - 1, endY - i, endX - 1, endY - i);
                }
            }
        }

        for (int row = 3; row <= 5; row++) {
            screenGraphics.setColor(color);
            inset++;
            if (isCentered) {
                if (row < 5) {
                    screenGraphics.drawLine(startX + inset, startY - row, endX - inset, endY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY - row, startX + inset, startY - row);
                        screenGraphics.drawLine(startX + inset + 1, startY - row, startX + inset + 1, startY - row);
                        screenGraphics.drawLine(endX - inset, endY - row, endX - inset, endY - row);
                        screenGraphics.drawLine(endX - inset - 1, endY - row, endX - inset - 1, endY - row);
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY - row, endX - inset - 1, endY - row);
                }
            } else if (isLeftDiagonal) {
                if (row < 5) {
                    screenGraphics.drawLine(startX + inset, startY - row, endX, endY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY - row, startX + inset, startY - row);
                        if (row == 4) {
                            screenGraphics.drawLine(startX + inset + 1, startY - row, startX + inset + 1, startY - row);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY - row, endX, endY - row);
                }
            } else if (isRightDiagonal) {
                if (row < 5) {
                    screenGraphics.drawLine(endX - inset, endY - row, startX, startY - row);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(endX - inset, endY - row, endX - inset, endY - row);
                        if (row == 4) {
                            screenGraphics.drawLine(endX - inset - 1, endY - row, endX - inset - 1, endY - row);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(endX - inset - 1, endY - row, startX, startY - row);
                }
            }
        }
    }

    // Same as drawBorderedArrow, but the tapered rows go downward from the line
    private static void drawBorderedArrowVertical(int startX, int startY, int endX, int endY, int color, int shape, boolean outline) {
        if (shape < 0 && shape > 2) return;

        boolean isLeftDiagonal = false;
        boolean isRightDiagonal = false;
        boolean isCentered = false;
        int inset = 1;

        screenGraphics.setColor(color);

        if (shape == 0) {
            isLeftDiagonal = true;
        } else if (shape == 1) {
            isRightDiagonal = true;
        } else if (shape == 2) {
            isCentered = true;
        }

        for (int i = 0; i < 2; i++) {
            screenGraphics.setColor(color);
            if (isCentered) {
                screenGraphics.drawLine(startX + 1, startY + i, endX - 1, endY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY + i, startX + 1, startY + i);
                    screenGraphics.drawLine(endX - 1, endY + i, endX - 1, endY + i);
                }
            } else if (isLeftDiagonal) {
                screenGraphics.drawLine(startX + 1, startY + i, endX, endY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(startX + 1, startY + i, startX + 1, startY + i);
                }
            } else if (isRightDiagonal) {
                screenGraphics.drawLine(endX - 1, endY + i, startX, startY + i);
                if (outline) {
                    screenGraphics.setColor(0xFFFFFF);
                    screenGraphics.drawLine(endX - 1, endY + i, endX - 1, endY + i);
                }
            }
        }

        for (int i = 2; i < 5; i++) {
            inset++;
            screenGraphics.setColor(color);
            if (isCentered) {
                if (i < 4) {
                    screenGraphics.drawLine(startX + inset, startY + i, endX - inset, endY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY + i, startX + inset, startY + i);
                        screenGraphics.drawLine(startX + inset + 1, startY + i, startX + inset + 1, startY + i);
                        screenGraphics.drawLine(endX - inset, endY + i, endX - inset, endY + i);
                        screenGraphics.drawLine(endX - inset - 1, endY + i, endX - inset - 1, endY + i);
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY + i, endX - inset - 1, endY + i);
                }
            } else if (isLeftDiagonal) {
                if (i < 4) {
                    screenGraphics.drawLine(startX + inset, startY + i, endX, endY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(startX + inset, startY + i, startX + inset, startY + i);
                        if (i == 3) {
                            screenGraphics.drawLine(startX + inset + 1, startY + i, startX + inset + 1, startY + i);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(startX + inset + 1, startY + i, endX, endY + i);
                }
            } else if (isRightDiagonal) {
                if (i < 4) {
                    screenGraphics.drawLine(endX - inset, endY + i, startX, startY + i);
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                        screenGraphics.drawLine(endX - inset, endY + i, endX - inset, endY + i);
                        if (i == 3) {
                            screenGraphics.drawLine(endX - inset - 1, endY + i, endX - inset - 1, endY + i);
                        }
                    }
                } else {
                    if (outline) {
                        screenGraphics.setColor(0xFFFFFF);
                    }
                    screenGraphics.drawLine(endX - inset - 1, endY + i, startX, startY + i);
                }
            }
        }
    }

    private static void drawScanlines(int x, int y, int width, int height) {
        int right = x + width;
        int bottom = y + height;
        screenGraphics.setColor(11119268);
        for (int row = y; row < bottom; row += 2) {
            screenGraphics.drawLine(x, row, right, row);
        }
    }

    private static void drawSelectionBars(Graphics g, int leftIconX, int rightIconX, int iconY, int barX, int barY, int barWidth, int barHeight, int colorA, int colorB, int widthBoost, boolean left, boolean right) {
        int leftClipX = leftIconX - 5 - widthBoost;
        int rightClipX = rightIconX - 3;
        int clipY = iconY - 6;
        int clipW = 9 + widthBoost;

        if (left) {
            g.setClip(leftClipX, clipY, clipW, 13);
            drawGradientBar(g, barX, barY, barWidth, barHeight, colorA, colorB, false);
            cursorSprite.drawFrame(g, 10, leftIconX, iconY, 0);
        }
        if (right) {
            g.setClip(rightClipX, clipY, clipW, 13);
            drawGradientBar(g, barX, barY, barWidth, barHeight, colorA, colorB, false);
            cursorSprite.drawFrame(g, 11, rightIconX, iconY, 0);
        }
        g.setClip(0, 0, 240, 320);
    }

    private static void drawTeamPanel() {
        Graphics g = screenGraphics;
        logoSprite.drawFrame(g, 0, 120, 0, 0);
        if (carState[0] > 0) {
            logoSprite.drawFrame(g, 2, humanSide == 0 ? 104 : 134, 18, 0);
            if (carState[0] > 1) {
                logoSprite.drawFrame(g, 2, humanSide == 0 ? 111 : 127, 18, 0);
            }
        }

        if (carState[1] > 0) {
            logoSprite.drawFrame(g, 2, humanSide == 0 ? 134 : 104, 18, 0);
            if (carState[1] > 1) {
                logoSprite.drawFrame(g, 2, humanSide == 0 ? 127 : 111, 18, 0);
            }
        }

        if (currentScreen == 2) {
            iconSheet.drawAt(g, cursorPos[0] - (activeTeam == 0 && !leaderFlag ? 1 : 0), 102, 2, 0);
            iconSheet.drawAt(g, cursorPos[1] - (activeTeam == 1 && !leaderFlag ? 1 : 0), 124, 2, 0);
        } else {
            if (cursorPos[0] != 0 && cursorPos[0] != 6) {
                iconSheet.drawAt(g, cursorPos[0], 104, 2, 0);
            } else {
                iconSheet.drawAt(g, cursorPos[0], 102, 2, 0);
            }
            if (cursorPos[1] != 0 && cursorPos[1] != 6) {
                iconSheet.drawAt(g, cursorPos[1], 125, 2, 0);
            } else {
                iconSheet.drawAt(g, cursorPos[1], 124, 2, 0);
            }
        }

        int i = 0;

        textFont.setFont(4);
        if (units[rankOrder[0]].animTimer < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[rankOrder[0]].animTimer / 100;
        screenGraphics.fillRect(3, 13, i, 3);

        if (rankOrder[0] == 0 && !fastStart) {
            textFont.drawString(screenGraphics, playerName.length() < 6 ? playerName : playerName.substring(0, 6), 26, 10, 3);
        } else {
            textFont.drawString(screenGraphics, getString(0, 30 + units[rankOrder[0]].slotIndex), 26, 10, 3);
        }

        if (units[rankOrder[0]].animTimer == 100) {
            logoSprite.drawFrame(screenGraphics, 3, 26, 17, 0);
        }

        if (units[rankOrder[1]].animTimer < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[rankOrder[1]].animTimer / 100;
        screenGraphics.fillRect(52, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[rankOrder[1]].slotIndex), 76, 10, 3);
        if (units[rankOrder[1]].animTimer == 100) {
            logoSprite.drawFrame(screenGraphics, 3, 75, 17, 0);
        }

        if (units[rankOrder[2]].animTimer < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[rankOrder[2]].animTimer / 100;
        screenGraphics.fillRect(142, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[rankOrder[2]].slotIndex), 165, 10, 3);
        if (units[rankOrder[2]].animTimer == 100) {
            logoSprite.drawFrame(screenGraphics, 3, 165, 17, 0);
        }

        if (units[rankOrder[3]].animTimer < 100) {
            screenGraphics.setColor(13369446);
            textFont.setFont(4);
        } else {
            screenGraphics.setColor(16711680);
            textFont.setFont(4);
        }
        i = 46 * units[rankOrder[3]].animTimer / 100;
        screenGraphics.fillRect(191, 13, i, 3);
        textFont.drawString(screenGraphics, getString(0, 30 + units[rankOrder[3]].slotIndex), 214, 10, 3);
        if (units[rankOrder[3]].animTimer == 100) {
            logoSprite.drawFrame(screenGraphics, 3, 214, 17, 0);
        }
    }

    private static void drawBattleHud() {
        if (countdownActive) {
            if (auxK == 0 && kickCount * 3 + frameCounter < 10) {
                titleFont.drawString(screenGraphics, getString(0, 68 + messageIndex), 120, 160, 3);
            }
            return;
        }
        if (phase == 0 && carOrder[activeTeam] == 0) {
            drawUnitMenu();
        }

        if ((!ballSelected.finished && lightStates[0] == 12 || gearIndex2 >= 0) && lightStates[0] != -1) {
            drawPanelFrame(screenGraphics);
            if (lightStates[0] == 12) {
                ballSelected.paint(screenGraphics);
            }
            if (lightStates[0] != 12) {
                int x = 25 * gearIndex2 - 50;
                titleFont.drawString(screenGraphics, getString(0, 11 + lightStates[0]), x, 160 - (lightStates[0] == 8 ? 80 : 0), 3);
            }
        }

        if (units[0].isEngaged && (units[0].lastAction == 3 || units[0].lastAction == 4 || units[0].lastAction == 8)) {
            drawSelectionMarker();
        }
    }

    private static void drawPanelFrame(Graphics g) {
        drawPanelFrameAt(g, 0);
    }

    // anchorY 0 centres the frame on screen; otherwise the frame is centred on anchorY
    private static void drawPanelFrameAt(Graphics g, int anchorY) {
        int y0 = 107 + 3 * gearIndex2;
        int height = 320 - (y0 << 1);
        if (anchorY != 0) {
            height = 53 + 3 * gearIndex2;
            y0 = anchorY - (height >> 1);
        }

        if (currentScreen == 11 && lightStates[0] == 8) {
            y0 -= 80;
        }

        g.setColor(16777215);
        g.fillRect(0, y0, 240, 2);
        g.fillRect(0, y0 + 4, 240, 2);
        g.fillRect(0, y0 + height - 2, 240, 2);
        g.fillRect(0, y0 + height - 6, 240, 2);

        g.setColor(13369497);
        g.fillRect(0, y0 + 2, 240, 2);
        g.fillRect(0, y0 + height - 4, 240, 2);

        drawGradientBar(g, 0, y0 + 8, 240, height - 16, 13369497, 3342438, false);
    }

    private static void drawUnitMenu() {
        int baseX = ((AnimationPlayer) units[carOrder[activeTeam]]).position[0];
        int baseY = ((AnimationPlayer) units[carOrder[activeTeam]]).position[1] - 93;
        int menuX = activeTeam == 0 ? baseX + 27 : baseX - 47;

        switch (aiState) {
            case 4: {
                textFont.setFont(4);
                textFont.drawString(screenGraphics, getString(1, 12), menuX, baseY + 40, 20);
                hudSprite.drawFrame(screenGraphics, 1 + pulseStep - 1, menuX, baseY, 0);
                hudSprite.drawFrame(screenGraphics, 12 + (pulseStep * 16 / 10 - 1), menuX, baseY, 0);
                break;
            }
            case 5:
            case 6:
            case 7: {
                textFont.setFont(4);
                textFont.drawString(screenGraphics, getString(1, 13), menuX, baseY + 40, 20);
                hudSprite.drawFrame(screenGraphics, 1 + pulseStep - 1, menuX, baseY, 0);
                hudSprite.drawFrame(screenGraphics, 11, menuX, baseY, 0);
                if (aiTimer != 0) {
                    hudSprite.drawFrame(screenGraphics, 12 + (aiTimer - 1), menuX, baseY, 0);
                }
                break;
            }
            default:
                break;
        }
    }

    private static void drawSelectionMarker() {
        int abs = Math.abs(units[0].dodgeOffset + 1);
        if (ball.spikeTimer - 6 - 1 < 12 && ball.spikeTimer - 6 - 1 > 0 && !units[0].isCommitted) {
            hudSprites[4].drawFrame(screenGraphics, 35 - (abs > 4 ? 3 : abs > 2 ? abs - 2 : 0), ((AnimationPlayer) units[0]).position[0], battleY, 0);
        }
    }

    // Puts code into the first free slot; true only if it became the head of the queue
    private static boolean enqueueOrder(int code) {
        for (int i = 0; i < 3; ++i) {
            if (lightStates[i] == -1) {
                lightStates[i] = code;
                if (i != 0) return false;
                return true;
            }
        }
        return false;
    }

    private static boolean dequeueOrder() {
        for (int i = 0; i < 2; ++i) {
            lightStates[i] = lightStates[i + 1];
        }
        lightStates[2] = -1;
        gearIndex2 = -1;
        selectionCount = 0;
        if (lightStates[0] == -1) {
            canAdvance = true;
            return false;
        }

        canAdvance = false;
        if (lightStates[0] == 12) {
            ballSelected.setSequenceLoop(0, -1);
        }
        return true;
    }

    public static void queueOrder(int code) {
        boolean added;
        if (added = enqueueOrder(code)) {
            gearIndex2 = -1;
            selectionCount = 0;
            if (code != 12) {
                gearIndex2 = 0;
                canAdvance = false;
                return;
            }

            ballSelected.setSequenceLoop(0, -1);
        }
    }

    private static void drawSpeedIndicator() {
        if (cameraZoom != 0) {
            if (cameraZoom < 0) {
                cursorSprite2.drawFrame(screenGraphics, 12 - cameraZoom - 1, 282 + backgroundX, 77 + backgroundY, 1);
                return;
            }
            cursorSprite2.drawFrame(screenGraphics, 12 + cameraZoom - 1, 282 + backgroundX, 77 + backgroundY, 0);
        }
    }

    private static void drawSpeedIndicatorAt(int frame) {
        if (cameraZoom < 0) {
            cursorSprite2.drawFrame(screenGraphics, frame * 4 - cameraZoom, 282 + backgroundX, 77 + backgroundY, 1);
        } else {
            cursorSprite2.drawFrame(screenGraphics, frame * 4 + cameraZoom, 282 + backgroundX, 77 + backgroundY, 0);
        }
    }

    private static void drawMinimap() {
        screenGraphics.setColor(0);
        screenGraphics.drawRect(96, 292, 48, 16);
        screenGraphics.drawLine(120, 292, 120, 308);
        mapSprites.drawFrame(screenGraphics, 2, 120 + (units[0].offsetX / 6 >> 7), 312 - (units[0].scale / 4 >> 7), 0);
        mapSprites.drawFrame(screenGraphics, 0, 120 + (units[1].offsetX / 6 >> 7), 312 - (units[1].scale / 4 >> 7), 0);
        if (gameMode != 3 || commandId == 4 || commandId == 5 || commandId == 1 && matchType == 1) {
            mapSprites.drawFrame(screenGraphics, 1, 120 + (units[2].offsetX / 6 >> 7), 312 - (units[2].scale / 4 >> 7), 0);
            mapSprites.drawFrame(screenGraphics, 1, 120 + (units[3].offsetX / 6 >> 7), 312 - (units[3].scale / 4 >> 7), 0);
        }
        if (phase == 1) {
            mapSprites.drawFrame(screenGraphics, 3, 120 + (ball.offsetX / 6 >> 7), 312 - (ball.scale / 4 >> 7), 0);
        }
        if (hasTarget && humanSide == aiSide && cursorIndex == -1) {
            mapSprites.drawFrame(screenGraphics, 4, 120 + (ball.trajectory[3][0] / 6 >> 7), 312 - (ball.trajectory[3][1] / 4 >> 7), 0);
        }
        if (phase == 0 && carOrder[activeTeam] == 0 && aiState >= 3 && aiState <= 6) {
            drawOverlay();
        }
    }

}
