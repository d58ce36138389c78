/*
 * Blocking card picker drawn over the board. show() places the cursor, then redraws and polls keys
 * until done, and a chosen slot goes to BoardScreen.useItem. Slots 0 to 8 are items; 9 is the
 * close position when the player holds no cards.
 */
package unnamed;

import javax.microedition.lcdui.game.Sprite;

public final class CardMenu {

    public int selected;

    public int animFrame;

    public AnimatedSprite cardBack;

    public AnimatedSprite cardLabel;

    public Sprite numberSprite;

    public AnimatedSprite cursorSprite;

    public boolean done;

    private final BoardScreen board;

    public CharacterCard player;

    public CardMenu(BoardScreen screen, CharacterCard player) {
        board = screen;
        selected = 0;
        animFrame = 0;
        this.player = player;

        cardBack = AnimatedSprite.load("sys7_cardb", "/animation/newsprite/");
        cardBack.setPosition(
                GameUtil.centerX(cardBack.getDisplayWidth()),
                GameUtil.centerY(cardBack.getDisplayHeight()));

        cardLabel = AnimatedSprite.load("sys3_cardl", "/animation/newsprite/");
        cardLabel.setPosition(
                GameUtil.centerX(cardLabel.getDisplayWidth()),
                GameUtil.centerY(cardLabel.getDisplayHeight()));

        numberSprite = Config.loadSprite("/images/num_card.png", 11, 1);

        cursorSprite = AnimatedSprite.load("sys5_dn", "/animation/newsprite/");
        cursorSprite.setPosition(Config.width - cursorSprite.getDisplayWidth(), Config.height - cursorSprite.getDisplayHeight());
    }

    /*
     * Starts on the last slot that still holds cards;
     * with no cards at all the cursor sits on the close position (9).
     */
    public final void show() {
        if (player.totalValue() > 0) {
            do {
                selected = (selected - 1 + 9) % 9;
            } while (player.slotValue(selected) <= 0);
        } else {
            selected = 9;
        }
        board.canvas.clearKeyStates();
        while (!done) {
            drawFrame();
            handleKeys();
        }
        System.gc();
    }

    /**
     * With cards in hand, -3 and -4 move to the previous or next slot that holds cards, wrapping
     * past 8 and 0. For example, holding slots 2 and 5, moving forward from 5 checks 6, 7, 8, 0
     * and 1, then stops on 2. -5 uses the slot and closes. -7 closes at any time and is the only
     * key that works with no cards.
     */
    private void handleKeys() {
        int key = board.canvas.getKeyStates();
        if (player.totalValue() > 0) {
            if (key == -3) {
                do {
                    selected = (selected - 1 + 9) % 9;
                } while (player.slotValue(selected) <= 0);
                animFrame = 0;
            } else if (key == -4) {
                do {
                    selected = (selected + 1 + 9) % 9;
                } while (player.slotValue(selected) <= 0);
                animFrame = 0;
            } else if (key == -5) {
                board.useItem(player, selected);
                done = true;
            }
        }
        if (key == -7) {
            done = true;
        }
    }

    /**
     * The card back plays frames 0 to 2 after each open or move, then holds on 2; the label frame
     * is the selected index. For slots 0 to 8 the count is drawn at fixed offsets from the label:
     * frame 10 of the number strip at +92, and the digits at +110.
     */
    private void drawFrame() {
        board.course.paint2(board.graphics);
        cardBack.sequenceIndex = animFrame;
        cardBack.paint(board.graphics);
        if (animFrame < 2) {
            animFrame++;
        }
        cardLabel.sequenceIndex = selected;
        cardLabel.paint(board.graphics);
        if (selected < 9) {
            numberSprite.setFrame(10);
            numberSprite.setPosition(cardLabel.x + 92, cardLabel.y + 71);
            numberSprite.paint(board.graphics);
            ScreenUtil.drawNumber(numberSprite, player.slotValue(selected), cardLabel.x + 110, cardLabel.y + 71);
        }
        cursorSprite.paint(board.graphics);
        board.canvas.flushGraphics();
    }
}
