/*
 * Moves a companion after the player along a queue of positions the player has passed, and idles
 * near the player when the queue is empty. update runs once per frame. It advances the animation
 * and bobs an airborne companion. It queues a new waypoint each time the player is more than 40
 * units from the last one recorded. Then it either counts down a wait, starts a new leg through
 * chooseTarget and updateTargetInfo, or steps along the current leg with moveStep. A leg starts at
 * homeX/homeY and ends in resetMove, which chains straight into the next queued waypoint if there
 * is one. Drawing reads the player's current animation, so the companion's frames follow the
 * player's animId.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameMidlet;
import main.MainCanvas;

/**
 * A companion that follows the player, randomly picking stop positions around
 * the player and bobbing up and down when airborne.
 */
public final class Follower extends Creature {

    /**
     * The player being followed; its position feeds the waypoint queue, and its animation, health
     * and hidden flag drive drawing and speed.
     */
    public Player target2;
    private Vector waypoints = new Vector(); // player positions still to be walked to, oldest first
    /**
     * Last position queued as a waypoint, sideways offset included; update measures the player's
     * travel from here, and both start at 0,0.
     */
    private int lastTargetX, lastTargetY;

    /**
     * Read once from the player's animation in the constructor; it must stay below 3 because
     * update takes the frame counter modulo 3 - variant.
     */
    private int variant;
    /**
     * Vertical draw offset while bobbing; it climbs to 4, turns, falls to -4 and turns again.
     */
    private int bobOffset;
    private int bobDirection;
    /**
     * Set when the player's first animation frame is raised more than 20 units; it enables
     * bobbing, forces pose 2 while waiting and picks sprites[0] as the ground image.
     */
    private boolean airborne;

    /**
     * Ground images drawn under the body, shared by every instance and loaded once by the static
     * block.
     */
    private static Image[] sprites;

    // animation frame index per state (rows) and animation tick (columns)
    private static final byte[][] animFrames = {
            {3,3,3,3,3,3,3,3,3,3,3,3},
            {0,0,0,1,1,1,0,0,0,1,1,1},
            {2,2,2,3,3,3,2,2,2,3,3,3}
    };

    static {
        // Both images come from one pack, so the loads sit between open and close.
        sprites = new Image[2];
        ResourceLoader.open("/effect.av");
        sprites[0] = ResourceLoader.loadImage("s1");
        sprites[1] = ResourceLoader.loadImage("s2");
        ResourceLoader.close();
    }

    /**
     * The random start spot also becomes the first target and leg start (homeX/homeY), so the
     * first idle drift is measured from there.
     */
    public Follower(Player player) {
        this.radius = 4;
        ResourceLoader.open("/farm.av");
        ResourceLoader.close();
        this.target2 = player;
        this.target = new Point();
        this.target.x = target2.x - 40 + MathUtil.randomInt(80);
        this.target.y = target2.y - 20 + MathUtil.randomInt(40);
        this.homeX = this.x = target.x;
        this.homeY = this.y = target.y;

        // variant and airborne are fixed here for the companion's lifetime, while draw reads the
        // player's animId afresh each frame.
        AnimationData anim = DataTable.getAnimation(target2.animId);
        this.variant = anim.variant;
        if (anim.offsetY[0] < -20) {
            airborne = true;
            bobDirection = 1;
        }
    }

    /**
     * Queued waypoints are taken oldest first; with none queued, the target drifts sideways from
     * where it was, and y is set to the current y so idle moves stay horizontal.
     */
    public final void chooseTarget() {
        if (waypoints.size() > 0) {
            Point next = (Point)waypoints.elementAt(0);
            target.x = next.x;
            target.y = next.y;
            waypoints.removeElementAt(0);
        } else {
            int offset = MathUtil.randomInt(20) - 10;
            // A drift that would leave the target 35 or more units from the player's x is dropped
            // to 0, so idling never pulls the companion away.
            if (MathUtil.abs(target.x + offset - GameMidlet.player.x) >= 35) {
                offset = 0;
            }
            target.x += offset;
            target.y = y;
        }

        // The map is mapWidth*24 by mapHeight*24 units; because the checks are chained with
        // else-if, only the first failing bound is corrected, e.g. (-3, -8) becomes (5, -8).
        if (target.x < 0) {
            target.x = 5;
        } else if (target.x > Game.mapWidth * 24) {
            target.x = Game.mapWidth * 24 - 5;
        } else if (target.y < 0) {
            target.y = 5;
        } else if (target.y > Game.mapHeight * 24 - 24) {
            target.y = Game.mapHeight * 24 - 30;
        }
    }

