import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Unit extends AnimationPlayer
{
    public int action;
    public int facing;
    public int screenY;
    public static int drawBottom;
    public int teamIndex;
    public int slotIndex;
    public int screenX;
    public int height;
    public int width;
    public int scalePercent;
    public int moveLeftFlag;
    public int moveUpFlag;
    public int moveDownFlag;
    public int animTimer;
    public int pageOffsetA;
    public int pageOffsetB;
    public int diveStepX;
    public int diveStepZ;
    public int stepX;
    public int stepXFast;
    public int stepXBrake;
    public int stepY;
    public int moveDirection;
    public int dodgeOffset;
    public int role;
    public boolean hasStarted;
    public boolean wasFlagged;
    public boolean isScoring;
    public boolean isFollowing;
    public int pauseCounter;
    public int[] targetPoint;
    public boolean isEngaged;
    public int idleCounter;
    public int lastAction;
    public boolean isCommitted;
    public boolean isRetreating;
    public int fallbackCounter;
    public boolean isReversed;
    public int[] savedPoint;
    public boolean isSimulated;
    public AnimationPlayer sprite;
    public int drawTimer;
    public int frameTableA;
    public int frameTableB;
    public int frameGroup;
    public int frameSubIndex;
    public int[] partOffsetsA;
    public int[] partOffsetsB;
    public int[] partOffsetsC;
    public int thresholdI;
    public int[] partOffsetsD;
    public int[] thresholdsG;
    public int pickState;
    public int lastMateColumn;
    public int lastMateRow;
    public static boolean isDebug;
    public int aimMode;
    public int styleIndex;

    public Unit(int id, int type)
    {
        super(id, type);
        hasStarted = false;
        wasFlagged = false;
        targetPoint = null;
        isEngaged = false;
        idleCounter = 0;
        lastAction = 0;
        isCommitted = false;
        isRetreating = false;
        savedPoint = null;
        isSimulated = false;
        isScoring = false;
        if (id < 2)
        {
            teamIndex = 0;
        } else
        {
            teamIndex = 1;
        }
        sprite = new AnimationPlayer(id, 4);
    }

    public final void loadFrame(int l)
    {
        slotIndex = l;
        frameTableA = GameCanvas.FRAME_INDICES[l][3];
        frameTableB = GameCanvas.FRAME_INDICES[l][4];
        frameGroup = GameCanvas.FRAME_INDICES[l][5];
        frameSubIndex = GameCanvas.FRAME_INDICES[l][6];
        if (GameCanvas.gameMode == 1)
        {
            int i1 = GameCanvas.bonus * 20 + GameCanvas.actionIndex * 20 / 52;
            setBounds(GameCanvas.levelCounts[l * 4] + i1, GameCanvas.levelCounts[l * 4 + 1] + i1, GameCanvas.levelCounts[l * 4 + 2] + i1, GameCanvas.levelCounts[l * 4 + 3] + i1);
        } else
        {
            int j1 = GameCanvas.chainCount * 20;
            setBounds(GameCanvas.enemyIds[l * 4] + j1, GameCanvas.enemyIds[l * 4 + 1] + j1, GameCanvas.enemyIds[l * 4 + 2] + j1, GameCanvas.enemyIds[l * 4 + 3] + j1);
        }
        if (ownerId == 0 && (GameCanvas.gameMode == 1 || GameCanvas.gameMode == 3) && !GameCanvas.fastStart)
        {
            moveLeftFlag = GameCanvas.lockedCount;
            moveDownFlag = GameCanvas.equippedBoots;
            moveUpFlag = GameCanvas.equippedShield;
        } else
        {
            int k1 = GameCanvas.FRAME_INDICES[l][1];
            moveLeftFlag = -1;
            moveDownFlag = -1;
            moveUpFlag = -1;
            switch (k1)
            {
                case 0:
                case 3:
                    moveLeftFlag = k1;
                    break;

                case 1:
                    moveUpFlag = k1;
                    break;

                case 2:
                    moveDownFlag = k1;
                    break;

                default:
                    break;
            }
        }
        spriteParam = GameCanvas.FRAME_INDICES[l][2];
        animTimer = 0;
        pageOffsetA = GameCanvas.FRAME_INDICES[l][9];
        pageOffsetB = GameCanvas.FRAME_INDICES[l][10];
    }

    public final void setBounds(int row, int col, int len1, int len2)
    {
        screenX = 106 + ((row << 7) / 100 * 195 >> 7);
        height = 285 + ((col << 7) / 100 * 193 >> 7);
        width = 100 + ((len1 << 7) / 100 * 60 >> 7);
        scalePercent = len2;
        stepX = 356 * height >> 7;
        stepXFast = 220 * height >> 7;
        stepY = height;
        stepXBrake = 460;
        // the AI debug screen (key 0) shows and edits these for every unit, the player's too
        partOffsetsC = new int[4];
        thresholdsG = new int[3];
        partOffsetsD = new int[4];
        if (ownerId == 0)
        {
            return;
        }
        if (GameCanvas.gameMode == 1 && ownerId > 1)
        {
            for (int i = 0; i < 4; i++)
            {
                partOffsetsC[i] = GameCanvas.difficultyTimings[GameCanvas.bonus][i << 1] + GameCanvas.difficultyTimings[GameCanvas.bonus][(i << 1) + 1] * GameCanvas.actionIndex / 52;
            }

            for (int j = 0; j < 3; j++)
            {
                thresholdsG[j] = GameCanvas.difficultyRates[GameCanvas.bonus][j << 1] + GameCanvas.difficultyRates[GameCanvas.bonus][(j << 1) + 1] * GameCanvas.actionIndex / 52;
            }

            for (int k = 0; k < 4; k++)
            {
                partOffsetsD[k] = GameCanvas.difficultyLimits[GameCanvas.bonus][k << 1] + GameCanvas.difficultyLimits[GameCanvas.bonus][(k << 1) + 1] * GameCanvas.actionIndex / 52;
            }

            thresholdI = GameCanvas.difficultyChances[GameCanvas.bonus][0] + GameCanvas.difficultyChances[GameCanvas.bonus][1] * GameCanvas.actionIndex / 52;
        } else
        {
            for (int row0 = 0; row0 < 4; row0++)
            {
                partOffsetsC[row0] = GameCanvas.difficultyTimings[GameCanvas.chainCount][row0 << 1] + GameCanvas.difficultyTimings[GameCanvas.chainCount][(row0 << 1) + 1] * scalePercent / 100;
            }

            for (int l = 0; l < 3; l++)
            {
                if (ownerId == 1)
                {
                    thresholdsG[l] = GameCanvas.jumpParams[l << 1] + GameCanvas.jumpParams[(l << 1) + 1] * scalePercent / 100;
                } else
                {
                    thresholdsG[l] = GameCanvas.difficultyRates[GameCanvas.chainCount][l << 1] + GameCanvas.difficultyRates[GameCanvas.chainCount][(l << 1) + 1] * scalePercent / 100;
                }
            }

            for (int i1 = 0; i1 < 4; i1++)
            {
                partOffsetsD[i1] = GameCanvas.difficultyLimits[GameCanvas.chainCount][i1 << 1] + GameCanvas.difficultyLimits[GameCanvas.chainCount][(i1 << 1) + 1] * scalePercent / 100;
            }

            thresholdI = GameCanvas.difficultyChances[GameCanvas.chainCount][0] + GameCanvas.difficultyChances[GameCanvas.chainCount][1] * scalePercent / 100;
        }
        if (ownerId != 2)
        {
            partOffsetsA = new int[3];
            for (int j1 = 0; j1 < 3; j1++)
            {
                partOffsetsA[j1] = GameCanvas.heights[j1 * 2] + GameCanvas.heights[j1 * 2 + 1] * scalePercent / 100;
            }

            partOffsetsB = new int[3];
            for (int k1 = 0; k1 < 3; k1++)
            {
                partOffsetsB[k1] = GameCanvas.offsets[k1 * 2] + GameCanvas.offsets[k1 * 2 + 1] * scalePercent / 100;
            }

        } else
        {
            partOffsetsA = new int[2];
            partOffsetsA[0] = GameCanvas.costTable2[0] + GameCanvas.costTable2[1] * scalePercent / 100;
            partOffsetsA[1] = GameCanvas.costTable2[2] + GameCanvas.costTable2[3] * scalePercent / 100;
            partOffsetsB = new int[4];
            for (int l1 = 0; l1 < 4; l1++)
            {
                partOffsetsB[l1] = GameCanvas.moveSpeeds[l1 * 2] + GameCanvas.moveSpeeds[l1 * 2 + 1] * scalePercent / 100;
            }

        }
    }

    public final void updateSize()
    {
        stepX = 356 * height >> 7;
        stepXFast = 220 * height >> 7;
        stepXBrake = 153 * height >> 7;
        stepY = height;
    }

    public final void reset(int x, int z, int initialAction, int initialFacing, int initialRole)
    {
        setOffset(x, 0, z);
        setAction(initialAction);
        moveDirection = 0;
        role = initialRole;
        facing = initialFacing;
        flags = initialFacing;
        isEngaged = false;
    }

    public final void setAction(int c)
    {
        switch (c)
        {
            case 0:
                setAnimState(1);
                break;

            case 1:
                wasFlagged = true;
                switch (moveDirection)
                {
                    case 3:
                        if (facing == 1)
                        {
                            setAnimState(4);
                        } else
                        {
                            setAnimState(5);
                        }
                        break;

                    case 4:
                        setAnimState(7);
                        break;

                    case 5:
                        if (facing == 0)
                        {
                            setAnimState(4);
                        } else
                        {
                            setAnimState(5);
                        }
                        break;

                    case 6:
                        setAnimState(6);
                        break;

                    default:
                        break;
                }
                break;

            case 2:
                setAnimState(8);
                break;

            case 3:
                wasFlagged = true;
                if (moveDirection == 3 && facing == 0 || moveDirection == 5 && facing == 1)
                {
                    setAnimState(10);
                } else
                {
                    setAnimState(9);
                }
                break;

            case 4:
                setAnimState(11);
                break;

            case 5:
                setAnimState(12);
                break;

            case 6:
                facing = offsetX > GameCanvas.ball.trajectory[3][0] ? 1 : 0;
                setAnimState(13);
                break;

            case 7:
                facing = offsetX > GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX ? 1 : 0;
                setAnimState(14);
                break;

            case 8:
                isReversed = false;
                if (ownerId >= 0 && ownerId <= 1 && animTimer >= 100)
                {
                    GameCanvas.alertTimer = 50;
                }
                facing = offsetX > 0 ? 1 : 0;
                setAnimState(20);
                break;

            case 9:
                setAnimState(15 + (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3);
                break;

            case 10:
                hasStarted = false;
                facing = offsetX > 0 ? 1 : 0;
                if (ownerId == 0)
                {
                    GameCanvas.alertTimer = 100;
                    GameCanvas.comboTimer = 10;
                }
                if (moveUpFlag == 1 && animTimer >= 100)
                {
                    isScoring = true;
                    GameCanvas.kickCount = 1;
                    GameCanvas.ballReady = true;
                    setAnimState(21);
                } else
                {
                    setAnimState(19);
                }
                break;

            case 12:
                setSequenceLoop(27 + pageOffsetA, 0);
                break;

            case 13:
                setSequenceLoop(30 + pageOffsetB, 0);
                break;

            default:
                break;
        }
        action = c;
    }

    private void moveByCode(int code)
    {
        switch (code)
        {
            case 3:
                move(-1, 0);
                return;

            case 4:
                move(0, 1);
                return;

            case 5:
                move(1, 0);
                return;

            case 6:
                move(0, -1);
                return;

            case 7:
                move(-1, 1);
                return;

            case 8:
                move(1, 1);
                return;

            case 9:
                move(-1, -1);
                return;

            case 10:
                move(1, -1);
                break;

            default:
                break;
        }
    }

    private static void applyControl(int code)
    {
        switch (code)
        {
            case 1:
                GameCanvas.advanceAiState();
                break;

            case 3:
                GameCanvas.scrollX -= 1024;
                break;

            case 4:
                GameCanvas.scrollY += 512;
                break;

            case 5:
                GameCanvas.scrollX += 1024;
                break;

            case 6:
                GameCanvas.scrollY -= 512;
                break;

            case 7:
                GameCanvas.scrollX -= 1024;
                GameCanvas.scrollY += 512;
                break;

            case 8:
                GameCanvas.scrollX += 1024;
                GameCanvas.scrollY += 512;
                break;

            case 9:
                GameCanvas.scrollX -= 1024;
                GameCanvas.scrollY -= 512;
                break;

            case 10:
                GameCanvas.scrollX += 1024;
                GameCanvas.scrollY -= 512;
                break;

            default:
                break;
        }
        if (GameCanvas.scrollY > 12160)
        {
            GameCanvas.scrollY = 12160;
        }
        if (GameCanvas.scrollY < 1536)
        {
            GameCanvas.scrollY = 1536;
        }
        if (Math.abs(GameCanvas.scrollX) > 19456)
        {
            GameCanvas.scrollX = 19456 * (GameCanvas.humanSide == 0 ? 1 : -1);
        }
        if (Math.abs(GameCanvas.scrollX) < GameCanvas.cameraBias)
        {
            GameCanvas.scrollX = GameCanvas.cameraBias * (GameCanvas.humanSide == 0 ? 1 : -1);
        }
    }

    public final void handleInput(int code)
    {
        boolean flag = !isEngaged && GameCanvas.phase == 1 || GameCanvas.phase == 0 && (GameCanvas.aiState == 2 || GameCanvas.carOrder[teamIndex] != ownerId || GameCanvas.activeTeam != (offsetX > 0 ? 1 : 0));

        if (GameCanvas.phase == 0 && GameCanvas.activeTeam == GameCanvas.humanSide && GameCanvas.aiState == 3 && GameCanvas.carOrder[GameCanvas.activeTeam] == 0)
        {
            applyControl(code);
            return;
        }
        switch (code)
        {
            case 1:
                switch (GameCanvas.phase)
                {
                    case 0:
                        if (GameCanvas.activeTeam == (offsetX > 0 ? 1 : 0) && GameCanvas.carOrder[GameCanvas.activeTeam] == ownerId)
                        {
                            GameCanvas.advanceAiState();
                            return;
                        }
                        return;

                    case 1:
                        if (GameCanvas.cursorIndex == ownerId && action != 8 && (GameCanvas.direction == 1 || GameCanvas.direction == 2))
                        {
                            if (dodgeOffset < -5)
                            {
                                isRetreating = true;
                                setAction(8);
                                return;
                            }
                            isCommitted = true;
                            if (tryAction(3))
                            {
                                setAction(8);
                            }
                            fallbackCounter = GameCanvas.ball.spikeTimer - 6 - 1;
                            dodgeOffset = 7 - (GameCanvas.ball.spikeTimer - 6);
                            return;
                        }
                        if (!isEngaged && getColumn() == 0 && (action == 0 || action == 1) && (GameCanvas.ball.offsetX > 0 ? 1 : 0) != (offsetX > 0 ? 1 : 0))
                        {
                            setAction(10);
                            return;
                        }
                        if (isEngaged && action == 8 && !isRetreating && (moveLeftFlag == -1 || animTimer < 100))
                        {
                            lastAction = 8;
                            isCommitted = true;
                        }
                        return;

                    default:
                        return;
                }

            case 3:
                if (flag)
                {
                    targetPoint = null;
                    move(-1, 0);
                    return;
                }
                break;

            case 4:
                if (flag)
                {
                    targetPoint = null;
                    move(0, 1);
                    return;
                }
                if (GameCanvas.phase == 0 && action == 2 && GameCanvas.aiState == 0)
                {
                    GameCanvas.crashFlag--;
                    if (GameCanvas.crashFlag < 0)
                    {
                        GameCanvas.crashFlag = 0;
                        return;
                    }
                }
                break;

            case 5:
                if (flag)
                {
                    targetPoint = null;
                    move(1, 0);
                    return;
                }
                break;

            case 6:
                if (flag)
                {
                    targetPoint = null;
                    move(0, -1);
                    return;
                }
                if (GameCanvas.phase == 0 && action == 2 && GameCanvas.aiState == 0)
                {
                    GameCanvas.crashFlag++;
                    if (GameCanvas.crashFlag > 1)
                    {
                        GameCanvas.crashFlag = 1;
                        return;
                    }
                }
                break;

            case 7:
                if (flag)
                {
                    targetPoint = null;
                    move(-1, 1);
                    return;
                }
                break;

            case 8:
                if (flag)
                {
                    targetPoint = null;
                    move(1, 1);
                    return;
                }
                break;

            case 9:
                if (flag)
                {
                    targetPoint = null;
                    move(-1, -1);
                    return;
                }
                break;

            case 10:
                if (flag)
                {
                    targetPoint = null;
                    move(1, -1);
                    return;
                }
                break;

            default:
                break;
        }
    }

    private void move(int xCode, int yCode)
    {
        int sx;
        int sz;
        if (action != 3 && action != 2)
        {
            if (action != 1 && action != 0 && (action != 8 || frame > 6))
            {
                return;
            }
            sz = stepY;
            if (xCode == -1 && facing == 0 || xCode == 1 && facing == 1)
            {
                sx = stepXFast;
            } else
            {
                sx = stepX;
            }
        } else
        {
            sx = stepXBrake;
            sz = stepY;
            if (role == 1)
            {
                sx = 0;
            }
        }
        if (targetPoint != null)
        {
            int ax = Math.abs(offsetX - targetPoint[0]);
            int az = Math.abs(scale - targetPoint[1]);
            if (ax < sx)
            {
                sx = ax;
            }
            if (az < sz)
            {
                sz = az;
            }
        }
        int cx = offsetX + xCode * sx;
        int cz = scale + yCode * sz;
        int s = offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0;
        if (cz < 1024)
        {
            cz = 1024;
        } else
        if (cz > 12160)
        {
            cz = 12160;
        }
        switch (role)
        {
            case 0:
                if (Math.abs(cx) < 25216 + GameCanvas.cameraBias - 6144 - 640)
                {
                    cx = (25216 + GameCanvas.cameraBias - 6144 - 640) * s;
                } else
                if (Math.abs(cx) > 25216)
                {
                    cx = 25216 * s;
                }
                if (cz < 2304 + GameCanvas.horizon)
                {
                    cz = 2304 + GameCanvas.horizon;
                } else
                if (cz > 10880)
                {
                    cz = 10880;
                }
                break;

            case 2:
            {
                int zx = cx - GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX;
                int zz = cz - GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale;
                int dist;
                // Keep teammates from overlapping: one of the two is pushed apart.
                if ((dist = distManhattan(zx, zz)) <= 0)
                {
                    if (GameCanvas.cursorIndex != ownerId && (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].action != 0 || ownerId == 0 || ownerId == 1))
                    {
                        cx += -xCode * 896;
                        cz += -yCode * 896;
                    } else
                    {
                        GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX -= -xCode * 896;
                        GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale -= -yCode * 896;
                    }
                } else
                if (dist < 1792)
                {
                    int dif = 1792 - dist;
                    int addX = zx * dif / dist;
                    int addZ = zz * dif / dist;
                    if (GameCanvas.cursorIndex != ownerId && (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].action != 0 || ownerId == 0 || ownerId == 1))
                    {
                        cx += addX + 128;
                        cz += addZ + 128;
                    } else
                    {
                        GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX -= addX;
                        GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale -= addZ;
                    }
                }
                if (Math.abs(cx) < GameCanvas.cameraBias)
                {
                    cx = GameCanvas.cameraBias * s;
                } else
                if (Math.abs(cx) > 25216)
                {
                    cx = 25216 * s;
                }
                break;
            }

            default:
                break;
        }
        if (cx == offsetX && cz == scale)
        {
            if (GameCanvas.currentScreen == 11)
            {
                targetPoint = null;
            }
            return;
        }
        if (xCode == -1)
        {
            moveDirection = 3;
        } else
        if (xCode == 1)
        {
            moveDirection = 5;
        } else
        if (yCode == 1)
        {
            moveDirection = 4;
        } else
        if (yCode == -1)
        {
            moveDirection = 6;
        }
        if (action != 0 && action != 1)
        {
            if (action == 2 || action == 3)
            {
                setAction(3);
            }
        } else
        {
            setAction(1);
        }
        offsetX = cx;
        scale = cz;
    }

    private int getZoneIndex()
    {
        int col = getColumn();
        int row = getRow();
        int result;
        if (col == 3)
        {
            result = 9;
        } else
        if (row == 4)
        {
            result = 10;
        } else
        if (row == 0)
        {
            result = 11;
        } else
        {
            result = 3 - row + 3 * col;
        }
        return result;
    }

    // Converts a court zone index into field coordinates.
    private static void computeOffset(int[] ref, int zone)
    {
        int col = zone / 3;
        int row = 3 - zone % 3;
        ref[0] = col * 6357 + 3178;
        ref[1] = row * 2858 - 1429 + 2304;
    }

    private int getColumn()
    {
        int sx;
        if ((sx = Math.abs(offsetX)) < 19072)
        {
            return sx / 6357;
        }
        return 3;
    }

    private int getRow()
    {
        if (scale < 2304)
        {
            return 0;
        }
        if (scale > 10880)
        {
            return 4;
        }
        return (scale - 2304) / 2858 + 1;
    }

    private boolean isNear(int cx, int cz, int threshold)
    {
        int stepD;
        if (facing == 1)
        {
            if (cx > offsetX)
            {
                stepD = stepXFast;
            } else
            {
                stepD = stepX;
            }
        } else
        if (cx > offsetX)
        {
            stepD = stepX;
        } else
        {
            stepD = stepXFast;
        }
        if (Math.abs(cx - offsetX) <= stepD * threshold && Math.abs(cz - scale) <= stepY * threshold)
        {
            return true;
        }
        return false;
    }

    private void moveAlongPath()
    {
        if (action == 9)
        {
            int dav = 5 + (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3;
            int daw = (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3;
            if (dav < 0)
            {
                dav = 0;
            }
            if (daw < 0)
            {
                daw = 0;
            }
            int dx = GameCanvas.angleSteps[dav] * (facing == 1 ? -1 : 1);
            int dy = GameCanvas.tileWidths[dav];
            int dz = GameCanvas.FRAME_FILE[daw];
            GameCanvas.ball.setOffset(offsetX + dx, offsetY + dy, scale + dz);
            return;
        }
        int offset;
        if ((offset = action - 4) < 0)
        {
            offset = 0;
        }
        GameCanvas.ball.setOffset(offsetX + GameCanvas.angleSteps[offset] * (facing == 1 ? -1 : 1), offsetY + GameCanvas.tileWidths[offset], scale);
    }

    private boolean isSameSide(int x, int z)
    {
        if ((x > 0 ? 1 : x < 0 ? -1 : 0) == (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0))
        {
            return isInRange(x, z);
        }
        return false;
    }

    private static boolean isInRange(int x, int z)
    {
        if (z >= 2304 && z <= 10880)
        {
            if (Math.abs(x) > 19072)
            {
                return false;
            }
            return true;
        }
        return false;
    }

    private int distanceFrom(int x, int z)
    {
        return distManhattan(offsetX - x, scale - z);
    }

    // Octagonal approximation of the Euclidean distance.
    private static int distManhattan(int dx, int dz)
    {
        if (dx < 0)
        {
            dx = -dx;
        }
        if (dz < 0)
        {
            dz = -dz;
        }
        int min = dx > dz ? dz : dx;
        return dx + dz - (min >> 1) - (min >> 2) + (min >> 3);
    }

    public final boolean tryAction(int c)
    {
        boolean ok = false;
        switch (c)
        {
            case 1:
            case 6:
                if (c == 6 && GameCanvas.direction < 2)
                {
                    return false;
                }
                if (GameCanvas.ball.diveTimer > 5)
                {
                    if ((offsetX > 0 ? 1 : 0) == 0)
                    {
                        if (isNear(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1], GameCanvas.ball.diveTimer + 5))
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                            if (!ok)
                            {
                                ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                            }
                            break;
                        }
                        if (isNear(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1], GameCanvas.ball.diveTimer + 5))
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                            break;
                        }
                        ok = false;
                        break;
                    }
                    if (isNear(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1], GameCanvas.ball.diveTimer + 5))
                    {
                        ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                        if (!ok)
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                        }
                        break;
                    }
                    if (isNear(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1], GameCanvas.ball.diveTimer + 5))
                    {
                        ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                        break;
                    }
                    ok = false;
                }
                break;

            case 3:
            {
                int ztime = distanceFrom(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1]);
                if (GameCanvas.ball.spikeTimer > 6 + ztime / 1070 && (ok = setTarget(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1])))
                {
                    dodgeOffset = 0;
                    if (lastAction != c)
                    {
                        if (GameCanvas.units[2 - (teamIndex << 1)].offsetX < GameCanvas.units[3 - (teamIndex << 1)].offsetX)
                        {
                            GameCanvas.units[2 - (teamIndex << 1)].pickTarget();
                            GameCanvas.units[3 - (teamIndex << 1)].pickTarget();
                            break;
                        }
                        GameCanvas.units[3 - (teamIndex << 1)].pickTarget();
                        GameCanvas.units[2 - (teamIndex << 1)].pickTarget();
                    }
                }
                break;
            }

            case 5:
                ok = true;
                break;

            case 7:
                if (GameCanvas.ball.blockTimer > 3)
                {
                    ok = setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
                }
                break;

            case 8:
                if (Math.abs(GameCanvas.ball.trajectory[0][0]) < 6357 && isNear(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1], GameCanvas.ball.spikeTimer + 6))
                {
                    ok = setTarget(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1]);
                }
                break;

            default:
                break;
        }
        if (ok)
        {
            lastAction = c;
        }
        return ok;
    }

    private void updateTargeting()
    {
        if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == (offsetX > 0 ? 1 : 0) && GameCanvas.phase == 1 && GameCanvas.cursorIndex == -1 && (action == 0 || action == 1) && isThreatening()
                && GameCanvas.hasTarget && GameCanvas.aiSide == (offsetX > 0 ? 1 : 0) && !isEngaged && GameCanvas.ball.outOfBounds && GameCanvas.ball.specialTimer < GameCanvas.maxDistance
                && (GameCanvas.playState != 11 && GameCanvas.playState != 12 || (GameCanvas.playState == 11 || GameCanvas.playState == 12) && Ball.isInBounds(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1])))
        {
            if (GameCanvas.hitState == -1)
            {
                if (tryAction(1))
                {
                    isEngaged = true;
                    GameCanvas.focusIndices[1] = ownerId;
                    GameCanvas.cursorIndex = ownerId;
                }
            } else
            if (GameCanvas.holdingBall && GameCanvas.ball.outOfBounds)
            {
                if (tryAction(1))
                {
                    isEngaged = true;
                    GameCanvas.focusIndices[1] = ownerId;
                    GameCanvas.cursorIndex = ownerId;
                }
            } else
            {
                switch (GameCanvas.direction)
                {
                    case 0:
                        if (tryAction(1))
                        {
                            isEngaged = true;
                            GameCanvas.focusIndices[1] = ownerId;
                            GameCanvas.cursorIndex = ownerId;
                        }
                        break;

                    case 1:
                        if (GameCanvas.hitState == ownerId)
                        {
                            boolean ok = false;
                            if (GameCanvas.slipping && ownerId == 0)
                            {
                                ok = tryAction(3);
                                int[] points = new int[2];
                                GameCanvas.projectPoint(points, GameCanvas.ball.trajectory[0][0], 0, GameCanvas.ball.trajectory[0][1]);
                                GameCanvas.offsetToScreen(points);
                                GameCanvas.battleY = points[1] + 10;
                                isCommitted = false;
                                if (ok)
                                {
                                    isEngaged = true;
                                }
                            }
                            if (!ok)
                            {
                                if (tryDodge())
                                {
                                    isEngaged = true;
                                } else
                                if (tryAction(7))
                                {
                                    isEngaged = true;
                                } else
                                if (tryAction(1))
                                {
                                    isEngaged = true;
                                }
                            }
                            if (isEngaged)
                            {
                                GameCanvas.focusIndices[1] = ownerId;
                                GameCanvas.cursorIndex = ownerId;
                            }
                        }
                        break;

                    case 2:
                        if (GameCanvas.hitState == ownerId)
                        {
                            boolean ok = false;
                            if (ownerId == 0)
                            {
                                if (GameCanvas.boosted || GameCanvas.slipping)
                                {
                                    ok = tryAction(3);
                                }
                                if (ok)
                                {
                                    int[] points = new int[2];
                                    GameCanvas.projectPoint(points, GameCanvas.ball.trajectory[0][0], 0, GameCanvas.ball.trajectory[0][1]);
                                    GameCanvas.offsetToScreen(points);
                                    GameCanvas.battleY = points[1] + 10;
                                    isCommitted = false;
                                } else
                                {
                                    ok = tryAction(6);
                                }
                            } else
                            {
                                ok = tryAction(6);
                            }
                            if (ok)
                            {
                                isEngaged = true;
                                GameCanvas.focusIndices[1] = ownerId;
                                GameCanvas.cursorIndex = ownerId;
                                if (ownerId > 0)
                                {
                                    tryThrow();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            if (isEngaged)
            {
                pauseCounter = 0;
            }
        }
        if (GameCanvas.cursorIndex != -1 && GameCanvas.playState != 3 && GameCanvas.playState != 4)
        {
            GameCanvas.lastCue = 0;
        }
    }

    public final void clearState()
    {
        pauseCounter = 0;
        isEngaged = false;
        lastAction = 0;
        targetPoint = null;
    }

    public final void doAction(int c)
    {
        handleEvent(c, GameCanvas.ball);
    }

    public final void handleEvent(int c, Ball b)
    {
        switch (c)
        {
            case 0:
                if (lastAction != 1 && lastAction != 6)
                {
                    break;
                }
                setAction(6);
                break;

            case 2:
                if (lastAction == 7)
                {
                    setAction(7);
                }
                break;

            case 3:
            {
                if (lastAction != 4 && lastAction != 3 && lastAction != 8)
                {
                    break;
                }
                if (!isCommitted && ownerId == 0)
                {
                    if (GameCanvas.direction == 1)
                    {
                        tryAction(7);
                        break;
                    }
                    if (GameCanvas.direction == 2)
                    {
                        tryAction(6);
                    }
                    break;
                }
                if (ownerId != 0)
                {
                    setAction(8);
                }
                if (ownerId != 2 && ownerId != 3)
                {
                    break;
                }
                // Simulate the attack to preview the ball path, then restore the ball.
                int xx = GameCanvas.ball.offsetX;
                int yy = GameCanvas.ball.offsetY;
                int zz = GameCanvas.ball.scale;
                int lastActionbak = lastAction;
                GameCanvas.ball.specialTimer = GameCanvas.ball.spikeTimer;
                GameCanvas.hudTimer = ownerId;
                targetPoint = null;
                isSimulated = false;
                startAction(lastAction, true);
                isSimulated = true;
                GameCanvas.ball.setOffset(xx, yy, zz);
                GameCanvas.clearFocus();
                lastAction = lastActionbak;
                break;
            }

            case 4:
                if (action == 6)
                {
                    GameCanvas.playState = lastAction;
                    startAction(lastAction, false);
                }
                break;

            case 6:
                if (action == 7)
                {
                    GameCanvas.playState = lastAction;
                    if (lastAction == 7)
                    {
                        startAction(lastAction, false);
                    }
                }
                break;

            case 7:
                if (action == 8)
                {
                    GameCanvas.playState = lastAction;
                    if (lastAction == 4 || lastAction == 3 || lastAction == 8)
                    {
                        if (ownerId != 0)
                        {
                            if (shouldAttack())
                            {
                                GameCanvas.holdingBall = false;
                                isSimulated = false;
                                if (GameCanvas.cursorIndex != -1 && GameCanvas.cursorIndex != ownerId)
                                {
                                    GameCanvas.units[GameCanvas.cursorIndex].setAction(0);
                                }
                                GameCanvas.clearFocus();
                                startAction(8, false);
                            } else
                            {
                                startAction(lastAction, isSimulated);
                            }
                        } else
                        if (ownerId == 0 && !isRetreating)
                        {
                            startAction(lastAction, false);
                        }
                    }
                    offsetY = 0;
                    isRetreating = false;
                    break;
                }
                if (!isCommitted && ownerId == 0 && (GameCanvas.direction == 1 || GameCanvas.direction == 2))
                {
                    tryAction(6);
                }
                break;

            case 8:
                if (pickState == 1)
                {
                    if (getColumn() == 0)
                    {
                        setAction(10);
                    }
                    pickState = 0;
                }
                break;

            case 9:
                if (pickState == 2)
                {
                    if (getColumn() == 0)
                    {
                        setAction(10);
                    }
                    pickState = 0;
                }
                break;

            case 10:
                if (pickState == 3 && getColumn() == 0)
                {
                    setAction(10);
                }
                pickState = 0;
                break;

            default:
                break;
        }
        if (GameCanvas.currentScreen != 11 || ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == (offsetX > 0 ? 1 : 0)
                || (GameCanvas.ball.offsetX > 0 ? 1 : 0) == (offsetX > 0 ? 1 : 0)) && (GameCanvas.hitState == -1 || GameCanvas.hitState == ownerId) && GameCanvas.aiSide == (offsetX > 0 ? 1 : 0))
        {
            switch (c)
            {
                case 1:
                    if (GameCanvas.currentScreen == 11 && (!GameCanvas.ball.outOfBounds || action != 0 && action != 1 || GameCanvas.cursorIndex != -1
                            || !Ball.isInBounds(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1]) && GameCanvas.direction == 0 || GameCanvas.showHud))
                    {
                        break;
                    }
                    aimAt(b);
                    return;

                case 5:
                    if (lastAction == 5 && isFollowing && !b.updated)
                    {
                        GameCanvas.playSoundId(7);
                        if (GameCanvas.currentScreen == 11)
                        {
                            if (GameCanvas.direction != 0 && GameCanvas.direction != 1)
                            {
                                startAction(6, false);
                            } else
                            {
                                startAction(1, false);
                                GameCanvas.boosted = false;
                            }
                            clearState();
                            return;
                        }
                        b.velocityX = 0;
                        b.velocityY = 896;
                        b.velocityZ = 0;
                        b.updated = false;
                        b.suspended = false;
                        isFollowing = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void aimAt(Ball b)
    {
        int zx = b.trajectory[4][0] - offsetX;
        int zz = b.trajectory[4][1] - scale;
        int reachX;
        int reachZ;
        if (GameCanvas.gameMode != 3)
        {
            reachX = GameCanvas.cameraBias * 3 * width >> 7;
            reachZ = GameCanvas.horizon * 3 * width >> 7;
        } else
        {
            reachX = GameCanvas.cameraBias * 3;
            reachZ = GameCanvas.horizon * 3;
        }
        if (ownerId == 2 || ownerId == 3)
        {
            reachX -= GameCanvas.cameraBias;
            reachZ -= GameCanvas.horizon;
        }
        if (Math.abs(zx) < reachX && Math.abs(zz) < reachZ && action != 9)
        {
            if (zx < 0)
            {
                if (zz < 0)
                {
                    if (Math.abs(zx) > Math.abs(zz))
                    {
                        moveDirection = 3;
                    } else
                    {
                        moveDirection = 6;
                    }
                } else
                if (Math.abs(zx) > Math.abs(zz))
                {
                    moveDirection = 3;
                } else
                {
                    moveDirection = 4;
                }
            } else
            if (zz < 0)
            {
                if (Math.abs(zx) > Math.abs(zz))
                {
                    moveDirection = 5;
                } else
                {
                    moveDirection = 6;
                }
            } else
            if (Math.abs(zx) > Math.abs(zz))
            {
                moveDirection = 5;
            } else
            {
                moveDirection = 4;
            }

            setAction(9);
            tryAction(5);

            int tx = b.trajectory[4][0]
                    - GameCanvas.angleSteps[5 + (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3] * (facing == 1 ? -1 : 1);
            int tz = b.trajectory[4][1] - GameCanvas.FRAME_FILE[(moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3];
            int dx = tx - offsetX;
            int dz = tz - scale;
            diveStepX = dx / 2;
            diveStepZ = dz / 2;
            if (b.setupTimer == 2)
            {
                b.suspended = true;
            } else
            {
                b.suspended = false;
            }
            isFollowing = b.suspended;
        }
    }

    private void startAction(int c, boolean flag)
    {
        if (GameCanvas.showHud)
        {
            GameCanvas.mode = 10;
        }
        GameCanvas.netTouched = false;
        if (GameCanvas.activeCar == 0 && (GameCanvas.playState == 4 || GameCanvas.playState == 3))
        {
            GameCanvas.units[1].playAnimation(2, 16);
        }
        if (GameCanvas.ballReady && c == 8)
        {
            c = 3;
        }
        if (c == 1 && ownerId != 0 && pauseCounter >= 3 && GameCanvas.playState != 5)
        {
            c = 7;
            lastAction = 7;
            GameCanvas.playState = 7;
        }
        GameCanvas.lastEvent = -1;
        if (!flag || flag && isSimulated)
        {
            for (int i = 1; i < 4; i++)
            {
                GameCanvas.units[i].pickState = 0;
                GameCanvas.units[i].aimMode = 0;
            }
        }
        GameCanvas.ball.gravity = 206;
        int lrand = -1;
        int et = 2;
        int timer = 20;
        int[] tcam = new int[3];
        int[] tvel = new int[3];
        int[] curveRange = new int[3];
        boolean changeSides = false;
        boolean powerShot = false;
        int timerStep = 0;
        GameCanvas.slipping = false;
        if (GameCanvas.targetActive)
        {
            GameCanvas.targetTime = GameCanvas.animTick + 6;
        }
        moveAlongPath();
        if ((GameCanvas.ball.prevPos[0] > 0 ? 1 : GameCanvas.ball.prevPos[0] < 0 ? -1 : 0) != (GameCanvas.ball.offsetX > 0 ? 1 : GameCanvas.ball.offsetX < 0 ? -1 : 0))
        {
            GameCanvas.ball.offsetX = 0 + (GameCanvas.ball.prevPos[0] > 0 ? 1 : GameCanvas.ball.prevPos[0] < 0 ? -1 : 0) * 896;
        }
        switch (c)
        {
            case 1:
            {
                if (GameCanvas.gameMode == 3 && (GameCanvas.commandId == 5 || GameCanvas.commandId == 4 || GameCanvas.commandId == 1 && GameCanvas.selectedIndex == 1))
                {
                    GameCanvas.lessonStart = GameCanvas.animTick + 25;
                    if (GameCanvas.commandId == 5)
                    {
                        if (lastAction != 5)
                        {
                            GameCanvas.lessonResult = 1;
                            GameCanvas.attemptCount++;
                            if (GameCanvas.commandId == 5 && GameCanvas.attemptCount == 2)
                            {
                                GameCanvas.popupMode = 1;
                                GameCanvas.selectedIndex = 0;
                                GameCanvas.commandId = 4;
                            } else
                            if (GameCanvas.attemptCount == 1)
                            {
                                GameCanvas.markLoaded(GameCanvas.commandId - 3 >> 1);
                            }
                        } else
                        {
                            GameCanvas.lessonResult = 2;
                        }
                    }
                }
                if (!GameCanvas.ball.suspended)
                {
                    GameCanvas.playSoundId(7);
                }
                timer = 20;
                if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() > 0 && GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() < 4)
                {
                    switch (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn())
                    {
                        case 0:
                        case 1:
                            tcam[0] = 3178 * (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX > 0 ? 1
                                    : GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX < 0 ? -1 : 0);
                            tcam[1] = 512;
                            tcam[2] = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale + (GameCanvas.horizon << 1);
                            if (tcam[2] > 10880)
                            {
                                tcam[2] = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale - (GameCanvas.horizon << 1);
                            }
                            break;

                        case 2:
                            tcam[0] = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX
                                    + (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX > 0 ? -GameCanvas.cameraBias * 4 : GameCanvas.cameraBias * 4);
                            tcam[1] = 512;
                            tcam[2] = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale;
                            break;

                        case 3:
                            computeOffset(tcam, 6 + (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() - 1 < 1 ? 1
                                    : GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() - 1 > 2 ? 2
                                    : GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() - 1));
                            if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX < 0)
                            {
                                tcam[0] = -tcam[0];
                            }
                            tcam[2] = tcam[1];
                            tcam[1] = 0;
                            break;

                        default:
                            break;
                    }
                }
                if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() == 0)
                {
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() >= 2)
                    {
                        lrand = 8;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() == 1)
                    {
                        lrand = 5;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() == 0)
                    {
                        lrand = 2;
                    }
                }
                if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow() == 4)
                {
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() >= 2)
                    {
                        lrand = 6;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() == 1)
                    {
                        lrand = 3;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() == 0)
                    {
                        lrand = 0;
                    }
                }
                if (lrand != -1)
                {
                    computeOffset(tcam, lrand);
                    if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX < 0)
                    {
                        tcam[0] = -tcam[0];
                    }
                    tcam[2] = tcam[1];
                    tcam[1] = 0;
                    lrand = -1;
                }
                if (lastAction == 5)
                {
                    timerStep = 20;
                } else
                {
                    timerStep = 5;
                }
                int speed = Math.abs(GameCanvas.ball.velocityX) + Math.abs(GameCanvas.ball.velocityY) + Math.abs(GameCanvas.ball.velocityZ);
                int spread;
                if (lastAction != 5 && Math.abs(offsetX) >= Math.abs(GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX))
                {
                    spread = speed / 19;
                } else
                {
                    spread = speed / 16;
                }
                if (spread > 128)
                {
                    curveRange[0] = spread;
                    curveRange[1] = 0;
                    curveRange[2] = spread;
                }
                break;
            }

            case 3:
            case 4:
                et = 2352;
                lrand = pickBestSlot();
                if (!flag || flag && isSimulated)
                {
                    GameCanvas.targetActive = true;
                    GameCanvas.targetTime = GameCanvas.animTick - 1;
                    timerStep = 20;
                }
                if (moveLeftFlag != 3 && GameCanvas.gameMode != 3 || animTimer < 100)
                {
                    if (moveLeftFlag == 0 && animTimer >= 100)
                    {
                        et = 1837;
                        if (!flag || flag && isSimulated)
                        {
                            GameCanvas.lastEvent = 0;
                            if (ownerId == 0 && GameCanvas.hasSave)
                            {
                                Display.getDisplay(GloftBVB.midlet).vibrate(300);
                            }
                            GameCanvas.playSoundId(11);
                            powerShot = true;
                            animTimer = 0;
                            timerStep = 0;
                            GameCanvas.showHud = true;
                            GameCanvas.laneWidth = 0;
                            GameCanvas.mode = 0;
                            isScoring = true;
                        }
                        if ((lrand = GameCanvas.randomRange(6, 8)) == 6)
                        {
                            GameCanvas.laneIndex = 0;
                        } else
                        if (lrand == 7)
                        {
                            GameCanvas.laneIndex = 1;
                        } else
                        if (lrand == 8)
                        {
                            GameCanvas.laneIndex = 2;
                        }
                    } else
                    {
                        if (!flag || flag && isSimulated)
                        {
                            if (dodgeOffset == 0)
                            {
                                GameCanvas.playSoundId(8);
                            } else
                            {
                                GameCanvas.playSoundId(6);
                            }
                        }
                        if (dodgeOffset >= 4)
                        {
                            et -= 5;
                        } else
                        if (dodgeOffset <= -4)
                        {
                            et += 3;
                        }
                    }
                } else
                {
                    if (!flag || flag && isSimulated)
                    {
                        GameCanvas.lastEvent = 3;
                        if (ownerId == 0 && GameCanvas.hasSave)
                        {
                            Display.getDisplay(GloftBVB.midlet).vibrate(300);
                        }
                        GameCanvas.playSoundId(11);
                        powerShot = true;
                        animTimer = 0;
                        timerStep = 0;
                        GameCanvas.ball.setSequenceLoop(6, 0);
                    }
                    lrand = 7;
                    et = 3528;
                    isScoring = true;
                }
                GameCanvas.carSprites.prepare(0, 0, 0);
                changeSides = true;
                if (flag && (!flag || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.offsetX, GameCanvas.ball.offsetY, GameCanvas.ball.scale, 7);
                break;

            case 6:
                if (GameCanvas.gameMode == 3 && (GameCanvas.commandId == 7 || GameCanvas.commandId == 9))
                {
                    GameCanvas.lessonStart = GameCanvas.animTick + 14;
                    GameCanvas.lessonResult = 2;
                }
                if (!GameCanvas.ball.suspended)
                {
                    GameCanvas.playSoundId(7);
                }
                GameCanvas.ball.gravity = 229;
                timer = 23;
                lrand = pickBestSlot();
                curveRange[0] = 50;
                curveRange[1] = 0;
                curveRange[2] = 30;
                changeSides = true;
                if (lastAction == 5)
                {
                    timerStep = 20;
                    break;
                }
                timerStep = 5;
                break;

            case 7:
            {
                GameCanvas.slipping = true;
                if (!GameCanvas.ball.suspended)
                {
                    GameCanvas.playSoundId(7);
                }
                if (ownerId == 1)
                {
                    if (GameCanvas.direction == 0)
                    {
                        GameCanvas.ball.gravity = 155;
                    } else
                    {
                        GameCanvas.ball.gravity = 82;
                    }
                    GameCanvas.units[1].playAnimation(4, 16);
                    int base;
                    if (GameCanvas.direction == 0)
                    {
                        base = 27;
                    } else
                    {
                        base = 35;
                    }
                    timer = base + (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() << 1);
                } else
                {
                    timer = 22 + (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getColumn() << 1);
                }
                if (ownerId == 1 && !GameCanvas.fastStart && GameCanvas.direction >= 1)
                {
                    int reduction = GameCanvas.randomRange(2 * GameCanvas.bonus + 3 * GameCanvas.actionIndex / 52, 6 * GameCanvas.bonus + 7 * GameCanvas.actionIndex / 52);
                    timer -= reduction;
                    GameCanvas.ball.gravity += 10 * reduction;
                }
                switch (getRow())
                {
                    case 0:
                    case 1:
                        lrand = 0;
                        break;

                    case 2:
                        if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale > 6592)
                        {
                            lrand = 0;
                            break;
                        }
                        lrand = 2;
                        break;

                    default:
                        lrand = 2;
                        break;
                }
                timerStep = 10;
                break;
            }

            case 8:
            {
                GameCanvas.playSoundId(7);
                GameCanvas.ball.gravity = 401;
                int zone1 = GameCanvas.units[2 - (teamIndex << 1)].getZoneIndex();
                int zone2 = GameCanvas.units[3 - (teamIndex << 1)].getZoneIndex();
                while ((lrand = GameCanvas.randomRange(0, 2)) == zone1 || lrand == zone2)
                {
                }
                timer = 14;
                changeSides = true;
                timerStep = 20;
                break;
            }

            case 11:
            {
                if (ownerId == 0)
                {
                    GameCanvas.bonusLevel++;
                }
                int spread = Math.abs(6 - GameCanvas.aiTimer);
                if (ownerId != 0)
                {
                    int[] mul = {105, 95, 0};
                    int power = 0;
                    if (GameCanvas.pulseStep >= 4 && GameCanvas.pulseStep <= 5)
                    {
                        GameCanvas.pulseStep = 6;
                    }
                    if (GameCanvas.pulseStep == 8)
                    {
                        GameCanvas.pulseStep = 9;
                    }
                    switch (GameCanvas.pulseStep)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            mul[0] -= 30;
                            mul[1] += 80;
                            power = 128 - (4 - GameCanvas.pulseStep) * 128 / 10;
                            break;

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            mul[0] -= 20;
                            mul[1] += 50;
                            power = 128 - (8 - GameCanvas.pulseStep) * 128 / 10;
                            break;

                        case 8:
                        case 9:
                            power = 128 - (10 - GameCanvas.pulseStep) * 128 / 10;
                            break;

                        case 10:
                            GameCanvas.playSoundId(8);
                            GameCanvas.targetActive = true;
                            GameCanvas.targetTime = GameCanvas.animTick - 1;
                            GameCanvas.ball.gravity = 333;
                            mul[0] += 40;
                            power = 128 - (11 - GameCanvas.pulseStep) * 128 / 10;
                            break;

                        default:
                            break;
                    }
                    if (GameCanvas.pulseStep < 10)
                    {
                        GameCanvas.playSoundId(7);
                    }
                    tvel[0] = (2205 * power * mul[0] >> 7) * (facing == 1 ? -1 : 1) >> 7;
                    tvel[1] = 2205 * power * mul[1] >> 7 >> 7;
                    tvel[2] = 2205 * power * mul[2] >> 7 >> 7;
                } else
                {
                    timer = 25 - GameCanvas.pulseStep * 11 / 10;
                    tcam[0] = GameCanvas.scrollX;
                    tcam[1] = 0;
                    tcam[2] = GameCanvas.scrollY;
                    if (GameCanvas.pulseStep == 10)
                    {
                        GameCanvas.playSoundId(8);
                        GameCanvas.targetActive = true;
                        GameCanvas.targetTime = GameCanvas.animTick - 1;
                        GameCanvas.ball.gravity = 333;
                    } else
                    {
                        GameCanvas.playSoundId(7);
                    }
                }
                curveRange[0] = spread * 256;
                curveRange[1] = 0;
                curveRange[2] = spread * 256;
                changeSides = true;
                timerStep = 10;
                GameCanvas.ball.updated = false;
                GameCanvas.focusIndices[0] = 4;
                if (flag && (!flag || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.offsetX, GameCanvas.ball.offsetY, GameCanvas.ball.scale, 7);
                break;
            }

            case 12:
                timerStep = 10;
                if (moveDownFlag == 2 && animTimer >= 100)
                {
                    GameCanvas.lastEvent = 2;
                    if (ownerId == 0 && GameCanvas.hasSave)
                    {
                        Display.getDisplay(GloftBVB.midlet).vibrate(300);
                    }
                    animTimer = 0;
                    timerStep = 0;
                    GameCanvas.showHud = true;
                    GameCanvas.laneWidth = 0;
                    GameCanvas.mode = 0;
                    if ((lrand = GameCanvas.randomRange(3, 5)) == 3)
                    {
                        GameCanvas.laneIndex = 0;
                    } else
                    if (lrand == 4)
                    {
                        GameCanvas.laneIndex = 1;
                    } else
                    {
                        GameCanvas.laneIndex = 2;
                    }
                    computeOffset(tcam, lrand);
                    if (offsetX > 0)
                    {
                        tcam[0] *= -1;
                    }
                    tcam[2] = tcam[1];
                    tcam[1] = 0;
                    GameCanvas.ball.aimVelocity(tvel, tcam[0], tcam[1], tcam[2], 1911);
                    tvel[1] += 500;
                } else
                {
                    int spread = Math.abs(6 - GameCanvas.aiTimer);
                    if (ownerId != 0)
                    {
                        int[] mul = {105, 95, 0};
                        int power = 0;
                        if (GameCanvas.pulseStep == 0)
                        {
                            GameCanvas.pulseStep = 1;
                        }
                        if (GameCanvas.pulseStep == 4)
                        {
                            GameCanvas.pulseStep = 5;
                        }
                        switch (GameCanvas.pulseStep)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                mul[0] -= 10;
                                mul[1] += 60;
                                power = 128 - (4 - GameCanvas.pulseStep) * 128 / 10;
                                break;

                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                mul[1] += 30;
                                power = 128 - (8 - GameCanvas.pulseStep) * 128 / 10;
                                break;

                            case 8:
                            case 9:
                                mul[0] += 30;
                                mul[1] -= 20;
                                power = 128 - (11 - GameCanvas.pulseStep) * 128 / 10;
                                break;

                            case 10:
                                GameCanvas.playSoundId(8);
                                GameCanvas.targetActive = true;
                                GameCanvas.targetTime = GameCanvas.animTick - 1;
                                GameCanvas.ball.gravity = 333;
                                mul[0] += 80;
                                mul[1] -= 45;
                                power = 128;
                                break;

                            default:
                                break;
                        }
                        if (GameCanvas.pulseStep < 10)
                        {
                            GameCanvas.playSoundId(7);
                        }
                        tvel[0] = (1911 * power * mul[0] >> 7) * (facing == 1 ? -1 : 1) >> 7;
                        tvel[1] = 1911 * power * mul[1] >> 7 >> 7;
                        tvel[2] = 1911 * power * mul[2] >> 7 >> 7;
                    } else
                    {
                        timer = 25 - GameCanvas.pulseStep * 11 / 10;
                        timer -= 2;
                        tcam[0] = GameCanvas.scrollX;
                        tcam[1] = 0;
                        tcam[2] = GameCanvas.scrollY;
                        if (GameCanvas.pulseStep == 10)
                        {
                            GameCanvas.playSoundId(8);
                            GameCanvas.targetActive = true;
                            GameCanvas.targetTime = GameCanvas.animTick - 1;
                            GameCanvas.ball.gravity = 333;
                        } else
                        {
                            GameCanvas.playSoundId(7);
                        }
                    }
                    curveRange[0] = spread * 256;
                    curveRange[1] = 0;
                    curveRange[2] = spread * 256;
                }
                GameCanvas.ball.updated = false;
                GameCanvas.focusIndices[0] = 4;
                changeSides = true;
                if (flag && (!flag || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.offsetX, GameCanvas.ball.offsetY, GameCanvas.ball.scale, 7);
                break;

            default:
                break;
        }
        if (lrand != -1)
        {
            computeOffset(tcam, lrand);
            if (c == 3 || c == 4)
            {
                int minX;
                if (powerShot)
                {
                    minX = 6912 * GameCanvas.ball.offsetY / Math.abs(offsetX) + Math.abs(offsetX) / 3;
                } else
                {
                    minX = 6912 * GameCanvas.ball.offsetY / Math.abs(offsetX) + Math.abs(offsetX) * 5 / 7;
                }
                if (tcam[0] < minX)
                {
                    tcam[0] = minX;
                }
            }
            if (c != 7)
            {
                if (offsetX > 0)
                {
                    tcam[0] *= -1;
                }
            } else
            {
                if (c == 7)
                {
                    tcam[0] -= 500;
                    if (ownerId == 1 && !GameCanvas.fastStart)
                    {
                        int jitter = GameCanvas.randomRange(30 * GameCanvas.bonus + 30 * GameCanvas.actionIndex / 52, 1400 * GameCanvas.bonus + 800 * GameCanvas.actionIndex / 52);
                        tcam[0] += jitter;
                    }
                }
                if (offsetX < 0)
                {
                    tcam[0] *= -1;
                }
            }
            tcam[2] = tcam[1];
            tcam[1] = 0;
        }
        int dif = 90 - scalePercent + GameCanvas.units[GameCanvas.activeCar].screenX / 10;
        if (dif > 38)
        {
            dif = 38;
        }
        if (GameCanvas.ball.sequence == 6 && (c == 1 || c == 6 || c == 7))
        {
            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * -35 >> 7;
            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * 70 >> 7;
            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * 70 >> 7;
            GameCanvas.ball.predictPath(false);
        } else
        if (GameCanvas.randomRange(0, 128) < dif && c == 1 && (GameCanvas.playState == 3 || GameCanvas.playState == 4))
        {
            int ww = GameCanvas.units[GameCanvas.activeCar].screenX;
            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * GameCanvas.randomRange(10 + ww / 20, 20 + ww / 20) >> 7;
            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * GameCanvas.randomRange(-80 - ww / 10, -50) >> 7;
            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * GameCanvas.randomRange(20, 70 + ww / 10) >> 7;
            GameCanvas.ball.predictPath(false);
        } else
        {
            if ((c == 7 || c == 1 || c == 6) && lastAction == 5 && ownerId == 0)
            {
                GameCanvas.startBanner(10);
            }
            if (lastAction == 5 && ownerId == 0 && (GameCanvas.playState == 3 || GameCanvas.playState == 4) && GameCanvas.hasSave)
            {
                Display.getDisplay(GloftBVB.midlet).vibrate(300);
            }
            if (c == 7 || c == 1 || c == 6 || c == 8 || ownerId == 0 && (c == 12 || c == 11))
            {
                et = GameCanvas.ball.estimateTime(tcam[0], tcam[2], timer);
            }
            if (c == 3 || c == 4)
            {
                et = et * screenX >> 7;
            }
            if (c != 11 && c != 12 || ownerId == 0)
            {
                GameCanvas.ball.aimVelocity(tvel, tcam[0], tcam[1], tcam[2], et);
            }
            if (Math.abs(tcam[0]) - curveRange[0] * 15 < 0 && (c == 3 || c == 4))
            {
                curveRange[0] = 0;
            }
            if ((c == 11 || c == 12) && curveRange[0] >> 1 > Math.abs(tvel[0]) - 256)
            {
                curveRange[0] = 0;
            }
            if ((c == 11 || c == 12) && ownerId == 0)
            {
                addJitter(tvel, curveRange[0], curveRange[1], curveRange[2]);
            }
            if ((c == 3 || c == 4) && !powerShot)
            {
                if (dodgeOffset <= -4)
                {
                    tvel[0] += 2000;
                }
                if (dodgeOffset >= 4)
                {
                    tvel[0] = 1800 * (tvel[0] > 0 ? 1 : -1);
                    tvel[1] = -5000;
                    tvel[2] = 0;
                }
            }
            if (flag)
            {
                if (!isSimulated)
                {
                    if (savedPoint == null)
                    {
                        savedPoint = new int[3];
                    }
                    savedPoint[0] = tvel[0];
                    savedPoint[1] = tvel[1];
                    savedPoint[2] = tvel[2];
                    GameCanvas.ball.previewVelocity(tvel);
                    GameCanvas.holdingBall = true;
                } else
                {
                    GameCanvas.ball.applyVelocity(savedPoint);
                    GameCanvas.holdingBall = false;
                }
            } else
            {
                if (GameCanvas.ball.suspended)
                {
                    GameCanvas.playState = 5;
                }
                GameCanvas.ball.applyVelocity(tvel);
            }
        }
        if (!flag || flag && !isSimulated)
        {
            GameCanvas.clearFocus();
        }
        GameCanvas.recordHit((teamIndex << 1) + (ownerId + 1) % 2);
        if (changeSides)
        {
            if (offsetX < 0)
            {
                GameCanvas.aiSide = 1;
            } else
            {
                GameCanvas.aiSide = 0;
            }
            GameCanvas.hitState = -1;
        }
        GameCanvas.activeCar = ownerId;
        GameCanvas.playState = c;
        GameCanvas.clearFlags();
        if (GameCanvas.ball.sequence == 6 && c != 3 && c != 4)
        {
            GameCanvas.ball.setSequenceLoop(0, 0);
        }
        if (moveLeftFlag != -1 || moveUpFlag != -1 || moveDownFlag != -1 || GameCanvas.gameMode == 3)
        {
            animTimer += timerStep;
            if (animTimer >= 100)
            {
                animTimer = 100;
            }
        }
        if (ownerId != 0 && (!flag || flag && isSimulated))
        {
            updateRoute();
        }
    }

    private int pickBestSlot()
    {
        int[][] zoneScores = {{3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}};
        int[] pos = new int[2];
        for (int r = 0; r < 6; r++)
        {
            computeOffset(pos, zoneScores[r][0]);
            zoneScores[r][1] += distManhattan(Math.abs(Math.abs(GameCanvas.units[2 - (teamIndex << 1)].offsetX) - pos[0]),
                    Math.abs(Math.abs(GameCanvas.units[2 - (teamIndex << 1)].scale) - pos[1]));
            zoneScores[r][1] += distManhattan(Math.abs(Math.abs(GameCanvas.units[3 - (teamIndex << 1)].offsetX) - pos[0]),
                    Math.abs(Math.abs(GameCanvas.units[3 - (teamIndex << 1)].scale) - pos[1]));
        }

        // Sort zones by distance from the opponents, farthest first.
        for (int c = 0; c < 5; c++)
        {
            for (int y = c + 1; y < 6; y++)
            {
                if (zoneScores[y][1] > zoneScores[c][1])
                {
                    int tmp = zoneScores[c][0];
                    zoneScores[c][0] = zoneScores[y][0];
                    zoneScores[y][0] = tmp;
                    tmp = zoneScores[c][1];
                    zoneScores[c][1] = zoneScores[y][1];
                    zoneScores[y][1] = tmp;
                }
            }
        }

        int[] threshold = new int[4];
        threshold[0] = scalePercent > 128 ? 128 : scalePercent * 102 >> 7;
        threshold[1] = threshold[0] + (70 * (128 - threshold[0]) >> 7);
        threshold[2] = threshold[1] + (30 * (128 - threshold[0]) >> 7);
        threshold[3] = 128;
        int roll = GameCanvas.randomRange(0, 127);
        for (int k = 0; k < 4; k++)
        {
            if (roll < threshold[k])
            {
                roll = k;
                break;
            }
        }
        return zoneScores[roll][0];
    }

    private void addJitter(int[] vel, int max1, int max2, int max3)
    {
        vel[0] += GameCanvas.randomRange(0, 128) * max1 >> 7;
        if (lastAction != 3 && lastAction != 4)
        {
            vel[0] -= max1 >> 1;
        } else
        if (offsetX > 0)
        {
            vel[0] -= max1;
        }
        vel[1] += (GameCanvas.randomRange(0, 128) * max2 >> 7) - (max2 >> 1);
        vel[2] += (GameCanvas.randomRange(0, 128) * max3 >> 7) - (max3 >> 1);
    }

    private boolean isThreatening()
    {
        if (GameCanvas.direction == 2)
        {
            if (!isCloseTo(0) && !isCloseTo(3))
            {
                return false;
            }
            return true;
        }
        if (GameCanvas.fadeCount == GameCanvas.tileWidths[3])
        {
            if (offsetX < 0)
            {
                return isCloseTo(1);
            }
            return isCloseTo(2);
        }
        return isCloseTo(3);
    }

    private boolean isCloseTo(int index)
    {
        if (Math.abs(offsetX - GameCanvas.ball.trajectory[index][0]) < GameCanvas.lockZone + GameCanvas.cameraBias && Math.abs(scale - GameCanvas.ball.trajectory[index][1]) < GameCanvas.lockZonePixels + GameCanvas.horizon)
        {
            return true;
        }
        return false;
    }

    private boolean moveToSlot(int zone)
    {
        int[] pos = new int[2];
        computeOffset(pos, zone);
        return setTarget(pos[0] * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), pos[1]);
    }

    public final boolean setTarget(int x, int z)
    {
        if (offsetX == x && scale == z)
        {
            targetPoint = null;
            return true;
        }
        if (action == 8)
        {
            targetPoint = null;
            return false;
        }
        if (targetPoint == null)
        {
            targetPoint = new int[2];
        }
        targetPoint[0] = x;
        targetPoint[1] = z;
        int s = offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0;
        switch (role)
        {
            case 0:
                if (Math.abs(targetPoint[0]) < 25216 + GameCanvas.cameraBias - 6144 - 640)
                {
                    targetPoint[0] = (25216 + GameCanvas.cameraBias - 6144 - 640) * s;
                } else
                if (Math.abs(targetPoint[0]) > 25216)
                {
                    targetPoint[0] = 25216 * s;
                }
                if (targetPoint[1] < 1024)
                {
                    targetPoint[1] = 1024;
                } else
                if (targetPoint[1] > 12160)
                {
                    targetPoint[1] = 12160;
                }
                break;

            case 2:
                if (Math.abs(targetPoint[0]) < GameCanvas.cameraBias)
                {
                    targetPoint[0] = GameCanvas.cameraBias * s;
                } else
                if (Math.abs(targetPoint[0]) > 25216)
                {
                    targetPoint[0] = 25216 * s;
                }
                if (targetPoint[1] < 1024)
                {
                    targetPoint[1] = 1024;
                } else
                if (targetPoint[1] > 12160)
                {
                    targetPoint[1] = 12160;
                }
                break;

            default:
                break;
        }
        boolean flag = x == targetPoint[0] && z == targetPoint[1];
        return flag;
    }

    public final void update()
    {
        if (!super.paused)
        {
            switch (ownerId)
            {
                case 0:
                    updateHuman();
                    break;

                case 1:
                case 2:
                case 3:
                    if (GameCanvas.gameMode == 3 && (GameCanvas.commandId == 5 || GameCanvas.commandId == 4 || GameCanvas.selectedIndex == 1))
                    {
                        break;
                    }
                    updateBySide();
                    break;

                default:
                    break;
            }
            updateState();
        }
        updateTransform();
    }

    private void updateHuman()
    {
        if (lastAction == 3 && !isCommitted)
        {
            dodgeOffset = 7 - (GameCanvas.ball.spikeTimer - 6);
        }
        if (GameCanvas.gameMode == 3 && (GameCanvas.commandId < 3 || GameCanvas.commandId % 2 == 0))
        {
            return;
        }
        int code = -1;
        if ((GameCanvas.heldKeys & 0x404) != 0)
        {
            code = 4;
        } else
        if ((GameCanvas.heldKeys & 0x900) != 0)
        {
            code = 6;
        }
        if ((GameCanvas.heldKeys & 0x1010) != 0)
        {
            if (code == 4)
            {
                code = 7;
            } else
            if (code == 6)
            {
                code = 9;
            } else
            {
                code = 3;
            }
        } else
        if ((GameCanvas.heldKeys & 0x2040) != 0)
        {
            if (code == 4)
            {
                code = 8;
            } else
            if (code == 6)
            {
                code = 10;
            } else
            {
                code = 5;
            }
        } else
        if ((GameCanvas.heldKeys & 2) != 0)
        {
            code = 7;
        } else
        if ((GameCanvas.heldKeys & 8) != 0)
        {
            code = 8;
        } else
        if ((GameCanvas.heldKeys & 0x80) != 0)
        {
            code = 9;
        } else
        if ((GameCanvas.heldKeys & 0x200) != 0)
        {
            code = 10;
        }
        if (code > -1)
        {
            if (GameCanvas.gameMode == 3)
            {
                GameCanvas.idleTicks = 0;
            }
            if (GameCanvas.currentScreen != 14)
            {
                handleInput(code);
            } else
            {
                moveByCode(code);
            }
        }
        if ((GameCanvas.keyState & 0x4020) != 0)
        {
            if (GameCanvas.gameMode == 3)
            {
                GameCanvas.idleTicks = 0;
            }
            handleInput(1);
            return;
        }
        if ((GameCanvas.keyState & 1) != 0)
        {
            if (GameCanvas.cursorIndex == ownerId || GameCanvas.phase == 0)
            {
                handleInput(2);
                return;
            }
            GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].idleCounter = 2;
        }
    }

    private void updateState()
    {
        if (targetPoint != null && (action == 1 || action == 0 || action == 8 || GameCanvas.phase == 0))
        {
            int xx = 0;
            int zz = 0;
            if (targetPoint[0] < offsetX)
            {
                xx = -1;
            } else
            if (targetPoint[0] > offsetX)
            {
                xx = 1;
            }
            if (targetPoint[1] < scale)
            {
                zz = -1;
            } else
            if (targetPoint[1] > scale)
            {
                zz = 1;
            }
            move(xx, zz);
            if (targetPoint != null && offsetX == targetPoint[0] && scale == targetPoint[1])
            {
                targetPoint = null;
            }
        }
        if (!wasFlagged)
        {
            if (action == 1)
            {
                setAction(0);
            }
            if (action == 3)
            {
                setAction(2);
            }
        }
        wasFlagged = false;
        updateTargeting();
        switch (action)
        {
            case 0:
                if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1)
                {
                    if (targetPoint == null && isEngaged)
                    {
                        setAnimState(3);
                    }
                    if (pickState == 0)
                    {
                        facing = offsetX > GameCanvas.ball.trajectory[4][0] ? 1 : 0;
                        break;
                    }
                    facing = offsetX < 0 ? 0 : 1;
                }
                break;

            case 1:
                if (GameCanvas.currentScreen == 11 && (GameCanvas.phase == 0 || GameCanvas.phase == 1))
                {
                    if (pickState == 0)
                    {
                        facing = offsetX > GameCanvas.ball.trajectory[4][0] ? 1 : 0;
                        break;
                    }
                    facing = offsetX < 0 ? 0 : 1;
                }
                break;

            case 4:
                if (frame == 8 && frameTicks == 0)
                {
                    startAction(11, false);
                    role = 2;
                    GameCanvas.phase = 1;
                    if (ownerId == 0 && GameCanvas.gameMode != 3)
                    {
                        setTarget(9536 * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), 6592);
                    }
                    GameCanvas.activeCar = ownerId;
                }
                break;

            case 5:
                if (frame >= 5 && frame < 16 && frameTicks == 0)
                {
                    offsetX += (offsetX > 0 ? 1 : 0) == 1 ? -768 : 768;
                }
                if (frame == 12 && frameTicks == 0 && moveDownFlag == 2 && animTimer >= 100)
                {
                    GameCanvas.ballReady = true;
                    GameCanvas.playSoundId(10);
                    GameCanvas.kickCount = 2;
                }
                if (frame == 13 && frameTicks == 0)
                {
                    startAction(12, false);
                    role = 2;
                    GameCanvas.phase = 1;
                    if (ownerId == 0 && GameCanvas.gameMode != 3)
                    {
                        setTarget(9536 * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), 6592);
                    }
                    GameCanvas.activeCar = ownerId;
                }
                break;

            case 8:
                if (GameCanvas.countdownActive)
                {
                    offsetY += 128;
                    if (GameCanvas.columnCount < 10)
                    {
                        frame--;
                    } else
                    {
                        offsetY = 0;
                    }
                } else
                if (frame == 4)
                {
                    if (GameCanvas.units[0].action != 10)
                    {
                        GameCanvas.alertTimer = 66;
                    }
                } else
                if (fallbackCounter > 0 && frame + fallbackCounter >= 6)
                {
                    if (frame == 5)
                    {
                        fallbackCounter--;
                        frame--;
                        offsetY += 128;
                    } else
                    if (!isReversed)
                    {
                        fallbackCounter--;
                        frame--;
                        isReversed = true;
                        offsetY += 384;
                    } else
                    {
                        isReversed = false;
                        offsetY -= 384;
                    }
                }
                if (frame < 0)
                {
                    isReversed = false;
                    fallbackCounter++;
                    frame = 0;
                }
                if (super.finished)
                {
                    isRetreating = false;
                }
                break;

            case 9:
            {
                int prev = offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0;
                offsetX += diveStepX;
                scale += diveStepZ;
                if (prev != (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0))
                {
                    offsetX = GameCanvas.cameraBias * prev;
                }
                move(0, 0);
                if (moveDirection == 4)
                {
                    if (frame == 3)
                    {
                        diveStepX = 0;
                        diveStepZ = 0;
                    }
                    break;
                }
                if (frame == 4)
                {
                    diveStepX = 0;
                    diveStepZ = 0;
                }
                break;
            }

            case 10:
                if (frame >= 2 && frame <= 5 && Math.abs(GameCanvas.ball.offsetX - (offsetX + 0)) < 1664 && Math.abs(GameCanvas.ball.offsetY - (offsetY + 9216)) < 3200
                        && Math.abs(GameCanvas.ball.scale - (scale + 0)) < 1536 && !hasStarted && !GameCanvas.showHud)
                {
                    GameCanvas.playSoundId(7);
                    if (GameCanvas.ball.sequence == 6)
                    {
                        GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * -35 >> 7;
                    } else
                    if (!GameCanvas.showHud)
                    {
                        int ww = GameCanvas.units[GameCanvas.activeCar].screenX;
                        int dif = 90 - scalePercent + ww / 10;
                        if (dif > 38)
                        {
                            dif = 38;
                        }
                        if (GameCanvas.randomRange(0, 128) < dif)
                        {
                            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * GameCanvas.randomRange(20 + ww / 20, 50 + ww / 20) >> 7;
                            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * GameCanvas.randomRange(-90 + ww / 10, -45) >> 7;
                            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * GameCanvas.randomRange(20, 70 + ww / 10) >> 7;
                            GameCanvas.fadeCount = GameCanvas.tileWidths[3];
                        } else
                        {
                            GameCanvas.comboTimer += 5;
                            if (ownerId == 0 && GameCanvas.hasSave)
                            {
                                Display.getDisplay(GloftBVB.midlet).vibrate(300);
                            }
                            GameCanvas.ballReady = true;
                            GameCanvas.frameCount = 2;
                            GameCanvas.ball.velocityX = -(GameCanvas.ball.velocityX / 2);
                            GameCanvas.ball.velocityZ /= 4;
                        }
                    }
                    GameCanvas.recordHit((teamIndex << 1) + (ownerId + 1) % 2);
                    GameCanvas.clearFlags();
                    hasStarted = true;
                    GameCanvas.activeCar = ownerId;
                    GameCanvas.aiSide = offsetX > 0 ? 1 : 0;
                    GameCanvas.playState = 13;
                    GameCanvas.ball.velocityY /= 4;
                    GameCanvas.ball.predictPath(false);
                    GameCanvas.ball.setSequenceLoop(0, 0);
                    GameCanvas.clearFocus();
                }
                break;

            case 11:
                if (frame >= 2 && frame <= 5 && Math.abs(GameCanvas.ball.offsetX - (offsetX + 0)) < 2304 && Math.abs(GameCanvas.ball.offsetY - (offsetY + 10496)) < 15872
                        && Math.abs(GameCanvas.ball.scale - (scale + 0)) < 4992 && !hasStarted)
                {
                    GameCanvas.lastEvent = 1;
                    if (ownerId == 0 && GameCanvas.hasSave)
                    {
                        Display.getDisplay(GloftBVB.midlet).vibrate(300);
                    }
                    GameCanvas.ballReady = true;
                    GameCanvas.frameCount = 2;
                    GameCanvas.playSoundId(7);
                    GameCanvas.ball.setSequenceLoop(0, 0);
                    GameCanvas.ball.velocityX = -(GameCanvas.ball.velocityX / 2);
                    GameCanvas.ball.velocityZ /= 4;
                    GameCanvas.ball.velocityY /= 4;
                    hasStarted = true;
                    GameCanvas.ball.predictPath(false);
                    GameCanvas.clearFocus();
                }
                break;

            default:
                break;
        }
        if (isHidden() && action != 2 && action != 3)
        {
            setAction(0);
        }
        clampPosition();
        flags = facing;
        if (isEngaged && action == 0)
        {
            pauseCounter++;
        }
    }

    private void clampPosition()
    {
        int ax = Math.abs(offsetX);
        int s = offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0;
        switch (role)
        {
            case 2:
                if (ax < GameCanvas.cameraBias)
                {
                    offsetX = GameCanvas.cameraBias * s;
                } else
                if (ax > 25216)
                {
                    offsetX = 25216 * s;
                }
                if (scale < 1024)
                {
                    scale = 1024;
                    return;
                }
                if (scale > 12160)
                {
                    scale = 12160;
                }
                break;

            default:
                break;
        }
    }

    private void updateAim()
    {
        if (GameCanvas.hitState == -1)
        {
            if (aimMode == 0 && GameCanvas.ball.specialTimer < GameCanvas.maxDistance)
            {
                if (idleCounter != 0)
                {
                    aimMode = 2;
                } else
                {
                    int threshold = GameCanvas.bounceParams[0] + GameCanvas.bounceParams[1] * scalePercent / 100;
                    int roll = GameCanvas.randomRange(0, 99);
                    boolean isMainSide = isSameSide(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1]);
                    if (isOutOfBounds() && roll < threshold)
                    {
                        isMainSide = !isMainSide;
                    }
                    int threshold2 = 15 + 75 * scalePercent / 100;
                    boolean isEnemyReady = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].action == 10 && GameCanvas.randomRange(0, 99) < threshold2;
                    if (isMainSide && isCloserThanEnemy() || isEnemyReady)
                    {
                        aimMode = 2;
                    } else
                    {
                        aimMode = 1;
                    }
                }
            }
            if (aimMode == 2)
            {
                setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
                return;
            }
        } else
        if (GameCanvas.hitState == ownerId)
        {
            setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
        }
    }

    private void updateBySide()
    {
        switch (GameCanvas.phase)
        {
            case 0:
                updateAi();
                return;

            case 1:
                if (GameCanvas.aiSide != (offsetX > 0 ? 1 : 0))
                {
                    pickColumnOrRow();
                    return;
                }
                if (GameCanvas.cursorIndex == -1 && !GameCanvas.showHud)
                {
                    updateAim();
                }
                break;

            default:
                break;
        }
    }

    private void updateAi()
    {
        if (GameCanvas.carOrder[GameCanvas.activeTeam] == ownerId)
        {
            switch (GameCanvas.aiState)
            {
                case 1:
                {
                    int targetY;
                    if (ownerId > 1 && GameCanvas.randomRange(0, 99) < 75)
                    {
                        targetY = GameCanvas.units[0].scale;
                    } else
                    {
                        targetY = 8576 / GameCanvas.randomRange(1, 6) + 2304;
                    }
                    GameCanvas.crashFlag = GameCanvas.randomRange(0, 1);
                    if (GameCanvas.crashFlag != 0)
                    {
                        setTarget(offsetX > 0 ? 25216 : -25216, targetY);
                    } else
                    {
                        setTarget(offsetX, targetY);
                    }
                    GameCanvas.aiState = 2;
                    break;
                }

                case 4:
                    GameCanvas.pulseStep = GameCanvas.randomRange(6, 10);
                    GameCanvas.aiTimer = GameCanvas.randomRange(4, 8);
                    if (GameCanvas.crashFlag == 1)
                    {
                        setAction(5);
                        break;
                    }
                    setAction(4);
                    break;

                default:
                    break;
            }
            return;
        }
        if (GameCanvas.activeTeam == (offsetX > 0 ? 1 : 0))
        {
            AnimationPlayer other = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2];
            if (scale > 6592 && other.scale > 6592)
            {
                moveToSlot(5);
                return;
            }
            if (scale < 6592 && other.scale < 6592)
            {
                moveToSlot(3);
                return;
            }
        } else
        {
            AnimationPlayer other = GameCanvas.units[GameCanvas.carOrder[GameCanvas.activeTeam]];
            if (scale < 6592)
            {
                if (other.scale > 6592)
                {
                    moveToSlot(5);
                    return;
                }
                moveToSlot(8);
                return;
            }
            if (scale > 6592)
            {
                if (other.scale < 6592)
                {
                    moveToSlot(3);
                    return;
                }
                moveToSlot(6);
            }
        }
    }

    private void tryThrow()
    {
        int p = 0;
        int col;
        if ((col = getColumn()) < 3)
        {
            p = partOffsetsC[col];
        }
        int roll;
        if ((roll = GameCanvas.randomRange(0, 99)) < p && tryAction(3))
        {
            dodgeOffset = pickDirection();
        }
    }

    private int pickDirection()
    {
        int dir;
        if (GameCanvas.randomRange(0, 99) < thresholdI)
        {
            dir = 0;
        } else
        {
            dir = GameCanvas.randomRange(0, 99) < 50 ? 4 : -4;
        }
        return dir;
    }

    private boolean tryDodge()
    {
        int roll = GameCanvas.randomRange(0, 99);
        if (ownerId > 1 && GameCanvas.slipping && roll < partOffsetsC[3] && tryAction(3))
        {
            dodgeOffset = pickDirection();
            return true;
        }
        return false;
    }

    private boolean shouldAttack()
    {
        boolean attack = false;
        int roll = GameCanvas.randomRange(0, 99);
        int zone;
        if (GameCanvas.units[2 - (teamIndex << 1)].action != 10 && GameCanvas.units[3 - (teamIndex << 1)].action != 10)
        {
            int col0 = GameCanvas.units[2 - (teamIndex << 1)].getColumn();
            int col1 = GameCanvas.units[3 - (teamIndex << 1)].getColumn();
            if (col0 > 1 && col1 > 1)
            {
                zone = 2;
            } else
            if (col0 > 0 && col1 > 0)
            {
                zone = 1;
            } else
            {
                zone = 3;
            }
        } else
        {
            zone = 0;
        }
        if (roll < partOffsetsD[zone])
        {
            attack = true;
        }
        return attack;
    }

    private void pickTarget()
    {
        pickState = 0;
        if (ownerId != 0 && Math.abs(offsetX) < 9536)
        {
            int roll = GameCanvas.randomRange(0, 99);
            int v2 = GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].pickState == 0 ? 0 : 3;
            if (ownerId == 1 && Math.abs(GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX) < 9536)
            {
                v2 = 2;
            }
            pickState = 0;
            if (roll < thresholdsG[0] >> v2)
            {
                pickState = 1;
            } else
            if (roll < (thresholdsG[0] >> v2) + (thresholdsG[1] >> v2))
            {
                pickState = 2;
            } else
            if (roll < (thresholdsG[0] >> v2) + (thresholdsG[1] >> v2) + (thresholdsG[2] >> v2))
            {
                pickState = 3;
            }
            if (pickState > 0)
            {
                setTarget(GameCanvas.cameraBias * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1]);
            }
        }
    }

    private void updateRoute()
    {
        switch (GameCanvas.playState)
        {
            case 1:
            case 5:
            {
                int tz = 9449;
                int tx = 6357 * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0);
                if (GameCanvas.ball.trajectory[3][1] > 6592)
                {
                    tz = 3733;
                }
                setTarget(tx, tz);
                break;
            }

            case 3:
            case 6:
                pickColumnOrRow();
                return;

            case 7:
                if (GameCanvas.activeCar == ownerId)
                {
                    int targetZ;
                    if (ownerId == 2)
                    {
                        targetZ = pickRowFor(GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].getRow()) * 2858 - 1429 + 2304;
                    } else
                    if (scale < GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale && scale < GameCanvas.ball.trajectory[3][1])
                    {
                        targetZ = 2304;
                    } else
                    {
                        targetZ = 10880;
                    }
                    setTarget(9536 * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), targetZ);
                    return;
                }
                break;

            default:
                break;
        }
    }

    private void pickColumnOrRow()
    {
        if (targetPoint != null)
        {
            return;
        }
        Unit other = ownerId == 2 ? GameCanvas.units[0] : GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2];
        if (pickState != 0)
        {
            if (other.pickState == 0)
            {
                return;
            }
            if (other.scale > scale)
            {
                setTarget(GameCanvas.cameraBias * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1] - 1536);
            } else
            {
                setTarget(GameCanvas.cameraBias * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1] + 1536);
            }
            return;
        }
        int row = getRow();
        int col = getColumn();
        int row2 = other.getRow();
        int tmpRow = row;
        int tmpCol = col;
        if (row2 == 4)
        {
            row2--;
        } else
        if (row2 == 0)
        {
            row2++;
        }
        int col2;
        if ((col2 = other.getColumn()) == 3)
        {
            col2--;
        }
        boolean outside = !isSameSide(offsetX, scale);
        if (other.action != 10 && other.pickState == 0)
        {
            if (ownerId == 2)
            {
                if (lastMateRow != row2 || outside)
                {
                    tmpRow = pickRowFor(row2);
                }
                if (lastMateColumn != col2 || outside)
                {
                    tmpCol = pickColumn();
                }
            } else
            {
                boolean reposition = outside || Math.abs(other.offsetX - offsetX) < 5120;
                if (lastMateRow != row2 || row == row2 || reposition)
                {
                    tmpRow = pickRowSecond(row2);
                }
                if (lastMateColumn != col2 || col == col2 || reposition)
                {
                    tmpCol = pickColumnSecond(col2);
                }
            }
        } else
        {
            tmpRow = 2;
            tmpCol = 1;
        }
        setTarget((tmpCol * 6357 + 3178) * (offsetX > 0 ? 1 : offsetX < 0 ? -1 : 0), tmpRow * 2858 - 1429 + 2304);
        lastMateColumn = col2;
        lastMateRow = row2;
    }

    private int pickRowFor(int row)
    {
        int roll = GameCanvas.randomRange(0, 99);
        int row2;
        int p = row2 = getRow();
        switch (row)
        {
            case 1:
                if (row2 != 1 && row2 != 2)
                {
                    p = roll < partOffsetsB[0] ? 1 : 2;
                }
                break;

            case 2:
                if (row2 != 1 && row2 != 3)
                {
                    p = roll < partOffsetsB[1] ? 2 : roll < partOffsetsB[2] ? 1 : 3;
                }
                break;

            case 3:
                if (row2 != 2 && row2 != 3)
                {
                    p = roll < partOffsetsB[3] ? 3 : 2;
                }
                break;

            default:
                p = scale > 6592 ? 1 : 3;
                break;
        }
        return p;
    }

    private int pickColumn()
    {
        int roll = GameCanvas.randomRange(0, 99);
        return partOffsetsA[0] < roll ? 0 : partOffsetsA[1] < roll ? 1 : 2;
    }

    private int pickRowSecond(int row)
    {
        int threshold = GameCanvas.randomRange(0, 99);
        int column;
        if ((column = getRow()) > 3)
        {
            column = 3;
        }
        if (column < 1)
        {
            column = 1;
        }
        int result = column;
        switch (row)
        {
            case 1:
                result = threshold < partOffsetsB[0] ? 3 : 2;
                break;

            case 2:
                if (column == 2)
                {
                    result = threshold < partOffsetsB[1] ? 1 : 3;
                }
                break;

            case 3:
                result = threshold < partOffsetsB[2] ? 1 : 2;
                break;

            default:
                break;
        }
        return result;
    }

    private int pickColumnSecond(int column)
    {
        int threshold = GameCanvas.randomRange(0, 99);
        int current = getColumn();
        int result = 1;
        switch (column)
        {
            case 0:
                result = threshold < partOffsetsA[0] ? 1 : 2;
                break;

            case 1:
                if (current == 1)
                {
                    result = threshold < partOffsetsA[1] ? 0 : 2;
                }
                break;

            case 2:
                result = threshold < partOffsetsA[0] ? 1 : 0;
                break;

            default:
                break;
        }
        return result;
    }

    private boolean isCloserThanEnemy()
    {
        boolean flag = false;
        int dx = GameCanvas.ball.trajectory[4][0] - offsetX;
        if (offsetX > 0)
        {
            dx = -dx;
        }
        int cost;
        if (dx > 0)
        {
            cost = dx * 128 >> 7;
        } else
        {
            cost = Math.abs(dx) * 270 >> 7;
        }
        int ev = cost + (Math.abs(GameCanvas.ball.trajectory[4][1] - scale) * 340 >> 7);
        int de2 = GameCanvas.ball.trajectory[4][0] - GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX;
        if (GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].offsetX > 0)
        {
            de2 = -de2;
        }
        int mateCost;
        if (de2 > 0)
        {
            mateCost = de2 * 128 >> 7;
        } else
        {
            mateCost = Math.abs(de2) * 270 >> 7;
        }
        if (ev <= mateCost + (Math.abs(GameCanvas.ball.trajectory[4][1] - GameCanvas.units[(teamIndex << 1) + (ownerId + 1) % 2].scale) * 340 >> 7))
        {
            flag = true;
        }
        if (GameCanvas.gameMode == 3)
        {
            flag = false;
        }
        return flag;
    }

    private static boolean isOutOfBounds()
    {
        if (Math.abs(GameCanvas.ball.trajectory[4][1] - 2304) >= 476 && Math.abs(GameCanvas.ball.trajectory[4][1] - 10880) >= 476
                && Math.abs(Math.abs(GameCanvas.ball.trajectory[4][0]) - 19072) >= 1059)
        {
            return false;
        }
        return true;
    }

    @Override
    public final void updateTransform()
    {
        super.updateTransform();
        screenY = super.position[1] + ((offsetY >> 7) * 179 >> 7);
    }

    @Override
    public final void draw(Graphics g, int x, int y)
    {
        if (sequence < 0)
        {
            return;
        }
        drawFrame(sequence, frame, x, y, flags);
        if (ownerId == 0)
        {
            drawLabel(x, drawBottom);
        } else
        if (ownerId == 1 && GameCanvas.currentScreen != 14)
        {
            sprite.draw(g, x, drawBottom);
            if (!super.paused && GameCanvas.currentScreen != 45)
            {
                if (drawTimer > 0)
                {
                    drawTimer--;
                }
                if (drawTimer == 0)
                {
                    sprite.setSequence(-1);
                }
            }
        }
        advanceFrame(super.sprites[spriteIndex]);
    }

    public final void drawFrame(int seq, int frm, int x, int y, int flags)
    {
        if (sequence < 0)
        {
            return;
        }
        int px = x;
        int py = y;
        Sprite sheet;
        (sheet = super.sprites[spriteIndex]).selectSequence(spriteParam);
        int index = sheet.animStarts[seq] + frm;
        int next = sheet.frameIds[index] & 0xff;
        int drawX;
        if ((flags & 1) != 0)
        {
            drawX = px - sheet.offsetXs[index];
        } else
        {
            drawX = px + sheet.offsetXs[index];
        }
        int drawY = py + sheet.offsetYs[index];
        drawSpriteGroup(sheet, next, drawX, drawY, flags ^ sheet.flipBits[index] & 0xf);
        if (seq == 7 || seq == 16 && frm < 7 || seq == 15 && frm == 0)
        {
            Sprite sprite2;
            (sprite2 = GameCanvas.rankSprites[frameTableA]).selectSequence(frameTableB);
            sprite2.drawPartFrame(next, drawX, drawY, flags ^ sheet.flipBits[index] & 0xf);
            drawBottom = drawY + sprite2.partOffsetY[sprite2.partStarts[next]];
        }
    }

    private static void drawLabel(int x, int y)
    {
        int lx = x;
        int ly = y - 20;
        int type = 3;
        if (lx < 0)
        {
            lx = 5;
            ly = y - 43;
            type = 4;
        } else
        if (lx > 240)
        {
            lx = 235;
            ly = y - 43;
            type = 4;
        }
        if (GameCanvas.gameMode == 3 && (GameCanvas.commandId == 1 || GameCanvas.commandId > 2 && GameCanvas.commandId % 2 == 1) && GameCanvas.animTick - GameCanvas.lessonStart < 20)
        {
            ly = ly - 10 + (GameCanvas.animTick - GameCanvas.lessonStart >> 1);
        }
        if (GameCanvas.gameMode != 3 || GameCanvas.animTick - GameCanvas.lessonStart < 20 && (GameCanvas.animTick & 2) != 0 && GameCanvas.commandId > 2 && GameCanvas.commandId % 2 == 1 && GameCanvas.showStartMessage
                || GameCanvas.animTick - GameCanvas.lessonStart >= 20 && GameCanvas.commandId % 2 == 1 && GameCanvas.commandId > 2)
        {
            GameCanvas.carSprites.drawPartFrame(type, lx, ly, 0);
        }
    }

    public final void paint2(Graphics g)
    {
        int stanceFrame = 0;
        if (sequence >= 15 && sequence <= 18)
        {
            stanceFrame = 1 + ((sequence - 15) * 12 + frame);
        }
        drawSprite(g, stanceFrame, super.position[0], screenY, flags);
        if (GameCanvas.secretFound)
        {
            g.setColor(16711680);
            g.drawRect(super.position[0] - (GameCanvas.cameraBias >> 7), screenY - (GameCanvas.horizon >> 7), GameCanvas.cameraBias << 1 >> 7, GameCanvas.horizon << 1 >> 7);
        }
    }

    private static void drawSprite(Graphics g, int seq, int x, int y, int flags)
    {
        GameCanvas.finishSprite.paint(g, seq, x, y, flags);
    }

    private boolean isHidden()
    {
        return super.finished;
    }

    public final void playAnimation(int sequenceId, int duration)
    {
        sprite.setSequenceLoop(sequenceId, 0);
        drawTimer = duration;
    }

    private void setAnimState(int state)
    {
        if (super.finished || sequence != state)
        {
            int loops = -1;
            switch (state)
            {
                case 1:
                case 2:
                case 8:
                    loops = 0;
                    break;

                case 3:
                    loops = 3;
                    break;

                default:
                    break;
            }
            setSequenceLoop(state, loops);
        }
    }

    private void drawSpriteGroup(Sprite sprite, int frameId, int x, int y, int flags)
    {
        int partCount = sprite.partCounts[frameId] & 0xff;
        for (int partIndex = 0; partIndex < partCount; partIndex++)
        {
            drawPart(sprite, frameId, partIndex, x, y, flags);
        }
    }

    private void drawPart(Sprite sprite, int frameId, int partIndex, int x, int y, int flags)
    {
        int base = sprite.partStarts[frameId] + partIndex;
        int control = sprite.partFrames[base] & 0xff;
        int subFrame = sprite.subFrames[base] & 0xff;
        if (control >= 64 && control <= 67)
        {
            subFrame += 256;
        }
        int partX;
        int partY;
        // Bit 4 of the flags swaps the axes; bit 4 of the control byte marks a nested frame.
        if ((flags & 4) != 0)
        {
            if ((control & 0x10) != 0)
            {
                if ((flags & 1) != 0)
                {
                    partY = y - sprite.partOffsetX[base];
                } else
                {
                    partY = y + sprite.partOffsetX[base];
                }
                if ((flags & 2) != 0)
                {
                    partX = x - sprite.partOffsetY[base];
                } else
                {
                    partX = x + sprite.partOffsetY[base];
                }
            } else
            {
                if ((flags & 1) != 0)
                {
                    partY = y - (sprite.partOffsetX[base] + (sprite.subWidths[subFrame] & 0xff));
                } else
                {
                    partY = y + sprite.partOffsetX[base];
                }
                if ((flags & 2) != 0)
                {
                    partX = x - (sprite.partOffsetY[base] + (sprite.subHeights[subFrame] & 0xff));
                } else
                {
                    partX = x + sprite.partOffsetY[base];
                }
            }
        } else
        if ((control & 0x10) != 0)
        {
            if ((flags & 1) != 0)
            {
                partX = x - sprite.partOffsetX[base];
            } else
            {
                partX = x + sprite.partOffsetX[base];
            }
            if ((flags & 2) != 0)
            {
                partY = y - sprite.partOffsetY[base];
            } else
            {
                partY = y + sprite.partOffsetY[base];
            }
        } else
        {
            if ((flags & 1) != 0)
            {
                partX = x - (sprite.partOffsetX[base] + (sprite.subWidths[subFrame] & 0xff));
            } else
            {
                partX = x + sprite.partOffsetX[base];
            }
            if ((flags & 2) != 0)
            {
                partY = y - (sprite.partOffsetY[base] + (sprite.subHeights[subFrame] & 0xff));
            } else
            {
                partY = y + sprite.partOffsetY[base];
            }
        }
        if ((control & 0x10) != 0)
        {
            drawSpriteGroup(sprite, subFrame, partX, partY, flags ^ control & 0xf);
            return;
        }
        sprite.drawPartAt(subFrame, partX, partY, flags ^ control & 0xf);
        if (subFrame < 33)
        {
            Sprite sprite2;
            (sprite2 = GameCanvas.rankSprites[frameTableA]).selectSequence(frameTableB);
            sprite2.drawPartFrame(frameId, x, y, flags);
            drawBottom = y + sprite2.partOffsetY[sprite2.partStarts[frameId]];
            return;
        }
        if (isDebug)
        {
            if (subFrame >= 33 && subFrame <= 152)
            {
                Sprite sprite2;
                (sprite2 = GameCanvas.opponentSprites[frameGroup]).selectSequence(frameSubIndex);
                sprite2.drawPartAt(subFrame - 33, partX, partY, flags ^ control & 0xf);
                return;
            }
            if (frameGroup == 1 && subFrame >= 254 && subFrame <= 324)
            {
                Sprite sprite2;
                (sprite2 = GameCanvas.opponentSprites[frameGroup]).selectSequence(frameSubIndex);
                sprite2.drawPartAt(subFrame - 254 + 120, partX, partY, flags ^ control & 0xf);
            }
        }
    }
}
