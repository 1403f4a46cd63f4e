/*
 * A creature that moves either as a group leader or as a follower of the unit whose id equals its
 * groupId, and that goes after pickups kept per side in ImageBank.pickups. onTick sets done for an
 * active unit while its side has pickups. pickTarget then sends that unit to a random pickup.
 * update removes a pickup reached within 2 pixels, resets the unit and reports the item through
 * ImageBank.collect.
 */
package unnamed;

public class Unit extends Creature {
	/**
	 * A unit whose id equals groupId leads its group; the others follow that leader.
	 */
	public int groupId = 0;
	public byte side;

	public Unit(int x, int y, int kind, byte type) {
		super(x, y, kind, type);
	}

	public void initialize() {
		super.initialize();
	}

	public final void applyLimits() {
		super.applyLimits();
		// A leader that is not collecting is capped at speed 150 after the base limits apply.
		if (!this.done && this.id == this.groupId && this.speed > 150) {
			this.speed = 150;
		}

	}

	public Sprite randomItem() {
		return (Sprite) ImageBank.pickups[this.side].elementAt(MathUtil.randomInt(ImageBank.pickups[this.side].size()));
	}

	public final void pickTarget() {
		if (!this.done && this.groupId == this.id) {
			this.chooseTarget();
			return;
		}

		Point destination = new Point();
		// randomItem picks by random index into the list, so the size check here keeps the list
		// non-empty.
		if (this.done && ImageBank.pickups[this.side].size() > 0) {
			MapObject item;
			if ((item = this.randomItem()) != null) {
				destination.x = item.x;
				destination.y = item.y;
				this.state = 2;
				this.target = destination;
				return;
			}

			this.chooseTarget();
			return;
		}

		// head towards the unit that leads this group
		int size = Game.entities.size();
		for (int i = 0; i < size; ++i) {
			Entity entity;
			if ((entity = (Entity) Game.entities.elementAt(i)) instanceof Unit && entity.id == this.groupId) {
				destination = new Point(entity.x, entity.y);
				break;
			}
		}

		// Units off side 1 for which Game.isInside is false choose their own target instead of
		// following.
		if (this.side != 1 && !Game.isInside(this.x, this.y)) {
			this.chooseTarget();
			return;
		}

		this.moveTo(destination);
	}

	public void moveTo(Point destination) {
		this.target = destination;
	}

	public final void update() {
		int size = ImageBank.pickups[this.side].size();
		if (this.active && this.done && size > 0) {
			for (int i = 0; i < size; ++i) {
				Sprite item;
				// A pickup counts as reached within 2 pixels on both axes, for example dx 2 and dy
				// -1.
				if (MathUtil.abs((item = (Sprite) ImageBank.pickups[this.side].elementAt(i)).x - this.x) <= 2
						&& MathUtil.abs(item.y - this.y) <= 2) {
					ImageBank.pickups[this.side].removeElement(item);
					Game.objects.removeElement(item);
					this.active = false;
					this.done = false;
					this.state = 1;
					ImageBank.refresh();
					ImageBank.collect(item.kind, this.id);
					// Only the first reached pickup is taken in each update.
					break;
				}
			}
		}

		super.update();
		// Leaders always wait 100 ticks. Followers wait less by side × random(70), e.g. side 1
		// with random 30 gives 70.
		// set while walking, so that the wait runs down once the walk has ended
		if (this.state == 1)
		this.waitTicks = 100 - (this.groupId != this.id ? this.side * MathUtil.randomInt(70) : 0);
	}

	public final void onTick() {
		// An empty list clears done; otherwise an active unit becomes done, which starts
		// collecting.
		if (ImageBank.pickups[this.side].size() == 0) {
			this.done = false;
		} else if (this.active && !this.done) {
			this.done = true;
		}
	}
}
