/*
 * Picks a seat button's text from its holder and the current time.
 */
package art.lazying.game

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableDoubleState

@Composable
fun RowScope.SeatButtonLabel(seat: Seat, now: MutableDoubleState) {
  // The countdown truncates and then adds one, so 2.3 seconds left shows 3s.
  Text(
    if (seat.holder == null) "Take seat"
    else if (now.doubleValue < seat.challenge_after) "Next challenge in ${(seat.challenge_after - now.doubleValue).toInt() + 1}s"
    else "Challenge for seat"
  )
}
