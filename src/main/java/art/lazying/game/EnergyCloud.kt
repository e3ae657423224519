/*
 * Serializable record holding a kind label, a list of presence values and disclaimer text.
 */
package art.lazying.game

import kotlinx.serialization.Serializable

@Serializable
data class EnergyCloud(
    val kind: String,
    val presence: List<Double>,
    val disclaimer: String,
)
