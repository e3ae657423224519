/*
 * A suspending wrapper that only forwards to client.watch.
 */
package art.lazying.game

suspend fun watchRoom(client: RoomClient) {
    client.watch()
}
