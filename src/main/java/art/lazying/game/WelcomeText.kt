/*
 * Shows a greeting line built from the name the room client currently holds.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.WelcomeText(client: RoomClient) {
    Text("Welcome, ${client.name}")
}
