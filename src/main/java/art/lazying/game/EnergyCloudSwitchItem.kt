/*
 * Draws the energy cloud toggle row and, while the cloud is on, its captions. The caller owns both
 * the energyCloud state and viewPrefs. The switch writes the state and the preference together.
 * GameScreen seeds energyCloud from the same "energyCloud" key, so a toggle made here carries over
 * to the next room.
 */
package art.lazying.game

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Energy cloud: a per-viewer toggle, saved in the view preferences.
@Composable
fun LazyItemScope.EnergyCloudSwitchItem(
  room: Room,
  energyCloud: MutableState<Boolean>,
  viewPrefs: SharedPreferences
) {
  // Weight 1 on the label lets it take the spare width and wrap, which keeps the switch at the
  // row's end.
  Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
    Text("Show energy cloud", modifier = Modifier.weight(1f))
    // The state and the "energyCloud" preference always get the same value; apply() writes in the
    // background, so toggling never waits on disk.
    Switch(checked = energyCloud.value, onCheckedChange = {
      energyCloud.value = it
      viewPrefs.edit().putBoolean("energyCloud", it).apply()
    })
  }
  // Captions show only while the cloud is on for this viewer.
  if (energyCloud.value) {
    // These colour words match GoBoard's tints: a positive presence is drawn blue and a negative
    // one amber.
    Text("Your view only. Blue = Black influence; amber = White influence. A teaching metaphor—not territory, a score, or AI analysis.", style = MaterialTheme.typography.bodySmall)
    // Every point being null means no stones yet, so the hint explains an empty cloud.
    if (room.board.stones.all { it == null }) Text("Play a stone to see its influence.", style = MaterialTheme.typography.bodySmall)
  }
}
