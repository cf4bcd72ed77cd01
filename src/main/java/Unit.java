/*
 * Runs one of the four volleyball players on court: ids 0 and 1 form team 0 (id 0 is the human),
 * ids 2 and 3 form team 1, and each unit reads its teammate as units[(teamIndex << 1) + (entityId
 * + 1) % 2]. Each update either turns held keys into moves and action presses (id 0) or runs AI
 * choices (other ids); updateState then walks toward targetPoint, lets updateTargeting claim the
 * incoming ball and runs the frame-timed effects of serves, spike jumps, dives and blocks.
 * tryAction checks reach and sets a target, handleEvent reacts to event codes, and hitBall places
 * the ball, aims it and writes the shared rally state in GameCanvas (lastHitter, lastHitAction,
 * receivingSide, nextHitter). Skills and AI chance tables come from loadCharacter and setSkills,
 * which must run before the AI methods that index those arrays. Drawing builds each body frame
 * from parts and overlays hair and swimsuit layers.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

public final class Unit extends AnimationPlayer
{
    /**
     * Current action code. setAction maps it to an animation and updateState branches on it. Codes
     * 0 and 1 are standing and moving, and 2 and 3 are the same pair during serve positioning,
     * because updateState drops 1 to 0 and 3 to 2 on any update with no step. 4 and 5 are the two
     * serve swings, 6 and 7 the swings for hit codes 1/6 and 7, 8 the spike jump, 9 a dive, 10 a
     * block, and 12 and 13 the point-end poses.
     */
    public int action;
    /**
     * 0 or 1. It is copied into flags every update, so 1 draws the sprite mirrored. setAction
     * assigns 1 when the thing being faced has a smaller courtX, so 1 means facing toward negative
     * x.
     */
    public int facing;
    /**
     * Screen row of this unit's ground shadow, derived in updateTransform from screenPos and
     * altitude.
     */
    public int screenY;
    /**
     * Static, so one value is shared by every unit. drawFrame and drawPart write it when they draw
     * a hair layer, and draw reads it straight after to place the label or the bubble. When the
     * current frame drew no hair, it still holds the value left by the last unit drawn.
     */
    public static int headTopY;
    public int teamIndex;
    public int characterIndex;
    /**
     * powerSkill, speedSkill and reachSkill are fixed-point factors where 128 means 1.0 (see
     * setSkills). controlSkill keeps the raw stat and acts as a 0..100 percentage when the AI
     * chance tables are interpolated.
     */
    public int powerSkill;
    public int speedSkill;
    public int reachSkill;
    public int controlSkill;
    /**
     * Special move kinds, with -1 meaning none. Attack takes 0 or 3, block 1, serve 2, and each
     * fires only while specialGauge is at 100.
     */
    public int attackSpecial;
    public int blockSpecial;
    public int serveSpecial;
    /**
     * Special charge. hitBall adds its gaugeGain and caps the total at 100, and a special that
     * fires resets it to 0.
     */
    public int specialGauge;
    /**
     * Offsets added to sequences 27 and 30 when setAction plays the point-won (12) or point-lost
     * (13) pose.
     */
    public int pointWonPose;
    public int pointLostPose;
    /**
     * Per-update dive displacement. diveForBall sets each to half the gap to the contact spot.
     * updateState adds them on every dive update until frame 3 (forward dive) or frame 4 zeroes
     * them.
     */
    public int diveStepX;
    public int diveStepZ;
    /**
     * Court units covered by one move call: stepX for normal steps, stepXBackward when backing
     * away from the facing side, stepXServing for x steps in the serve stance, and stepY along z.
     */
    public int stepX;
    public int stepXBackward;
    public int stepXServing;
    public int stepY;
    /**
     * Direction of the last step, in the input codes: 3 is -x, 5 is +x, 4 is +z and 6 is -z. move
     * gives x priority on diagonals, and setAction and the dive code read this value to pick
     * sequences and contact offsets.
     */
    public int moveDirection;
    /**
     * Spike timing offset, where 0 is a clean hit. hitBall treats 4 or more as late (a flat drive)
     * and -4 or less as early (extra x speed). For the human it is 7 - (spikeTimer - 6), so
     * spikeTimer 13 gives 0. AI units draw 0, 4 or -4 from pickSpikeTiming.
     */
    public int spikeTiming;
    /**
     * Zone rule used by move and setTarget. Role 0 keeps the unit in the strip near the far end of
     * its side, role 2 gives the open rally area with teammate separation, and role 1 removes x
     * steps in the serve stance. The serve code sets role 2 right after contact.
     */
    public int role;
    public boolean blockTouched;
    public boolean movedThisFrame;
    public boolean usedSpecial;
    public boolean isFollowing;
    public int pauseCounter;
    /**
     * Destination [x, z] or null. updateState steps toward it once per update and drops it on
     * arrival. setTarget clamps it and reuses the same array.
     */
    public int[] targetPoint;
    /**
     * Set when updateTargeting lets this unit claim the incoming ball. clearState resets it.
     */
    public boolean isEngaged;
    /**
     * Set to 2 on the partner when the human presses the call key. updateReceive then makes this
     * unit go for the ball without rolling.
     */
    public int receiveCall;
    /**
     * Hit code last accepted by tryAction (1, 3, 5, 6, 7 or 8). handleEvent acts on an event only
     * when this matches, and hitBall may rewrite it (pass to set).
     */
    public int lastAction;
    /**
     * Human only: true once the action key has been pressed for the spike. If it is still false at
     * jump time, the human falls back to a set or a pass over instead of jumping.
     */
    public boolean isCommitted;
    /**
     * Human pressed for the spike while spikeTiming was below -5. The jump still plays, but the
     * contact event makes no hit.
     */
    public boolean jumpedEarly;
    /**
     * Extra hang steps that updateState inserts near the top of the spike jump.
     */
    public int jumpDelay;
    /**
     * Alternates the one-frame rewind and raise with the drop back while the jump hang runs.
     */
    public boolean isReversed;
    /**
     * Velocity stored by the first pass of a team-1 attack preview and applied by the second pass.
     */
    public int[] savedVelocity;
    /**
     * False during the first (store-only) preview pass and true afterwards, so the contact event
     * replays savedVelocity. Only ids 2 and 3 ever set it true.
     */
    public boolean isSimulated;
    /**
     * Small overhead animation drawn above the partner (id 1) at headTopY while drawTimer runs.
     */
    public AnimationPlayer sprite;
    public int drawTimer;
    public int hairSheet;
    public int hairColor;
    public int swimsuit;
    public int swimsuitPrint;
    /**
     * Percent chances compared against 0..99 rolls, filled by setSkills. columnChances and
     * rowChances steer defensive repositioning, and the others drive spike, roll-shot and block
     * choices.
     */
    public int[] columnChances;
    public int[] rowChances;
    public int[] spikeChances;
    public int spikeAccuracy;
    public int[] rollShotChances;
    public int[] blockChances;
    /**
     * 0 when no block is planned. Values 1 to 3 say which of the events 8, 9 or 10 should start
     * the block. decideBlock sets it, and hitBall clears it for units 1 to 3.
     */
    public int blockTiming;
    /**
     * Teammate's column and row as seen by the previous pickColumnOrRow call, so a new spot is
     * only picked after the mate has changed band.
     */
    public int lastMateColumn;
    public int lastMateRow;
    /**
     * While false, drawPart draws no swimsuit overlay.
     */
    public static boolean swimsuitsLoaded;
    /**
     * 0 while undecided, 1 to leave the ball to the partner, 2 to chase it. It keeps its value
     * until hitBall clears it for units 1 to 3.
     */
    public int receiveChoice;
    public int skinTone;

    /**
     * Ids below 2 join team 0 and the rest team 1, so the teammate index formula gives 1 for id 0
     * and 3 for id 2. The overhead bubble player is built with the same id and type 4.
     */
    public Unit(int id, int type)
    {
        super(id, type);
        blockTouched = false;
        movedThisFrame = false;
        targetPoint = null;
        isEngaged = false;
        receiveCall = 0;
        lastAction = 0;
        isCommitted = false;
        jumpedEarly = false;
        savedVelocity = null;
        isSimulated = false;
        usedSpecial = false;
        if (id < 2)
        {
            teamIndex = 0;
        } else
        {
            teamIndex = 1;
        }
        sprite = new AnimationPlayer(id, 4);
    }

    /**
     * Reads row l of characterData: columns 3 to 6 pick the hair and swimsuit sheets and colours,
     * 1 the special kind, 2 the body palette, and 9 and 10 the point poses. All four stats get a
     * flat bonus before setSkills. In career mode it is careerDifficulty*20 plus
     * careerMatch*20/52, so difficulty 1 at match 26 adds 20 + 10 = 30. In other modes it is
     * quickMatchDifficulty*20.
     */
    public final void loadCharacter(int l)
    {
        characterIndex = l;
        hairSheet = GameCanvas.characterData[l][3];
        hairColor = GameCanvas.characterData[l][4];
        swimsuit = GameCanvas.characterData[l][5];
        swimsuitPrint = GameCanvas.characterData[l][6];
        if (GameCanvas.gameMode == 1)
        {
            int i1 = GameCanvas.careerDifficulty * 20 + GameCanvas.careerMatch * 20 / 52;
            setSkills(GameCanvas.careerCharacterStats[l * 4] + i1, GameCanvas.careerCharacterStats[l * 4 + 1] + i1, GameCanvas.careerCharacterStats[l * 4 + 2] + i1, GameCanvas.careerCharacterStats[l * 4 + 3] + i1);
        } else
        {
            int j1 = GameCanvas.quickMatchDifficulty * 20;
            setSkills(GameCanvas.quickMatchCharacterStats[l * 4] + j1, GameCanvas.quickMatchCharacterStats[l * 4 + 1] + j1, GameCanvas.quickMatchCharacterStats[l * 4 + 2] + j1, GameCanvas.quickMatchCharacterStats[l * 4 + 3] + j1);
        }
        // The human keeps the specials chosen in GameCanvas only in gameMode 1 or 3 outside
        // quickMatchMode. Every other unit gets the single special named by the character's column
        // 1.
        if (entityId == 0 && (GameCanvas.gameMode == 1 || GameCanvas.gameMode == 3) && !GameCanvas.quickMatchMode)
        {
            attackSpecial = GameCanvas.attackSpecial;
            serveSpecial = GameCanvas.serveSpecial;
            blockSpecial = GameCanvas.blockSpecial;
        } else
        {
            int k1 = GameCanvas.characterData[l][1];
            attackSpecial = -1;
            serveSpecial = -1;
            blockSpecial = -1;
            // Kinds 0 and 3 are both attack specials. hitBall plays 0 as a slower ghost spike into
            // zones 6 to 8 and 3 as a fast spike into zone 7. Kind 1 is the block special, 2 the
            // serve special, and any other value leaves all three at -1.
            switch (k1)
            {
                case 0:
                case 3:
                    attackSpecial = k1;
                    break;

                case 1:
                    blockSpecial = k1;
                    break;

                case 2:
                    serveSpecial = k1;
                    break;

                default:
                    break;
            }
        }
        paletteIndex = GameCanvas.characterData[l][2];
        specialGauge = 0;
        pointWonPose = GameCanvas.characterData[l][9];
        pointLostPose = GameCanvas.characterData[l][10];
    }

    /**
     * Turns 0..100 stats into fixed-point factors where 128 means 1.0: stat*128/100 is scaled onto
     * a span and added to a floor. Power 50 gives 64*195 >> 7 = 97, so powerSkill is 203. Speed 50
     * gives speedSkill 285 + 96 = 381, hence stepX 356*381 >> 7 = 1059 and stepXBackward 654.
     * Reach spans 100 to 160, control stays raw, and stats above 100 run past these spans.
     */
    public final void setSkills(int newPower, int newSpeed, int newReach, int newControl)
    {
        powerSkill = 106 + ((newPower << 7) / 100 * 195 >> 7);
        speedSkill = 285 + ((newSpeed << 7) / 100 * 193 >> 7);
        reachSkill = 100 + ((newReach << 7) / 100 * 60 >> 7);
        controlSkill = newControl;
        stepX = 356 * speedSkill >> 7;
        stepXBackward = 220 * speedSkill >> 7;
        stepY = speedSkill;
        // Here stepXServing is a fixed 460. updateSteps instead derives it from speed.
        stepXServing = 460;
        // the AI debug screen (key 0) shows and edits these for every unit, the player's too
        spikeChances = new int[4];
        blockChances = new int[3];
        rollShotChances = new int[4];
        // The human leaves here, so its three chance arrays stay all zeros and its row, column and
        // accuracy fields are not filled.
        if (entityId == 0)
        {
            return;
        }
        // Each table row stores (base, growth) pairs per entry. Career opponents (ids 2 and 3 in
        // gameMode 1) grow with careerMatch/52 and reach the full growth at match 52. The partner,
        // and every AI unit in other modes, grows with controlSkill/100 instead: base 20, growth
        // 40 and control 50 give 20 + 40*50/100 = 40.
        if (GameCanvas.gameMode == 1 && entityId > 1)
        {
            for (int i = 0; i < 4; i++)
            {
                spikeChances[i] = GameCanvas.difficultySpikeChances[GameCanvas.careerDifficulty][i << 1] + GameCanvas.difficultySpikeChances[GameCanvas.careerDifficulty][(i << 1) + 1] * GameCanvas.careerMatch / 52;
            }

            for (int j = 0; j < 3; j++)
            {
                blockChances[j] = GameCanvas.difficultyBlockChances[GameCanvas.careerDifficulty][j << 1] + GameCanvas.difficultyBlockChances[GameCanvas.careerDifficulty][(j << 1) + 1] * GameCanvas.careerMatch / 52;
            }

            for (int k = 0; k < 4; k++)
            {
                rollShotChances[k] = GameCanvas.difficultyRollShotChances[GameCanvas.careerDifficulty][k << 1] + GameCanvas.difficultyRollShotChances[GameCanvas.careerDifficulty][(k << 1) + 1] * GameCanvas.careerMatch / 52;
            }

            spikeAccuracy = GameCanvas.difficultySpikeAccuracy[GameCanvas.careerDifficulty][0] + GameCanvas.difficultySpikeAccuracy[GameCanvas.careerDifficulty][1] * GameCanvas.careerMatch / 52;
        } else
        {
            for (int row0 = 0; row0 < 4; row0++)
            {
                spikeChances[row0] = GameCanvas.difficultySpikeChances[GameCanvas.quickMatchDifficulty][row0 << 1] + GameCanvas.difficultySpikeChances[GameCanvas.quickMatchDifficulty][(row0 << 1) + 1] * controlSkill / 100;
            }

            for (int l = 0; l < 3; l++)
            {
                if (entityId == 1)
                {
                    // The partner's block chances come from partnerBlockChances rather than a
                    // difficulty row.
                    blockChances[l] = GameCanvas.partnerBlockChances[l << 1] + GameCanvas.partnerBlockChances[(l << 1) + 1] * controlSkill / 100;
                } else
                {
                    blockChances[l] = GameCanvas.difficultyBlockChances[GameCanvas.quickMatchDifficulty][l << 1] + GameCanvas.difficultyBlockChances[GameCanvas.quickMatchDifficulty][(l << 1) + 1] * controlSkill / 100;
                }
            }

            for (int i1 = 0; i1 < 4; i1++)
            {
                rollShotChances[i1] = GameCanvas.difficultyRollShotChances[GameCanvas.quickMatchDifficulty][i1 << 1] + GameCanvas.difficultyRollShotChances[GameCanvas.quickMatchDifficulty][(i1 << 1) + 1] * controlSkill / 100;
            }

            spikeAccuracy = GameCanvas.difficultySpikeAccuracy[GameCanvas.quickMatchDifficulty][0] + GameCanvas.difficultySpikeAccuracy[GameCanvas.quickMatchDifficulty][1] * controlSkill / 100;
        }
        // Id 2 gets blocker tables sized two columns by four rows. pickColumn and pickRowFor read
        // those sizes, and both are reached only for id 2. Ids 1 and 3 get three by three, read by
        // pickColumnSecond and pickRowSecond.
        if (entityId != 2)
        {
            columnChances = new int[3];
            for (int j1 = 0; j1 < 3; j1++)
            {
                columnChances[j1] = GameCanvas.coverColumnChances[j1 * 2] + GameCanvas.coverColumnChances[j1 * 2 + 1] * controlSkill / 100;
            }

            rowChances = new int[3];
            for (int k1 = 0; k1 < 3; k1++)
            {
                rowChances[k1] = GameCanvas.coverRowChances[k1 * 2] + GameCanvas.coverRowChances[k1 * 2 + 1] * controlSkill / 100;
            }

        } else
        {
            columnChances = new int[2];
            columnChances[0] = GameCanvas.blockerColumnChances[0] + GameCanvas.blockerColumnChances[1] * controlSkill / 100;
            columnChances[1] = GameCanvas.blockerColumnChances[2] + GameCanvas.blockerColumnChances[3] * controlSkill / 100;
            rowChances = new int[4];
            for (int l1 = 0; l1 < 4; l1++)
            {
                rowChances[l1] = GameCanvas.blockerRowChances[l1 * 2] + GameCanvas.blockerRowChances[l1 * 2 + 1] * controlSkill / 100;
            }

        }
    }

    /**
     * Recomputes the step sizes from the current speedSkill. Unlike setSkills, it scales
     * stepXServing too: speed 381 gives 153*381 >> 7 = 455.
     */
    public final void updateSteps()
    {
        stepX = 356 * speedSkill >> 7;
        stepXBackward = 220 * speedSkill >> 7;
        stepXServing = 153 * speedSkill >> 7;
        stepY = speedSkill;
    }

    /**
     * Places the unit on the ground (altitude 0) at (x, z) and sets its opening action, role and
     * facing. facing is also copied into flags so the first draw is mirrored correctly before
     * updateState runs.
     */
    public final void reset(int x, int z, int initialAction, int initialFacing, int initialRole)
    {
        setCourtPosition(x, 0, z);
        setAction(initialAction);
        moveDirection = 0;
        role = initialRole;
        facing = initialFacing;
        flags = initialFacing;
        isEngaged = false;
    }

    /**
     * Chooses an animation for action code c and then records c in action. Codes with no case (11,
     * and any above 13) only record the code. For walking, sequence 4 plays when the step goes
     * toward the facing side and 5 when backing away: moveDirection 3 (-x) with facing 1 is a
     * forward step.
     */
    public final void setAction(int c)
    {
        switch (c)
        {
            case 0:
                setAnimState(1);
                break;

            case 1:
                movedThisFrame = true;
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

                    // Steps along z use their own sequences, 7 for +z and 6 for -z, whatever the
                    // facing.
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
                movedThisFrame = true;
                // The same forward or backward test for serve positioning: sequence 10 when
                // backing away, 9 otherwise.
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
                // The pass swing turns toward trajectory point 3 of the ball's predicted path.
                facing = courtX > GameCanvas.ball.trajectory[3][0] ? 1 : 0;
                setAnimState(13);
                break;

            case 7:
                // The set swing turns toward the teammate.
                facing = courtX > GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX ? 1 : 0;
                setAnimState(14);
                break;

            case 8:
                isReversed = false;
                // Ids 0 and 1 jumping with a full gauge set GameCanvas.frameMillis to 50;
                // updateState later sets 66 at frame 4. The jump always faces the net at x = 0.
                if (entityId >= 0 && entityId <= 1 && specialGauge >= 100)
                {
                    GameCanvas.frameMillis = 50;
                }
                facing = courtX > 0 ? 1 : 0;
                setAnimState(20);
                break;

            case 9:
                // The dive direction is mirrored when facing is 1 (3 and 5 swap), then sequence 12
                // + direction is played. moveDirection 3 with facing 1 becomes 5 and plays
                // sequence 17. The results span 15 to 18, the range paintShadow treats specially.
                setAnimState(15 + (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3);
                break;

            case 10:
                // blockTouched is cleared so this block can touch the ball once. A human block
                // sets frameMillis 100 and 10 slow-motion frames. A ready block special plays
                // sequence 21 and raises the flash, and updateState's action 11 case does the
                // special block's contact.
                blockTouched = false;
                facing = courtX > 0 ? 1 : 0;
                if (entityId == 0)
                {
                    GameCanvas.frameMillis = 100;
                    GameCanvas.slowMotionFrames = 10;
                }
                if (blockSpecial == 1 && specialGauge >= 100)
                {
                    usedSpecial = true;
                    GameCanvas.specialMoveId = 1;
                    GameCanvas.flashActive = true;
                    setAnimState(21);
                } else
                {
                    setAnimState(19);
                }
                break;

            case 12:
                setSequenceLoop(27 + pointWonPose, 0);
                break;

            case 13:
                setSequenceLoop(30 + pointLostPose, 0);
                break;

            default:
                break;
        }
        action = c;
    }

    /**
     * Feeds a direction code straight into move, skipping handleInput's phase and serve checks.
     * updateHuman uses it on screen 14.
     */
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

    /**
     * Moves the human's serve aim 1024 in x and 512 in z per call. Code 1 confirms through
     * advanceServeState.
     */
    private static void handleServeAim(int code)
    {
        switch (code)
        {
            case 1:
                GameCanvas.advanceServeState();
                break;

            case 3:
                GameCanvas.serveAimX -= 1024;
                break;

            case 4:
                GameCanvas.serveAimZ += 512;
                break;

            case 5:
                GameCanvas.serveAimX += 1024;
                break;

            case 6:
                GameCanvas.serveAimZ -= 512;
                break;

            case 7:
                GameCanvas.serveAimX -= 1024;
                GameCanvas.serveAimZ += 512;
                break;

            case 8:
                GameCanvas.serveAimX += 1024;
                GameCanvas.serveAimZ += 512;
                break;

            case 9:
                GameCanvas.serveAimX -= 1024;
                GameCanvas.serveAimZ -= 512;
                break;

            case 10:
                GameCanvas.serveAimX += 1024;
                GameCanvas.serveAimZ -= 512;
                break;

            default:
                break;
        }
        // The aim is then clamped to z 1536..12160 and |x| playerZone..19456. An out-of-range x
        // gets a positive sign when humanSide is 0 and a negative one otherwise, so x 20000 with
        // humanSide 0 becomes 19456.
        if (GameCanvas.serveAimZ > 12160)
        {
            GameCanvas.serveAimZ = 12160;
        }
        if (GameCanvas.serveAimZ < 1536)
        {
            GameCanvas.serveAimZ = 1536;
        }
        if (Math.abs(GameCanvas.serveAimX) > 19456)
        {
            GameCanvas.serveAimX = 19456 * (GameCanvas.humanSide == 0 ? 1 : -1);
        }
        if (Math.abs(GameCanvas.serveAimX) < GameCanvas.playerZone)
        {
            GameCanvas.serveAimX = GameCanvas.playerZone * (GameCanvas.humanSide == 0 ? 1 : -1);
        }
    }

    /**
     * Applies one direction or action code for the human. flag means free to walk: during the
     * rally (phase 1) while not engaged, or in the serve phase unless this unit is the designated
     * server on the serving side and serveState is not 2.
     */
    public final void handleInput(int code)
    {
        boolean flag = !isEngaged && GameCanvas.phase == 1 || GameCanvas.phase == 0 && (GameCanvas.serveState == 2 || GameCanvas.servingUnits[teamIndex] != entityId || GameCanvas.servingSide != (courtX > 0 ? 1 : 0));

        // While the human's team serves with unit 0 and serveState is 3, every code steers the aim
        // instead of the unit.
        if (GameCanvas.phase == 0 && GameCanvas.servingSide == GameCanvas.humanSide && GameCanvas.serveState == 3 && GameCanvas.servingUnits[GameCanvas.servingSide] == 0)
        {
            handleServeAim(code);
            return;
        }
        switch (code)
        {
            case 1:
                switch (GameCanvas.phase)
                {
                    case 0:
                        if (GameCanvas.servingSide == (courtX > 0 ? 1 : 0) && GameCanvas.servingUnits[GameCanvas.servingSide] == entityId)
                        {
                            GameCanvas.advanceServeState();
                            return;
                        }
                        return;

                    case 1:
                        // Spike press: only the engaged unit on the second or third touch, and not
                        // already jumping. A live spikeTiming below -5 (spikeTimer above 18)
                        // starts the jump with jumpedEarly, so no hit follows. Otherwise jumpDelay
                        // and spikeTiming come from spikeTimer even when tryAction(3) fails:
                        // spikeTimer 10 gives jumpDelay 3 and spikeTiming 3.
                        if (GameCanvas.engagedUnit == entityId && action != 8 && (GameCanvas.touchCount == 1 || GameCanvas.touchCount == 2))
                        {
                            if (spikeTiming < -5)
                            {
                                jumpedEarly = true;
                                setAction(8);
                                return;
                            }
                            isCommitted = true;
                            if (tryAction(3))
                            {
                                setAction(8);
                            }
                            jumpDelay = GameCanvas.ball.spikeTimer - 6 - 1;
                            spikeTiming = 7 - (GameCanvas.ball.spikeTimer - 6);
                            return;
                        }
                        // A free unit standing or moving in the front column (column 0) blocks
                        // while the ball is on the other side.
                        if (!isEngaged && getColumn() == 0 && (action == 0 || action == 1) && (GameCanvas.ball.courtX > 0 ? 1 : 0) != (courtX > 0 ? 1 : 0))
                        {
                            setAction(10);
                            return;
                        }
                        // A second press during the spike jump, when no attack special is ready
                        // and the jump wasn't early, changes the pending hit to code 8. hitBall
                        // plays that as a short shot into a front zone not held by an opponent.
                        if (isEngaged && action == 8 && !jumpedEarly && (attackSpecial == -1 || specialGauge < 100))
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
                // In the serve stance before the serve begins (serveState 0), codes 4 and 6 step
                // serveType down and up within 0..1.
                if (GameCanvas.phase == 0 && action == 2 && GameCanvas.serveState == 0)
                {
                    GameCanvas.serveType--;
                    if (GameCanvas.serveType < 0)
                    {
                        GameCanvas.serveType = 0;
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
                if (GameCanvas.phase == 0 && action == 2 && GameCanvas.serveState == 0)
                {
                    GameCanvas.serveType++;
                    if (GameCanvas.serveType > 1)
                    {
                        GameCanvas.serveType = 1;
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

    /**
     * Takes one step in direction (xCode, yCode), each -1, 0 or 1. Steps happen only while
     * standing, moving, in the serve stance, or in frames 0 to 6 of the spike jump; any other
     * action returns with position unchanged. With a targetPoint, each axis step is cut to the
     * remaining gap so the unit stops exactly on it: stepX 1059 with 400 left moves 400.
     */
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
                sx = stepXBackward;
            } else
            {
                sx = stepX;
            }
        } else
        {
            sx = stepXServing;
            sz = stepY;
            if (role == 1)
            {
                sx = 0;
            }
        }
        if (targetPoint != null)
        {
            int ax = Math.abs(courtX - targetPoint[0]);
            int az = Math.abs(courtZ - targetPoint[1]);
            if (ax < sx)
            {
                sx = ax;
            }
            if (az < sz)
            {
                sz = az;
            }
        }
        int cx = courtX + xCode * sx;
        int cz = courtZ + yCode * sz;
        // s is the sign of the current side. The clamps below push cx back onto that side, and
        // when courtX is exactly 0 they yield 0.
        int s = courtX > 0 ? 1 : courtX < 0 ? -1 : 0;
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
                // Role 0 keeps |x| between 25216 + playerZone - 6784 and 25216, and z between 2304
                // + playerZoneDepth and 10880.
                if (Math.abs(cx) < 25216 + GameCanvas.playerZone - 6144 - 640)
                {
                    cx = (25216 + GameCanvas.playerZone - 6144 - 640) * s;
                } else
                if (Math.abs(cx) > 25216)
                {
                    cx = 25216 * s;
                }
                if (cz < 2304 + GameCanvas.playerZoneDepth)
                {
                    cz = 2304 + GameCanvas.playerZoneDepth;
                } else
                if (cz > 10880)
                {
                    cz = 10880;
                }
                break;

            case 2:
            {
                // Gap to the teammate after this step. approxDistance overestimates slightly, so
                // for zx 800, zz 600 it gives 1025.
                int zx = cx - GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX;
                int zz = cz - GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ;
                int dist;
                // Keep teammates from overlapping: one of the two is pushed apart.
                if ((dist = approxDistance(zx, zz)) <= 0)
                {
                    // This unit gives way unless it is the engaged one, or unless it is on team 1
                    // and its teammate is standing (action 0). In those cases the teammate is
                    // shoved instead, written straight into its courtX and courtZ. With a gap of
                    // 0, the push is 896 against the step direction.
                    if (GameCanvas.engagedUnit != entityId && (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].action != 0 || entityId == 0 || entityId == 1))
                    {
                        cx += -xCode * 896;
                        cz += -yCode * 896;
                    } else
                    {
                        GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX -= -xCode * 896;
                        GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ -= -yCode * 896;
                    }
                } else
                if (dist < 1792)
                {
                    // Push to a gap of 1792 split along the gap vector. Dist 1025 with zx 800, zz
                    // 600 gives dif 767, so addX 598 and addZ 448; a self-push adds 128 more on
                    // each axis.
                    int dif = 1792 - dist;
                    int addX = zx * dif / dist;
                    int addZ = zz * dif / dist;
                    if (GameCanvas.engagedUnit != entityId && (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].action != 0 || entityId == 0 || entityId == 1))
                    {
                        cx += addX + 128;
                        cz += addZ + 128;
                    } else
                    {
                        GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX -= addX;
                        GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ -= addZ;
                    }
                }
                // Role 2 then keeps |x| within playerZone..25216 on the current side. Its z only
                // has the earlier 1024..12160 clamp.
                if (Math.abs(cx) < GameCanvas.playerZone)
                {
                    cx = GameCanvas.playerZone * s;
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
        // No net change returns before moveDirection or action is touched, so updateState sees no
        // step and drops back to standing. On screen 11 the target is also dropped; otherwise
        // updateState would retry a clamped target every update.
        if (cx == courtX && cz == courtZ)
        {
            if (GameCanvas.currentScreen == 11)
            {
                targetPoint = null;
            }
            return;
        }
        // x takes priority, so a diagonal step is recorded as 3 or 5.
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
        // A step turns standing into moving and the serve stance into serve-moving. In the spike
        // jump the action stays 8 and only the position changes.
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
        courtX = cx;
        courtZ = cz;
    }

    /**
     * Encodes the unit's cell as 3*col + (3 - row) inside the court (columns 0 to 2, rows 1 to 3),
     * the layout computeOffset decodes: column 1, row 2 gives 4. Off court it returns 9 past
     * column 2, 11 below z 2304 and 10 above z 10880. hitBall's code 8 uses it to avoid the
     * opponents' zones.
     */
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
        // x is the column centre as a positive distance from the net. z is the row centre, with
        // zone%3 of 0 at the largest z. Zone 4 gives column 1, row 2: x 9535, z 6591. Callers flip
        // x to a side and, for three-element aim points, shift ref[1] into ref[2].
        int col = zone / 3;
        int row = 3 - zone % 3;
        ref[0] = col * 6357 + 3178;
        ref[1] = row * 2858 - 1429 + 2304;
    }

    /**
     * Columns are bands 6357 wide counted from the net at x = 0, the same on either side: |x| 7000
     * is column 1. From 19072 outward it returns 3, outside the court.
     */
    private int getColumn()
    {
        int sx;
        if ((sx = Math.abs(courtX)) < 19072)
        {
            return sx / 6357;
        }
        return 3;
    }

    /**
     * Rows 1 to 3 are bands 2858 deep starting at z 2304, and 0 and 4 are the areas before and
     * after them. z 6592 gives (6592 - 2304)/2858 + 1 = 2.
     */
    private int getRow()
    {
        if (courtZ < 2304)
        {
            return 0;
        }
        if (courtZ > 10880)
        {
            return 4;
        }
        return (courtZ - 2304) / 2858 + 1;
    }

    /**
     * Whether (cx, cz) is within threshold moves. The step size is the backward one when the point
     * lies behind the facing direction. stepX 1059, stepY 381 and threshold 10 allow 10590 in x
     * and 3810 in z.
     */
    private boolean isNear(int cx, int cz, int threshold)
    {
        int stepD;
        if (facing == 1)
        {
            if (cx > courtX)
            {
                stepD = stepXBackward;
            } else
            {
                stepD = stepX;
            }
        } else
        if (cx > courtX)
        {
            stepD = stepX;
        } else
        {
            stepD = stepXBackward;
        }
        if (Math.abs(cx - courtX) <= stepD * threshold && Math.abs(cz - courtZ) <= stepY * threshold)
        {
            return true;
        }
        return false;
    }

    private void placeBallAtContact()
    {
        // A dive takes its offsets from the mirrored direction used for the dive sequence.
        // contactOffsetsX and contactHeights are indexed at direction + 2 (5 to 8) and
        // diveContactOffsetsZ at direction - 3 (0 to 3). The clamps keep both at 0 or above when
        // moveDirection is below 3, for instance the 0 set by reset.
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
            int dx = GameCanvas.contactOffsetsX[dav] * (facing == 1 ? -1 : 1);
            int dy = GameCanvas.contactHeights[dav];
            int dz = GameCanvas.diveContactOffsetsZ[daw];
            GameCanvas.ball.setCourtPosition(courtX + dx, altitude + dy, courtZ + dz);
            return;
        }
        // Other actions use index action - 4, clamped at 0: swing 6 gives 2, set 7 gives 3, spike
        // 8 gives 4. x offsets are mirrored when facing is 1.
        int offset;
        if ((offset = action - 4) < 0)
        {
            offset = 0;
        }
        GameCanvas.ball.setCourtPosition(courtX + GameCanvas.contactOffsetsX[offset] * (facing == 1 ? -1 : 1), altitude + GameCanvas.contactHeights[offset], courtZ);
    }

    /**
     * True when (x, z) is inside the court on this unit's side of the net. x = 0 counts only when
     * courtX is also 0.
     */
    private boolean isSameSide(int x, int z)
    {
        if ((x > 0 ? 1 : x < 0 ? -1 : 0) == (courtX > 0 ? 1 : courtX < 0 ? -1 : 0))
        {
            return isInRange(x, z);
        }
        return false;
    }

    /**
     * Inside the row span 2304..10880 and within column 2 (|x| at most 19072).
     */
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
        return approxDistance(courtX - x, courtZ - z);
    }

    // Octagonal approximation of the Euclidean distance.
    private static int approxDistance(int dx, int dz)
    {
        // Signs are dropped first, and the sum with the min-based correction stays near the true
        // length: dx 3000, dz 4000 give 7000 - 1500 - 750 + 375 = 5125 against 5000.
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

    /**
     * Checks whether hit c can be reached. If so it aims targetPoint at the contact point through
     * setTarget and records c in lastAction. Codes: 1 pass, 6 pass over (third touch only), 3
     * spike, 5 dive (always accepted, no target), 7 set, 8 front-court shot. A false result leaves
     * lastAction as it was, but setTarget may already have stored a clamped target.
     */
    public final boolean tryAction(int c)
    {
        boolean ok = false;
        switch (c)
        {
            case 1:
            case 6:
                if (c == 6 && GameCanvas.touchCount < 2)
                {
                    return false;
                }
                // Passes need passHeightTimer above 5, and the reach limit is passHeightTimer + 5
                // moves. A unit on the x ≤ 0 side tries trajectory point 1 before point 2, the
                // other side the reverse. When setTarget has to clamp the first point, the other
                // point is tried.
                if (GameCanvas.ball.passHeightTimer > 5)
                {
                    if ((courtX > 0 ? 1 : 0) == 0)
                    {
                        if (isNear(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1], GameCanvas.ball.passHeightTimer + 5))
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                            if (!ok)
                            {
                                ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                            }
                            break;
                        }
                        if (isNear(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1], GameCanvas.ball.passHeightTimer + 5))
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                            break;
                        }
                        ok = false;
                        break;
                    }
                    if (isNear(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1], GameCanvas.ball.passHeightTimer + 5))
                    {
                        ok = setTarget(GameCanvas.ball.trajectory[2][0], GameCanvas.ball.trajectory[2][1]);
                        if (!ok)
                        {
                            ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                        }
                        break;
                    }
                    if (isNear(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1], GameCanvas.ball.passHeightTimer + 5))
                    {
                        ok = setTarget(GameCanvas.ball.trajectory[1][0], GameCanvas.ball.trajectory[1][1]);
                        break;
                    }
                    ok = false;
                }
                break;

            case 3:
            {
                // The jump needs spikeTimer > 6 + distance/1070, so a contact point 5350 away
                // needs spikeTimer above 11. When this spike is first chosen, both opponents run
                // decideBlock, the one with the smaller courtX first. The order matters because
                // decideBlock shrinks a unit's chances when its teammate has already chosen a
                // block.
                int ztime = distanceFrom(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1]);
                if (GameCanvas.ball.spikeTimer > 6 + ztime / 1070 && (ok = setTarget(GameCanvas.ball.trajectory[0][0], GameCanvas.ball.trajectory[0][1])))
                {
                    spikeTiming = 0;
                    if (lastAction != c)
                    {
                        if (GameCanvas.units[2 - (teamIndex << 1)].courtX < GameCanvas.units[3 - (teamIndex << 1)].courtX)
                        {
                            GameCanvas.units[2 - (teamIndex << 1)].decideBlock();
                            GameCanvas.units[3 - (teamIndex << 1)].decideBlock();
                            break;
                        }
                        GameCanvas.units[3 - (teamIndex << 1)].decideBlock();
                        GameCanvas.units[2 - (teamIndex << 1)].decideBlock();
                    }
                }
                break;
            }

            case 5:
                ok = true;
                break;

            case 7:
                // A set needs setHeightTimer above 3 and a contact point that setTarget leaves
                // unclamped.
                if (GameCanvas.ball.setHeightTimer > 3)
                {
                    ok = setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
                }
                break;

            case 8:
                // The short shot needs the contact point in the front column and reachable within
                // spikeTimer + 6 moves.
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
        // Claims the ball only when every test holds. The landing point is on this side, the rally
        // is live with nobody engaged, this unit is standing or moving near the path, and the path
        // is predicted. This side must also be receiving, the ball must clear the net, and the
        // opponent's attack must fall within predictionFrames. A serve (11 or 12) is also claimed
        // only if it lands in bounds. Setting GameCanvas.engagedUnit then blocks every other
        // unit's claim until it is cleared.
        if ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == (courtX > 0 ? 1 : 0) && GameCanvas.phase == 1 && GameCanvas.engagedUnit == -1 && (action == 0 || action == 1) && isNearBallPath()
                && GameCanvas.pathPredicted && GameCanvas.receivingSide == (courtX > 0 ? 1 : 0) && !isEngaged && GameCanvas.ball.clearsNet && GameCanvas.ball.opponentSpikeTimer < GameCanvas.predictionFrames
                && (GameCanvas.lastHitAction != 11 && GameCanvas.lastHitAction != 12 || (GameCanvas.lastHitAction == 11 || GameCanvas.lastHitAction == 12) && Ball.isInBounds(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1])))
        {
            // With no designated next hitter, the first unit that can reach the ball passes it.
            // The same holds while a preview holds the ball and it clears the net.
            if (GameCanvas.nextHitter == -1)
            {
                if (tryAction(1))
                {
                    isEngaged = true;
                    GameCanvas.focusIndices[1] = entityId;
                    GameCanvas.engagedUnit = entityId;
                }
            } else
            if (GameCanvas.holdingBall && GameCanvas.ball.clearsNet)
            {
                if (tryAction(1))
                {
                    isEngaged = true;
                    GameCanvas.focusIndices[1] = entityId;
                    GameCanvas.engagedUnit = entityId;
                }
            } else
            {
                switch (GameCanvas.touchCount)
                {
                    case 0:
                        if (tryAction(1))
                        {
                            isEngaged = true;
                            GameCanvas.focusIndices[1] = entityId;
                            GameCanvas.engagedUnit = entityId;
                        }
                        break;

                    case 1:
                        // Second touch, designated hitter only. The human goes straight for a
                        // spike after a set. The ground marker is placed 10 pixels below the
                        // projected contact point, and isCommitted is cleared so the later key
                        // press decides the timing.
                        if (GameCanvas.nextHitter == entityId)
                        {
                            boolean ok = false;
                            if (GameCanvas.setPlayed && entityId == 0)
                            {
                                ok = tryAction(3);
                                int[] points = new int[2];
                                GameCanvas.projectPoint(points, GameCanvas.ball.trajectory[0][0], 0, GameCanvas.ball.trajectory[0][1]);
                                GameCanvas.offsetToScreen(points);
                                GameCanvas.markerY = points[1] + 10;
                                isCommitted = false;
                                if (ok)
                                {
                                    isEngaged = true;
                                }
                            }
                            if (!ok)
                            {
                                // AI order on the second touch: team 1 may spike a set, otherwise
                                // set, otherwise pass.
                                if (trySpikeOnSet())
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
                                GameCanvas.focusIndices[1] = entityId;
                                GameCanvas.engagedUnit = entityId;
                            }
                        }
                        break;

                    case 2:
                        if (GameCanvas.nextHitter == entityId)
                        {
                            boolean ok = false;
                            // Third touch: the human spikes when the ball is spikeable or was set,
                            // else passes over. AI units claim with a pass over and may then
                            // switch to a spike in trySpike.
                            if (entityId == 0)
                            {
                                if (GameCanvas.spikeable || GameCanvas.setPlayed)
                                {
                                    ok = tryAction(3);
                                }
                                if (ok)
                                {
                                    int[] points = new int[2];
                                    GameCanvas.projectPoint(points, GameCanvas.ball.trajectory[0][0], 0, GameCanvas.ball.trajectory[0][1]);
                                    GameCanvas.offsetToScreen(points);
                                    GameCanvas.markerY = points[1] + 10;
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
                                GameCanvas.focusIndices[1] = entityId;
                                GameCanvas.engagedUnit = entityId;
                                if (entityId > 0)
                                {
                                    trySpike();
                                }
                            }
                        }
                        break;

                    default:
                        break;
                }
            }
            // Claiming restarts pauseCounter. hitBall turns an AI pass into a set once the unit
            // has stood engaged for 3 updates.
            if (isEngaged)
            {
                pauseCounter = 0;
            }
        }
        // While any unit is engaged, lastCue is cleared unless the last hit was a spike (3 or 4).
        if (GameCanvas.engagedUnit != -1 && GameCanvas.lastHitAction != 3 && GameCanvas.lastHitAction != 4)
        {
            GameCanvas.lastCue = 0;
        }
    }

    /**
     * Drops this unit's claim and plan. It does not touch GameCanvas.engagedUnit.
     */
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

    /**
     * Reacts to event code c. Each case acts only when lastAction or action matches, so events
     * meant for another hit are ignored. Codes 0 and 2 start the pass and set swings, 3 starts the
     * spike jump, 4, 6 and 7 are contacts, and 8 to 10 start planned blocks. The gated second
     * switch handles dive start (1) and dive contact (5).
     */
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
                // A human who never committed does not jump. On the second touch it tries a set
                // instead, on the third a pass over.
                if (!isCommitted && entityId == 0)
                {
                    if (GameCanvas.touchCount == 1)
                    {
                        tryAction(7);
                        break;
                    }
                    if (GameCanvas.touchCount == 2)
                    {
                        tryAction(6);
                    }
                    break;
                }
                // AI units jump here, whereas the human's jump starts in handleInput.
                if (entityId != 0)
                {
                    setAction(8);
                }
                if (entityId != 2 && entityId != 3)
                {
                    break;
                }
                // Simulate the attack to preview the ball path, then restore the ball.
                int xx = GameCanvas.ball.courtX;
                int yy = GameCanvas.ball.altitude;
                int zz = GameCanvas.ball.courtZ;
                int lastActionbak = lastAction;
                // The attacker's timer is copied so receivers can test it against
                // predictionFrames. isSimulated false makes the first hitBall pass store its
                // velocity only; setting it true afterwards makes the contact event replay that
                // velocity. lastAction is put back after the preview pass.
                GameCanvas.ball.opponentSpikeTimer = GameCanvas.ball.spikeTimer;
                GameCanvas.aiSpiker = entityId;
                targetPoint = null;
                isSimulated = false;
                hitBall(lastAction, true);
                isSimulated = true;
                GameCanvas.ball.setCourtPosition(xx, yy, zz);
                GameCanvas.clearFocus();
                lastAction = lastActionbak;
                break;
            }

            case 4:
                if (action == 6)
                {
                    GameCanvas.lastHitAction = lastAction;
                    hitBall(lastAction, false);
                }
                break;

            case 6:
                if (action == 7)
                {
                    GameCanvas.lastHitAction = lastAction;
                    if (lastAction == 7)
                    {
                        hitBall(lastAction, false);
                    }
                }
                break;

            case 7:
                // Contact during the jump. An AI unit may turn the hit into shot 8 through
                // shouldRollShot, dropping the held preview, sending any other engaged unit back
                // to standing and hitting for real. Otherwise hitBall(lastAction, isSimulated)
                // replays the stored preview for ids 2 and 3 and is a plain hit for id 1, whose
                // isSimulated is never set. Altitude returns to 0 either way.
                if (action == 8)
                {
                    GameCanvas.lastHitAction = lastAction;
                    if (lastAction == 4 || lastAction == 3 || lastAction == 8)
                    {
                        if (entityId != 0)
                        {
                            if (shouldRollShot())
                            {
                                GameCanvas.holdingBall = false;
                                isSimulated = false;
                                if (GameCanvas.engagedUnit != -1 && GameCanvas.engagedUnit != entityId)
                                {
                                    GameCanvas.units[GameCanvas.engagedUnit].setAction(0);
                                }
                                GameCanvas.clearFocus();
                                hitBall(8, false);
                            } else
                            {
                                hitBall(lastAction, isSimulated);
                            }
                        } else
                        if (entityId == 0 && !jumpedEarly)
                        {
                            hitBall(lastAction, false);
                        }
                    }
                    altitude = 0;
                    jumpedEarly = false;
                    break;
                }
                // A human who reached this event uncommitted tries a pass over on the second or
                // third touch.
                if (!isCommitted && entityId == 0 && (GameCanvas.touchCount == 1 || GameCanvas.touchCount == 2))
                {
                    tryAction(6);
                }
                break;

            case 8:
                // Events 8, 9 and 10 start the block planned as blockTiming 1, 2 and 3, each only
                // from the front column. 8 and 9 clear blockTiming only on a match, while 10
                // always clears it.
                if (blockTiming == 1)
                {
                    if (getColumn() == 0)
                    {
                        setAction(10);
                    }
                    blockTiming = 0;
                }
                break;

            case 9:
                if (blockTiming == 2)
                {
                    if (getColumn() == 0)
                    {
                        setAction(10);
                    }
                    blockTiming = 0;
                }
                break;

            case 10:
                if (blockTiming == 3 && getColumn() == 0)
                {
                    setAction(10);
                }
                blockTiming = 0;
                break;

            default:
                break;
        }
        // Outside screen 11 these cases always run. On screen 11 the ball must be on, or bound
        // for, this side, this side must be receiving, and nextHitter must be free or this unit.
        if (GameCanvas.currentScreen != 11 || ((GameCanvas.ball.trajectory[4][0] > 0 ? 1 : 0) == (courtX > 0 ? 1 : 0)
                || (GameCanvas.ball.courtX > 0 ? 1 : 0) == (courtX > 0 ? 1 : 0)) && (GameCanvas.nextHitter == -1 || GameCanvas.nextHitter == entityId) && GameCanvas.receivingSide == (courtX > 0 ? 1 : 0))
        {
            switch (c)
            {
                case 1:
                    // On screen 11 a dive starts only for a net-clearing ball, while standing or
                    // moving, with nobody engaged, and with no ghosts. A ball landing out is left
                    // alone on the first touch.
                    if (GameCanvas.currentScreen == 11 && (!GameCanvas.ball.clearsNet || action != 0 && action != 1 || GameCanvas.engagedUnit != -1
                            || !Ball.isInBounds(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1]) && GameCanvas.touchCount == 0 || GameCanvas.ghostsActive))
                    {
                        break;
                    }
                    diveForBall(b);
                    return;

                case 5:
                    // Dive contact, only for a chosen dive whose ball is followed and not landed.
                    // In a match it becomes a pass, or a pass over from the third touch, and the
                    // claim is then dropped. Elsewhere the ball is simply sent straight up at
                    // velocityY 896 and released from suspension.
                    if (lastAction == 5 && isFollowing && !b.landed)
                    {
                        GameCanvas.playSoundId(7);
                        if (GameCanvas.currentScreen == 11)
                        {
                            if (GameCanvas.touchCount != 0 && GameCanvas.touchCount != 1)
                            {
                                hitBall(6, false);
                            } else
                            {
                                hitBall(1, false);
                                GameCanvas.spikeable = false;
                            }
                            clearState();
                            return;
                        }
                        b.velocityX = 0;
                        b.velocityY = 896;
                        b.velocityZ = 0;
                        b.landed = false;
                        b.suspended = false;
                        isFollowing = false;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Dives toward the landing point when it lies within reach. Reach is three player zones scaled
     * by reachSkill: playerZone 1000 and reachSkill 130 give 3*1000*130 >> 7 = 3046. The tutorial
     * skips the scaling, and team 1 loses one zone of reach. The larger axis of the gap sets the
     * direction, and ties go to z.
     */
    private void diveForBall(Ball b)
    {
        int zx = b.trajectory[4][0] - courtX;
        int zz = b.trajectory[4][1] - courtZ;
        int reachX;
        int reachZ;
        if (GameCanvas.gameMode != 3)
        {
            reachX = GameCanvas.playerZone * 3 * reachSkill >> 7;
            reachZ = GameCanvas.playerZoneDepth * 3 * reachSkill >> 7;
        } else
        {
            reachX = GameCanvas.playerZone * 3;
            reachZ = GameCanvas.playerZoneDepth * 3;
        }
        if (entityId == 2 || entityId == 3)
        {
            reachX -= GameCanvas.playerZone;
            reachZ -= GameCanvas.playerZoneDepth;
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

            // setAction(9) fixes the sequence from the direction just chosen, and tryAction(5)
            // records lastAction 5 for the dive contact event. The contact offsets below use the
            // same mirrored direction as placeBallAtContact, so the hand meets the landing point.
            setAction(9);
            tryAction(5);

            int tx = b.trajectory[4][0]
                    - GameCanvas.contactOffsetsX[5 + (moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3] * (facing == 1 ? -1 : 1);
            int tz = b.trajectory[4][1] - GameCanvas.diveContactOffsetsZ[(moveDirection == 3 && facing == 1 ? moveDirection + 2 : moveDirection == 5 && facing == 1 ? moveDirection - 2 : moveDirection) - 3];
            int dx = tx - courtX;
            int dz = tz - courtZ;
            diveStepX = dx / 2;
            diveStepZ = dz / 2;
            // The ball is suspended only when landingTimer is 2. isFollowing copies that, and the
            // dive contact event requires it.
            if (b.landingTimer == 2)
            {
                b.suspended = true;
            } else
            {
                b.suspended = false;
            }
            isFollowing = b.suspended;
        }
    }

    /**
     * Performs hit c. It clears shared state, puts the ball at the hand, and builds an aim point
     * [x, height, z] or a direct velocity per code. That becomes tvel through aimVelocity, gets
     * randomised and applied, and the rally state and gauge are updated. Codes: 1 pass, 3/4 spike,
     * 6 pass over, 7 set, 8 short shot, 11 and 12 serves. withPreview with isSimulated false only
     * stores the velocity and skips sounds, gauge and trail; the later replay pass runs them.
     */
    private void hitBall(int c, boolean withPreview)
    {
        if (GameCanvas.ghostsActive)
        {
            GameCanvas.ghostCountdown = 10;
        }
        GameCanvas.netTouched = false;
        // When the human has just spiked, the partner shows bubble 2 for 16 draws.
        if (GameCanvas.lastHitter == 0 && (GameCanvas.lastHitAction == 4 || GameCanvas.lastHitAction == 3))
        {
            GameCanvas.units[1].playAnimation(2, 16);
        }
        // While a flash is active, the short shot becomes a spike.
        if (GameCanvas.flashActive && c == 8)
        {
            c = 3;
        }
        // An AI pass becomes a set once the unit has stood engaged for 3 or more updates, unless
        // the incoming hit was marked 5. lastAction and lastHitAction are rewritten too, so later
        // checks see a set.
        if (c == 1 && entityId != 0 && pauseCounter >= 3 && GameCanvas.lastHitAction != 5)
        {
            c = 7;
            lastAction = 7;
            GameCanvas.lastHitAction = 7;
        }
        GameCanvas.lastSpecial = -1;
        // Only real hits and preview replays clear block plans and receive choices for units 1 to
        // 3, so a preview pass leaves the receivers' choices intact.
        if (!withPreview || withPreview && isSimulated)
        {
            for (int i = 1; i < 4; i++)
            {
                GameCanvas.units[i].blockTiming = 0;
                GameCanvas.units[i].receiveChoice = 0;
            }
        }
        // Defaults for every hit, which the cases below override.
        GameCanvas.ball.gravity = 206;
        int targetZone = -1;
        int shotSpeed = 2;
        int flightTicks = 20;
        int[] aimPoint = new int[3];
        int[] tvel = new int[3];
        int[] curveRange = new int[3];
        boolean changeSides = false;
        boolean powerShot = false;
        int gaugeGain = 0;
        GameCanvas.setPlayed = false;
        if (GameCanvas.trailActive)
        {
            GameCanvas.trailEndTick = GameCanvas.animTick + 6;
        }
        placeBallAtContact();
        // If the contact point lies across the net from the ball's previous position, the ball is
        // put back on the previous side, 896 from the net.
        if ((GameCanvas.ball.prevPos[0] > 0 ? 1 : GameCanvas.ball.prevPos[0] < 0 ? -1 : 0) != (GameCanvas.ball.courtX > 0 ? 1 : GameCanvas.ball.courtX < 0 ? -1 : 0))
        {
            GameCanvas.ball.courtX = 0 + (GameCanvas.ball.prevPos[0] > 0 ? 1 : GameCanvas.ball.prevPos[0] < 0 ? -1 : 0) * 896;
        }
        switch (c)
        {
            case 1:
            {
                // Tutorial bookkeeping. The lesson clock restarts 25 ticks ahead. In step 5 a pass
                // that is not a dive counts as a success: the second success opens the popup and
                // moves to step 4, and the first marks lesson (5 - 3) >> 1 = 1 done. A dive pass
                // sets lessonResult 2.
                if (GameCanvas.gameMode == 3 && (GameCanvas.scriptStep == 5 || GameCanvas.scriptStep == 4 || GameCanvas.scriptStep == 1 && GameCanvas.selectedIndex == 1))
                {
                    GameCanvas.lessonStart = GameCanvas.animTick + 25;
                    if (GameCanvas.scriptStep == 5)
                    {
                        if (lastAction != 5)
                        {
                            GameCanvas.lessonResult = 1;
                            GameCanvas.lessonSuccesses++;
                            if (GameCanvas.scriptStep == 5 && GameCanvas.lessonSuccesses == 2)
                            {
                                GameCanvas.popupMode = 1;
                                GameCanvas.selectedIndex = 0;
                                GameCanvas.scriptStep = 4;
                            } else
                            if (GameCanvas.lessonSuccesses == 1)
                            {
                                GameCanvas.markLessonDone(GameCanvas.scriptStep - 3 >> 1);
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
                flightTicks = 20;
                // The pass aims at the teammate's area when the teammate is in rows 1 to 3. From
                // column 0 or 1 it aims at the front-column centre (±3178) at height 512, two zone
                // depths past the teammate in z, or two short if that passes 10880. From column 2
                // it aims four zones nearer the net. From outside (column 3) it aims at zone 7 or
                // 8 on the teammate's side.
                if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() > 0 && GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() < 4)
                {
                    switch (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn())
                    {
                        case 0:
                        case 1:
                            aimPoint[0] = 3178 * (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX > 0 ? 1
                                    : GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX < 0 ? -1 : 0);
                            aimPoint[1] = 512;
                            aimPoint[2] = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ + (GameCanvas.playerZoneDepth << 1);
                            if (aimPoint[2] > 10880)
                            {
                                aimPoint[2] = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ - (GameCanvas.playerZoneDepth << 1);
                            }
                            break;

                        case 2:
                            aimPoint[0] = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX
                                    + (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX > 0 ? -GameCanvas.playerZone * 4 : GameCanvas.playerZone * 4);
                            aimPoint[1] = 512;
                            aimPoint[2] = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ;
                            break;

                        case 3:
                            computeOffset(aimPoint, 6 + (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() - 1 < 1 ? 1
                                    : GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() - 1 > 2 ? 2
                                    : GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() - 1));
                            if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX < 0)
                            {
                                aimPoint[0] = -aimPoint[0];
                            }
                            aimPoint[2] = aimPoint[1];
                            aimPoint[1] = 0;
                            break;

                        default:
                            break;
                    }
                }
                // A teammate outside the rows gets the nearest in-court cell of its column. Row 0
                // maps to zones 8, 5 or 2 and row 4 to zones 6, 3 or 0, with column 2 or beyond
                // treated as column 2.
                if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() == 0)
                {
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() >= 2)
                    {
                        targetZone = 8;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() == 1)
                    {
                        targetZone = 5;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() == 0)
                    {
                        targetZone = 2;
                    }
                }
                if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow() == 4)
                {
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() >= 2)
                    {
                        targetZone = 6;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() == 1)
                    {
                        targetZone = 3;
                    } else
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() == 0)
                    {
                        targetZone = 0;
                    }
                }
                // The zone is turned into an aim point here, and targetZone is reset to -1 so the
                // shared conversion after the switch is skipped.
                if (targetZone != -1)
                {
                    computeOffset(aimPoint, targetZone);
                    if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX < 0)
                    {
                        aimPoint[0] = -aimPoint[0];
                    }
                    aimPoint[2] = aimPoint[1];
                    aimPoint[1] = 0;
                    targetZone = -1;
                }
                if (lastAction == 5)
                {
                    gaugeGain = 20;
                } else
                {
                    gaugeGain = 5;
                }
                // Pass curve from the incoming speed, the sum of the absolute velocity parts. It
                // is divided by 19 when this was no dive and this unit is at least as far from the
                // net as its teammate, otherwise by 16. It is only used above 128: speed 3040 / 16
                // gives 190 on x and z.
                int speed = Math.abs(GameCanvas.ball.velocityX) + Math.abs(GameCanvas.ball.velocityY) + Math.abs(GameCanvas.ball.velocityZ);
                int spread;
                if (lastAction != 5 && Math.abs(courtX) >= Math.abs(GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX))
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
                // Spike base speed, later scaled by powerSkill: 2352*203 >> 7 = 3730. pickBestSlot
                // picks the zone.
                shotSpeed = 2352;
                targetZone = pickBestSlot();
                if (!withPreview || withPreview && isSimulated)
                {
                    GameCanvas.trailActive = true;
                    GameCanvas.trailEndTick = GameCanvas.animTick - 1;
                    gaugeGain = 20;
                }
                // The fast special runs when the gauge is full and attackSpecial is 3 or the mode
                // is the tutorial. The ghost special needs attackSpecial 0 with a full gauge.
                // Anything else is a normal spike.
                if (attackSpecial != 3 && GameCanvas.gameMode != 3 || specialGauge < 100)
                {
                    if (attackSpecial == 0 && specialGauge >= 100)
                    {
                        // Ghost spike: slower speed, a random zone 6 to 8 whose offset from 6
                        // becomes ghostLayout. The gauge is spent and the human's device vibrates,
                        // both only on a real hit or a replay.
                        shotSpeed = 1837;
                        if (!withPreview || withPreview && isSimulated)
                        {
                            GameCanvas.lastSpecial = 0;
                            if (entityId == 0 && GameCanvas.useVibration)
                            {
                                Display.getDisplay(GloftBVB.instance).vibrate(300);
                            }
                            GameCanvas.playSoundId(11);
                            powerShot = true;
                            specialGauge = 0;
                            gaugeGain = 0;
                            GameCanvas.ghostsActive = true;
                            GameCanvas.ghostSpread = 0;
                            GameCanvas.ghostCountdown = 0;
                            usedSpecial = true;
                        }
                        if ((targetZone = GameCanvas.randomRange(6, 8)) == 6)
                        {
                            GameCanvas.ghostLayout = 0;
                        } else
                        if (targetZone == 7)
                        {
                            GameCanvas.ghostLayout = 1;
                        } else
                        if (targetZone == 8)
                        {
                            GameCanvas.ghostLayout = 2;
                        }
                    } else
                    {
                        // Normal spike: sound 8 for a clean timing, 6 otherwise. A late spike
                        // loses 5 speed and an early one gains 3, both before the power scaling.
                        if (!withPreview || withPreview && isSimulated)
                        {
                            if (spikeTiming == 0)
                            {
                                GameCanvas.playSoundId(8);
                            } else
                            {
                                GameCanvas.playSoundId(6);
                            }
                        }
                        if (spikeTiming >= 4)
                        {
                            shotSpeed -= 5;
                        } else
                        if (spikeTiming <= -4)
                        {
                            shotSpeed += 3;
                        }
                    }
                } else
                {
                    if (!withPreview || withPreview && isSimulated)
                    {
                        GameCanvas.lastSpecial = 3;
                        if (entityId == 0 && GameCanvas.useVibration)
                        {
                            Display.getDisplay(GloftBVB.instance).vibrate(300);
                        }
                        GameCanvas.playSoundId(11);
                        powerShot = true;
                        specialGauge = 0;
                        gaugeGain = 0;
                        GameCanvas.ball.setSequenceLoop(6, 0);
                    }
                    // Fast special: zone 7 at speed 3528. Setting ball sequence 6 makes later
                    // receives and blocks rebound the ball weakly.
                    targetZone = 7;
                    shotSpeed = 3528;
                    usedSpecial = true;
                }
                GameCanvas.courtMarkerSprite.prepare(0, 0, 0);
                changeSides = true;
                // Both this test and the serve ones reduce to withPreview && !isSimulated, so the
                // impact indicator is skipped only on the store-only preview pass.
                if (withPreview && (!withPreview || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.courtX, GameCanvas.ball.altitude, GameCanvas.ball.courtZ, 7);
                break;

            case 6:
                if (GameCanvas.gameMode == 3 && (GameCanvas.scriptStep == 7 || GameCanvas.scriptStep == 9))
                {
                    GameCanvas.lessonStart = GameCanvas.animTick + 14;
                    GameCanvas.lessonResult = 2;
                }
                if (!GameCanvas.ball.suspended)
                {
                    GameCanvas.playSoundId(7);
                }
                // Pass over: heavier gravity and 23 flight ticks toward pickBestSlot's zone, with
                // a fixed small curve.
                GameCanvas.ball.gravity = 229;
                flightTicks = 23;
                targetZone = pickBestSlot();
                curveRange[0] = 50;
                curveRange[1] = 0;
                curveRange[2] = 30;
                changeSides = true;
                if (lastAction == 5)
                {
                    gaugeGain = 20;
                    break;
                }
                gaugeGain = 5;
                break;

            case 7:
            {
                // setPlayed was cleared for every hit above and is set again only here. The
                // partner's set uses gravity 155 on the first touch and 82 after. Its flight is 27
                // or 35 ticks, other setters' 22, plus 2 per column of the teammate's position.
                GameCanvas.setPlayed = true;
                if (!GameCanvas.ball.suspended)
                {
                    GameCanvas.playSoundId(7);
                }
                if (entityId == 1)
                {
                    if (GameCanvas.touchCount == 0)
                    {
                        GameCanvas.ball.gravity = 155;
                    } else
                    {
                        GameCanvas.ball.gravity = 82;
                    }
                    GameCanvas.units[1].playAnimation(4, 16);
                    int base;
                    if (GameCanvas.touchCount == 0)
                    {
                        base = 27;
                    } else
                    {
                        base = 35;
                    }
                    flightTicks = base + (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() << 1);
                } else
                {
                    flightTicks = 22 + (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getColumn() << 1);
                }
                // In career play the partner's later-touch sets get shorter by a random amount,
                // with 10 more gravity per tick removed. Difficulty 1 at match 26 draws from
                // randomRange(3, 9).
                if (entityId == 1 && !GameCanvas.quickMatchMode && GameCanvas.touchCount >= 1)
                {
                    int reduction = GameCanvas.randomRange(2 * GameCanvas.careerDifficulty + 3 * GameCanvas.careerMatch / 52, 6 * GameCanvas.careerDifficulty + 7 * GameCanvas.careerMatch / 52);
                    flightTicks -= reduction;
                    GameCanvas.ball.gravity += 10 * reduction;
                }
                // Set target by own row, both in the net column. Rows 0 and 1 aim at zone 0 (the
                // large-z band). Row 2 aims at zone 0 when the teammate's z is above 6592, else
                // zone 2 (the small-z band). Rows 3 and 4 aim at zone 2.
                switch (getRow())
                {
                    case 0:
                    case 1:
                        targetZone = 0;
                        break;

                    case 2:
                        if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ > 6592)
                        {
                            targetZone = 0;
                            break;
                        }
                        targetZone = 2;
                        break;

                    default:
                        targetZone = 2;
                        break;
                }
                gaugeGain = 10;
                break;
            }

            case 8:
            {
                GameCanvas.playSoundId(7);
                GameCanvas.ball.gravity = 401;
                // The short shot redraws from the three front zones until it matches neither
                // opponent's zone index.
                int zone1 = GameCanvas.units[2 - (teamIndex << 1)].getZoneIndex();
                int zone2 = GameCanvas.units[3 - (teamIndex << 1)].getZoneIndex();
                while ((targetZone = GameCanvas.randomRange(0, 2)) == zone1 || targetZone == zone2)
                {
                }
                flightTicks = 14;
                changeSides = true;
                gaugeGain = 20;
                break;
            }

            case 11:
            {
                if (entityId == 0)
                {
                    GameCanvas.humanServeCount++;
                }
                // Curve grows with serve timing error: serveTiming 6 gives none, 4 gives 2*256 =
                // 512 on x and z.
                int spread = Math.abs(6 - GameCanvas.serveTiming);
                if (entityId != 0)
                {
                    // AI serve velocity is built directly. mul holds per-axis factors out of 128
                    // for x, y and z, and power runs up to 128 from servePower, which is first
                    // remapped from 4 and 5 to 6 and from 8 to 9. servePower 6 gives mul 85 and
                    // 145 with power 128 - 2*128/10 = 103.
                    int[] mul = {105, 95, 0};
                    int power = 0;
                    if (GameCanvas.servePower >= 4 && GameCanvas.servePower <= 5)
                    {
                        GameCanvas.servePower = 6;
                    }
                    if (GameCanvas.servePower == 8)
                    {
                        GameCanvas.servePower = 9;
                    }
                    switch (GameCanvas.servePower)
                    {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                            mul[0] -= 30;
                            mul[1] += 80;
                            power = 128 - (4 - GameCanvas.servePower) * 128 / 10;
                            break;

                        case 4:
                        case 5:
                        case 6:
                        case 7:
                            mul[0] -= 20;
                            mul[1] += 50;
                            power = 128 - (8 - GameCanvas.servePower) * 128 / 10;
                            break;

                        case 8:
                        case 9:
                            power = 128 - (10 - GameCanvas.servePower) * 128 / 10;
                            break;

                        case 10:
                            GameCanvas.playSoundId(8);
                            GameCanvas.trailActive = true;
                            GameCanvas.trailEndTick = GameCanvas.animTick - 1;
                            GameCanvas.ball.gravity = 333;
                            mul[0] += 40;
                            power = 128 - (11 - GameCanvas.servePower) * 128 / 10;
                            break;

                        default:
                            break;
                    }
                    if (GameCanvas.servePower < 10)
                    {
                        GameCanvas.playSoundId(7);
                    }
                    // For servePower 6 this gives x speed 2205*103*85 >> 7 >> 7 = 1178, signed by
                    // facing, and y speed 2009. z is 0 because mul[2] is 0.
                    tvel[0] = (2205 * power * mul[0] >> 7) * (facing == 1 ? -1 : 1) >> 7;
                    tvel[1] = 2205 * power * mul[1] >> 7 >> 7;
                    tvel[2] = 2205 * power * mul[2] >> 7 >> 7;
                } else
                {
                    // Human serve: flight ticks fall with power, 25 - p*11/10, so power 10 gives
                    // 14 and power 6 gives 19. The ball aims at the chosen serve point, and full
                    // power adds the trail and heavier gravity.
                    flightTicks = 25 - GameCanvas.servePower * 11 / 10;
                    aimPoint[0] = GameCanvas.serveAimX;
                    aimPoint[1] = 0;
                    aimPoint[2] = GameCanvas.serveAimZ;
                    if (GameCanvas.servePower == 10)
                    {
                        GameCanvas.playSoundId(8);
                        GameCanvas.trailActive = true;
                        GameCanvas.trailEndTick = GameCanvas.animTick - 1;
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
                gaugeGain = 10;
                GameCanvas.ball.landed = false;
                GameCanvas.focusIndices[0] = 4;
                if (withPreview && (!withPreview || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.courtX, GameCanvas.ball.altitude, GameCanvas.ball.courtZ, 7);
                break;
            }

            case 12:
                gaugeGain = 10;
                // Special jump serve: a random middle-column zone 3 to 5 sets ghostLayout. The
                // ball is aimed across the net at speed 1911 and then gets 500 more upward speed.
                if (serveSpecial == 2 && specialGauge >= 100)
                {
                    GameCanvas.lastSpecial = 2;
                    if (entityId == 0 && GameCanvas.useVibration)
                    {
                        Display.getDisplay(GloftBVB.instance).vibrate(300);
                    }
                    specialGauge = 0;
                    gaugeGain = 0;
                    GameCanvas.ghostsActive = true;
                    GameCanvas.ghostSpread = 0;
                    GameCanvas.ghostCountdown = 0;
                    if ((targetZone = GameCanvas.randomRange(3, 5)) == 3)
                    {
                        GameCanvas.ghostLayout = 0;
                    } else
                    if (targetZone == 4)
                    {
                        GameCanvas.ghostLayout = 1;
                    } else
                    {
                        GameCanvas.ghostLayout = 2;
                    }
                    computeOffset(aimPoint, targetZone);
                    if (courtX > 0)
                    {
                        aimPoint[0] *= -1;
                    }
                    aimPoint[2] = aimPoint[1];
                    aimPoint[1] = 0;
                    GameCanvas.ball.aimVelocity(tvel, aimPoint[0], aimPoint[1], aimPoint[2], 1911);
                    tvel[1] += 500;
                } else
                {
                    int spread = Math.abs(6 - GameCanvas.serveTiming);
                    if (entityId != 0)
                    {
                        int[] mul = {105, 95, 0};
                        int power = 0;
                        // For the AI jump serve, servePower 0 becomes 1 and 4 becomes 5 before the
                        // table lookup.
                        if (GameCanvas.servePower == 0)
                        {
                            GameCanvas.servePower = 1;
                        }
                        if (GameCanvas.servePower == 4)
                        {
                            GameCanvas.servePower = 5;
                        }
                        switch (GameCanvas.servePower)
                        {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                mul[0] -= 10;
                                mul[1] += 60;
                                power = 128 - (4 - GameCanvas.servePower) * 128 / 10;
                                break;

                            case 4:
                            case 5:
                            case 6:
                            case 7:
                                mul[1] += 30;
                                power = 128 - (8 - GameCanvas.servePower) * 128 / 10;
                                break;

                            case 8:
                            case 9:
                                mul[0] += 30;
                                mul[1] -= 20;
                                power = 128 - (11 - GameCanvas.servePower) * 128 / 10;
                                break;

                            case 10:
                                GameCanvas.playSoundId(8);
                                GameCanvas.trailActive = true;
                                GameCanvas.trailEndTick = GameCanvas.animTick - 1;
                                GameCanvas.ball.gravity = 333;
                                mul[0] += 80;
                                mul[1] -= 45;
                                power = 128;
                                break;

                            default:
                                break;
                        }
                        if (GameCanvas.servePower < 10)
                        {
                            GameCanvas.playSoundId(7);
                        }
                        tvel[0] = (1911 * power * mul[0] >> 7) * (facing == 1 ? -1 : 1) >> 7;
                        tvel[1] = 1911 * power * mul[1] >> 7 >> 7;
                        tvel[2] = 1911 * power * mul[2] >> 7 >> 7;
                    } else
                    {
                        // The human's jump serve flies 2 ticks shorter than the standing serve at
                        // the same power.
                        flightTicks = 25 - GameCanvas.servePower * 11 / 10;
                        flightTicks -= 2;
                        aimPoint[0] = GameCanvas.serveAimX;
                        aimPoint[1] = 0;
                        aimPoint[2] = GameCanvas.serveAimZ;
                        if (GameCanvas.servePower == 10)
                        {
                            GameCanvas.playSoundId(8);
                            GameCanvas.trailActive = true;
                            GameCanvas.trailEndTick = GameCanvas.animTick - 1;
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
                GameCanvas.ball.landed = false;
                GameCanvas.focusIndices[0] = 4;
                changeSides = true;
                if (withPreview && (!withPreview || !isSimulated))
                {
                    break;
                }
                GameCanvas.ball.spawnIndicator(GameCanvas.ball.courtX, GameCanvas.ball.altitude, GameCanvas.ball.courtZ, 7);
                break;

            default:
                break;
        }
        if (targetZone != -1)
        {
            computeOffset(aimPoint, targetZone);
            // A spike's aim distance from the net has a floor that grows with ball height and with
            // the attacker's own distance. Altitude 10000 at |courtX| 9000 gives 6912*10000/9000 +
            // 9000*5/7 = 7680 + 6428 = 14108; a power shot uses one third of the distance instead
            // of five sevenths.
            if (c == 3 || c == 4)
            {
                int minX;
                if (powerShot)
                {
                    minX = 6912 * GameCanvas.ball.altitude / Math.abs(courtX) + Math.abs(courtX) / 3;
                } else
                {
                    minX = 6912 * GameCanvas.ball.altitude / Math.abs(courtX) + Math.abs(courtX) * 5 / 7;
                }
                if (aimPoint[0] < minX)
                {
                    aimPoint[0] = minX;
                }
            }
            // Every hit but the set aims across the net. The set stays on its own side, 500 nearer
            // the net, and a career partner adds random x jitter that grows with difficulty and
            // match.
            if (c != 7)
            {
                if (courtX > 0)
                {
                    aimPoint[0] *= -1;
                }
            } else
            {
                if (c == 7)
                {
                    aimPoint[0] -= 500;
                    if (entityId == 1 && !GameCanvas.quickMatchMode)
                    {
                        int jitter = GameCanvas.randomRange(30 * GameCanvas.careerDifficulty + 30 * GameCanvas.careerMatch / 52, 1400 * GameCanvas.careerDifficulty + 800 * GameCanvas.careerMatch / 52);
                        aimPoint[0] += jitter;
                    }
                }
                if (courtX < 0)
                {
                    aimPoint[0] *= -1;
                }
            }
            aimPoint[2] = aimPoint[1];
            aimPoint[1] = 0;
        }
        // Chance out of randomRange(0, 128) of mishandling a hard ball, capped at 38. Control 60
        // against power 203 gives 90 - 60 + 20 = 50, so the cap applies.
        int dif = 90 - controlSkill + GameCanvas.units[GameCanvas.lastHitter].powerSkill / 10;
        if (dif > 38)
        {
            dif = 38;
        }
        // A receive, set or pass over of the fast special ball only reverses and damps its
        // velocity instead of aiming it.
        if (GameCanvas.ball.sequence == 6 && (c == 1 || c == 6 || c == 7))
        {
            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * -35 >> 7;
            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * 70 >> 7;
            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * 70 >> 7;
            GameCanvas.ball.predictPath(false);
        } else
        if (GameCanvas.randomRange(0, 128) < dif && c == 1 && (GameCanvas.lastHitAction == 3 || GameCanvas.lastHitAction == 4))
        {
            int ww = GameCanvas.units[GameCanvas.lastHitter].powerSkill;
            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * GameCanvas.randomRange(10 + ww / 20, 20 + ww / 20) >> 7;
            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * GameCanvas.randomRange(-80 - ww / 10, -50) >> 7;
            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * GameCanvas.randomRange(20, 70 + ww / 10) >> 7;
            GameCanvas.ball.predictPath(false);
        } else
        {
            if ((c == 7 || c == 1 || c == 6) && lastAction == 5 && entityId == 0)
            {
                GameCanvas.startBanner(10);
            }
            if (lastAction == 5 && entityId == 0 && (GameCanvas.lastHitAction == 3 || GameCanvas.lastHitAction == 4) && GameCanvas.useVibration)
            {
                Display.getDisplay(GloftBVB.instance).vibrate(300);
            }
            // Hits timed by flight ticks get the speed that reaches the aim in that time, and
            // human serves are included. AI serves skip aimVelocity and keep the table velocity
            // built above.
            if (c == 7 || c == 1 || c == 6 || c == 8 || entityId == 0 && (c == 12 || c == 11))
            {
                shotSpeed = GameCanvas.ball.speedToReach(aimPoint[0], aimPoint[2], flightTicks);
            }
            if (c == 3 || c == 4)
            {
                shotSpeed = shotSpeed * powerSkill >> 7;
            }
            if (c != 11 && c != 12 || entityId == 0)
            {
                GameCanvas.ball.aimVelocity(tvel, aimPoint[0], aimPoint[1], aimPoint[2], shotSpeed);
            }
            // A spike whose aim is close to the net compared with its curve loses the curve. A
            // serve loses it when half the curve exceeds its x speed less 256.
            if (Math.abs(aimPoint[0]) - curveRange[0] * 15 < 0 && (c == 3 || c == 4))
            {
                curveRange[0] = 0;
            }
            if ((c == 11 || c == 12) && curveRange[0] >> 1 > Math.abs(tvel[0]) - 256)
            {
                curveRange[0] = 0;
            }
            if ((c == 11 || c == 12) && entityId == 0)
            {
                addJitter(tvel, curveRange[0], curveRange[1], curveRange[2]);
            }
            // Timing effects on normal spikes: early adds 2000 to x speed, late replaces the
            // velocity with a flat 1800 toward the same x direction and -5000 in y.
            if ((c == 3 || c == 4) && !powerShot)
            {
                if (spikeTiming <= -4)
                {
                    tvel[0] += 2000;
                }
                if (spikeTiming >= 4)
                {
                    tvel[0] = 1800 * (tvel[0] > 0 ? 1 : -1);
                    tvel[1] = -5000;
                    tvel[2] = 0;
                }
            }
            if (withPreview)
            {
                // The first preview pass stores the velocity, shows it as a preview and holds the
                // ball. The replay applies the stored copy, so the real hit matches the preview
                // even when random choices above differ.
                if (!isSimulated)
                {
                    if (savedVelocity == null)
                    {
                        savedVelocity = new int[3];
                    }
                    savedVelocity[0] = tvel[0];
                    savedVelocity[1] = tvel[1];
                    savedVelocity[2] = tvel[2];
                    GameCanvas.ball.previewVelocity(tvel);
                    GameCanvas.holdingBall = true;
                } else
                {
                    GameCanvas.ball.applyVelocity(savedVelocity);
                    GameCanvas.holdingBall = false;
                }
            } else
            {
                if (GameCanvas.ball.suspended)
                {
                    GameCanvas.lastHitAction = 5;
                }
                GameCanvas.ball.applyVelocity(tvel);
            }
        }
        // Focus is kept only during the store-only preview pass.
        if (!withPreview || withPreview && !isSimulated)
        {
            GameCanvas.clearFocus();
        }
        // recordHit receives this unit's teammate index.
        GameCanvas.recordHit((teamIndex << 1) + (entityId + 1) % 2);
        // Hits that cross the net hand the receiving role to the other side (courtX below 0 gives
        // side 1) and free nextHitter.
        if (changeSides)
        {
            if (courtX < 0)
            {
                GameCanvas.receivingSide = 1;
            } else
            {
                GameCanvas.receivingSide = 0;
            }
            GameCanvas.nextHitter = -1;
        }
        // These are written last because the checks above read the previous hitter and hit code.
        GameCanvas.lastHitter = entityId;
        GameCanvas.lastHitAction = c;
        GameCanvas.clearFlags();
        if (GameCanvas.ball.sequence == 6 && c != 3 && c != 4)
        {
            GameCanvas.ball.setSequenceLoop(0, 0);
        }
        // Only units with a special, or any unit in the tutorial, charge the gauge, and it stops
        // at 100.
        if (attackSpecial != -1 || blockSpecial != -1 || serveSpecial != -1 || GameCanvas.gameMode == 3)
        {
            specialGauge += gaugeGain;
            if (specialGauge >= 100)
            {
                specialGauge = 100;
            }
        }
        // After a real hit or a replay, AI units pick their next position.
        if (entityId != 0 && (!withPreview || withPreview && isSimulated))
        {
            updateRoute();
        }
    }

    /**
     * Picks a middle or back zone (3 to 8) for an attack, biased toward spots far from both
     * opponents. Distances use absolute coordinates, so either side gives the same scores.
     */
    private int pickBestSlot()
    {
        int[][] zoneScores = {{3, 0}, {4, 0}, {5, 0}, {6, 0}, {7, 0}, {8, 0}};
        int[] pos = new int[2];
        for (int r = 0; r < 6; r++)
        {
            computeOffset(pos, zoneScores[r][0]);
            zoneScores[r][1] += approxDistance(Math.abs(Math.abs(GameCanvas.units[2 - (teamIndex << 1)].courtX) - pos[0]),
                    Math.abs(Math.abs(GameCanvas.units[2 - (teamIndex << 1)].courtZ) - pos[1]));
            zoneScores[r][1] += approxDistance(Math.abs(Math.abs(GameCanvas.units[3 - (teamIndex << 1)].courtX) - pos[0]),
                    Math.abs(Math.abs(GameCanvas.units[3 - (teamIndex << 1)].courtZ) - pos[1]));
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

        // Control sets how often the farthest zone wins. Control 60 gives thresholds 47, 91, 109
        // and 128, so a roll in 0..127 picks the farthest zone 47 times in 128, the second 44, the
        // third 18 and the fourth 19. Only the four best of the six are ever chosen.
        int[] threshold = new int[4];
        threshold[0] = controlSkill > 128 ? 128 : controlSkill * 102 >> 7;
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

    /**
     * Adds random spread to a serve velocity. The z and y parts are centred around zero. The x
     * part is centred too for non-spikes, but after a spike it only subtracts, up to max1, when
     * courtX is positive, and only adds otherwise.
     */
    private void addJitter(int[] vel, int max1, int max2, int max3)
    {
        vel[0] += GameCanvas.randomRange(0, 128) * max1 >> 7;
        if (lastAction != 3 && lastAction != 4)
        {
            vel[0] -= max1 >> 1;
        } else
        if (courtX > 0)
        {
            vel[0] -= max1;
        }
        vel[1] += (GameCanvas.randomRange(0, 128) * max2 >> 7) - (max2 >> 1);
        vel[2] += (GameCanvas.randomRange(0, 128) * max3 >> 7) - (max3 >> 1);
    }

    /**
     * Picks which predicted path point must be near this unit before it may claim the ball. The
     * third touch uses points 0 or 3. After a soft block deflection, which stores
     * contactHeights[3] in fadeCount, it uses point 1 or 2 by side. Otherwise it uses point 3.
     */
    private boolean isNearBallPath()
    {
        if (GameCanvas.touchCount == 2)
        {
            if (!isCloseTo(0) && !isCloseTo(3))
            {
                return false;
            }
            return true;
        }
        if (GameCanvas.fadeCount == GameCanvas.contactHeights[3])
        {
            if (courtX < 0)
            {
                return isCloseTo(1);
            }
            return isCloseTo(2);
        }
        return isCloseTo(3);
    }

    /**
     * True when this unit is within the lock box (lockZone plus playerZone in x, lockZoneDepth
     * plus playerZoneDepth in z) of trajectory point index.
     */
    private boolean isCloseTo(int index)
    {
        if (Math.abs(courtX - GameCanvas.ball.trajectory[index][0]) < GameCanvas.lockZone + GameCanvas.playerZone && Math.abs(courtZ - GameCanvas.ball.trajectory[index][1]) < GameCanvas.lockZoneDepth + GameCanvas.playerZoneDepth)
        {
            return true;
        }
        return false;
    }

    /**
     * Targets the centre of a zone on this unit's own side. At courtX 0 the sign is 0, so x
     * becomes 0.
     */
    private boolean moveToSlot(int zone)
    {
        int[] pos = new int[2];
        computeOffset(pos, zone);
        return setTarget(pos[0] * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), pos[1]);
    }

    /**
     * Stores (x, z) as targetPoint, clamped to this unit's role. Returns true only when no clamp
     * changed it, so tryAction treats a clamped contact point as out of reach. It returns true
     * with no target when already there. It returns false and drops the target during a spike
     * jump.
     */
    public final boolean setTarget(int x, int z)
    {
        if (courtX == x && courtZ == z)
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
        int s = courtX > 0 ? 1 : courtX < 0 ? -1 : 0;
        switch (role)
        {
            // The role 0 x strip matches move's, but z is clamped here to 1024..12160 only.
            case 0:
                if (Math.abs(targetPoint[0]) < 25216 + GameCanvas.playerZone - 6144 - 640)
                {
                    targetPoint[0] = (25216 + GameCanvas.playerZone - 6144 - 640) * s;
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
                if (Math.abs(targetPoint[0]) < GameCanvas.playerZone)
                {
                    targetPoint[0] = GameCanvas.playerZone * s;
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
        return x == targetPoint[0] && z == targetPoint[1];
    }

    /**
     * Per-update entry. The human reads keys, and AI units act unless a tutorial step freezes
     * them. updateState runs for all unpaused units, and the screen transform is refreshed even
     * while paused.
     */
    public final void update()
    {
        if (!paused)
        {
            switch (entityId)
            {
                case 0:
                    updateHuman();
                    break;

                case 1:
                case 2:
                case 3:
                    if (GameCanvas.gameMode == 3 && (GameCanvas.scriptStep == 5 || GameCanvas.scriptStep == 4 || GameCanvas.selectedIndex == 1))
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

    /**
     * Reads the held keys into one direction code and then handles the action and call keys.
     * Before a commit, spikeTiming follows the ball's spikeTimer each update, so the press in
     * handleInput sees the live timing. In the tutorial only odd steps from 3 on take input.
     */
    private void updateHuman()
    {
        if (lastAction == 3 && !isCommitted)
        {
            spikeTiming = 7 - (GameCanvas.ball.spikeTimer - 6);
        }
        if (GameCanvas.gameMode == 3 && (GameCanvas.scriptStep < 3 || GameCanvas.scriptStep % 2 == 0))
        {
            return;
        }
        int code = -1;
        // Vertical masks give 4 or 6. Horizontal masks override them with 3 or 5, or with the
        // diagonals 7, 9, 8, 10 when a vertical is also held. With no horizontal held, the
        // single-bit diagonal masks override the vertical code.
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
        // The action key wins the update; the call key is then not read.
        if ((GameCanvas.keyState & 0x4020) != 0)
        {
            if (GameCanvas.gameMode == 3)
            {
                GameCanvas.idleTicks = 0;
            }
            handleInput(1);
            return;
        }
        // The call key acts for this unit when it is engaged or during a serve. Otherwise it tells
        // the teammate to take the ball through receiveCall.
        if ((GameCanvas.keyState & 1) != 0)
        {
            if (GameCanvas.engagedUnit == entityId || GameCanvas.phase == 0)
            {
                handleInput(2);
                return;
            }
            GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].receiveCall = 2;
        }
    }

    /**
     * Runs one update of movement, claiming and action effects in a fixed order. It steps toward
     * the target, falls back to standing when no step happened, and lets updateTargeting claim the
     * ball. It then applies the frame-timed action effects and, when an animation ends, returns to
     * standing. Position is clamped, and flags takes the facing for drawing.
     */
    private void updateState()
    {
        // One move per update toward the target, on both axes at once; move cuts each axis to the
        // remaining gap. If move refuses, for example late in the spike jump, the target stays
        // set.
        if (targetPoint != null && (action == 1 || action == 0 || action == 8 || GameCanvas.phase == 0))
        {
            int xx = 0;
            int zz = 0;
            if (targetPoint[0] < courtX)
            {
                xx = -1;
            } else
            if (targetPoint[0] > courtX)
            {
                xx = 1;
            }
            if (targetPoint[1] < courtZ)
            {
                zz = -1;
            } else
            if (targetPoint[1] > courtZ)
            {
                zz = 1;
            }
            move(xx, zz);
            if (targetPoint != null && courtX == targetPoint[0] && courtZ == targetPoint[1])
            {
                targetPoint = null;
            }
        }
        // movedThisFrame is set by setAction on every step, so an update without one returns
        // moving to standing and serve-moving to the serve stance.
        if (!movedThisFrame)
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
        movedThisFrame = false;
        updateTargeting();
        switch (action)
        {
            case 0:
                if (GameCanvas.currentScreen == 11 && GameCanvas.phase == 1)
                {
                    // An engaged unit standing on its spot plays ready sequence 3. Standing or
                    // walking units face the landing point unless a block is planned, in which
                    // case they face the net.
                    if (targetPoint == null && isEngaged)
                    {
                        setAnimState(3);
                    }
                    if (blockTiming == 0)
                    {
                        facing = courtX > GameCanvas.ball.trajectory[4][0] ? 1 : 0;
                        break;
                    }
                    facing = courtX < 0 ? 0 : 1;
                }
                break;

            case 1:
                if (GameCanvas.currentScreen == 11 && (GameCanvas.phase == 0 || GameCanvas.phase == 1))
                {
                    if (blockTiming == 0)
                    {
                        facing = courtX > GameCanvas.ball.trajectory[4][0] ? 1 : 0;
                        break;
                    }
                    facing = courtX < 0 ? 0 : 1;
                }
                break;

            case 4:
                // Standing serve contact at frame 8, serve code 11. The rally starts with role 2,
                // and the human walks toward (±9536, 6592), the z halfway between the row limits
                // 2304 and 10880.
                if (frame == 8 && frameTicks == 0)
                {
                    hitBall(11, false);
                    role = 2;
                    GameCanvas.phase = 1;
                    if (entityId == 0 && GameCanvas.gameMode != 3)
                    {
                        setTarget(9536 * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), 6592);
                    }
                    GameCanvas.lastHitter = entityId;
                }
                break;

            case 5:
                // Jump serve: from frame 5 to 15 the server moves 768 toward the net per update.
                // At frame 12 a ready serve special raises the flash, and at frame 13 the ball is
                // struck.
                if (frame >= 5 && frame < 16 && frameTicks == 0)
                {
                    courtX += (courtX > 0 ? 1 : 0) == 1 ? -768 : 768;
                }
                if (frame == 12 && frameTicks == 0 && serveSpecial == 2 && specialGauge >= 100)
                {
                    GameCanvas.flashActive = true;
                    GameCanvas.playSoundId(10);
                    GameCanvas.specialMoveId = 2;
                }
                if (frame == 13 && frameTicks == 0)
                {
                    hitBall(12, false);
                    role = 2;
                    GameCanvas.phase = 1;
                    if (entityId == 0 && GameCanvas.gameMode != 3)
                    {
                        setTarget(9536 * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), 6592);
                    }
                    GameCanvas.lastHitter = entityId;
                }
                break;

            case 8:
                // During the special freeze the jumper rises 128 per update and holds its frame,
                // dropping back to the ground once specialPauseTicks reaches 10.
                if (GameCanvas.specialFreeze)
                {
                    altitude += 128;
                    if (GameCanvas.specialPauseTicks < 10)
                    {
                        frame--;
                    } else
                    {
                        altitude = 0;
                    }
                } else
                if (frame == 4)
                {
                    if (GameCanvas.units[0].action != 10)
                    {
                        GameCanvas.frameMillis = 66;
                    }
                } else
                if (jumpDelay > 0 && frame + jumpDelay >= 6)
                {
                    if (frame == 5)
                    {
                        jumpDelay--;
                        frame--;
                        altitude += 128;
                    } else
                    if (!isReversed)
                    {
                        jumpDelay--;
                        frame--;
                        isReversed = true;
                        altitude += 384;
                    } else
                    {
                        isReversed = false;
                        altitude -= 384;
                    }
                }
                // A rewind below frame 0 is undone and its jumpDelay given back.
                if (frame < 0)
                {
                    isReversed = false;
                    jumpDelay++;
                    frame = 0;
                }
                if (finished)
                {
                    jumpedEarly = false;
                }
                break;

            case 9:
            {
                // A dive that would cross the net is stopped at playerZone on the starting side.
                int prev = courtX > 0 ? 1 : courtX < 0 ? -1 : 0;
                courtX += diveStepX;
                courtZ += diveStepZ;
                if (prev != (courtX > 0 ? 1 : courtX < 0 ? -1 : 0))
                {
                    courtX = GameCanvas.playerZone * prev;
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
                // Block contact during frames 2 to 5, with the ball inside a box centred 9216
                // above the blocker's altitude, once per block, and never against ghost shots.
                if (frame >= 2 && frame <= 5 && Math.abs(GameCanvas.ball.courtX - (courtX + 0)) < 1664 && Math.abs(GameCanvas.ball.altitude - (altitude + 9216)) < 3200
                        && Math.abs(GameCanvas.ball.courtZ - (courtZ + 0)) < 1536 && !blockTouched && !GameCanvas.ghostsActive)
                {
                    GameCanvas.playSoundId(7);
                    // Outcome: the fast special ball is damped upward. Otherwise, with the same
                    // mishandle chance as hitBall, the ball slips past with random damping and the
                    // deflection marker is stored in fadeCount. Else the block stuffs it: x speed
                    // halved and reversed, z quartered, 5 more slow-motion frames and the flash.
                    if (GameCanvas.ball.sequence == 6)
                    {
                        GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * -35 >> 7;
                    } else
                    if (!GameCanvas.ghostsActive)
                    {
                        int ww = GameCanvas.units[GameCanvas.lastHitter].powerSkill;
                        int dif = 90 - controlSkill + ww / 10;
                        if (dif > 38)
                        {
                            dif = 38;
                        }
                        if (GameCanvas.randomRange(0, 128) < dif)
                        {
                            GameCanvas.ball.velocityX = GameCanvas.ball.velocityX * GameCanvas.randomRange(20 + ww / 20, 50 + ww / 20) >> 7;
                            GameCanvas.ball.velocityY = GameCanvas.ball.velocityY * GameCanvas.randomRange(-90 + ww / 10, -45) >> 7;
                            GameCanvas.ball.velocityZ = GameCanvas.ball.velocityZ * GameCanvas.randomRange(20, 70 + ww / 10) >> 7;
                            GameCanvas.fadeCount = GameCanvas.contactHeights[3];
                        } else
                        {
                            GameCanvas.slowMotionFrames += 5;
                            if (entityId == 0 && GameCanvas.useVibration)
                            {
                                Display.getDisplay(GloftBVB.instance).vibrate(300);
                            }
                            GameCanvas.flashActive = true;
                            GameCanvas.flashStage = 2;
                            GameCanvas.ball.velocityX = -(GameCanvas.ball.velocityX / 2);
                            GameCanvas.ball.velocityZ /= 4;
                        }
                    }
                    // A touched block counts as a hit by this unit with code 13 and marks this
                    // unit's own side as receiving. The y speed is quartered and the path
                    // re-predicted.
                    GameCanvas.recordHit((teamIndex << 1) + (entityId + 1) % 2);
                    GameCanvas.clearFlags();
                    blockTouched = true;
                    GameCanvas.lastHitter = entityId;
                    GameCanvas.receivingSide = courtX > 0 ? 1 : 0;
                    GameCanvas.lastHitAction = 13;
                    GameCanvas.ball.velocityY /= 4;
                    GameCanvas.ball.predictPath(false);
                    GameCanvas.ball.setSequenceLoop(0, 0);
                    GameCanvas.clearFocus();
                }
                break;

            case 11:
                // The block special uses a much larger box and always reverses the ball, with no
                // mishandle roll.
                if (frame >= 2 && frame <= 5 && Math.abs(GameCanvas.ball.courtX - (courtX + 0)) < 2304 && Math.abs(GameCanvas.ball.altitude - (altitude + 10496)) < 15872
                        && Math.abs(GameCanvas.ball.courtZ - (courtZ + 0)) < 4992 && !blockTouched)
                {
                    GameCanvas.lastSpecial = 1;
                    if (entityId == 0 && GameCanvas.useVibration)
                    {
                        Display.getDisplay(GloftBVB.instance).vibrate(300);
                    }
                    GameCanvas.flashActive = true;
                    GameCanvas.flashStage = 2;
                    GameCanvas.playSoundId(7);
                    GameCanvas.ball.setSequenceLoop(0, 0);
                    GameCanvas.ball.velocityX = -(GameCanvas.ball.velocityX / 2);
                    GameCanvas.ball.velocityZ /= 4;
                    GameCanvas.ball.velocityY /= 4;
                    blockTouched = true;
                    GameCanvas.ball.predictPath(false);
                    GameCanvas.clearFocus();
                }
                break;

            default:
                break;
        }
        // A finished animation returns to standing, except in the serve stance and serve walk,
        // which keep their action.
        if (isAnimationFinished() && action != 2 && action != 3)
        {
            setAction(0);
        }
        clampPosition();
        flags = facing;
        // Counts updates an engaged unit spends standing; hitBall reads it to turn an AI pass into
        // a set.
        if (isEngaged && action == 0)
        {
            pauseCounter++;
        }
    }

    /**
     * Keeps a rally unit (role 2) within playerZone..25216 on its side and z within 1024..12160.
     * Other roles are not clamped here.
     */
    private void clampPosition()
    {
        int ax = Math.abs(courtX);
        int s = courtX > 0 ? 1 : courtX < 0 ? -1 : 0;
        switch (role)
        {
            case 2:
                if (ax < GameCanvas.playerZone)
                {
                    courtX = GameCanvas.playerZone * s;
                } else
                if (ax > 25216)
                {
                    courtX = 25216 * s;
                }
                if (courtZ < 1024)
                {
                    courtZ = 1024;
                    return;
                }
                if (courtZ > 12160)
                {
                    courtZ = 12160;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Decides once per incoming ball whether this AI unit chases it. A human call makes it go at
     * once. Otherwise it checks whether the landing point is in bounds on this side; near a line a
     * control-based roll can flip that judgement. It goes when the ball is its side's and it is no
     * farther than its teammate, or when the teammate is blocking and a control roll passes
     * (control 60 gives 15 + 45 = 60%).
     */
    private void updateReceive()
    {
        if (GameCanvas.nextHitter == -1)
        {
            if (receiveChoice == 0 && GameCanvas.ball.opponentSpikeTimer < GameCanvas.predictionFrames)
            {
                if (receiveCall != 0)
                {
                    receiveChoice = 2;
                } else
                {
                    int threshold = GameCanvas.misjudgeChances[0] + GameCanvas.misjudgeChances[1] * controlSkill / 100;
                    int roll = GameCanvas.randomRange(0, 99);
                    boolean isMainSide = isSameSide(GameCanvas.ball.trajectory[4][0], GameCanvas.ball.trajectory[4][1]);
                    if (landsNearLine() && roll < threshold)
                    {
                        isMainSide = !isMainSide;
                    }
                    int threshold2 = 15 + 75 * controlSkill / 100;
                    boolean partnerBlocking = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].action == 10 && GameCanvas.randomRange(0, 99) < threshold2;
                    if (isMainSide && isCloserThanPartner() || partnerBlocking)
                    {
                        receiveChoice = 2;
                    } else
                    {
                        receiveChoice = 1;
                    }
                }
            }
            // Choice 2 chases trajectory point 3 every update. Choice 1 leaves the unit where it
            // is.
            if (receiveChoice == 2)
            {
                setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
                return;
            }
        } else
        if (GameCanvas.nextHitter == entityId)
        {
            setTarget(GameCanvas.ball.trajectory[3][0], GameCanvas.ball.trajectory[3][1]);
        }
    }

    /**
     * AI step by phase: serve-time positioning in phase 0. In the rally, units on the side that
     * isn't receiving reposition, and the receiving side runs the receive choice while nobody is
     * engaged and no ghost shot is live.
     */
    private void updateBySide()
    {
        switch (GameCanvas.phase)
        {
            case 0:
                updateAi();
                return;

            case 1:
                if (GameCanvas.receivingSide != (courtX > 0 ? 1 : 0))
                {
                    pickColumnOrRow();
                    return;
                }
                if (GameCanvas.engagedUnit == -1 && !GameCanvas.ghostsActive)
                {
                    updateReceive();
                }
                break;

            default:
                break;
        }
    }

    private void updateAi()
    {
        // The server picks a z on serveState 1, then moves on to state 2. For team 1 it copies
        // unit 0's z 75% of the time, otherwise it uses 8576/randomRange(1, 6) + 2304 (a roll of 4
        // gives 4448). serveType 1 also walks out to |x| 25216. On serveState 4 it draws power 6
        // to 10 and timing 4 to 8 and starts the swing for its serve type.
        if (GameCanvas.servingUnits[GameCanvas.servingSide] == entityId)
        {
            switch (GameCanvas.serveState)
            {
                case 1:
                {
                    int targetY;
                    if (entityId > 1 && GameCanvas.randomRange(0, 99) < 75)
                    {
                        targetY = GameCanvas.units[0].courtZ;
                    } else
                    {
                        targetY = 8576 / GameCanvas.randomRange(1, 6) + 2304;
                    }
                    GameCanvas.serveType = GameCanvas.randomRange(0, 1);
                    if (GameCanvas.serveType != 0)
                    {
                        setTarget(courtX > 0 ? 25216 : -25216, targetY);
                    } else
                    {
                        setTarget(courtX, targetY);
                    }
                    GameCanvas.serveState = 2;
                    break;
                }

                case 4:
                    GameCanvas.servePower = GameCanvas.randomRange(6, 10);
                    GameCanvas.serveTiming = GameCanvas.randomRange(4, 8);
                    if (GameCanvas.serveType == 1)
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
        // The server's teammate moves to the other half in z when both stand on the same half:
        // zone 5 is at z 3733 and zone 3 at z 9449.
        if (GameCanvas.servingSide == (courtX > 0 ? 1 : 0))
        {
            AnimationPlayer other = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2];
            if (courtZ > 6592 && other.courtZ > 6592)
            {
                moveToSlot(5);
                return;
            }
            if (courtZ < 6592 && other.courtZ < 6592)
            {
                moveToSlot(3);
                return;
            }
        } else
        {
            // Receivers stay in their own z half. They take the middle column (zones 5 or 3) when
            // the server is in the other half, otherwise column 2 (zones 8 or 6).
            AnimationPlayer other = GameCanvas.units[GameCanvas.servingUnits[GameCanvas.servingSide]];
            if (courtZ < 6592)
            {
                if (other.courtZ > 6592)
                {
                    moveToSlot(5);
                    return;
                }
                moveToSlot(8);
                return;
            }
            if (courtZ > 6592)
            {
                if (other.courtZ < 6592)
                {
                    moveToSlot(3);
                    return;
                }
                moveToSlot(6);
            }
        }
    }

    /**
     * Chance by this unit's column to turn the claimed ball into a spike. Outside the court it
     * never spikes.
     */
    private void trySpike()
    {
        int p = 0;
        int col;
        if ((col = getColumn()) < 3)
        {
            p = spikeChances[col];
        }
        if (GameCanvas.randomRange(0, 99) < p && tryAction(3))
        {
            spikeTiming = pickSpikeTiming();
        }
    }

    /**
     * Returns 0 with probability spikeAccuracy percent, otherwise 4 or -4 with even odds.
     */
    private int pickSpikeTiming()
    {
        int dir;
        if (GameCanvas.randomRange(0, 99) < spikeAccuracy)
        {
            dir = 0;
        } else
        {
            dir = GameCanvas.randomRange(0, 99) < 50 ? 4 : -4;
        }
        return dir;
    }

    /**
     * Team 1 only: after a set, spikes with chance spikeChances[3].
     */
    private boolean trySpikeOnSet()
    {
        int roll = GameCanvas.randomRange(0, 99);
        if (entityId > 1 && GameCanvas.setPlayed && roll < spikeChances[3] && tryAction(3))
        {
            spikeTiming = pickSpikeTiming();
            return true;
        }
        return false;
    }

    /**
     * Roll-shot chance by where the opponents stand. Entry 0 applies when either is blocking, 2
     * when both are in column 2 or beyond, 1 when both are past column 0, and 3 otherwise.
     */
    private boolean shouldRollShot()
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
        if (roll < rollShotChances[zone])
        {
            attack = true;
        }
        return attack;
    }

    /**
     * Plans a block for an AI unit within 9536 of the net. The chances shrink by a factor of 8
     * when the teammate already planned one. For the partner (id 1) they shrink by 4 when the
     * human is also near the net. With chances 40, 20 and 10 and no shrink, a roll below 40 picks
     * 1, below 60 picks 2, below 70 picks 3. A planned block moves the unit to the net at the
     * contact z.
     */
    private void decideBlock()
    {
        blockTiming = 0;
        if (entityId != 0 && Math.abs(courtX) < 9536)
        {
            int roll = GameCanvas.randomRange(0, 99);
            int v2 = GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].blockTiming == 0 ? 0 : 3;
            if (entityId == 1 && Math.abs(GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX) < 9536)
            {
                v2 = 2;
            }
            blockTiming = 0;
            if (roll < blockChances[0] >> v2)
            {
                blockTiming = 1;
            } else
            if (roll < (blockChances[0] >> v2) + (blockChances[1] >> v2))
            {
                blockTiming = 2;
            } else
            if (roll < (blockChances[0] >> v2) + (blockChances[1] >> v2) + (blockChances[2] >> v2))
            {
                blockTiming = 3;
            }
            if (blockTiming > 0)
            {
                setTarget(GameCanvas.playerZone * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1]);
            }
        }
    }

    /**
     * Next position after this AI unit's own hit. After a pass, it goes to the middle column, in
     * the z half away from the ball's predicted point 3. After a spike or pass over,
     * pickColumnOrRow repositions it. After its own set, it goes to the middle column near the net
     * at a row chosen by id.
     */
    private void updateRoute()
    {
        switch (GameCanvas.lastHitAction)
        {
            case 1:
            case 5:
            {
                int tz = 9449;
                int tx = 6357 * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0);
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
                if (GameCanvas.lastHitter == entityId)
                {
                    int targetZ;
                    if (entityId == 2)
                    {
                        targetZ = pickRowFor(GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].getRow()) * 2858 - 1429 + 2304;
                    } else
                    if (courtZ < GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ && courtZ < GameCanvas.ball.trajectory[3][1])
                    {
                        targetZ = 2304;
                    } else
                    {
                        targetZ = 10880;
                    }
                    setTarget(9536 * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), targetZ);
                    return;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Defensive repositioning toward a cell centre, run only when no target is pending. For id 2
     * the reference unit is unit 0 rather than its teammate. A planned block is kept as is, unless
     * the reference unit also planned one; then the two split 1536 apart in z around the contact
     * point.
     */
    private void pickColumnOrRow()
    {
        if (targetPoint != null)
        {
            return;
        }
        Unit other = entityId == 2 ? GameCanvas.units[0] : GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2];
        if (blockTiming != 0)
        {
            if (other.blockTiming == 0)
            {
                return;
            }
            if (other.courtZ > courtZ)
            {
                setTarget(GameCanvas.playerZone * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1] - 1536);
            } else
            {
                setTarget(GameCanvas.playerZone * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), GameCanvas.ball.trajectory[0][1] + 1536);
            }
            return;
        }
        int row = getRow();
        int col = getColumn();
        int row2 = other.getRow();
        int tmpRow = row;
        int tmpCol = col;
        // The reference row is clamped to 1..3 and its column to at most 2, matching what
        // lastMateRow and lastMateColumn store.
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
        boolean outside = !isSameSide(courtX, courtZ);
        // A new row or column is only picked after the reference unit has changed band, when this
        // unit is outside the court, or for id 1 and 3 when the two share a band or stand within
        // 5120 in x. If the reference unit is blocking, this unit goes to row 2, column 1.
        if (other.action != 10 && other.blockTiming == 0)
        {
            if (entityId == 2)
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
                boolean reposition = outside || Math.abs(other.courtX - courtX) < 5120;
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
        setTarget((tmpCol * 6357 + 3178) * (courtX > 0 ? 1 : courtX < 0 ? -1 : 0), tmpRow * 2858 - 1429 + 2304);
        lastMateColumn = col2;
        lastMateRow = row2;
    }

    /**
     * Row choice for id 2, which uses its four rowChances. If the reference row is 1 to 3 and this
     * unit is not already in a row next to it, it rolls between the rows listed per case.
     * Otherwise the current row is kept. A reference row outside 1 to 3 picks row 1 or 3 from this
     * unit's z half.
     */
    private int pickRowFor(int row)
    {
        int roll = GameCanvas.randomRange(0, 99);
        int currentRow;
        int p = currentRow = getRow();
        switch (row)
        {
            case 1:
                if (currentRow != 1 && currentRow != 2)
                {
                    p = roll < rowChances[0] ? 1 : 2;
                }
                break;

            case 2:
                if (currentRow != 1 && currentRow != 3)
                {
                    p = roll < rowChances[1] ? 2 : roll < rowChances[2] ? 1 : 3;
                }
                break;

            case 3:
                if (currentRow != 2 && currentRow != 3)
                {
                    p = roll < rowChances[3] ? 3 : 2;
                }
                break;

            default:
                p = courtZ > 6592 ? 1 : 3;
                break;
        }
        return p;
    }

    /**
     * Column choice for id 2. It returns 0 when the roll exceeds columnChances[0], 1 when it
     * exceeds columnChances[1], else 2: chances 60 and 30 give 0 for roll 70, 1 for roll 40, 2 for
     * roll 20.
     */
    private int pickColumn()
    {
        int roll = GameCanvas.randomRange(0, 99);
        return columnChances[0] < roll ? 0 : columnChances[1] < roll ? 1 : 2;
    }

    /**
     * Row choice for ids 1 and 3 that moves away from the reference row. Row 1 gives 3 or 2, row 3
     * gives 1 or 2, and row 2 gives 1 or 3 only when this unit is also in row 2.
     */
    private int pickRowSecond(int row)
    {
        int threshold = GameCanvas.randomRange(0, 99);
        int currentRow;
        if ((currentRow = getRow()) > 3)
        {
            currentRow = 3;
        }
        if (currentRow < 1)
        {
            currentRow = 1;
        }
        int result = currentRow;
        switch (row)
        {
            case 1:
                result = threshold < rowChances[0] ? 3 : 2;
                break;

            case 2:
                if (currentRow == 2)
                {
                    result = threshold < rowChances[1] ? 1 : 3;
                }
                break;

            case 3:
                result = threshold < rowChances[2] ? 1 : 2;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Column choice for ids 1 and 3 away from the reference column. Column 0 gives 1 or 2 and
     * column 2 gives 1 or 0. Column 1 gives 0 or 2 only when this unit is also in column 1,
     * otherwise the result is 1.
     */
    private int pickColumnSecond(int column)
    {
        int threshold = GameCanvas.randomRange(0, 99);
        int current = getColumn();
        int result = 1;
        switch (column)
        {
            case 0:
                result = threshold < columnChances[0] ? 1 : 2;
                break;

            case 1:
                if (current == 1)
                {
                    result = threshold < columnChances[1] ? 0 : 2;
                }
                break;

            case 2:
                result = threshold < columnChances[0] ? 1 : 0;
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Compares weighted distances to the landing point. Moving toward the net costs 1 per unit,
     * away from it about 2.1 (270/128), and along z about 2.66 (340/128). A point 3000 nearer the
     * net and 1000 off in z costs 3000 + 2656 = 5656. Ties go to this unit, and in the tutorial it
     * always yields.
     */
    private boolean isCloserThanPartner()
    {
        boolean flag = false;
        int dx = GameCanvas.ball.trajectory[4][0] - courtX;
        if (courtX > 0)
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
        int ev = cost + (Math.abs(GameCanvas.ball.trajectory[4][1] - courtZ) * 340 >> 7);
        int de2 = GameCanvas.ball.trajectory[4][0] - GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX;
        if (GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtX > 0)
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
        if (ev <= mateCost + (Math.abs(GameCanvas.ball.trajectory[4][1] - GameCanvas.units[(teamIndex << 1) + (entityId + 1) % 2].courtZ) * 340 >> 7))
        {
            flag = true;
        }
        if (GameCanvas.gameMode == 3)
        {
            flag = false;
        }
        return flag;
    }

    private static boolean landsNearLine()
    {
        // True when the landing point is within 476 of either z line or within 1059 of the side
        // line at |x| 19072.
        if (Math.abs(GameCanvas.ball.trajectory[4][1] - 2304) >= 476 && Math.abs(GameCanvas.ball.trajectory[4][1] - 10880) >= 476
                && Math.abs(Math.abs(GameCanvas.ball.trajectory[4][0]) - 19072) >= 1059)
        {
            return false;
        }
        return true;
    }

    /**
     * The shadow row starts from the screen position and adds 179/128 pixel per 128 altitude
     * units: altitude 12800 adds 100*179 >> 7 = 139.
     */
    @Override
    public final void updateTransform()
    {
        super.updateTransform();
        screenY = screenPos[1] + ((altitude >> 7) * 179 >> 7);
    }

    /**
     * Draws the body frame, then the human's marker or the partner's bubble at headTopY, which
     * drawing the body has just updated. The bubble's timer counts down only while the game runs,
     * and the bubble is cleared when the timer reaches 0. The body animation is then advanced.
     */
    @Override
    public final void draw(Graphics g, int x, int y)
    {
        if (sequence < 0)
        {
            return;
        }
        drawFrame(sequence, frame, x, y, flags);
        if (entityId == 0)
        {
            drawLabel(x, headTopY);
        } else
        if (entityId == 1 && GameCanvas.currentScreen != 14)
        {
            sprite.draw(g, x, headTopY);
            if (!paused && GameCanvas.currentScreen != 45)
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
        advanceFrame(sprites[spriteIndex]);
    }

    /**
     * Draws frame frm of sequence seq with the body palette. The frame's offset is mirrored on
     * flags bit 1, and its own flip bits are XORed into the flags. Sequence 7, sequence 16 before
     * frame 7 and sequence 15 frame 0 also draw the matching hair frame, and headTopY moves to the
     * hair's top part. It returns when this unit has no sequence, whatever seq is passed.
     */
    public final void drawFrame(int seq, int frm, int x, int y, int flags)
    {
        if (sequence < 0)
        {
            return;
        }
        Sprite sheet;
        (sheet = sprites[spriteIndex]).selectSequence(paletteIndex);
        int index = sheet.animStarts[seq] + frm;
        int next = sheet.frameIds[index] & 0xff;
        int drawX;
        if ((flags & 1) != 0)
        {
            drawX = x - sheet.offsetXs[index];
        } else
        {
            drawX = x + sheet.offsetXs[index];
        }
        int drawY = y + sheet.offsetYs[index];
        drawSpriteGroup(sheet, next, drawX, drawY, flags ^ sheet.flipBits[index] & 0xf);
        if (seq == 7 || seq == 16 && frm < 7 || seq == 15 && frm == 0)
        {
            Sprite sprite2;
            (sprite2 = GameCanvas.hairSprites[hairSheet]).selectSequence(hairColor);
            sprite2.drawPartFrame(next, drawX, drawY, flags ^ sheet.flipBits[index] & 0xf);
            headTopY = drawY + sprite2.partOffsetY[sprite2.partStarts[next]];
        }
    }

    /**
     * Places the human's marker 20 above the head, or marker type 4 pinned 5 pixels inside the
     * edge when x falls outside 0..240. In the tutorial, during the first 20 ticks of a lesson it
     * slides down from 10 above, one pixel per two ticks.
     */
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
        if (GameCanvas.gameMode == 3 && (GameCanvas.scriptStep == 1 || GameCanvas.scriptStep > 2 && GameCanvas.scriptStep % 2 == 1) && GameCanvas.animTick - GameCanvas.lessonStart < 20)
        {
            ly = ly - 10 + (GameCanvas.animTick - GameCanvas.lessonStart >> 1);
        }
        // Outside the tutorial the marker always shows. In the tutorial it shows only in odd steps
        // from 3 on, blinking with animTick during the first 20 ticks (and only while
        // showStartMessage holds), then steadily.
        if (GameCanvas.gameMode != 3 || GameCanvas.animTick - GameCanvas.lessonStart < 20 && (GameCanvas.animTick & 2) != 0 && GameCanvas.scriptStep > 2 && GameCanvas.scriptStep % 2 == 1 && GameCanvas.showStartMessage
                || GameCanvas.animTick - GameCanvas.lessonStart >= 20 && GameCanvas.scriptStep % 2 == 1 && GameCanvas.scriptStep > 2)
        {
            GameCanvas.courtMarkerSprite.drawPartFrame(type, lx, ly, 0);
        }
    }

    /**
     * Draws the ground shadow at screenY. Dive sequences 15 to 18 use 12 shadow frames each
     * starting at 1, so sequence 16 frame 3 uses 1 + 12 + 3 = 16. In debug mode it also outlines
     * the playerZone box in screen units (court units >> 7).
     */
    public final void paintShadow(Graphics g)
    {
        int stanceFrame = 0;
        if (sequence >= 15 && sequence <= 18)
        {
            stanceFrame = 1 + ((sequence - 15) * 12 + frame);
        }
        drawSprite(g, stanceFrame, screenPos[0], screenY, flags);
        if (GameCanvas.debugEnabled)
        {
            g.setColor(16711680);
            g.drawRect(screenPos[0] - (GameCanvas.playerZone >> 7), screenY - (GameCanvas.playerZoneDepth >> 7), GameCanvas.playerZone << 1 >> 7, GameCanvas.playerZoneDepth << 1 >> 7);
        }
    }

    private static void drawSprite(Graphics g, int seq, int x, int y, int flags)
    {
        GameCanvas.groundShadowSprite.paint(g, seq, x, y, flags);
    }

    private boolean isAnimationFinished()
    {
        return finished;
    }

    /**
     * Starts bubble sequence sequenceId on the overhead sprite for duration draws.
     */
    public final void playAnimation(int sequenceId, int duration)
    {
        sprite.setSequenceLoop(sequenceId, 0);
        drawTimer = duration;
    }

    /**
     * Restarts only when the current animation has finished or a different state is asked for, so
     * calling it every update keeps a running loop. States 1, 2 and 8 pass loop count 0, state 3
     * passes 3, and the rest pass -1.
     */
    private void setAnimState(int state)
    {
        if (finished || sequence != state)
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

    /**
     * Draws every part of frameId; partCounts is read as an unsigned byte.
     */
    private void drawSpriteGroup(Sprite sprite, int frameId, int x, int y, int flags)
    {
        int partCount = sprite.partCounts[frameId] & 0xff;
        for (int partIndex = 0; partIndex < partCount; partIndex++)
        {
            drawPart(sprite, frameId, partIndex, x, y, flags);
        }
    }

    /**
     * Places one part of frameId, then draws it as a sub-frame or a nested frame. Flags bit 1
     * mirrors x and bit 2 mirrors y. A mirrored plain part also subtracts its own width or height,
     * so the image stays in its mirrored box, while a nested frame mirrors only its offset. With
     * the flags' 4 bit set, the x offset goes to y and the y offset to x. The part's control low
     * bits are XORed into the flags.
     */
    private void drawPart(Sprite sprite, int frameId, int partIndex, int x, int y, int flags)
    {
        int base = sprite.partStarts[frameId] + partIndex;
        int control = sprite.partFlags[base] & 0xff;
        int subFrame = sprite.subFrames[base] & 0xff;
        // Control values 64 to 67 move the sub-frame index up by 256, reaching sub-frames a single
        // unsigned byte cannot name.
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
        // Nested frames recurse with the combined flags instead of drawing a sub-frame.
        if ((control & 0x10) != 0)
        {
            drawSpriteGroup(sprite, subFrame, partX, partY, flags ^ control & 0xf);
            return;
        }
        sprite.drawPartAt(subFrame, partX, partY, flags ^ control & 0xf);
        // Sub-frames below 33 also draw the whole hair frame at the group origin, not at the part
        // position, update headTopY and skip the swimsuit check.
        if (subFrame < 33)
        {
            Sprite sprite2;
            (sprite2 = GameCanvas.hairSprites[hairSheet]).selectSequence(hairColor);
            sprite2.drawPartFrame(frameId, x, y, flags);
            headTopY = y + sprite2.partOffsetY[sprite2.partStarts[frameId]];
            return;
        }
        // Swimsuit overlays are drawn over the body part at the same spot. Sub-frames 33 to 152
        // map to swimsuit parts 0 to 119 (40 gives 7). For swimsuit 1 only, 254 to 324 map to 120
        // to 190 (260 gives 126).
        if (swimsuitsLoaded)
        {
            if (subFrame >= 33 && subFrame <= 152)
            {
                Sprite sprite2;
                (sprite2 = GameCanvas.swimsuitSprites[swimsuit]).selectSequence(swimsuitPrint);
                sprite2.drawPartAt(subFrame - 33, partX, partY, flags ^ control & 0xf);
                return;
            }
            if (swimsuit == 1 && subFrame >= 254 && subFrame <= 324)
            {
                Sprite sprite2;
                (sprite2 = GameCanvas.swimsuitSprites[swimsuit]).selectSequence(swimsuitPrint);
                sprite2.drawPartAt(subFrame - 254 + 120, partX, partY, flags ^ control & 0xf);
            }
        }
    }
}
