/*
 * Serializable record pairing an id with a name; two instances are equal when both values match.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Person(
    val id: String,
    val name: String
)
