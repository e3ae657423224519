/*
 * Serializable record pairing an id and display name with a token; its property names serve as the
 * serialized keys.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Identity(
    val id: String,
    val display_name: String,
    val token: String
)
