package unnamed;

/**
 * Hall sub-type 7: the shooting room for two players facing each other.
 */
public final class ModeSevenOpener {
	public static void open() {
		// ScreenOpener installs the room packets' handler; the settings below replace its own.
		ScreenOpener.open(0);
		RoomScreen.maxPlayers = 2;
		RoomList.gameType = 0;
		RoomList.viewMode = 0;
		Notice.title = "ยิงเป้า";
		PacketRouter.screen = MatchScreen.getInstance();
	}
}
