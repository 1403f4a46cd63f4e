package unnamed;

import main.GameMidlet;

/**
 * The login screen's and the server picker's entries: 0 log in or register, 1 switch between the
 * two, 2 open the server picker, 3 quit the game, 4 take the server under the picker's cursor,
 * 5 leave the picker unchanged, 6 open the login screen's menu.
 */
final class LoginAction implements Action {
	private int kind;

	LoginAction(int kind) {
		this.kind = kind;
	}

	public final void run() {
		switch (this.kind) {
			case 0:
				LoginScreen.getInstance().confirm();
				return;
			case 1:
				LoginScreen.getInstance().setRegistering(!LoginScreen.getInstance().registering);
				return;
			case 2:
				Lobby.getInstance().open();
				return;
			case 3:
				GameMidlet.instance.notifyDestroyed();
				return;
			case 4:
				Lobby.getInstance().choose();
				LoginScreen.getInstance().open();
				return;
			case 5:
				LoginScreen.getInstance().open();
				return;
			default:
				LoginScreen.getInstance().showMenu();
		}
	}
}
