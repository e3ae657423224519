/*
 * Hands a suspending engine retry to the given room client.
 */
package art.lazying.game

suspend fun retry(client: RoomClient) {
  client.retryEngine()
}
