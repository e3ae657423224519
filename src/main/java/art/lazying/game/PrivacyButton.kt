/*
 * Shows a Privacy text button that opens the privacy page through another app, followed by
 * vertical spacing.
 */
package art.lazying.game

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun LazyItemScope.PrivacyButton(context: Context) {
    val onPrivacyClick = remember(context) {
        {
            // An ACTION_VIEW intent leaves the choice of app to the system; the callback is
            // rebuilt only when the context changes.
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://game.example/rooms/privacy"),
                )
            )
        }
    }
    TextButton(onPrivacyClick) { Text("Privacy") }
    // The 20 dp spacer sits below the button inside the same list item.
    Spacer(Modifier.height(20.dp))
}
