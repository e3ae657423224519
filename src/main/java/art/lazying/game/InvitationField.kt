/*
 * Renders a masked, single-line invitation field whose edits go straight into the caller's state,
 * where the join button reads them.
 */
package art.lazying.game

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation

@Composable
fun LazyItemScope.InvitationField(invitationState: MutableState<String>) {
    // Edits are cut to 128 characters, so a 200-character paste is stored as its first 128;
    // remembering the lambda keeps the same callback across recompositions.
    val onInvitationValueChange = remember { { value: String -> invitationState.value = value.take(128) } }
    OutlinedTextField(
        value = invitationState.value,
        onValueChange = onInvitationValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Invitation") },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
    )
}