    public final void pickTarget() {
        chooseTarget();
    }

    public final void update() {
        // With variant 0 the animation advances every third frame, with variant 1 every second
        // frame.
        if (MainCanvas.frameCounter % (3 - variant) == 0) {
            animTick++;
        }
        int frame = MainCanvas.frameCounter;

        // Bobbing runs only while walking on a leg whose y still equals its start y; bobOffset is
        // applied in draw and never moves y itself.
        if (0 == 0 && state == 1 && y == homeY && airborne) {
            if (bobDirection == 1) {
                bobOffset++;
                if (bobOffset > 3) bobDirection = -1;
            } else {
                bobOffset--;
                if (bobOffset < -3) bobDirection = 1;
            }
        }

        // animFrames has 12 columns, so animTick wraps to 0 after 11.
        if (animTick >= 12) animTick = 0;

        Follower self = this;
        // The queued point sits 10 or more units to one side of the player, on the opposite side
        // when facing is 0; it is used only if the tile there is 39, otherwise the player's exact
        // spot is queued.
        if (self.lastTargetX != self.target2.x || self.lastTargetY != self.target2.y) {
            int dist = MathUtil.distance(self.lastTargetX, self.lastTargetY, self.target2.x, self.target2.y);
            if (dist > 40) {
                int offset = 10 + MathUtil.randomInt(20);
                if (self.target2.facing == 0) offset = -(10 + MathUtil.randomInt(20));
                if (Game.tileAt(self.target2.x + offset, self.target2.y) != 39) offset = 0;
                self.waypoints.addElement(new Point(self.target2.x + offset, self.target2.y));
                self.lastTargetX = self.target2.x + offset;
                self.lastTargetY = self.target2.y;
            }
        }

        // State 1 means walking a leg; any other state is a wait counted by waitTicks.
        if (state != 1) {
            if (waitTicks > 0) {
                if (animTick == 0) {
                    // A new pose is rolled at each animation restart; any roll but 2 becomes pose
                    // 0, so a larger variant widens the roll and makes pose 2 rarer.
                    state = (byte) MathUtil.randomInt(3 + (variant << 1));
                    if (state != 2) {
                        state = 0;
                    } else {
                        transform = (byte) MathUtil.randomRange(0, Walker.maxFlip);
                    }
                    if (airborne) state = 2;
                }

                waitTicks--;
                // If the player gets more than 35 units away, the wait is cut to 0 and speed set
                // to 4, so the next frame starts a new leg.
                if (MathUtil.distance(x, y, target2.x, target2.y) > 35) {
                    super.resetMove();
                    waitTicks = 0;
                    speed = 4;
                }
            } else {
                // The target must be set before updateTargetInfo, and state 1 is set last so
                // moveStep walks the new leg from the next frame.
                Follower self2 = this;
                self2.chooseTarget();
                // Faces the direction of travel: flip 0 when heading right, otherwise
                // Walker.maxFlip.
                if (target.x > x) transform = 0;
                else transform = Walker.maxFlip;
                updateTargetInfo();
                state = 1;
            }
        } else {
            moveStep();
        }
    }

    /**
     * Ends a leg. With waypoints queued, the next leg starts at once at speed 2 + variant and
     * stepCount 1, so the companion keeps up with the player. Otherwise it waits 50 ticks plus a
     * random extra at a slower speed.
     */
    public final void resetMove() {
        super.resetMove();
        waitTicks = 50 + MathUtil.randomInt(100);
        if (waypoints.size() > 0) {
            Follower self = this;
            self.chooseTarget();
            if (target.x > x) transform = 0;
            else transform = Walker.maxFlip;
            updateTargetInfo();
            state = 1;
            waitTicks = 0;
            stepCount = 1;
            speed = 2 + variant;
        } else {
            speed = 1 + MathUtil.randomInt(variant);
        }
    }

