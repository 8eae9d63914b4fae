package iot

import com.zennenor.android.redx.rp.RpType
import syrara.SyraRaController

/** Self-guard commands for a stored site, by its id. */
object IotDeviceManager {
    fun sendSyraRaCommand(id: Int, command: RpType.SyraRaCommand, listener: SyraRaController.CommandListener) {
        SyraRaController.setGuardCommandDC(id, command, listener)
    }
}
