/*
 * Carries one room's id, title and seat count for serialization.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class RoomSummary(
    val id: String,
    val title: String,
    val seat_count: Int,
)
