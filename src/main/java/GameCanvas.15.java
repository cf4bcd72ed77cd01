import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {

    public static final int[][] bonusTable;
    public static Sprite textFont;
    public static Unit[] units;
    public static int auxO; // Unit under debugging
    public static int cursorRow;
    public static int lockZone;
    public static int lockZonePixels;
    public static int cameraBias;
    public static int horizon;
    public static int maxDistance;
    public static Graphics screenGraphics;
    public static int keyState;
    public static int heldKeys;
    public static int panelWidth;
    public static int panelHeight;
    public static int panelX;
    public static int panelY;
    public static int lineHeight;

    private static void drawAiDebug() {
        // 0x400 / 0x800 move the cursor, 0x1000 / 0x2000 lower / raise the selected value
        if ((keyState & 0x400) != 0) {
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = 11;
            }
        } else if ((keyState & 0x800) != 0) {
            cursorRow++;
            if (cursorRow > 11) {
                cursorRow = 0;
            }
        } else if ((heldKeys & 0x3000) != 0) {
            int step = (heldKeys & 0x1000) != 0 ? -1 : 1;
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x3000) != 0) {
                        auxO += step;
                        if (auxO < 0) {
                            auxO = 3;
                        }
                        if (auxO > 3) {
                            auxO = 0;
                        }
                    }
                    break;
                case 1:
                    units[auxO].partOffsetsC[0] += step;
                    if (units[auxO].partOffsetsC[0] < 0) {
                        units[auxO].partOffsetsC[0] = 100;
                    }
                    if (units[auxO].partOffsetsC[0] > 100) {
                        units[auxO].partOffsetsC[0] = 0;
                    }
                    break;
                case 2:
                    units[auxO].partOffsetsC[1] += step;
                    if (units[auxO].partOffsetsC[1] < 0) {
                        units[auxO].partOffsetsC[1] = 100;
                    }
                    if (units[auxO].partOffsetsC[1] > 100) {
                        units[auxO].partOffsetsC[1] = 0;
                    }
                    break;
                case 3:
                    units[auxO].thresholdI += step;
                    if (units[auxO].thresholdI < 0) {
                        units[auxO].thresholdI = 100;
                    }
                    if (units[auxO].thresholdI > 100) {
                        units[auxO].thresholdI = 0;
                    }
                    break;
                case 4:
                    units[auxO].thresholdsG[0] += step;
                    if (units[auxO].thresholdsG[0] < 0) {
                        units[auxO].thresholdsG[0] = 100;
                    }
                    if (units[auxO].thresholdsG[0] > 100) {
                        units[auxO].thresholdsG[0] = 0;
                    }
                    break;
                case 5:
                    units[auxO].thresholdsG[1] += step;
                    if (units[auxO].thresholdsG[1] < 0) {
                        units[auxO].thresholdsG[1] = 100;
                    }
                    if (units[auxO].thresholdsG[1] > 100) {
                        units[auxO].thresholdsG[1] = 0;
                    }
                    break;
                case 6:
                    units[auxO].thresholdsG[2] += step;
                    if (units[auxO].thresholdsG[2] < 0) {
                        units[auxO].thresholdsG[2] = 100;
                    }
                    if (units[auxO].thresholdsG[2] > 100) {
                        units[auxO].thresholdsG[2] = 0;
                    }
                    break;
                case 7:
                    units[auxO].partOffsetsD[0] += step;
                    if (units[auxO].partOffsetsD[0] < 0) {
                        units[auxO].partOffsetsD[0] = 100;
                    }
                    if (units[auxO].partOffsetsD[0] > 100) {
                        units[auxO].partOffsetsD[0] = 0;
                    }
                    break;
                case 8:
                    units[auxO].partOffsetsD[1] += step;
                    if (units[auxO].partOffsetsD[1] < 0) {
                        units[auxO].partOffsetsD[1] = 100;
                    }
                    if (units[auxO].partOffsetsD[1] > 100) {
                        units[auxO].partOffsetsD[1] = 0;
                    }
                    break;
                case 9:
                    units[auxO].partOffsetsD[2] += step;
                    if (units[auxO].partOffsetsD[2] < 0) {
                        units[auxO].partOffsetsD[2] = 100;
                    }
                    if (units[auxO].partOffsetsD[2] > 100) {
                        units[auxO].partOffsetsD[2] = 0;
                    }
                    break;
                case 10:
                    units[auxO].partOffsetsD[3] += step;
                    if (units[auxO].partOffsetsD[3] < 0) {
                        units[auxO].partOffsetsD[3] = 100;
                    }
                    if (units[auxO].partOffsetsD[3] > 100) {
                        units[auxO].partOffsetsD[3] = 0;
                    }
                    break;
                case 11:
                    maxDistance += step;
                    if (maxDistance < 1) {
                        maxDistance = 1;
                    }
                    if (maxDistance > 8) {
                        maxDistance = 8;
                    }
                    break;
                default:
            }
        }
        int top = panelY + 5;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(panelX - 20, panelY, panelWidth + 40, panelHeight + 60);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, "AI DEBUGGING", 120, top, 17);
        int rowChar = top + lineHeight * 2;
        if (cursorRow == 0) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("CHARACTER: ").append(getString(0, 30 + units[auxO].slotIndex)).toString(), 120, rowChar, 17);
        int rowCol0 = rowChar + lineHeight;
        if (cursorRow == 1) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("SPIKE COL 0: ").append(units[auxO].partOffsetsC[0]).toString(), 120, rowCol0, 17);
        int rowCol1 = rowCol0 + lineHeight;
        if (cursorRow == 2) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("SPIKE COL 1: ").append(units[auxO].partOffsetsC[1]).toString(), 120, rowCol1, 17);
        int rowAcc = rowCol1 + lineHeight;
        if (cursorRow == 3) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ACCURACY: ").append(units[auxO].thresholdI).toString(), 120, rowAcc, 17);
        int rowBlockGood = rowAcc + lineHeight;
        if (cursorRow == 4) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK GOOD: ").append(units[auxO].thresholdsG[0]).toString(), 120, rowBlockGood, 17);
        int rowBlockBefore = rowBlockGood + lineHeight;
        if (cursorRow == 5) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK BEFORE: ").append(units[auxO].thresholdsG[1]).toString(), 120, rowBlockBefore, 17);
        int rowBlockAfter = rowBlockBefore + lineHeight;
        if (cursorRow == 6) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("BLOCK AFTER: ").append(units[auxO].thresholdsG[2]).toString(), 120, rowBlockAfter, 17);
        int rowRollOthers = rowBlockAfter + lineHeight;
        if (cursorRow == 7) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL OTHERS BLOCK: ").append(units[auxO].partOffsetsD[0]).toString(), 120, rowRollOthers, 17);
        int rowRollCol0 = rowRollOthers + lineHeight;
        if (cursorRow == 8) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL FREE COL 0: ").append(units[auxO].partOffsetsD[1]).toString(), 120, rowRollCol0, 17);
        int rowRollCol01 = rowRollCol0 + lineHeight;
        if (cursorRow == 9) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL FREE COL 0-1: ").append(units[auxO].partOffsetsD[2]).toString(), 120, rowRollCol01, 17);
        int rowRollDefault = rowRollCol01 + lineHeight;
        if (cursorRow == 10) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("ROLL DEFAULT: ").append(units[auxO].partOffsetsD[3]).toString(), 120, rowRollDefault, 17);
        int rowPredicted = rowRollDefault + lineHeight;
        if (cursorRow == 11) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("PREDICTED FRAME: ").append(maxDistance).toString(), 120, rowPredicted, 17);
    }

    private static void drawSkillsDebug() {
        if ((keyState & 0x400) != 0) {
            cursorRow--;
            if (cursorRow < 0) {
                cursorRow = 6;
            }
        } else if ((keyState & 0x800) != 0) {
            cursorRow++;
            if (cursorRow > 6) {
                cursorRow = 0;
            }
        } else if ((heldKeys & 0x1000) != 0) {
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x1000) != 0) {
                        auxO--;
                    }
                    if (auxO < 0) {
                        auxO = 3;
                    }
                    break;
                case 1:
                    units[auxO].screenX -= 5;
                    break;
                case 2:
                    units[auxO].height -= 20;
                    units[auxO].updateSize();
                    break;
                case 3:
                    units[auxO].width -= 3;
                    break;
                case 4:
                    units[auxO].scalePercent -= 3;
                    break;
                case 5:
                    lockZone -= 10;
                    lockZonePixels = lockZone * 35 >> 7;
                    break;
                case 6:
                    cameraBias -= 10;
                    horizon = cameraBias >> 1;
                    break;
                default:
            }
        } else if ((heldKeys & 0x2000) != 0) {
            switch (cursorRow) {
                case 0:
                    if ((keyState & 0x2000) != 0) {
                        auxO++;
                    }
                    if (auxO > 3) {
                        auxO = 0;
                    }
                    break;
                case 1:
                    units[auxO].screenX += 5;
                    break;
                case 2:
                    units[auxO].height += 20;
                    units[auxO].updateSize();
                    break;
                case 3:
                    units[auxO].width += 3;
                    break;
                case 4:
                    units[auxO].scalePercent += 3;
                    break;
                case 5:
                    lockZone += 10;
                    lockZonePixels = lockZone * 35 >> 7;
                    break;
                case 6:
                    cameraBias += 10;
                    horizon = cameraBias >> 1;
                    break;
                default:
            }
        }
        int top = panelY + 5;
        screenGraphics.setColor(0);
        screenGraphics.fillRect(panelX, panelY, panelWidth, panelHeight);
        textFont.setPalette(6);
        textFont.drawString(screenGraphics, "SKILLS DEBUGGING", 120, top, 17);
        int rowChar = top + lineHeight * 2;
        if (cursorRow == 0) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("CHARACTER: ").append(getString(0, 30 + units[auxO].slotIndex)).toString(), 120, rowChar, 17);
        for (int i = 0; i < 4; i++) {
            String valueText = "";
            switch (i) {
                case 0:
                    valueText = String.valueOf(units[auxO].screenX);
                    break;
                case 1:
                    valueText = String.valueOf(units[auxO].height);
                    break;
                case 2:
                    valueText = String.valueOf(units[auxO].width);
                    break;
                case 3:
                    valueText = String.valueOf(units[auxO].scalePercent);
                    break;
                default:
            }
            rowChar += lineHeight;
            if (cursorRow == i + 1) {
                textFont.setPalette(1);
            } else {
                textFont.setPalette(6);
            }
            textFont.drawString(screenGraphics, new StringBuffer().append(getString(0, 59 + i)).append(": ").append(valueText).toString(), 120, rowChar, 17);
        }
        int rowLockZone = rowChar + lineHeight;
        if (cursorRow == 5) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("LOCK ZONE : ").append(lockZone).toString(), 120, rowLockZone, 17);
        int rowPlayerZone = rowLockZone + lineHeight;
        if (cursorRow == 6) {
            textFont.setPalette(1);
        } else {
            textFont.setPalette(6);
        }
        textFont.drawString(screenGraphics, new StringBuffer().append("PLAYER ZONE : ").append(cameraBias).toString(), 120, rowPlayerZone, 17);
    }
}
