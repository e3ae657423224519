/*
 * Renders a single-line Name field that writes each edit into the caller's state, which the join
 * button also reads.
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

@Composable
fun LazyItemScope.NameField(nameState: MutableState<String>) {
    // Input is cut to 40 characters, so a 45-character entry keeps its first 40; a new nameState
    // gets a fresh callback.
    val onNameValueChange = remember(nameState) { { value: String -> nameState.value = value.take(40) } }
    OutlinedTextField(
        value = nameState.value,
        onValueChange = onNameValueChange,
        modifier = Modifier.fillMaxWidth(),
        label = { Text("Name") },
        singleLine = true,
    )
}
