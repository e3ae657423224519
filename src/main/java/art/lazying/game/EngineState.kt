/*
 * Serializable status of an engine playing one colour, with an optional last decision that
 * defaults to null when absent. The summary property turns the raw status string into a line of
 * display text.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class EngineState(
    val color: String,
    val engine: String,
    val status: String,
    val last_decision: EngineDecision? = null,
) {
    /**
     * "queued" and "pending" share one label, and any status string not listed here falls through
     * to the generic paused text.
     */
    val summary: String
        get() = when (status) {
            "queued", "pending" -> "KataGo · queued"
            "thinking" -> "KataGo is thinking…"
            "waiting_for_human" -> "Waiting for your move"
            "paused_no_player" -> "Paused · take the human seat to play"
            "finished" -> "Game finished"
            "failed" -> "No verified engine move returned. No stone was played."
            "unavailable" -> "Local KataGo is unavailable · no substitute moves"
            else -> "AI play paused"
        }
}
