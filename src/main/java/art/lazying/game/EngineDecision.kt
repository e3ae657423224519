/*
 * Serializable record of a single decision: model name, visit count and move number.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class EngineDecision(val model: String, val visits: Int, val move_number: Int)
