/*
 * Runs one quiz turn. The stream supplies a question file id and two event lists, one run for a
 * right answer and one for a wrong answer. run loads a QuestionPool, shows the question and
 * shuffles the choices. For an opened answerer card it then runs a key-driven menu of four choices
 * plus replay and hint entries; an unopened card answers at random. Item cards may then force a
 * correct answer, double the reward, erase it or redirect it to the opponent, and the reward is
 * added only for a right answer.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public final class QuizScreen {
    public short fileId;
    /**
     * Index 0 holds events run on a right answer and index 1 events run on a wrong one; each list
     * is read as a byte count of typed items.
     */
    public Vector[] choiceVectors = new Vector[2];
    /**
     * Position of the correct choice after shuffle; the row's first choice is the correct one.
     */
    public int answerIndex;

    public QuizScreen(DataInputStream r) {
        readFrom(r);
    }

    private void readFrom(DataInputStream r) {
        try {
            this.fileId = r.readShort();
            for (int i = 0; i < choiceVectors.length; i++) {
                this.choiceVectors[i] = new Vector();
                int n = r.readByte();
                for (int j = 0; j < n; j++) {
                    byte type = r.readByte();
                    EventList.readItem(this.choiceVectors[i], r, type);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void run() {
        // Menu entries 0 to 3 are the choices, 4 replays the question and 5 opens hints; false
        // marks a choice removed by a hint.
        boolean[] enabled = {true, true, true, true, true, true};
        QuestionPool pool = new QuestionPool(this, this.fileId);
        String question = pool.question;
        new DialogText(BoardScreen.instance.getOpponent(BoardScreen.instance.currentPlayer).getFaceAnim()).showText(question);
        final CharacterCard current = BoardScreen.instance.resolveAnswerer();

        this.answerIndex = shuffle(pool.choices);
        String[] choices = pool.choices;
        int selected = 0;

        AnimatedSprite cursor = AnimatedSprite.load("sys9_answer", "/animation/newsprite/");
        // drawOptions sets the cursor sprite's frame to the selected entry, so its frames line up
        // with the six entries.
        cursor.setPosition(GameUtil.centerX(cursor.getDisplayWidth()), GameUtil.centerY(cursor.getDisplayHeight()) - 40);

        if (current.opened) {
            Config.canvas.clearKeyStates();
            while (true) {
                drawOptions(selected, choices, enabled, cursor);
                Config.canvas.flushGraphics();
                GameUtil.sleep(1);

                // -2 moves forward and -1 back, skipping disabled entries; the do-while always
                // moves at least once and wraps over all six. -5 confirms.
                int key = Config.canvas.getKeyStates();
                if (key == -2) {
                    do {
                        selected = (selected + 1) % enabled.length;
                    } while (!enabled[selected]);
                } else if (key == -1) {
                    do {
                        selected = (selected - 1 + enabled.length) % enabled.length;
                    } while (!enabled[selected]);
                } else if (key == -5) {
                    // Replaying the question leaves the menu open.
                    if (selected == 4) {
                        new DialogText(BoardScreen.instance.getOpponent(BoardScreen.instance.currentPlayer).getFaceAnim()).showText(question);
                        continue;
                    }
                    if (selected == 5) {
                        // Hint picker; result 0 reveals a choice, 1 swaps the question, 2 removes a wrong choice, 3 closes
                        class HintDialog {
                            public AnimatedSprite hints;
                            public AnimatedSprite closeButton;
                            public Image crossImage;
                            public int selectedHint = 0;
                            public CharacterCard player;
                            public boolean done;
                            public int activeCount = 0;
                            public int[] optionX = {16, 50, 84};

                            {
                                this.player = current;
                                this.hints = AnimatedSprite.load("sys8_hints", "/animation/newsprite/");
                                this.hints.setPosition(GameUtil.centerX(this.hints.getDisplayWidth()), GameUtil.centerY(this.hints.getDisplayHeight()));
                                this.crossImage = Config.loadImage("/images/x.png");
                                this.closeButton = AnimatedSprite.load("sys5_dn", "/animation/newsprite/");
                                this.closeButton.setPosition(Config.width - this.closeButton.getDisplayWidth(), Config.height - this.closeButton.getDisplayHeight());
                            }

                            public final void run() {
                                for (int i = 0; i < this.player.slotUnlocked.length; i++) {
                                    if (this.player.slotUnlocked[i]) this.activeCount++;
                                }
                                // With no unlocked slot the result is preset to 3 and only the -7
                                // key can end the loop; otherwise the initial choice is the first
                                // unlocked slot counting from 0.
                                if (this.activeCount == 0) {
                                    this.selectedHint = 3;
                                } else {
                                    while (true) {
                                        this.selectedHint %= 3;
                                        if (this.player.slotUnlocked[this.selectedHint]) {
                                            break;
                                        }
                                        this.selectedHint++;
                                    }
                                }
                                while (!this.done) {
                                    draw();
                                    handleKeys();
                                }
                                System.gc();
                            }

                            private void handleKeys() {
                                int key = Config.canvas.getKeyStates();
                                if (this.activeCount > 0) {
                                    // -3 and -4 step left and right through unlocked slots only,
                                    // wrapping over three; -5 spends the slot, and -7 cancels with
                                    // result 3 even when slots are available.
                                    if (key == -3) {
                                        do {
                                            this.selectedHint = (this.selectedHint - 1 + 3) % 3;
                                        } while (!this.player.slotUnlocked[this.selectedHint]);
                                    } else if (key == -4) {
                                        do {
                                            this.selectedHint = (this.selectedHint + 1 + 3) % 3;
                                        } while (!this.player.slotUnlocked[this.selectedHint]);
                                    } else if (key == -5) {
                                        this.player.slotUnlocked[this.selectedHint] = false;
                                        this.done = true;
                                    }
                                }
                                if (key == -7) {
                                    this.selectedHint = 3;
                                    this.done = true;
                                }
                            }

                            private void draw() {
                                // The hints sprite shows the frame matching the highlighted slot;
                                // a locked slot gets a cross at its optionX offset.
                                this.hints.sequenceIndex = this.selectedHint;
                                this.hints.paint(BoardScreen.instance.graphics);
                                for (int i = 0; i < this.player.slotUnlocked.length; i++) {
                                    if (!this.player.slotUnlocked[i]) {
                                        Config.graphics.drawImage(this.crossImage, this.optionX[i] + this.hints.x + 2, this.hints.y + 44, 0);
                                    }
                                }
                                this.closeButton.paint(Config.graphics);
                                BoardScreen.instance.canvas.flushGraphics();
                            }
                        }
                        HintDialog dialog = new HintDialog();
                        dialog.run();
                        int result = dialog.selectedHint;
                            if (result == 0) {
                                // In 10 of 100 draws the callout shows a random enabled choice
                                // among the four, which may be wrong; otherwise it shows the
                                // correct one.
                                if (GameUtil.nextRandom(100) < 10) {
                                    int r;
                                    do {
                                        r = GameUtil.nextRandom(4);
                                    } while (!enabled[r]);
                                    showCallout(choices[r]);
                                } else {
                                    showCallout(choices[this.answerIndex]);
                                }
                            } else if (result == 1) {
                                // Switches to the pool's alternate row, reshuffles it and
                                // re-enables every entry before showing it; the cursor position is
                                // kept.
                                question = pool.otherQuestion;
                                this.answerIndex = shuffle(pool.otherChoices);
                                choices = pool.otherChoices;
                                for (int i = 0; i < enabled.length; i++) {
                                    enabled[i] = true;
                                }
                            new DialogText(BoardScreen.instance.getOpponent(BoardScreen.instance.currentPlayer).getFaceAnim()).showText(question);
                            } else if (result == 2) {
                                // Disables a random wrong choice; r may already be disabled, in
                                // which case no new choice is removed. A cursor on r moves to the
                                // next choice.
                                int r;
                                do {
                                    r = GameUtil.nextRandom(4);
                                } while (r == this.answerIndex);
                                enabled[r] = false;
                                if (selected == r) {
                                    selected = (selected + 1) % 4;
                                }
                            }
                        continue;
                    }
                    // Confirming any of entries 0 to 3 ends the menu with that pick.
                    break;
                }
            }
        } else {
            // nextRandom(100) above 50 covers 49 of 100 values, and these give the right answer;
            // the rest pick any of the choices, which may also be right.
            selected = GameUtil.nextRandom(100) > 50 ? this.answerIndex : GameUtil.nextRandom(choices.length);
        }

        // Checked after the pick, so activeItem 4 overrides any choice; it is spent by resetting
        // activeItem to -1.
        if (current.activeItem == 4) {
            new DialogText().showText("正確卡發威囉，這題一定答對！");
            selected = this.answerIndex;
            current.activeItem = -1;
        }

        // A right answer by the current player plays its success result; a right answer by another
        // card plays a failure for the current player and shows a message naming the answerer.
        if (selected == this.answerIndex) {
            if (current.equals(BoardScreen.instance.currentPlayer)) {
                BoardScreen.instance.currentPlayer.playResult(true);
            } else {
                BoardScreen.instance.currentPlayer.playResult(false);
                new DialogText().showText(current + "搶答成功！");
            }
            EventList.runAll(this.choiceVectors[0]);
        } else {
            // On a wrong answer only the current player's result is played; event list 1 runs
            // either way.
            if (current.equals(BoardScreen.instance.currentPlayer)) {
                BoardScreen.instance.currentPlayer.playResult(false);
            }
            EventList.runAll(this.choiceVectors[1]);
        }

        // Order matters: doubling comes first, then the opponent's activeItem 0 zeroes the reward, so
        // a doubled 600 still ends at 0. Cards 3 and 0 are spent even when the answer is wrong.
        int reward = 300;
        if (current.activeItem == 3) {
            new DialogText().showText("加倍卡發威囉，這次得分加倍！");
            reward = 600;
            current.activeItem = -1;
        }

        CharacterCard other = BoardScreen.instance.getOpponent(current);
        if (other.activeItem == 0) {
            new DialogText().showText(other + "使用立可白，" + current + "的得分被擦掉囉！");
            reward = 0;
            other.activeItem = -1;
        }

        // The opponent's activeItem 2 is checked and spent only on a right answer, moving the
        // whole reward to the opponent.
        if (selected == this.answerIndex) {
            if (other.activeItem == 2) {
                new DialogText().showText(other + "使用小偷卡，" + current + "的分數被偷走囉！");
                other.addEnergy(reward);
                other.activeItem = -1;
            } else {
                current.addEnergy(reward);
            }
        }
    }

    /**
     * Shuffles positions 1 to the end among themselves, then swaps position 0 with a random
     * position and returns that position, so the original first element ends at the returned
     * index. Example: A,B,C,D may become A,C,D,B, then idx 2 gives D,C,A,B and returns 2.
     */
    private static int shuffle(String[] arr) {
        for (int i = 1; i < arr.length; i++) {
            int j = GameUtil.nextRandom(arr.length - 1) + 1;
            String tmp = arr[j];
            arr[j] = arr[i];
            arr[i] = tmp;
        }
        int idx = GameUtil.nextRandom(arr.length);
        String tmp = arr[0];
        arr[0] = arr[idx];
        arr[idx] = tmp;
        return idx;
    }

    /**
     * Repaints the board and the cursor, then draws each choice 21 pixels apart starting 13 below
     * the cursor's top, in one colour when selected, another when disabled and a third otherwise;
     * entries 4 and 5 draw no text.
     */
    private static void drawOptions(int selected, String[] choices, boolean[] enabled, AnimatedSprite cursor) {
        BoardScreen.instance.course.paint2(Config.graphics);
        cursor.sequenceIndex = selected;
        cursor.paint(Config.graphics);
        int y = 13;
        for (int i = 0; i < choices.length; i++) {
            if (i == selected) {
                Config.graphics.setColor(12862976);
            } else if (!enabled[i]) {
                Config.graphics.setColor(14208975);
            } else {
                Config.graphics.setColor(3617331);
            }
            Config.graphics.drawString(choices[i], cursor.x + 30, cursor.y + y, 0);
            y += 21;
        }
    }

    /**
     * Paints the callout until advance reports a wrap, stepping time by Config.frameTime per loop
     * rather than by real time, then writes text over the last painted frame and blocks until a
     * key is down.
     */
    private static void showCallout(String text) {
        AnimatedSprite callout = AnimatedSprite.load("callout", "/animation/newsprite/");
        callout.setPosition(GameUtil.centerX(callout.getDisplayWidth()), GameUtil.centerY(callout.getDisplayHeight()));
        do {
            callout.paint(Config.graphics);
            Config.canvas.flushGraphics();
        } while (!callout.advance(Config.frameTime));
        Config.graphics.setColor(12912980);
        Config.graphics.drawString(text, callout.x + 36, callout.y + 30, 0);
        Config.canvas.flushGraphics();
        // Key states are cleared first, so only a press seen after this point ends the wait.
        Config.canvas.clearKeyStates();
        while (Config.canvas.getKeyStates() == 0) {
            GameUtil.sleep(1);
        }
    }
}
