/*
 * Plays an attack animation over a target widget as an effect. draw places the sprite above the
 * target every frame, steps its frames and, after the second play-through, marks its own slot in
 * the game screen's effect layer as removable. Both bounds methods return null, so the widget
 * reports no hit area of its own.
 */
import javax.microedition.lcdui.Graphics;

public final class EnemyAttack extends Widget {
    private AnimatedSprite sprite;

    public Widget target;
    /**
     * Counts restarts; with one restart allowed, the animation runs twice before removal.
     */
    private short replayCount;

    public EnemyAttack(Widget target, AnimatedSprite sprite) {
        this.target = target;
        this.sprite = sprite;
    }

    public final short[] getFrameBounds(int frame) {
        return null;
    }

    public final short[] getBounds() {
        return null;
    }

    public final void draw(Graphics g) {
        // Repositioned on every call, so the effect follows the target as it moves.
        sprite.setPosition(target.posX,
                target.posY - target.width);
        sprite.draw(g);
        // Advances every fourth frame; after the last frame the animation restarts once, as
        // replayCount goes from 0 to 1.
        if (GameCanvas.instance.frameCounter % 4 == 0) {
            int stopIndex = sprite.getCurrentFrameCount() - 1;
            if (sprite.frame < stopIndex) {
                sprite.nextFrame(false);
            } else {
                if (this.replayCount < 1) {
                    replayCount++;
                    sprite.setFrame(0);
                } else {
                    // The slot is matched by reference, so only this instance is flagged; the flag
                    // is set again on later passes while the widget stays in the layer.
                    for (int i = 0; (GameCanvas.instance.gameScreen.effectLayer.widgets != null)
                            && (i < GameCanvas.instance.gameScreen.effectLayer.widgets.length); ++i) {
                        if (GameCanvas.instance.gameScreen.effectLayer.widgets[i] == this) {
                            GameCanvas.instance.gameScreen.effectLayer.widgets[i].removable = true;
                        }
                    }
                }
            }
        }
    }

    public final void drawFront(Graphics g) {
    }
}
