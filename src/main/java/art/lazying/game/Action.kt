/*
 * Serializable action with an id and kind; x and y default to null.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Action(
    val id: String,
    val kind: String,
    val x: Int? = null,
    val y: Int? = null,
)
