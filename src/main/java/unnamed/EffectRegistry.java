package unnamed;

/**
 * Looks up the town effects by the player they are bound to.
 */
public final class EffectRegistry {
	public static TownEffect find(int playerId) {
		for (int i = 0; i < TownScreen.effects.size(); i++) {
			TownEffect effect = (TownEffect) TownScreen.effects.elementAt(i);
			if (effect.playerId == playerId) {
				return effect;
			}
		}
		return null;
	}
}
