/*
 * Shows the client's latest status text as one list item; an empty message renders as empty text.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun LazyItemScope.MessageText(client: RoomClient) {
  // client.message is always shown in the error colour, whatever it says.
  Text(client.message, color = MaterialTheme.colorScheme.error)
}
