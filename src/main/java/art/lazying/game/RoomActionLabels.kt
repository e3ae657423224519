/*
 * Fixed button labels for signing out and deleting the account.
 */
package art.lazying.game

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

@Composable
fun signOutLabel() = Text("Sign out")

@Composable
fun deleteLabel() = Text("Delete account")
