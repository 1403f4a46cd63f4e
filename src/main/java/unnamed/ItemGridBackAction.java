/*
 * Closes the grid by clearing the scroller's finished flag and reopening the scene the grid was
 * opened over.
 */
package unnamed;

import main.MainCanvas;

final class ItemGridBackAction implements Action {
    
    private ItemGrid owner = null;
    
    ItemGridBackAction(final ItemGrid owner) {
        this.owner = owner;
    }
    
    public final void run() {
        final Scroller scroller = MainCanvas.scroller;
        scroller.finished = false;
        this.owner.parentScreen.open();
    }
    
}
