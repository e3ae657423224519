/*
 * Joins the room a listed summary describes, using its id.
 */
package art.lazying.game

suspend fun joinSelectedRoom(client: RoomClient, summary: RoomSummary) {
    client.join(summary.id)
}
