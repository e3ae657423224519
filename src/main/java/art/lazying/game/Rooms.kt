/*
 * Wraps a list of room summaries under a single rooms key.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Rooms(
    val rooms: List<RoomSummary>
)
