/*
 * Serializable room snapshot: seats, board, legal actions and optional engine and energy state.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

/**
 * Only ai and energy may be absent when decoding, since they default to null.
 */
@Serializable
data class Room(
    val id: String,
    val title: String,
    val version: Int,
    val server_time: Double,

    val you: String,
    val seats: List<Seat>,
    val can_move: Boolean,

    val board: Board,
    val legal_actions: List<Action>,

    val member_count: Int,
    val ai: EngineState? = null,
    val energy: EnergyCloud? = null,
)
