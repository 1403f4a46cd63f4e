/*
 * Sends the chosen player-count option for the current room; menu index 0, 1 or 2 is sent as 2, 3
 * or 4.
 */
package unnamed;

final class SelectModeAction implements Action
{
    private final int mode;
    
    SelectModeAction(final RoomScreen roomScreen, final int mode) {
        this.mode = mode;
    }
    
    public final void run() {
        ShopSender.getInstance().sendQuantity(RoomScreen.roomId, RoomScreen.roomSlot, 2 + this.mode);
    }
}
