/*
 * Serializable board snapshot; winner and result_reason default to null when absent.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Board(
    val size: Int,
    val stones: List<String?>,
    val to_move: String,
    val move_number: Int,
    val phase: String,
    val winner: String? = null,
    val result_reason: String? = null,
)
