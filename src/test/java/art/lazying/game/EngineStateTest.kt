/*
 * Checks the text each engine status maps to.
 */
package art.lazying.game

import org.junit.Assert.assertEquals
import org.junit.Test

class EngineStateTest {
    @Test fun summaryNamesEachStatus() {
        // "queued" and "pending" share one text. The status is the assertion message, so a failure
        // names the status that mapped wrong.
        mapOf(
            "queued" to "KataGo · queued",
            "pending" to "KataGo · queued",
            "thinking" to "KataGo is thinking…",
            "waiting_for_human" to "Waiting for your move",
            "paused_no_player" to "Paused · take the human seat to play",
            "finished" to "Game finished",
            "failed" to "No verified engine move returned. No stone was played.",
            "unavailable" to "Local KataGo is unavailable · no substitute moves",
            "stopped" to "AI play paused",
        ).forEach { (status, summary) -> assertEquals(status, summary, EngineState("black", "KataGo", status).summary) }
    }
}
