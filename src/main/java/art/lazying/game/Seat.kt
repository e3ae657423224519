package art.lazying.game

import kotlinx.serialization.Serializable

/**
 * kind is "human" or "engine"; an open seat has no holder, and election is absent unless a
 * challenge is being voted on.
 */
@Serializable
data class Seat(
    val color: String,
    val kind: String,
    val holder: Person? = null,
    val challenge_after: Double,
    val election: Election? = null,
)
