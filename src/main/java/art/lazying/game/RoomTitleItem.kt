/*
 * Draws the app heading above the current room's title, or a fixed tagline when there is none.
 */
package art.lazying.game

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun RoomTitleItem(room: Room?) {
    Spacer(Modifier.height(8.dp))
    Text("LazyGame", style = MaterialTheme.typography.headlineMedium)

    // Shows the tagline whenever room?.title yields null, including when room itself is null.
    Text(
        text = room?.title ?: "Play together. Let the room choose.",
        style = MaterialTheme.typography.titleMedium
    )
}
