/*
 * Serializable election snapshot: challenger, closing time, required majority, challenger and
 * holder vote counts, eligibility, and a vote that defaults to null when absent.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class Election(
    val id: String,
    val challenger: Person,
    val closes_at: Double,
    val majority: Int,
    val challenger_votes: Int,
    val holder_votes: Int,
    val eligible: Boolean,
    val your_vote: String? = null,
)
