/*
 * Shows sign-out and delete buttons; the delete button deletes nothing here, it only sets the
 * shared confirmDelete flag to true.
 */
package art.lazying.game

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

class RoomActions(
    private val client: RoomClient,
    private val confirmDelete: MutableState<Boolean>,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        TextButton(
            onClick = client::signOut,
        ) { signOutLabel() }
        TextButton(
            onClick = { confirmDelete.value = true },
        ) { deleteLabel() }
    }
}
