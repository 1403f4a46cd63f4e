/*
 * Resets the canvas scroller, then asks the SceneManager singleton to move from the current scene
 * to the item's sceneId.
 */
package unnamed;

import main.MainCanvas;

final class ResultAction implements Action {
    private final Actor item;

    ResultAction(DialogAction parent, Actor item) {
        this.item = item;
    }

    public final void run() {
        MainCanvas.scroller.reset();
        SceneManager.getInstance().enter(MainCanvas.currentScene, this.item.sceneId);
    }
}
