package unnamed;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static unnamed.Harness.*;

import org.junit.Before;
import org.junit.Test;

import main.GameMidlet;
import main.MainCanvas;

/** Issue 5: the home, entered from the town's home building. */
public class HomeTest {
	@Before
	public void up() throws Exception {
		enterTown(newName(), "pw", true);
		sessionName = null;
		walkTo(135, 168);
		waitFor("the home focused", () -> Game.focused instanceof Building && ((Building) Game.focused).id == 1, 3000);
		key(-5);
		waitMenu("เข้าบ้านตัวเอง");
	}

	@Test
	public void ownHomeLoadsWalksAndLeaves() {
		choose("เข้าบ้านตัวเอง");
		AvatarMapScene home = AvatarMapScene.getInstance();
		waitFor("the home", () -> MainCanvas.currentScene == home && MainCanvas.activeDialog == null, 8000);
		Player2 me = GameMidlet.player;
		int x = me.x, y = me.y;
		MainCanvas.instance.keyPressed(-1);
		sleep(600);
		MainCanvas.instance.keyReleased(-1);
		waitFor("a step", () -> me.x != x || me.y != y, 3000);
		key(-7);
		waitMenu("ต้องการออก");
		choose("ต้องการออก");
		waitFor("the town", () -> MainCanvas.currentScene == TownScreen.getInstance(), 8000);
	}

	@Test
	public void friendsHomeWithNoFriendShowsItsMessage() {
		choose("เยี่ยมบ้านเพื่อน");
		waitFor("a message", () -> dialogText() != null && !MainCanvas.activeDialog.waiting, 8000);
		assertNotEquals("", dialogText());
		dismiss();
		assertSame(TownScreen.getInstance(), MainCanvas.currentScene);
	}
}
