/*
 * Sends a "vote" command with the seat and the election challenger's id.
 */
package art.lazying.game

suspend fun vote(
  client: RoomClient,
  seat: Seat,
  e: Election
) = client.command("vote", seat, e.challenger.id)
