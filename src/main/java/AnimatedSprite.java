/*
 * Plays frames from an AnimationData. An animation index and a frame number choose what draw
 * renders and which boxes the frame queries return, and mirrored flips both. The load methods
 * replace animData and pass in the current mirrored flag, so that flag must be set before loading.
 * The index and frame setters check against the loaded frame counts, and most queries return 0 or
 * null while nothing is loaded.
 */
import javax.microedition.lcdui.Graphics;

public final class AnimatedSprite extends Widget {

    public AnimationData animData;
    // Current animation index.
    public short animIndex;
    public short frame;
    public boolean mirrored;

    /**
     * Loads animation by path.
     *
     * @param aniPath path
     * @return true if the animation was loaded
     */
    public final boolean loadAnimation(final String aniPath) {
        animData = ImageLoader.loadAnimation(aniPath, this.mirrored);
        if (animData != null) {
            return true;
        }
        return false;
    }

    /**
     * Loads animation by path at specified index.
     * @param aniPath path
     * @param animIndex index
     * @return true if the animation was loaded
     */
    public final boolean loadAnimationAt(final String aniPath, final int animIndex) {
        animData = ImageLoader.loadAnimationPart(aniPath, this.mirrored, animIndex);
        if (animData != null) {
            return true;
        }
        return false;
    }

    /**
     * 链接动画
     */
    public final boolean loadLinkedAnimation(final String path, final String[] sourceNames, final String[] targetNames, final int index) {
        // Without target names this is a plain partial load at index; otherwise the whole file is
        // loaded and the named parts are linked at index.
        if (targetNames == null) {
            return this.loadAnimationAt(path, index);
        }
        animData = new AnimationData();
        if (animData.load(path)) {
            animData.link(sourceNames, targetNames, this.mirrored, index);
            return true;

        }
        return false;
    }

    // 取得某个动作的画面帧数
    public final int getFrameCountOf(final int index) {
        // Returns 0 whenever the current index is negative, even for a valid requested index.
        if (this.animIndex < 0) {
            return 0;
        }
        if (animData == null) {
            return 0;
        }
        return animData.getFrameCount(index);
    }

    // 取得当前动作的画面帧数
    public final int getCurrentFrameCount() {
        if (this.animIndex < 0) {
            return 0;
        }
        if (animData == null) {
            return 0;
        }
        return animData.getFrameCount(this.animIndex);
    }

    // Returns animation count.
    private int getAnimCount() {
        if (animData != null) {
            return animData.getAnimationCount();
        }
        return 0;
    }

    private short[] computeBoxes(final int boxType) {
        short[] box = null;
        if (animData != null) {
            box = animData.getFrameBoxes(this.animIndex, this.frame, this.posX, this.posY, boxType, this.mirrored);
        }
        return box;
    }

    private short[] computeBoxesAt(final int action, final int boxType) {
        if (animData != null) {
            return animData.getAnimationBoxes(action, this.posX, this.posY, boxType, this.mirrored);
        }
        return null;
    }

    // Sets current animation.
    public final void setAnimIndex(final int index) {
        if (index < 0) {
            return;
        }
        // Indices past the last animation are ignored; an accepted index passes through a byte
        // cast, so values above 127 wrap negative.
        if (index <= this.getAnimCount() - 1) {
            this.animIndex = (short) (byte) index;
        }
        // Pulls the frame back to the new animation's last frame when it is out of range; frame 6
        // in a 4-frame animation becomes 3.
        if (this.frame > this.getFrameCountOf(this.animIndex) - 1 && this.getFrameCountOf(this.animIndex) - 1 >= 0) {
            this.frame = (short) (this.getFrameCountOf(this.animIndex) - 1);
        }
    }

    public final void nextFrame(final boolean loop) {
        // At the last frame, loop restarts at 0; without loop the last frame holds.
        if (this.frame < this.getFrameCountOf(this.animIndex) - 1) {
            this.frame += 1;
            return;
        }
        if (loop) {
            this.frame = 0;
        }
    }

    public final void setFrame(final int frameIndex) {
        // Frame numbers past the last frame are ignored.
        if (frameIndex <= this.getFrameCountOf(this.animIndex) - 1) {
            this.frame = (short) frameIndex;
        }
    }

    public final void setPosition(final int x, final int y) {
        this.posX = (short) x;
        this.posY = (short) y;
    }

    public final void draw(Graphics g) {
        if (visible && animData != null) {
            animData.draw(g, animIndex, frame, posX, posY, mirrored);
        }
    }

    public final short[] getBounds() {
        // Mirroring reflects the box about x = 0, so the new left edge is -(x + width); {-4, -40,
        // 20, 40} becomes {-16, -40, 20, 40}.
        if (!this.mirrored) {
            return this.animData.getBounds();    //boundingBox
        }
        final short[] boundingBox = this.animData.getBounds();
        return new short[] {
            (short) -(boundingBox[0] + boundingBox[2]),
            boundingBox[1],
            boundingBox[2],
            boundingBox[3]
        };
    }

    public final void drawFront(Graphics g) {
        g.setColor(16711680);
        // Red debug outlines of the type-0 boxes of action 0.
        short[] boxes = this.getWorldBoxes(0, 0);
        for (int i = 0; boxes != null && i < boxes.length; i += 4) {
            g.drawRect(boxes[i], boxes[i + 1], boxes[i + 2], boxes[i + 3]);
        }
    }

    /**
     * Boxes for the current animation and frame at the current position.
     */
    public final short[] getFrameBounds(final int boxType) {
        return this.computeBoxes(boxType);
    }

    /**
     * Boxes for a whole action at the current position, independent of the current frame.
     */
    public final short[] getWorldBoxes(final int action, final int boxType) {
        return this.computeBoxesAt(action, boxType);
    }
}
