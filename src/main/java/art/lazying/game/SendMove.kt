/*
 * Sends the current selection as a "move" command, passing a null selection through unchanged.
 */
package art.lazying.game

suspend fun sendMove(client: RoomClient) {
    val selected = client.selected
    client.command("move", action = selected)
}
