/*
 * Animates a map creature that alternates between idling and walking in straight segments toward a
 * target, and draws it with a progress bar and countdown when it is the active seat. update drives
 * the cycle. While state is not 1, it may reroll an idle pose, counts down waitTicks, then calls
 * pickTarget and updateTargetInfo and switches to state 1. In state 1, moveStep advances from the
 * home point until the segment is long enough or blocked, and resetMove returns the creature to
 * state 0. pickTarget and onTick are empty hooks here, so target must already be set before the
 * first move.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.MainCanvas;

public class Creature extends Walker {

    public int stepCount;
    public int targetAngle;
    /**
     * Distance to the target, measured when a segment starts; moveStep ends the segment once the
     * creature is farther than this from home.
     */
    public int targetDistance = 0;
    public int stack;
    public int waitTicks;
    public boolean done;
    public int timeLeft;
    public int progress;
    public boolean active;
    public boolean[] sideMarks;
    public byte typeId;
    public Point target;
    public int count;
    public boolean paused;
    /**
     * Wall-clock seconds, compared in update to end the pause after more than 10 seconds, so the
     * pause length does not depend on frame rate.
     */
    public int pausedAt;

    public Creature() {
        stack = 0;
        done = false;
        sideMarks = new boolean[2];
        count = 0;
        paused = false;
        pausedAt = 0;
        kind = 2;
    }

    /**
     * Starts idle in state 0, facing direction 0, with a random starting frame so creatures of one
     * type do not animate in step.
     */
    public Creature(int x, int y, int groupId, byte typeId) {
        stack = 0;
        done = false;
        sideMarks = new boolean[2];
        count = 0;
        paused = false;
        pausedAt = 0;
        kind = 2;
        setPosition(x, y);
        direction = 0;
        state = 0;
        this.groupId = groupId;
        this.stack = 0;
        frameCount = 4;
        vy = frameCount;
        speed = 1;
        this.typeId = typeId;
        frame = MathUtil.randomInt(12);
    }

    public void draw(Graphics g) {
        // skip drawing when offscreen
        if (x * UNIT + 30 < Camera.getInstance().viewX
                || x * UNIT - 30 > Camera.getInstance().viewX + MainCanvas.screenWidth) {
            return;
        }

        SpriteDef def = DataTable.getDef(typeId);
        // stack must be a valid index into the type's imageIds.
        Image img = DataTable.loadImage(def.imageIds[stack]);
        if (img == null) {
            return;
        }

        // Computed once from the first loaded image and cached; a 128-pixel-high sheet with 4 rows
        // gives 32.
        if (frameHeight == 0) {
            frameHeight = (short) (img.getHeight() / def.rows);
        }

        img.getWidth();
        // The anchor is HCENTER|BOTTOM (33) unless anchorType is 4, which uses HCENTER|TOP (17);
        // direction is passed as the transform.
        g.drawRegion(img,
                0,
                def.frameTable[state][this.frame] * frameHeight,
                img.getWidth(),
                frameHeight,
                direction,
                x * UNIT,
                y * UNIT, def.anchorType != 4 ? 33 : 17);
        super.draw(g);
        int barOffset = frameHeight + 2;
        int stackH = stack * 5;

        if (Game.activeSeat == this) {
            if (this.kind == 7) {
                barOffset = 10;
            }

            if (sideMarks[0]) {
                ImageBank.markSheet.drawFrame(0,
                        (x - 10) * UNIT,
                        (this.y - barOffset - 22) * UNIT, 0, 3, g);
            }

            if (sideMarks[1]) {
                ImageBank.markSheet.drawFrame(1,
                        (x + 10) * UNIT,
                        (this.y - barOffset - 22) * UNIT, 0, 3, g);
            }

            ScrollListPanel.fillColorRect((this.x - 10 - stackH / 2) * UNIT,
                    (this.y - barOffset - 18) * UNIT,
                    (22 + stackH) * UNIT, 4 * UNIT, 1, g);
            // Multiplying before dividing keeps small percentages; with stack 2 and progress 50
            // the fill is 50 * 30 / 100 = 15 units inside a 32-unit frame.
            ScrollListPanel.fillColorRect((this.x - 9 - stackH / 2) * UNIT,
                    (this.y - barOffset - 17) * UNIT,
                    progress * (20 + stackH) / 100 * UNIT, 2 * UNIT, '\uff00', g);
            // This local shadows the field and holds the remaining ticks; with timeLimit 2 and 45
            // elapsed it is 75, printed as 1:15.
            int timeLeft = DataTable.getDef(this.typeId).timeLimit * 60 - this.timeLeft;
            // Nothing is printed once elapsed time passes the limit, so the shown value never goes
            // negative.
            if (this.timeLeft <= DataTable.getDef(this.typeId).timeLimit * 60) {
                MainCanvas.fontSymbol.drawString(g,
                        (new StringBuffer(String.valueOf(timeLeft / 60)))
                                .append(":").append(timeLeft - timeLeft / 60 * 60)
                                .toString(),
                        this.x * UNIT,
                        (this.y - barOffset - 13) * UNIT,
                        2);
            }

        }
    }

    public void update() {
        if (paused) {
            if (System.currentTimeMillis() / 1000L - pausedAt > 10L) {
                paused = false;
            }
        } else {
            ++frame;
            if (frame >= 12) {
                frame = 0;
            }

            this.onTick();
            if (state != 1) {
                if (frame == 0) {
                    // Only a roll of exactly 2 is kept, as a pose with a random facing; any other
                    // roll becomes plain idle. The bound grows with typeId, e.g. 5 for typeId 50
                    // and 10 for typeId 51.
                    state = (byte) MathUtil.randomInt(5 + (typeId - 50) * 5);
                    if (state != 2) {
                        state = 0;
                    } else {
                        direction = (byte) MathUtil.randomRange(0, dirCount);
                    }
                }

                // Returning here also skips super.update for each waiting tick.
                if (waitTicks > 0) {
                    --waitTicks;
                    return;
                }

                this.pickTarget();
                if (target.x > x) {
                    direction = 0;
                } else {
                    direction = (byte) dirCount;
                }

                this.updateTargetInfo();
                // Set after updateTargetInfo so moveStep starts with the fresh angle and distance.
                state = 1;
            } else {
                this.moveStep();
            }

            super.update();
        }
    }

    public void onTick() {
    }

    public void pickTarget() {
    }

    public void moveStep() {
        // The offset is rebuilt from home each step as stepCount times the trig value shifted
        // right by 10; dy is negated to match the negated y used in updateTargetInfo.
        int dx = speed * (stepCount * MathUtil.cos(MathUtil.toFixedAngle(targetAngle)) >> 10);
        int dy = -speed * (stepCount * MathUtil.sin(MathUtil.toFixedAngle(targetAngle))) >> 10;
        // When isBlocked is true, vx and vy are applied only if tryMove succeeds, and a fresh
        // segment always starts from the current spot.
        if (isBlocked(dx, dy)) {
            if (tryMove(dx, dy)) {
                x += vx;
                y += vy;
            }

            resetMove();
        } else {
            // Setting the position absolutely from home keeps rounding error from piling up across
            // steps.
            x = homeX + dx;
            y = homeY + dy;
            int segDist = MathUtil.distance(homeX, homeY, x, y);
            ++stepCount;
            if (segDist > targetDistance) {
                resetMove();
            }

        }
    }

    public void updateTargetInfo() {
        targetDistance = MathUtil.distance(x, y, target.x, target.y);
        targetAngle = MathUtil.angle(target.x - x, -(target.y - y));
    }

    public void chooseTarget() {
        // Each coordinate is a random value scaled by 6 per map unit and shifted left by 2, so
        // targets land on multiples of 4.
        this.target = new Point(MathUtil.randomInt(Game.mapWidth * 6) << 2,
                MathUtil.randomInt(Game.mapHeight * 6) << 2);
    }

    public void resetMove() {
        // State 0 lets the next update choose a new target from this new home.
        state = 0;
        homeX = x;
        homeY = y;
        vx = 0;
        vy = 0;
        stepCount = 0;
    }

    public void reset() {
    }

}
