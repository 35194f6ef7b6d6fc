import javax.microedition.lcdui.Graphics;

/**
 * Attack effect drawn above its target; plays its animation twice, then flags itself for removal
 * from the effect layer.
 */
public final class EnemyAttack extends Widget {
    private AnimatedSprite mover;

    public Widget target;
    private short hitCount;

    public EnemyAttack(Widget target, AnimatedSprite mover) {
        this.target = target;
        this.mover = mover;
    }

    public final short[] getFrameBounds(int frame) {
        return null;
    }

    public final short[] getBounds() {
        return null;
    }

    public final void draw(Graphics g) {
        // Placed above the target by the target's width.
        mover.setPosition(target.posX,
                target.posY - target.width);
        mover.draw(g);
        // Advances every fourth frame; after the last frame the animation restarts once, as
        // hitCount goes from 0 to 1.
        if (GameCanvas.instance.frameCounter % 4 == 0) {
            int stopIndex = mover.getCurrentFrameCount() - 1;
            if (mover.frame < stopIndex) {
                mover.nextFrame(false);
            } else {
                if (this.hitCount < 1) {
                    hitCount++;
                    mover.setFrame(0);
                } else {
                    for (int i = 0; (GameCanvas.instance.gameScreen.effectLayer.widgets != null)
                            && (i < GameCanvas.instance.gameScreen.effectLayer.widgets.length); ++i) {
                        // Only entries that are this object are flagged; removal itself is left to
                        // the layer.
                        if (GameCanvas.instance.gameScreen.effectLayer.widgets[i] == this) {
                            ((EnemyAttack) GameCanvas.instance.gameScreen.effectLayer.widgets[i]).removable = true;
                        }
                    }
                }
            }
        }
    }

    public final void drawFront(Graphics g) {
    }
}