    /**
     * Drops the queued waypoints and ends the leg, for a player placed on a new spot (the home's
     * spawn).
     */
    public final void stopMoving() {
        waypoints.removeAllElements();
        // Matching the player's position keeps update from queueing a waypoint for the jump
        // itself.
        lastTargetX = target2.x;
        lastTargetY = target2.y;
        resetMove();
    }

    public final void draw(Graphics graphics) {
        // Skipped when more than 15 units beyond either horizontal screen edge; positions are
        // multiplied by Entity.unitSize to get pixels.
        if ((x + 15) * Entity.unitSize < Camera.getInstance().x
                || (x - 15) * Entity.unitSize > Camera.getInstance().x + MainCanvas.screenWidth) return;

        if (target2.hidden) return;

        AnimationData anim = DataTable.getAnimation(target2.animId);
        // animFrames[state][animTick] indexes the player's animation frames, so state must be 0 to
        // 2 and animTick 0 to 11.
        SpriteFrame frame = DataTable.spriteFrames[anim.frameIds[animFrames[state][animTick]]];

        // Anchor 3 centres the image on the point; bobOffset is left out so the ground image stays
        // still while the body bobs.
        graphics.drawImage(sprites[airborne ? 0 : 1], x * Entity.unitSize, (y - 1) * Entity.unitSize, 3);
        
        SpritePack pack = DataTable.getSpriteDef((int) frame.sheetId);
        graphics.drawRegion(pack.image, frame.srcX * Entity.unitSize, frame.srcY * Entity.unitSize, 
                frame.srcWidth * Entity.unitSize, frame.srcHeight * Entity.unitSize, transform, 
                x * Entity.unitSize + anim.offsetX[animFrames[state][animTick]] * Entity.unitSize,
                (y + bobOffset) * Entity.unitSize + anim.offsetY[animFrames[state][animTick]] * Entity.unitSize, 0);
    }

    /**
     * Draws at a given screen point instead of the map position, with a 20-pixel bar filled
     * healthPercent*20/100 wide, e.g. 45 gives 9.
     */
    public final void paintWithHealthBar(Graphics graphics, int px, int py, int healthPercent) {
        AnimationData anim = DataTable.getAnimation(target2.animId);
        SpriteFrame frame = DataTable.spriteFrames[anim.frameIds[animFrames[state][animTick]]];

        int barY = py + anim.offsetY[animFrames[state][animTick]];
        
        ScrollListPanel.fillColorRect(px - 10, barY - 10, 20, 3, 11381824, graphics);
        graphics.setColor(11072024);
        graphics.drawRect(px - 10, barY - 10, 20, 3);
        ScrollListPanel.fillColorRect(px - 9, barY - 9, healthPercent * 20 / 100, 2, 16644608, graphics);
        
        graphics.drawImage(sprites[airborne ? 0 : 1], px, py - 1, 3);
        
        SpritePack pack = DataTable.getSpriteDef((int) frame.sheetId);
        graphics.drawRegion(pack.image, frame.srcX * Entity.unitSize, frame.srcY * Entity.unitSize, 
                frame.srcWidth * Entity.unitSize, frame.srcHeight * Entity.unitSize, transform,
                px + anim.offsetX[animFrames[state][animTick]] * Entity.unitSize, barY + bobOffset, 0);
    }

    public final void moveStep() {
        // Below 70 percent player health the step shrinks in proportion, e.g. speed 4 at 50
        // becomes 2, and at 10 it becomes 0 and is raised to 1.
        int step = speed * target2.healthPercent / 100;
        if (target2.healthPercent >= 70) step = speed;
        if (step <= 0) step = 1;
        int moveX = step * (stepCount * MathUtil.cos(MathUtil.toFixedAngle(targetAngle)) >> 10);
        int moveY = -step * (stepCount * MathUtil.sin(MathUtil.toFixedAngle(targetAngle))) >> 10;
        // Position is recomputed from the leg start each call as stepCount steps along
        // targetAngle; the >> 10 drops the fixed-point scale of the cos and sin results.
        this.x = homeX + moveX;
        this.y = homeY + moveY;
        int dist = MathUtil.distance(homeX, homeY, x, y);
        stepCount++;
        // Once the distance covered passes targetDistance, resetMove ends the leg and may chain
        // straight into the next waypoint.
        if (dist > targetDistance) resetMove();
    }
}
