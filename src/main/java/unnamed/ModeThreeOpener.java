package unnamed;

/**
 * Hall sub-type 3: the shooting room with up to four seats round the table.
 */
public final class ModeThreeOpener {
	public static void open() {
		// ScreenOpener installs the room packets' handler; the settings below replace its own.
		ScreenOpener.open(0);
		RoomScreen.maxPlayers = 4;
		RoomList.gameType = 1;
		RoomList.viewMode = 1;
		Notice.title = "ยิงเป้า";
		PacketRouter.screen = MatchScreen.getInstance();
	}
}
