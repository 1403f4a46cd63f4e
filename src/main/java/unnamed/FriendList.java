package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import main.MainCanvas;

/**
 * Loads the friend list into Chat.friends: request -18, answered by packet -18 (count short,
 * (id int, name utf, home type byte)*). What waited for the list then goes on: a friend request
 * (Chat.mode 1), the town's friend list (Chat.pendingAction 1) or the home's (Chat.pendingAction 2).
 */
public final class FriendList {
	private static FriendList instance;

	public static FriendList getInstance() {
		return instance == null ? (instance = new FriendList()) : instance;
	}

	public final void load() {
		MainCanvas.showConnectError();
		ShopSender.getInstance().sendLeave();
	}

	public static void receive(InPacket packet) throws IOException {
		DataInputStream in = packet.reader();
		Vector friends = new Vector();
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			Player friend = new Player();
			friend.id = in.readInt();
			friend.setName(in.readUTF());
			friend.homeType = in.readByte();
			friends.addElement(friend);
		}
		Chat.friends = friends;
		// only the wait dialog closes: a friend request's result (TownScreen.showResult) stays
		if (MainCanvas.activeDialog != null && MainCanvas.activeDialog.waiting) {
			MainCanvas.closeDialog();
		}
		if (Chat.mode == 1) {
			Chat.mode = 0;
			TownScreen.addFriend(TownScreen.selectedPlayer);
		} else if (Chat.pendingAction == 1) {
			Chat.pendingAction = 0;
			new FriendsMenuAction(TownScreen.getInstance()).run();
		} else if (Chat.pendingAction == 2) {
			Chat.pendingAction = 0;
			AvatarMapScene.getInstance().showChatTargets();
		}
		Chat.refresh();
	}
}
