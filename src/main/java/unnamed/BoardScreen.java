/*
 * Runs one two-card board game on a MapView course, drawing into the shared Graphics and flushing
 * through the Config canvas. A game is built either fresh from a player index and map name or
 * restored from saved bytes. play() then loops turns until finished is set: scroll the view to the
 * current card, let the opened card choose from a three-item menu or let the other card act on its
 * own, then check for a win and swap turns. Dice rolls, item cards and the result and ending
 * animations all hang off that loop.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class BoardScreen implements Painter {

    /**
     * Set by both constructors and read by the static showIntro and by finishGame; play() sets it
     * back to null when it returns.
     */
    public static BoardScreen instance;

    /**
     * Names indexed by item number 0 to 8, the same numbers useItem switches on; here only the
     * cheat message in useItem reads them.
     */
    public static String[] itemNames = {
        "立可白", "搶答", "小偷", "加倍卡",
        "正確卡", "暫停", "催眠", "加倍骰子", "後退"
    };

    public Config canvas;

    public Graphics graphics;

    /**
     * Its targetIndex, isAtTarget and update drive the blocking scroll loops, and its mode picks
     * the win rule.
     */
    public MapView course;

    public CharacterCard firstPlayer;

    public CharacterCard secondPlayer;

    public CharacterCard currentPlayer;

    public int currentSlot = 2;

    /**
     * Set by finishGame or by a confirmed quit; the play loop ends at its next check.
     */
    public boolean finished;

    public MusicPlayer music;

    /**
     * True only for a fresh game, so markStartCells and its intro run once and never for a
     * restored game.
     */
    public boolean needsIntro;

    /**
     * Index 0 makes the first card opened and current; any other index does this for the second
     * card.
     */
    public BoardScreen(Config canvas, Graphics graphics, int index, String mapName) {
        this.canvas = canvas;
        this.graphics = graphics;
        instance = this;
        firstPlayer = new CharacterCard(0);
        secondPlayer = new CharacterCard(1);
        if (index == 0) {
            firstPlayer.opened = true;
            currentPlayer = firstPlayer;
        } else {
            secondPlayer.opened = true;
            currentPlayer = secondPlayer;
        }

        this.course = new MapView(mapName, this);
        needsIntro = true;
    }

    /**
     * Reads the bytes written by save(): one byte for the current card (0 first, 1 second), the
     * map name as UTF, then the first card's data and then the second's. Both methods must keep
     * this order.
     */
    public BoardScreen(Config canvas, Graphics graphics, byte[] data) {
        this.canvas = canvas;
        this.graphics = graphics;
        instance = this;
        firstPlayer = new CharacterCard(0);
        secondPlayer = new CharacterCard(1);

        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(bais);
        try {
            switch (in.readByte()) {
                case 0:
                    currentPlayer = firstPlayer;
                    break;
                case 1:
                    currentPlayer = secondPlayer;
                    break;
            }
            this.course = new MapView(in.readUTF(), this);
            firstPlayer.load(in);
            secondPlayer.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Snaps the view onto the current card's column before play starts, calling update until
        // isAtTarget reports arrival.
        course.targetIndex = currentPlayer.column;
        while (!course.isAtTarget()) {
            course.update();
        }
    }

    /**
     * Writes the layout the byte[] constructor reads and stores it under Config.saveName. A
     * failure is only printed, and the game goes on. play calls this at the start of each
     * opened-card menu turn.
     */
    private void save() {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(baos);
            out.writeByte(currentPlayer == firstPlayer ? 0 : 1);
            out.writeUTF(course.mapName);
            firstPlayer.save(out);
            secondPlayer.save(out);
            byte[] data = baos.toByteArray();
            baos.close();
            GameUtil.saveRecord(Config.saveName, data, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives the card that is not opened its starting stock. Mode 0 runs event page 5 and sets
     * slots 6, 7 and 8 to 2. Any other mode runs page 6 and sets slots 0 to 4 to 2. The intro text
     * animation then plays.
     */
    private void markStartCells() {
        if (course.mode == 0) {
            ResourceLoader.loadEventPage(5).run();
            if (!firstPlayer.opened) {
                firstPlayer.slotValues[6] = 2;
                firstPlayer.slotValues[7] = 2;
                firstPlayer.slotValues[8] = 2;
            } else {
                secondPlayer.slotValues[6] = 2;
                secondPlayer.slotValues[7] = 2;
                secondPlayer.slotValues[8] = 2;
            }
        } else {
            ResourceLoader.loadEventPage(6).run();
            if (!firstPlayer.opened) {
                firstPlayer.slotValues[0] = 2;
                firstPlayer.slotValues[1] = 2;
                firstPlayer.slotValues[2] = 2;
                firstPlayer.slotValues[3] = 2;
                firstPlayer.slotValues[4] = 2;
            } else {
                secondPlayer.slotValues[0] = 2;
                secondPlayer.slotValues[1] = 2;
                secondPlayer.slotValues[2] = 2;
                secondPlayer.slotValues[3] = 2;
                secondPlayer.slotValues[4] = 2;
            }
        }
        showIntro();
    }

    /**
     * Fades in and starts the course music on an endless loop (a loop count of -1 in the media
     * API). A fresh game then gets markStartCells. Turns continue until finished; each pass that
     * finds the view at its target is one turn. On exit the music is released and instance
     * cleared.
     */
    public final void play() {
        ScreenUtil.fadeIn(graphics, new int[Config.width], 10);
        ScreenUtil.fadeOut(graphics, this, 10);

        // The track is looked up as /music/<mapName>.mid; a map with no such file plays no music.
        music = new MusicPlayer("/music/" + course.mapName + ".mid");
        music.play(-1);
        music.start();
        if (needsIntro) {
            markStartCells();
        }
        System.gc();
        while (!finished) {
            if (course.isAtTarget()) {
                movePlayer(currentPlayer);
                if (currentPlayer.status >= 0) {
                    currentPlayer.playSpeechAnim();
                } else {
                    currentPlayer.loadCardAnim();
                }

                // An idle card acts. A card that is not idle loses the turn and counts restState
                // down by one, floored at 0.
                if (currentPlayer.isIdle()) {
                    // The opened card saves the game and then uses the menu below; the other card
                    // acts on its own.
                    if (currentPlayer.opened) {
                        save();
                        // Menu for the opened card's turn. Its instance initializer loads the
                        // sprites, and show() redraws and polls keys until an action ends the
                        // turn. selected 0 rolls, 1 opens the card menu and 2 quits.
                        new Object() {

                            AnimatedSprite menuSprite;

                            AnimatedSprite musicSprite;

                            AnimatedSprite confirmSprite;

                            int selected = 0;

                            int animFrame = 0;

                            boolean done;

                            boolean introPlaying;

                            // Leaving with selected 2 means the quit was confirmed, or finishGame
                            // has already run, so finished is set.
                            private void show() {
                                canvas.clearKeyStates();
                                while (!done) {
                                    drawFrame();
                                    handleKeys();
                                }
                                System.gc();
                                if (selected == 2) {
                                    finished = true;
                                }
                            }

                            private void handleKeys() {
                                int keyStates = canvas.getKeyStates();
                                if (keyStates == -1) {
                                    // -1 and -3 step back through the three items and -2 and -4
                                    // step forward, wrapping. From 0, stepping back gives (0 - 1 +
                                    // 3) % 3 = 2. Each move restarts the two-frame highlight.
                                    selected = (selected - 1 + 3) % 3;
                                    animFrame = 0;
                                } else if (keyStates == -3) {
                                    selected = (selected - 1 + 3) % 3;
                                    animFrame = 0;
                                } else if (keyStates == -2) {
                                    selected = (selected + 1 + 3) % 3;
                                    animFrame = 0;
                                } else if (keyStates == -4) {
                                    selected = (selected + 1 + 3) % 3;
                                    animFrame = 0;
                                } else if (keyStates == -5) {
                                    switch (selected) {
                                        case 0:
                                            int roll = rollDice(currentPlayer.diceCount);
                                            course.run(currentPlayer, graphics, roll, currentPlayer.movesBack, true);
                                            break;
                                        case 1:
                                            new CardMenu(BoardScreen.this, currentPlayer).show();
                                            return;
                                        case 2:
                                            if (!confirm())
                                                return;
                                            break;
                                        default:
                                            return;
                                    }
                                    done = true;
                                } else if (keyStates == -6) {
                                    setVolume();
                                } else if (keyStates == Canvas.KEY_NUM7) {
                                    // cheat: one more of every card, all slots unlocked
                                    if (Config.cheatEnabled) {
                                        for (int i = 0; i < currentPlayer.slotValues.length; i++) {
                                            currentPlayer.slotValues[i]++;
                                        }
                                        for (int i = 0; i < currentPlayer.slotUnlocked.length; i++) {
                                            currentPlayer.slotUnlocked[i] = true;
                                        }
                                    }
                                } else if (keyStates == Canvas.KEY_NUM9) {
                                    // cheat: current player wins at once
                                    if (Config.cheatEnabled) {
                                        finishGame(currentPlayer);
                                        done = true;
                                    }
                                }
                            }

                            // The volume icon frame is volume / 20, so levels 0 to 100 map to
                            // frames 0 to 5. Menu frames are 9 + selected * 2 + animFrame; for
                            // example, item 1 shows frame 11 and then stays on 12.
                            private void drawFrame() {
                                ScreenUtil.fillScreen(0);
                                course.paint2(graphics);
                                musicSprite.sequenceIndex = MusicPlayer.volume / 20;
                                musicSprite.paint(graphics);
                                if (introPlaying) {
                                    menuSprite.nextFrame();
                                    if (menuSprite.sequenceIndex == 8) {
                                        introPlaying = false;
                                    }
                                } else {
                                    menuSprite.sequenceIndex = (9 + selected * 2) + animFrame;
                                    menuSprite.paint(graphics);
                                    if (animFrame < 1) {
                                        animFrame++;
                                    }
                                }
                                canvas.flushGraphics();
                            }

                            // Steps the volume by 20 and wraps: 60, 80, 100, then (100 + 20) % 120
                            // = 0, then 20.
                            private void setVolume() {
                                music.setVolume((MusicPlayer.volume + 20) % 120);
                            }

                            {
                                // The menu is placed at the current card's cardAnim position, the
                                // volume icon at the bottom-left corner and the confirm box at the
                                // centre.
                                menuSprite = AnimatedSprite.load("sys1_menu", "/animation/newsprite/");
                                menuSprite.setPosition(currentPlayer.cardAnim.x, currentPlayer.cardAnim.y);
                                musicSprite = AnimatedSprite.load("music", "/animation/newsprite/");
                                musicSprite.setPosition(0, Config.height - musicSprite.getDisplayHeight());
                                confirmSprite = AnimatedSprite.load("comfirm", "/animation/newsprite/");
                                confirmSprite.setPosition(
                                        GameUtil.centerX(confirmSprite.getDisplayWidth()),
                                        GameUtil.centerY(confirmSprite.getDisplayHeight()));
                            }

                            // A blocking yes/no prompt that starts on frame 1. -3 shows frame 0
                            // and -4 shows frame 1; -5 returns true only while frame 0 is shown.
                            // The box is drawn over whatever was last on screen.
                            private boolean confirm() {
                                confirmSprite.sequenceIndex = 1;
                                canvas.clearKeyStates();
                                do {
                                    int keyStates = canvas.getKeyStates();
                                    if (keyStates == -3) {
                                        confirmSprite.sequenceIndex = 0;
                                    } else if (keyStates == -4) {
                                        confirmSprite.sequenceIndex = 1;
                                    } else if (keyStates == -5) {
                                        if (confirmSprite.sequenceIndex == 0) {
                                            return true;
                                        }
                                        return false;
                                    }
                                    confirmSprite.paint(graphics);
                                    canvas.flushGraphics();
                                } while (true);
                            }
                        }.show();
                    } else {
                        // The card that is not opened redraws the board, picks a slot with
                        // pickSlot, rolls, and waits 300 ms before moving.
                        redraw();
                        currentPlayer.pickSlot();
                        int roll = rollDice(currentPlayer.diceCount);
                        GameUtil.sleep(300);
                        course.run(currentPlayer, graphics, roll, currentPlayer.movesBack, true);
                    }
                } else {
                    currentPlayer.restState--;
                    if (currentPlayer.restState < 0) {
                        currentPlayer.restState = 0;
                    }
                }

                currentPlayer.clearStatus();
                advanceTurn();
            }
        }
        music.release();
        instance = null;
        System.gc();
    }

    /**
     * Checks the win rule for the turn just taken, then hands the turn over. In modes other than 0
     * the opponent is checked as well, so an opponent already at the target energy also ends the
     * game, after the view scrolls to it.
     */
    private void advanceTurn() {
        CharacterCard opponent = getOpponent(currentPlayer);
        // Mode 0 is won by reaching the last slot. Other modes are won at an energy of
        // course.targetEnergy or more.
        if (course.mode == 0) {
            if (currentPlayer.column == course.slots.length - 1) {
                finishGame(currentPlayer);
            }
        } else {
            if (currentPlayer.energy >= course.targetEnergy) {
                finishGame(currentPlayer);
            }
            if (opponent.energy >= course.targetEnergy) {
                movePlayer(opponent);
                finishGame(opponent);
            }
        }
        currentPlayer = getOpponent(currentPlayer);
    }

    /**
     * Static, so it draws through instance. Each frame repaints the course and the intro text,
     * until advance(Config.frameStep) reports that the animation is done.
     */
    private static void showIntro() {
        AnimatedSprite intro = AnimatedSprite.load("txt1", "/animation/newsprite/");
        intro.setPosition(GameUtil.centerX(intro.getDisplayWidth()), GameUtil.centerY(intro.getDisplayHeight()));
        do {
            instance.course.paint2(instance.graphics);
            intro.paint(instance.graphics);
            instance.canvas.flushGraphics();
        } while (!intro.advance(Config.frameStep));
    }

    /**
     * Stops the course music and sets finished. An opened winner gets the win text with win.mid;
     * otherwise the lose text with lose.mid is shown. Either tune plays once. The text runs for
     * 7000 ms counted in frameStep steps; a step of 100 gives 70 frames. It holds its last frame
     * once its animation ends. An opened winner then sees the ending dance.
     */
    public final void finishGame(CharacterCard winner) {
        music.release();
        finished = true;
        AnimatedSprite resultSprite = null;
        if (winner.opened) {
            resultSprite = AnimatedSprite.load("txt4", "/animation/newsprite/");
            music = new MusicPlayer("/music/win.mid");
        } else {
            resultSprite = AnimatedSprite.load("txt3", "/animation/newsprite/");
            music = new MusicPlayer("/music/lose.mid");
        }
        music.play(1);
        music.start();
        resultSprite.setPosition(
                GameUtil.centerX(resultSprite.getDisplayWidth()),
                GameUtil.centerY(resultSprite.getDisplayHeight()));
        int elapsed = 0;
        do {
            if (elapsed >= 7000) break;
            instance.course.paint2(instance.graphics);
            resultSprite.paint(instance.graphics);
            instance.canvas.flushGraphics();
            if (resultSprite.advance(Config.frameStep)) {
                resultSprite.sequenceIndex = resultSprite.getSequenceLength() - 1;
            }
            elapsed += Config.frameStep;
        } while (true);
        if (winner.opened) {
            showEndingDance();
        }
    }

    /**
     * Plays end.mid on a loop. At width 176 the small sprites are used, with the left dancer's
     * right edge at the centre. Other widths use the large set, with the left dancer 100 px left
     * of centre. The right dancer starts at the centre, and both stand 15 px above the bottom.
     * Celebration animation 0 plays once; animation 1 then loops until a key state is non-zero.
     */
    private void showEndingDance() {
        music.release();
        music = new MusicPlayer("/music/end.mid");
        music.play(-1);
        music.start();
        AnimatedSprite celebration = null;
        AnimatedSprite leftDancer = null;
        AnimatedSprite rightDancer = null;
        int leftX;
        int leftY;
        int rightX;
        int rightY;
        if (Config.width == 176) {
            celebration = AnimatedSprite.load("176_end", "/animation/newsprite/");
            leftDancer = AnimatedSprite.load("dances_0", "/animation/newsprite/");
            rightDancer = AnimatedSprite.load("dances_1", "/animation/newsprite/");
            leftX = Config.width / 2;
            leftX -= leftDancer.getDisplayWidth();
            leftY = Config.height - leftDancer.getDisplayHeight();
            leftY -= 15;
        } else {
            celebration = AnimatedSprite.load("end", "/animation/newsprite/");
            leftDancer = AnimatedSprite.load("danceb_0", "/animation/newsprite/");
            rightDancer = AnimatedSprite.load("danceb_1", "/animation/newsprite/");
            leftX = Config.width / 2;
            leftX -= 100;
            leftY = Config.height - leftDancer.getDisplayHeight();
            leftY -= 15;
        }
        leftDancer.setPosition(leftX, leftY);
        rightX = Config.width / 2;
        rightY = Config.height - rightDancer.getDisplayHeight();
        rightY -= 15;
        rightDancer.setPosition(rightX, rightY);
        celebration.selectAnimation(0);
        // Whatever painter Config.stage reports as current is repainted under every frame as the
        // backdrop.
        Painter savedPainter = Config.stage.current();
        for (int i = 0; i < celebration.getSequenceLength(); i++) {
            savedPainter.paint(graphics);
            celebration.paint(graphics);
            celebration.nextFrame();
            rightDancer.paint(graphics);
            leftDancer.paint(graphics);
            leftDancer.advance(Config.frameStep);
            rightDancer.advance(Config.frameStep);
            canvas.flushGraphics();
        }
        celebration.selectAnimation(1);
        canvas.clearKeyStates();
        do {
            savedPainter.paint(graphics);
            celebration.paint(graphics);
            celebration.advance(Config.frameStep);
            rightDancer.paint(graphics);
            leftDancer.paint(graphics);
            leftDancer.advance(Config.frameStep);
            rightDancer.advance(Config.frameStep);
            canvas.flushGraphics();
        } while (canvas.getKeyStates() == 0);
    }

    /**
     * Scrolls the view to the player's column and blocks until it arrives. It scrolls backward when
     * the player is ahead of the other card and forward when behind. On a tie it keeps the last
     * direction.
     */
    private void movePlayer(CharacterCard player) {
        course.targetIndex = player.column;
        if (player == firstPlayer) {
            if (firstPlayer.column > secondPlayer.column) {
                course.backward = true;
            } else if (firstPlayer.column < secondPlayer.column) {
                course.backward = false;
            }
        } else {
            if (firstPlayer.column > secondPlayer.column) {
                course.backward = false;
            } else if (firstPlayer.column < secondPlayer.column) {
                course.backward = true;
            }
        }
        while (!course.isAtTarget()) {
            course.update();
        }
    }

    public final void redraw() {
        paint(graphics);
        canvas.flushGraphics();
    }

    /**
     * Painter hook; play passes this board to ScreenUtil.fadeOut. The board's picture is just the
     * course.
     */
    public final void paint(Graphics graphics) {
        course.paint2(graphics);
    }

    /**
     * The random value sets the die's starting frame, (7 - roll) * 2, and the result is (roll + 1)
     * * diceCount. For example, roll 2 with diceCount 2 starts at frame 10 and returns 6. The
     * second sprite uses animation 1 for two dice and is pinned to its last frame once it ends.
     * After 33 shared frames it gets four more frames alone.
     */
    public final int rollDice(int diceCount) {
        AnimatedSprite dice = AnimatedSprite.load("dice", "/animation/newsprite/");
        dice.setPosition(
                GameUtil.centerX(dice.getDisplayWidth()),
                GameUtil.centerY(dice.getDisplayHeight()));
        AnimatedSprite dice2 = AnimatedSprite.load("dice2", "/animation/newsprite/");
        dice2.setPosition(
                GameUtil.centerX(dice2.getDisplayWidth()),
                GameUtil.centerY(dice2.getDisplayHeight()));
        if (diceCount == 2) {
            dice2.selectAnimation(1);
        }
        int roll = GameUtil.nextRandom(8);
        dice.sequenceIndex = (7 - roll) * 2;
        for (int i = 0; i < 33; i++) {
            paint(graphics);
            dice.paint(graphics);
            dice2.paint(graphics);
            canvas.flushGraphics();
            dice.nextFrame();
            if (dice2.nextFrame()) {
                dice2.sequenceIndex = dice2.getSequenceLength() - 1;
            }
        }
        for (int i = 0; i < 4; i++) {
            dice2.paint(graphics);
            canvas.flushGraphics();
        }
        System.gc();
        GameUtil.sleep(500);
        return (roll + 1) * diceCount;
    }

    /**
     * Any card that firstPlayer.equals does not match gets firstPlayer back.
     */
    public final CharacterCard getOpponent(CharacterCard player) {
        if (firstPlayer.equals(player)) {
            return secondPlayer;
        }
        return firstPlayer;
    }

    /**
     * Returns who answers: the opponent when their activeItem is 1, otherwise the current player.
     * Resetting activeItem to -1 makes the steal work once.
     */
    public final CharacterCard resolveAnswerer() {
        CharacterCard rival = getOpponent(currentPlayer);
        if (rival.activeItem == 1) {
            new DialogText().showText(
                    rival + "使用搶答" + currentPlayer + "的題目被搶走囉~");
            rival.activeItem = -1;
            return rival;
        }
        return currentPlayer;
    }

    /**
     * Indices outside 0 to 8 are ignored. Cards 5 to 8 act at once and always spend one card: 5
     * sets the opponent's restState to 1, 6 and 8 set the opponent's status to 1 and 0, and 7
     * doubles the user's next roll. Cards 0 to 4 are spent only when claimSlot succeeds.
     */
    public final void useItem(CharacterCard user, int itemIndex) {
        if (itemIndex < 0 || itemIndex > 8) {
            return;
        }
        CharacterCard opponent = getOpponent(user);
        switch (itemIndex) {
            case 5:
                opponent.restState = 1;
                break;
            case 6:
                new DialogText().showText(user + "使用催眠卡！");
                opponent.setStatus(1);
                break;
            case 7:
                new DialogText().showText(user + "使用加倍卡，這次可以走兩倍的距離喔！");
                // rollDice multiplies by diceCount, so this doubles the next move.
                user.diceCount = 2;
                break;
            case 8:
                new DialogText().showText(user + "使用後退卡，" + opponent + "等等要向後退囉～");
                opponent.setStatus(0);
        }
        // When claimSlot fails, nothing is spent and only the opened card is told. The cheat
        // message shows either way.
        if (itemIndex < 5) {
            if (!user.claimSlot(itemIndex)) {
                if (user.opened) {
                    new DialogText().showText("已經使用卡片囉，要用掉才能再次使用喔！");
                }
            } else {
                new DialogText().showText("使用了一張卡片！");
                user.playUseAnim();
                user.slotValues[itemIndex]--;
            }
            if (Config.cheatEnabled) {
                new DialogText().showText(user + "使用" + itemNames[itemIndex] + "卡片！");
            }
        } else {
            user.playUseAnim();
            user.slotValues[itemIndex]--;
        }
    }
}
