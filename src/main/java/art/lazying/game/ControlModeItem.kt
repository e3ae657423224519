/*
 * Shows a labelled pair of filter chips that read and write one shared integer: 2 means both
 * players and 1 means play against the AI. The chip whose value matches the integer is drawn
 * selected.
 */
package art.lazying.game

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Alignment

@Composable
fun LazyItemScope.ControlModeItem(count: MutableIntState) {
    Text("Control mode")
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        // Any value other than 1 or 2 leaves neither chip selected until the user picks one.
        FilterChip(
            selected = count.intValue == 2,
            onClick = { count.intValue = 2 },
            label = { Text("Both players") }
        )
        FilterChip(
            selected = count.intValue == 1,
            onClick = { count.intValue = 1 },
            label = { Text("Play vs AI") }
        )
    }
    Text("Spectators can challenge and vote for either seat.")
}
