package unnamed;

/**
 * A player's level and stat values as the server sends them; the bars show them as percents.
 */
public final class Stats {
	public int level;
	public int power;
	public int speed;
	public int charm;
	public int skill;
	public int luck;
}
