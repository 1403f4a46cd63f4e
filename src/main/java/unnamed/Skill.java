package unnamed;

/**
 * A skill a seated player holds, known by its id (room packets 8 and 12).
 */
public final class Skill {
	public short id;

	public Skill(short id) {
		this.id = id;
	}
}
