package art.lazying.game

/**
 * Sends a "vote" command for the seat, naming its holder by id.
 */
suspend fun voteSeat(client: RoomClient, seat: Seat, holder: Person) = client.command("vote", seat, holder.id)

/**
 * Takes the seat when it is open, or opens a challenge for it.
 */
suspend fun challengeSeat(client: RoomClient, seat: Seat) = client.command("challenge", seat)

/**
 * Gives up the caller's seat.
 */
suspend fun endTurn(client: RoomClient) = client.command("end_turn")
