/*
 * Serializable record that carries one list of board sizes under the key board_sizes.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class EngineCapability(val board_sizes: List<Int>)
