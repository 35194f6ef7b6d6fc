/*
 * Models a map character drawn from either one image (kind 0) or an animated sprite (kind 1),
 * together with its combat data: layered attribute arrays, health and burst, skill slots, timed
 * effects and skill use counts. Scripted moves go through moveTo or moveForward, which set a
 * target; updateMovement then approaches it each frame through moveStep. Free wandering goes
 * through activate and update, which turn at random and step with collision checks. Combat rounds
 * call tick, which refills health and burst through addHealth and addBurst, both capped by
 * getAttribute. The string constructor reads GameData and GameCanvas state, so that state must
 * exist first.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Player extends Widget {

    /**
     * Selects the drawing mode: 0 uses the image and hitBoxes, 1 uses the sprite; sprite-only
     * methods return early for any other value.
     */
    public byte kind;
    private Image image;
    public AnimatedSprite sprite;
    /**
     * Groups of four shorts (x, y, width, height) relative to the anchor position; only the image
     * constructor fills them.
     */
    public short[] hitBoxes;
    /**
     * Facing code used throughout: 0 moves down (+y), 1 up (-y), 2 left (-x), 3 right (+x);
     * setDirection also uses it as the sprite animation index.
     */
    public byte moveDirection;
    /**
     * Pixels per step for both free and scripted movement, and also the tolerance within which
     * updateMovement treats an axis as reached.
     */
    public byte moveStep = 5;
    public String name;
    /**
     * Marks the player's side; getAttribute applies the global bonus only when this is true.
     */
    public boolean friendly = true;
    public byte team;
    public String avatarPath;
    public PlayerSprite avatar;
    public String iconPath;
    public Image icon; // 小头像
    public byte number;
    public short[] colors;
    public short hairColor;
    public short skinColor;
    public byte rarity; // 品质
    public byte bonus;
    public short level = 1;
    public int exp = 0;
    public int nextLevelExp = 200;
    public int timer;
    public short[] stats;
    public short health = 0;
    public short burst = 0;
    public short[] baseAttributes; //原始属性值
    public short[] equipBonus;     //装备提供的属性值
    public short[] skillBonus;     //技能提供的属性值
    public short[] buffBonus;      //Buff提供的属性值
    public short[] extraBonus;     //额外提供的属性值
    public short[] itemBonus;      //道具提供的属性值
    public Skill[][] skillSlots; //技能栏
    public short[] useCounts;    //各种技能的使用次数
    public short rating = 0;
    public short ratingPercent = 0;

    public boolean topRated = false;

    public byte[] tagData;
    public Random random;

    /**
     * Drawing bounds relative to the anchor, {x, y, width, height}, returned by getBounds.
     */
    private short[] box;

    /**
     * Casting state driven by draw: castFrames is how many times the current animation plays, and
     * castIndex counts the completed plays.
     */
    public boolean casting;
    public byte castFrames;
    public byte castIndex;

    public boolean frozen;
    private byte tickCounter = 0;
    private byte tickInterval = 5; // 每回合心跳间隔。
    private byte healRatio = 1;  // 每次心跳增加体力的比例 N%.
    private byte burstTicks = 0;
    private byte burstInterval = 5;
    private byte burstAmount = 3;
    private byte[] primaryEffect = null;   //0:效果 1:回合数
    private byte[] secondaryEffect = null; //0:效果 1:回合数

    public short targetX;
    public short targetY;
    /**
     * Facing to adopt on arrival; a value outside 0..3 keeps the last walking direction.
     */
    public byte targetDirection;
    public boolean moving;
    /**
     * When true, each step turns the sprite toward the target; when false, moveStep heads for the
     * target without changing facing. It is reset to true on arrival.
     */
    public boolean faceTarget = true;
    /**
     * Axis order for scripted moves: X is closed before Y when true, Y before X otherwise.
     */
    public boolean horizontalFirst = true;
    /**
     * update runs only when active is set and activate has been called afterwards to set
     * activated.
     */
    public boolean active;
    public boolean activated;
    /**
     * Wander area {x, y, width, height} in map coordinates; null leaves wandering unrestricted.
     */
    public short[] moveArea;

    // 上次随机改变方向的时间
    public long lastTurnTime;
    // 随机改变方向的时间间隔（毫秒）
    public long turnInterval = 5 * 1000L;

    /**
     * Only creates the random source; display and combat fields keep their defaults.
     */
    public Player() {
        random = new Random();
    }

    public Player(Image image) {
        priority = 1;
        kind = 0;
        this.image = image;
        // Bounds put the anchor at the bottom centre of the image; a 20x40 image gives {-10, -40,
        // 20, 40}.
        box = new short[]{(short) (-this.image.getWidth() / 2), (short) (-this.image.getHeight()), (short) this.image.getWidth(), (short) this.image.getHeight()};
        width = box[3];
        // The collision area is an 8-pixel strip along the image's bottom edge, as wide as the
        // image; the 20x40 image gives {-10, -8, 20, 8}.
        hitBoxes = new short[]{(short) (-this.image.getWidth() / 2), -8, (short) this.image.getWidth(), 8};
    }

    public Player(AnimatedSprite sprite) {
        priority = 1;
        kind = 1;
        this.sprite = sprite;
        if (this.sprite != null) {
            // Bounds come from the sprite's animation data, so the sprite must already have an
            // animation loaded.
            box = this.sprite.getBounds();
        }
        width = box[3];
    }

    public Player(String row, boolean isLearned) {
        if (row != null) {
            // Expects at least ten tab-separated fields: id, name, icon path, avatar path,
            // number, two comma lists of stats, skill ids, the levels that unlock them, and team.
            String[] data = DataParser.split(row, "\t");
            this.id = DataParser.parseShort(data[0]);
            this.name = data[1];
            this.iconPath = data[2];
            this.avatarPath = data[3];
            this.number = DataParser.parseByte(data[4]);
            short[] growthStats = DataParser.parseShorts(data[5], ",");
            this.baseAttributes = DataParser.parseShorts(data[6], ",");
            // Base attributes are blended with the second stat list for the current game level.
            // Index 0 then serves as maximum health and index 1 as maximum burst, and both start
            // full.
            this.baseAttributes = GameData.blendStats(baseAttributes, growthStats, GameCanvas.instance.gameScreen.date.getDayOfYear());
            this.health = baseAttributes[0];
            this.burst = baseAttributes[1];
            if (GameData.skillTable == null) {
                // The table is parsed once and shared through GameData, so later instances and
                // getSkill reuse it.
                GameData.skillTable = DataParser.readDelimitedTable(DataParser.readText("/bin/skill.txt"), "skills:", "end", null, "\t");
            }
            short[] defaultSkillSet = new short[]{1, 7, 13, 19, 25, 31, 37, 43, 49};
            short[] skillIds = DataParser.parseShorts(data[7], ",");
            short[] unlockLevels;
            // Ids in data[7] pair by position with required levels in data[8]; ids 55,61 with
            // levels 3,8 at game level 5 append only 55 to the default set.
            if ((unlockLevels = DataParser.parseShorts(data[8], ",")) != null) {
                for (int i = 0; i < unlockLevels.length; ++i) {
                    if (GameCanvas.instance.gameScreen.date.getDayOfYear() >= unlockLevels[i]) {
                        defaultSkillSet = DataParser.appendValue(defaultSkillSet, skillIds[i]);
                    }
                }
            }
            // Each chosen id goes to GameData.addSkillToPlayer with isLearned passed through
            // unchanged.
            for (int i = 0; i < defaultSkillSet.length; ++i) {
                if (isLearned) {
                    GameData.addSkillToPlayer(this, defaultSkillSet[i], true);
                } else {
                    GameData.addSkillToPlayer(this, defaultSkillSet[i], false);
                }
            }
            this.team = DataParser.parseByte(data[9]);
            // Counts are indexed directly by skill id, so countUse and getUseCount take ids 0 to
            // 18; a larger id throws ArrayIndexOutOfBoundsException.
            this.useCounts = new short[19];
            // The avatar sprite is built only when GameConfig.screenLayout is 0; otherwise avatar stays
            // null.
            if (GameConfig.screenLayout == 0) {
                this.avatar = new PlayerSprite(this.avatarPath, false);
            }
            icon = ImageLoader.load(iconPath, 1);
        }
        random = new Random();
    }

    public final short[] getBounds() {
        return box;
    }

    public final void draw(Graphics g) {
        if (!this.visible) {
            return;
        }
        switch (kind) {
            case 0:
                if (this.image != null) {
                    // The anchor matches the bounds set in the image constructor.
                    g.drawImage(this.image, this.posX, this.posY, Graphics.HCENTER | Graphics.BOTTOM);
                    return;
                }
                break;
            case 1: {
                if (this.sprite == null) return;
                this.sprite.posX = this.posX;
                this.sprite.posY = this.posY;
                this.sprite.draw(g);
                //处于施法状态
                if (this.casting && GameCanvas.instance.frameCounter % 4 == 0) {
                    if (this.sprite.frame < this.sprite.getCurrentFrameCount() - 1) {
                        this.sprite.nextFrame(false);
                        return;
                    }
                    if (this.castIndex < this.castFrames - 1) {
                        ++this.castIndex;
                        this.sprite.setFrame(0);
                        return;
                    }
                    this.casting = false;
                    this.castFrames = 0;
                    this.castIndex = 0;
                    if (GameCanvas.instance.gameScreen.camera.enabled) {
                        GameCanvas.instance.gameScreen.camera.setMode(0);
                    }
                }
                break;
            }
        }
    }

    private void advanceSprite(boolean loop) {
        if (this.kind != 1) {
            return;
        }
        if (this.sprite == null) {
            return;
        }
        this.sprite.nextFrame(loop);
    }

    public final void setSpriteFrame(int frame) {
        if (this.kind != 1) {
            return;
        }
        if (this.sprite == null) {
            return;
        }
        this.sprite.setFrame(frame);
    }

    /**
     * Returns world-space boxes: for an image, the first hitBox offset by the position; for a
     * sprite, the boxes of action 0 and the requested type after syncing the sprite's position.
     * Returns null when there is nothing to measure.
     */
    public final short[] getFrameBounds(int boxType) {
        short[] bounds = null;
        switch (this.kind) {
            case 0: {
                if (this.image == null) {
                    return null;
                }
                bounds = new short[]{
                        (short) (this.posX + this.hitBoxes[0]),
                        (short) (this.posY + this.hitBoxes[1]),
                        this.hitBoxes[2],
                        this.hitBoxes[3]
                };
                break;
            }
            case 1: {
                if (this.sprite == null) {
                    return null;
                }
                this.sprite.posX = this.posX;
                this.sprite.posY = this.posY;
                if ((bounds = this.sprite.getWorldBoxes(0, boxType)) != null) break;
                return null;
            }
        }
        return bounds;
    }

    /**
     * Builds a box the size of the first type-1 box, placed right next to it on the facing side;
     * bounds {100, 50, 20, 30} facing right (3) give {120, 50, 20, 30}. Returns null when there
     * are no bounds or the direction is unknown.
     */
    public final short[] getReachBox() {
        short[] bounds;
        if ((bounds = this.getFrameBounds(1)) != null) {
            if (this.moveDirection == 3) {
                return new short[]{(short) (bounds[0] + bounds[2]), bounds[1], bounds[2], bounds[3]};
            }
            if (this.moveDirection == 2) {
                return new short[]{(short) (bounds[0] - bounds[2]), bounds[1], bounds[2], bounds[3]};
            }
            if (this.moveDirection == 1) {
                return new short[]{bounds[0], (short) (bounds[1] - bounds[3]), bounds[2], bounds[3]};
            }
            if (this.moveDirection == 0) {
                return new short[]{bounds[0], (short) (bounds[1] + bounds[3]), bounds[2], bounds[3]};
            }
        }
        return null;
    }

    /**
     * Ignored for image players, so their moveDirection never changes here.
     */
    public final void setDirection(int direction) {
        if (this.kind != 1) {
            return;
        }
        this.moveDirection = (byte) direction;
        if (this.sprite != null) {
            this.sprite.setAnimIndex(direction);
        }
    }

    /**
     * Called each frame while moving. Each call steps at most once, along the first axis that is
     * still more than moveStep away; once both axes are within tolerance, the move ends. With posX
     * 100, target 112 and step 5, it steps to 105, then 110; 115 would pass 112, so X counts as
     * done.
     */
    public final void updateMovement() {
        if (this.moving) {
            if (this.horizontalFirst) {
                if (this.posX - this.moveStep > this.targetX) {
                    if (this.faceTarget) {
                        this.setDirection(2);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posX + this.moveStep < this.targetX) {
                    if (this.faceTarget) {
                        this.setDirection(3);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posY - this.moveStep > this.targetY) {
                    if (this.faceTarget) {
                        this.setDirection(1);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posY + this.moveStep < this.targetY) {
                    if (this.faceTarget) {
                        this.setDirection(0);
                    }
                    this.moveStep();
                    return;
                }
                // Arrival: snaps to the exact target, shows the standing frame, applies
                // targetDirection and sets camera mode 2.
                this.setSpriteFrame(0);
                this.posX = this.targetX;
                this.posY = this.targetY;
                this.moving = false;
                if (this.targetDirection >= 0 && this.targetDirection <= 3) {
                    this.setDirection(this.targetDirection);
                }
                this.faceTarget = true;
                GameCanvas.instance.gameScreen.camera.setMode(2);
            } else {
                if (this.posY - this.moveStep > this.targetY) {
                    if (this.faceTarget) {
                        this.setDirection(1);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posY + this.moveStep < this.targetY) {
                    if (this.faceTarget) {
                        this.setDirection(0);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posX - this.moveStep > this.targetX) {
                    if (this.faceTarget) {
                        this.setDirection(2);
                    }
                    this.moveStep();
                    return;
                }
                if (this.posX + this.moveStep < this.targetX) {
                    if (this.faceTarget) {
                        this.setDirection(3);
                    }
                    this.moveStep();
                    return;
                }
                this.setSpriteFrame(0);
                this.posX = this.targetX;
                this.posY = this.targetY;
                this.moving = false;
                if (this.targetDirection >= 0 && this.targetDirection <= 3) {
                    this.setDirection(this.targetDirection);
                }
                this.faceTarget = true;
                GameCanvas.instance.gameScreen.camera.setMode(2);
            }
        }
    }

    /**
     * Moves one step and advances the walk animation; only sprite players move.
     */
    public final void moveStep() {
        if (this.kind != 1) {
            return;
        }
        if (this.sprite == null) {
            return;
        }
        this.sprite.posX = this.posX;
        this.sprite.posY = this.posY;
        boolean canMove = true;
        short[] boxes = null;
        // 先用移动后的碰撞框检查地图边界和障碍
        if (!this.moving && (boxes = this.sprite.getWorldBoxes(0, 0)) != null) {
            for (int i = 0; i < boxes.length; i += 4) {
                switch (this.moveDirection) {
                    case 0: {
                        boxes[i + 1] += this.moveStep;
                        break;
                    }
                    case 1: {
                        boxes[i + 1] -= this.moveStep;
                        break;
                    }
                    case 2: {
                        boxes[i] -= this.moveStep;
                        break;
                    }
                    case 3: {
                        boxes[i] += this.moveStep;
                        break;
                    }
                }
                // Any shifted box that leaves the map rectangle blocks the step; a box at x 2
                // moving left by 5 reaches -3 and fails.
                if (boxes[i] < 0 || boxes[i] + boxes[i + 2] > GameCanvas.instance.gameScreen.mapWidth || boxes[i + 1] < 0 || boxes[i + 1] + boxes[i + 3] > GameCanvas.instance.gameScreen.mapHeight) {
                    canMove = false;
                    break;
                }
            }
            if (canMove) {
                // Obstacle and unit tests both receive the already shifted boxes, and either one
                // can block.
                if (GameCanvas.instance.gameScreen.obstacles != null && GameCanvas.instance.gameScreen.obstacles.hits(boxes)) {
                    canMove = false;
                }
                if (GameCanvas.instance.gameScreen.units != null && GameCanvas.instance.gameScreen.units.collides(boxes, this, 1)) {
                    canMove = false;
                }
            }
        }
        if (canMove) {
            // A scripted move with faceTarget false steps toward the target, X before Y, and
            // clamps the last partial step, so the player moves without turning. posX 108 heading
            // for 110 with step 5 lands exactly on 110.
            if (this.moving && !this.faceTarget) {
                if (this.posX < this.targetX) {
                    if (this.targetX - this.posX < this.moveStep) {
                        this.posX = this.targetX;
                    } else {
                        this.posX += this.moveStep;
                    }
                } else if (this.posX > this.targetX) {
                    if (this.posX - this.targetX < this.moveStep) {
                        this.posX = this.targetX;
                    } else {
                        this.posX -= this.moveStep;
                    }
                } else if (this.posY > this.targetY) {
                    if (this.posY - this.targetY < this.moveStep) {
                        this.posY = this.targetY;
                    } else {
                        this.posY -= this.moveStep;
                    }
                } else if (this.posY < this.targetY) {
                    if (this.targetY - this.posY < this.moveStep) {
                        this.posY = this.targetY;
                    } else {
                        this.posY += this.moveStep;
                    }
                }
            } else {
                // Otherwise the step follows the facing direction that updateMovement or update
                // set.
                switch (this.moveDirection) {
                    case 0: {
                        this.posY += this.moveStep;
                        break;
                    }
                    case 1: {
                        this.posY -= this.moveStep;
                        break;
                    }
                    case 2: {
                        this.posX -= this.moveStep;
                        break;
                    }
                    case 3: {
                        this.posX += this.moveStep;
                        break;
                    }
                }
            }
        }
        if (canMove) {
            this.advanceSprite(true);
            return;
        }
        // A blocked player keeps animating in place only when the inherited id field equals 1;
        // otherwise its frame stays put.
        if (this.id == 1) {
            this.advanceSprite(true);
        }
    }

    /**
     * Only records the target; the motion happens in later updateMovement calls. A direction
     * outside 0..3 keeps the walking direction on arrival.
     */
    public final void moveTo(final int x, final int y, final int direction) {
        this.targetX = (short) x;
        this.targetY = (short) y;
        this.targetDirection = (byte) direction;
        this.moving = true;
    }

    /**
     * Targets the point distance pixels ahead of the current facing and keeps that facing on
     * arrival; does nothing for a direction outside 0..3.
     */
    public final void moveForward(final int distance) {
        switch (this.moveDirection) {
            case 0: {
                this.moveTo(this.posX, this.posY + distance, this.moveDirection);
                break;
            }
            case 1: {
                this.moveTo(this.posX, this.posY - distance, this.moveDirection);
                break;
            }
            case 2: {
                this.moveTo(this.posX - distance, this.posY, this.moveDirection);
                break;
            }
            case 3: {
                this.moveTo(this.posX + distance, this.posY, this.moveDirection);
                break;
            }
        }
    }

    /**
     * Draws debug outlines in red (0xFF0000): sprites draw their own type-0 boxes, images draw
     * every hitBox at the current position.
     */
    public final void drawFront(final Graphics graphics) {
        graphics.setColor(16711680);
        if (this.kind == 1) {
            if (this.sprite != null) {
                this.sprite.setPosition(this.posX, this.posY);
                this.sprite.drawFront(graphics);
            }
            return;
        }
        if (this.kind != 0) {
            return;
        }
        if (this.hitBoxes == null) {
            return;
        }
        for (int i = 0; i < this.hitBoxes.length; i += 4) {
            graphics.drawRect(this.posX + this.hitBoxes[i], this.posY + this.hitBoxes[i + 1], this.hitBoxes[i + 2], this.hitBoxes[i + 3]);
        }
    }

    /**
     * Takes effect only once active is set; repeated calls change nothing.
     */
    public final void activate() {
        if (!this.active) {
            return;
        }
        if (this.activated) {
            return;
        }
        this.activated = true;
    }

    /**
     * Wandering step, skipped unless the player is active, activated and not frozen.
     */
    public final void update() {
        if (!this.active) {
            return;
        }
        if (!this.activated) {
            return;
        }
        if (this.frozen) {
            return;
        }
        // 定时随机改变移动方向。
        if (lastTurnTime == 0) {
            // Zero means no turn has happened yet, so the first update starts the interval instead
            // of turning at once.
            lastTurnTime = System.currentTimeMillis();
        }
        if (System.currentTimeMillis() - this.lastTurnTime > this.turnInterval) {
            this.lastTurnTime = System.currentTimeMillis();
            // Every turnInterval milliseconds (5 seconds by default), GameData.randomBetween with
            // bounds 0 and 3 picks a new facing.
            this.setDirection(GameData.randomBetween(GameCanvas.random, 0, 3));
        }
        // Outside moveArea the player stands on frame 0 only while it still faces further outward;
        // facing back toward the area lets it step again.
        if (this.moveArea != null) {
            if (this.posX < this.moveArea[0] && this.moveDirection == 2) {
                this.setSpriteFrame(0);
                return;
            }
            if (this.posX > this.moveArea[0] + this.moveArea[2] && this.moveDirection == 3) {
                this.setSpriteFrame(0);
                return;
            }
            if (this.posY < this.moveArea[1] && this.moveDirection == 1) {
                this.setSpriteFrame(0);
                return;
            }
            if (this.posY > this.moveArea[1] + this.moveArea[3] && this.moveDirection == 0) {
                this.setSpriteFrame(0);
                return;
            }
        }
        this.moveStep();
    }

    /**
     * Finds this player's Skill for a 1-based id. Column 2 of table row skillId-1 gives a 1-based
     * slot, whose row is searched for a matching typeId; the result is null if none matches. For
     * skillId 7, row 6 is read, and if its slot is 2, skillSlots[1] is scanned.
     */
    public final Skill getSkill(final int skillId) {
        if (GameData.skillTable == null) {
            GameData.skillTable = DataParser.readDelimitedTable(DataParser.readText("/bin/skill.txt"), "skills:", "end", null, "\t");
        }
        int slotIndex = DataParser.parseByte(GameData.skillTable[skillId - 1][2]);
        Skill skill = null;
        for (int i = 0; i < this.skillSlots[slotIndex - 1].length; ++i) {
            if (this.skillSlots[slotIndex - 1][i].typeId == skillId) {
                skill = this.skillSlots[slotIndex - 1][i];
                break;
            }
        }
        return skill;
    }

    /**
     * Sums whichever base and bonus arrays exist at index, scales friendly players when teamBonus
     * is set, then adds extraBonus unscaled. With sum 200, menuState 2 and bestDefenseBoost 5:
     * 200*120/100 = 240, 240*105/100 = 252, plus an extra 10 gives 262. Results are truncated to
     * short.
     */
    public final short getAttribute(int index, boolean teamBonus) {
        short value = 0;
        if (this.baseAttributes != null) {
            value = (short) (value + this.baseAttributes[index]);
        }
        if (this.equipBonus != null) {
            value += this.equipBonus[index];
        }
        if (this.skillBonus != null) {
            value += this.skillBonus[index];
        }
        if (this.buffBonus != null) {
            value += this.buffBonus[index];
        }
        if (this.itemBonus != null) {
            value += this.itemBonus[index];
        }
        // 我方队员按全局加成放大属性值。
        if (teamBonus && friendly) {
            value = (short) (value * (100 + 10 * GameData.menuState) / 100);
            value = (short) (value * (100 + GameData.bestDefenseBoost) / 100);
        }

        if (this.extraBonus != null) {
            value += this.extraBonus[index];
        }

        return value;
    }

    /**
     * One round: both counters advance, and tickEffects fires each refill when its counter reaches
     * its interval.
     */
    public final void tick() {
        tickCounter++;
        burstTicks++;
        tickEffects();
    }

    private void tickEffects() {
        //按最大体力的比例增加体力
        if (tickCounter >= tickInterval) {
            tickCounter = 0;
            // With the default 1% ratio, maximum health 350 yields 3, while 80 yields 0, which is
            // raised to the minimum of 1.
            short value = (short) (getAttribute(0, true) * healRatio / 100); //基于最大体力计算
            if (value <= 0) {
                value = 1;
            }
            addHealth(value);
            if (friendly) {
                System.out.println(new StringBuffer().append("我方队员[").append(name).append("]+").append(value).append("点体力!").toString());
            } else {
                System.out.println(new StringBuffer().append("敌方队员[").append(name).append("]+").append(value).append("点体力!").toString());
            }
        }
        // 爆发增加
        if (burstTicks >= burstInterval) {
            // Every burstInterval rounds (5 by default), burstAmount (3) is added, capped by
            // addBurst.
            burstTicks = 0;
            addBurst(burstAmount);
            if (friendly) {
                System.out.println(new StringBuffer().append("我方队员[").append(name).append("]+").append(burstAmount).append("点爆发!").toString());
            } else {
                System.out.println(new StringBuffer().append("敌方队员[").append(name).append("]+").append(burstAmount).append("点爆发!").toString());
            }
        }
    }

    /**
     * Adds a signed amount. A gain is capped at maximum health from getAttribute(0, true), and a
     * loss is floored at 0. Health 95 with maximum 100 and amount 10 gives 100; amount -120 gives
     * 0.
     */
    public final void addHealth(int amount) {
        System.out.println(new StringBuffer().append(this.name).append("体力要增加了 +").append(amount).toString());
        System.out.println(new StringBuffer().append(this.name).append("增加前的体力=").append(this.health).toString());
        this.health += amount;
        if (amount > 0) {
            short maxHealth = getAttribute(0, true);
            if (this.health > maxHealth) {
                this.health = maxHealth;
            }
            System.out.println(new StringBuffer().append(this.name).append("当前的体力上限=").append(maxHealth).toString());
        } else if (this.health < 0) {
            this.health = 0;
        }
        System.out.println(new StringBuffer().append(this.name).append("增加后的体力=").append(this.health).toString());
    }

    /**
     * Same rules as addHealth, with attribute 1 as the burst maximum.
     */
    public final void addBurst(int amount) {
        System.out.println(new StringBuffer().append(this.name).append("爆发要增加了 +").append(amount).toString());
        System.out.println(new StringBuffer().append(this.name).append("增加前的爆发=").append(this.burst).toString());
        this.burst += amount; //爆发值的增加或扣减。
        if (amount > 0) {
            short maxBurst = getAttribute(1, true);
            if (this.burst > maxBurst) {
                this.burst = maxBurst;
            }
            System.out.println(new StringBuffer().append(this.name).append("当前的爆发上限=").append(maxBurst).toString());
        } else if (this.burst < 0) {
            this.burst = 0;
        }
        System.out.println(new StringBuffer().append(this.name).append("增加后的爆发=").append(this.burst).toString());
    }

    //设置效果类型及其回合数
    public final void setEffect(int type, int rounds, int slot) {
        // slot 0 fills the primary slot and 1 the secondary; other values change nothing.
        // Each call replaces the slot with a fresh type and round count, both stored as bytes.
        if (slot == 0) {
            primaryEffect = new byte[2];
            primaryEffect[0] = (byte)type;
            primaryEffect[1] = (byte)rounds;
        } else if (slot == 1){
            secondaryEffect = new byte[2];
            secondaryEffect[0] = (byte)type;
            secondaryEffect[1] = (byte)rounds;
        }
    }

    //取得效果, 允许效果时返回类型，否则返回0。
    public final byte takeEffect(int slot) {
        // slot 0 reads the primary slot and 1 the secondary; each successful read uses up one
        // round. After setEffect(4, 2, 0), takeEffect(0) returns 4, 4, then 0.
        byte type = 0;
        if (slot == 0) {
            if (this.primaryEffect != null && this.primaryEffect[1] > 0) {
                this.primaryEffect[1]--; //回合数-1
                type = this.primaryEffect[0];
            }
        } else if (slot == 1){
            if (this.secondaryEffect != null && this.secondaryEffect[1] > 0) {
                this.secondaryEffect[1]--; //回合数-1
                type = this.secondaryEffect[0];
            }
        }
        return type;
    }

    /**
     * 某项技能的使用次数+1
     * @param skillId 技能Id
     */
    public final void countUse(final int skillId) {
        // Players not built from a data string have no counts, so the call is ignored.
        if (this.useCounts == null) {
            return;
        }
        ++this.useCounts[skillId];
    }

    // 取得特定技能的使用次数
    public final short getUseCount(final int skillId) {
        short count = 0;
        if (this.useCounts != null) {
            count = this.useCounts[skillId];
        }
        return count;
    }
}
