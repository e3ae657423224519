/*
 * Hosts the app's three screens and picks one from the state of a single RoomClient: sign-in until
 * a token exists, the lobby while no room is open, and the game screen otherwise. Every screen
 * reads and changes that client, and clicks launch suspend calls in one shared coroutine scope.
 * Because the client's fields are Compose state, finishing a login or opening or leaving a room
 * recomposes onCreate's content into the next screen without any navigation code. Small helpers
 * give every screen the same scrolling column and the same confirm-or-cancel dialog.
 */
package art.lazying.game

import android.content.SharedPreferences
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableDoubleStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The client is a local of onCreate, so it lives as long as this activity instance, and
        // every screen shares it.
        val client = RoomClient()
        // The server's base URL is a setting, so runs can point the app at another server.
        val base = getSharedPreferences("settings", MODE_PRIVATE).getString("base", "https://game.example/rooms")!!
        // This file holds the per-viewer display choices that GameScreen reads, kept apart from
        // the settings file.
        val viewPrefs = getSharedPreferences("view", MODE_PRIVATE)
        setContent {
            MaterialTheme {
                Surface(Modifier.fillMaxSize()) {
                    // One scope for all screens, so a request outlives the screen that sent it.
                    val scope = rememberCoroutineScope()
                    // Both room and loggedIn are snapshot state, so any change to either re-runs
                    // this block and swaps the screen.
                    val room = client.room
                    if (!client.loggedIn) SignInScreen(client, scope, base)
                    else if (room == null) LobbyScreen(client, scope)
                    else GameScreen(client, scope, room, viewPrefs)
                }
            }
        }
    }
}

@Composable
private fun Screen(content: LazyListScope.() -> Unit) = LazyColumn(
    Modifier.fillMaxSize(),
    contentPadding = PaddingValues(16.dp),
    verticalArrangement = Arrangement.spacedBy(8.dp),
    content = content,
)

@Composable
private fun ConfirmDialog(flag: MutableState<Boolean>, title: String, confirm: String, onConfirm: () -> Unit) {
    // The dialog shows only while flag is true. Every way out clears the flag, and confirm clears
    // it before running onConfirm, so the dialog closes at once.
    if (flag.value) AlertDialog(
        onDismissRequest = { flag.value = false },
        confirmButton = { TextButton({ flag.value = false; onConfirm() }) { Text(confirm) } },
        dismissButton = { TextButton({ flag.value = false }) { Text("Cancel") } },
        title = { Text(title) },
    )
}

@Composable
fun SignInScreen(client: RoomClient, scope: CoroutineScope, base: String) {
    val context = LocalContext.current
    val nameState = remember { mutableStateOf("") }
    val invitationState = remember { mutableStateOf("") }
    // The field is seeded once from the stored base and handed to JoinButton. A later base
    // argument doesn't reset it.
    val baseState = remember { mutableStateOf(base) }
    Screen {
        item { Column { RoomTitleItem(null) } }
        item { NameField(nameState) }
        item { InvitationField(invitationState) }
        item { JoinButton(scope, client, nameState, baseState, invitationState) }
        item { MessageText(client) }
        item { Column { PrivacyButton(context) } }
    }
}

@Composable
fun LobbyScreen(client: RoomClient, scope: CoroutineScope) {
    // The lobby's choices default to a 19×19 board with two seats.
    val size = remember { mutableIntStateOf(19) }
    val count = remember { mutableIntStateOf(2) }
    // "Play vs AI" plays KataGo; "Both players" leaves both seats to people.
    val opponent = remember(count.intValue) { mutableStateOf(if (count.intValue == 1) "katago" else "human") }
    val humanColor = remember { mutableStateOf("black") }
    val code = remember { mutableStateOf("") }
    val confirmDelete = remember { mutableStateOf(false) }
    Screen {
        item { Column { RoomTitleItem(null) } }
        item { WelcomeText(client) }
        item {
            Column {
                Text("Board")
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    for (n in listOf(9, 13, 19)) FilterChip(
                        selected = size.intValue == n,
                        onClick = { size.intValue = n },
                        label = { Text("$n × $n") }
                    )
                }
            }
        }
        item { Column { ControlModeItem(count) } }
        item { Column { ColorChipsItem(client, scope, humanColor, size) } }
        item { CreateButtonItem(scope, client, size, count, opponent, humanColor) }
        item { Column { JoinCodeItem(code, scope, client) } }
        // There is one row per lobby room. The count comes from client.rooms, so a reloaded list
        // changes the number of rows.
        items(client.rooms.size) { with(RoomListItem(client, scope)) { invoke(it) } }
        item { Column { with(RoomActions(client, confirmDelete)) { invoke() } } }
        item { MessageText(client) }
    }
    // Deletion runs only from the dialog's Delete button. On success the client signs out, which
    // clears the token and brings back SignInScreen.
    ConfirmDialog(confirmDelete, "Delete your account?", "Delete") { scope.launch { client.deleteAccount() } }
}

@Composable
fun GameScreen(client: RoomClient, scope: CoroutineScope, room: Room, viewPrefs: SharedPreferences) {
    val context = LocalContext.current
    // Read once when the game screen enters composition. After that, the switch writes this state
    // and the preference together.
    val energyCloud = remember { mutableStateOf(viewPrefs.getBoolean("energyCloud", false)) }
    val confirmPass = remember { mutableStateOf(false) }
    // Seeded from the first room's server_time; the effect below keeps it current.
    val nowState = remember { mutableDoubleStateOf(room.server_time) }
    // Keyed on room.id, so the effect is cancelled and relaunched only when a different room
    // opens, not on every room update.
    LaunchedEffect(room.id) { watchRoom(client) }
    // Follows the server's clock, ticking each second between its answers.
    LaunchedEffect(room.server_time) {
        nowState.doubleValue = room.server_time
        // Example: a server_time of 100.0 shows 100, then 101 and 102. A room arriving with
        // server_time 102.5 restarts this effect and resets the clock to 102.5.
        while (true) {
            delay(1000)
            nowState.doubleValue += 1
        }
    }
    Screen {
        item { Column { RoomTitleItem(room) } }
        item { Column { with(RoomHeader(client, room)) { invoke() } } }
        item { MessageText(client) }
        item { with(BoardContent(room, client, energyCloud)) { invoke() } }
        item { Row { with(ActionLabel(client, room)) { invoke() } } }
        item { Column { MoveControlsItem(client, room, scope, confirmPass) } }
        item { Column { EnergyCloudSwitchItem(room, energyCloud, viewPrefs) } }
        // A new SeatCardItem is built for each seat and invoked with the item scope and the seat's
        // index. All of them share nowState, so their countdowns tick together.
        items(room.seats.size) { SeatCardItem(room, scope, client, nowState)(this, it) }
        item { Column { ShareAndLeaveButtons(context, room, scope, client) } }
    }
    ConfirmDialog(confirmPass, "Pass this turn?", "Yes, pass") {
        // The pass sent is the first legal action of kind "pass" in the room as last received.
        // firstOrNull gives null when no pass is listed, and the command then carries no action.
        scope.launch { client.command("move", action = room.legal_actions.firstOrNull { it.kind == "pass" }) }
    }
}
