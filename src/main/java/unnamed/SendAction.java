/*
 * Sends the FloatingText's message id through the chat client singleton.
 */
package unnamed;

final class SendAction implements Action {
    private final FloatingText sprite;

    SendAction(TownScreen dialog, FloatingText sprite) {
        this.sprite = sprite;
    }

    public final void run() {
        // When a player is selected, that player's messageDelay is passed; otherwise -1 is passed.
        if (TownScreen.selectedPlayer != null) {
            ChatClient.getInstance().sendMessage(this.sprite.messageId, TownScreen.selectedPlayer.messageDelay);
        } else {
            ChatClient.getInstance().sendMessage(this.sprite.messageId, -1);
        }
    }
}
