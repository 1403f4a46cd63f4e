package unnamed;

/**
 * What an item id stands for beyond its look: its item category, the level it gives, and the
 * question and answer prompts shown when it is offered.
 */
public final class Plan {
	public int category;
	public int level;
	public String[] prompts;
}
