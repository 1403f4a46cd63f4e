/*
 * Confirm action of the bet input: parses the text box as an integer and sends it as the bet for
 * the current room.
 */
package unnamed;

import main.MainCanvas;

final class RoomNumberAction implements Action
{
    RoomNumberAction(final RoomScreen roomScreen) {
    }
    
    public final void run() {
        try {
            final int bet;
            // A negative number returns with the dialog still open; non-numeric text throws and
            // the catch drops it, so nothing is sent.
            if ((bet = Integer.parseInt(MainCanvas.loader.textBox.text)) < 0) {
                return;
            }
            MainCanvas.closeDialog();
            GameNetwork.getInstance().sendBet(RoomScreen.roomId, RoomScreen.roomSlot, bet);
        }
        catch (Exception ex) {}
    }
}
