/*
 * Builds one card per seat in the game screen's list: a title naming the colour and the holder,
 * then a body chosen by the seat's state. An engine seat shows the AI summary, its last decision
 * and, after a failure, a retry button. A seat under challenge shows a live countdown, the vote
 * tally and vote buttons. Any other seat, until the game finishes, offers ending your turn or
 * challenging for the seat. Countdowns read the shared nowState clock that GameScreen ticks, and
 * every button launches a suspend call with the client in the given scope.
 */
package art.lazying.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Renders the card for one seat of the room. Every action button is disabled while client.ready is
 * false, and each click launches its request in scope.
 */
internal class SeatCardItem(
    private val room: Room,
    private val scope: CoroutineScope,
    private val client: RoomClient,
    private val nowState: MutableDoubleState
) {
    /**
     * Called once per seat index from items(room.seats.size); the card's body comes from
     * SeatCardContent.
     */
    @Composable
    operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // index must be a valid position in room.seats, or this throws.
        val seat = room.seats[index]
        Card(modifier = Modifier.fillMaxWidth(), content = { SeatCardContent(seat = seat) })
    }

    @Composable
    private fun SeatCardContent(
        seat: Seat
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start
        ) {
            // Capitalising with Locale.ROOT keeps the label the same on every device locale, so
            // "black" always becomes "Black".
            val color =
                seat.color
                    .replaceFirstChar { c: Char -> c.uppercase(Locale.ROOT) }
            // An engine seat always reads as KataGo, whatever its holder. A human seat shows the
            // holder's name or "Open seat".
            val holderLabel = if (seat.kind == "engine") {
                "KataGo · AI"
            } else
                seat.holder?.name
                    ?: "Open seat"
            Text(
                text = "$color · $holderLabel",
                style = MaterialTheme.typography.titleMedium
            )
            val election = seat.election
            // The branches are checked in order: engine seats first, then an open election, then
            // normal play. A seat with an election therefore never shows turn or challenge
            // buttons.
            if (seat.kind == "engine") {
                // room.ai's summary describes the engine status. Without it, the text falls back
                // to the plain engine name.
                Text(text = room.ai?.summary ?: "KataGo")
                // The move number and visit count come from the engine's last decision. The line
                // is left out until a decision exists.
                if (room.ai != null && room.ai.last_decision != null) {
                    val decision = room.ai.last_decision
                    Text(
                        text = "Last AI move ${decision.move_number} · ${decision.visits} search visits",
                        style = MaterialTheme.typography.bodySmall
                    )
                }
                // Only seated players may act on a failed engine.
                if (room.ai?.status == "failed" && room.seats
                        .any { s: Seat -> s.holder?.id == room.you }
                ) {
                    // remember keyed on scope and client lets recompositions reuse one click
                    // lambda instead of making a new one each time.
                    OutlinedButton(
                        onClick = remember(scope, client) { { scope.launch { retry(client) } } },
                        enabled = client.ready,
                        content = { Text(text = "Retry") }
                    )
                }
            } else if (election != null) {
                // The remaining seconds are closes_at minus the local clock, truncated and floored
                // at 0. For example, closes_at 130 with the clock at 112.4 shows 17s, and any time
                // past closing shows 0s.
                Text(
                    text = "Challenge: ${election.challenger.name} · ${
                        (election.closes_at - nowState.doubleValue).toInt().coerceAtLeast(0)
                    }s"
                )
                // The counts come straight from the server's election; nothing is computed here.
                Text(
                    text = "${election.challenger_votes} / ${election.majority} votes needed · ${election.holder_votes} to retain",
                )
                // Only eligible users get vote buttons. The holder button appears only when the
                // seat still has a holder.
                if (election.eligible) {
                    // The vote for the challenger goes through vote, which receives the whole
                    // election.
                    OutlinedButton(
                        onClick = remember(scope, client, seat, election) {
                            {
                                scope.launch {
                                    vote(
                                        client, seat, election
                                    )
                                }
                            }
                        },
                        enabled = client.ready,
                        content = {
                            Text(
                                text = "Vote for ${election.challenger.name}"
                            )
                        }
                    )
                    // With no holder the challenge is for an open seat, so only the challenger can
                    // be voted for.
                    val holder = seat.holder
                    if (holder != null) {
                        // voteSeat names the holder by id as the vote's target.
                        OutlinedButton(
                            onClick = remember(
                                scope,
                                client,
                                seat,
                                holder
                            ) { { scope.launch { voteSeat(client, seat, holder) } } },
                            enabled = client.ready,
                            content = {
                                Text(
                                    text = "Vote for ${holder.name}",
                                )
                            }
                        )
                    }
                } else Text(text = "You joined after voting opened. Watch this round.")
            } else if (room.board.phase != "finished") {
                // mine means you hold this seat, seated means you hold any seat, and challenger
                // means you are challenging any seat. A finished game shows no buttons on human
                // seats.
                val mine = seat.holder?.id == room.you
                val seated = room.seats
                    .any { s: Seat -> s.holder?.id == room.you }
                val challenger =
                    room.seats.any { s: Seat -> s.election?.challenger?.id == room.you }
                // A holder may only give the seat up. A seated player or an active challenger gets
                // no button on other seats, so from here nobody takes or challenges a second seat.
                if (mine) {
                    OutlinedButton(
                        onClick = remember(scope, client) { { scope.launch { endTurn(client) } } },
                        enabled = client.ready,
                        content = { Text(text = "End turn") }
                    )
                } else if (!seated && !challenger) {
                    // An open seat can be taken at once. A held seat can be challenged only once
                    // the local clock reaches challenge_after. For example, challenge_after 200
                    // with the clock at 195.0 keeps the button off for five more ticks.
                    OutlinedButton(
                        onClick = remember(
                            scope,
                            client,
                            seat
                        ) { { scope.launch { challengeSeat(client, seat) } } },
                        enabled = client.ready && (seat.holder == null || (nowState.doubleValue >= seat.challenge_after)),
                        content = { SeatButtonLabel(seat, nowState) }
                    )
                }
            }
        }
    }
}
