package com.zennenor.android.rasmobile.live

import com.zennenor.android.rasmobile.data.room.entry.VAConfigData

// VA dialog order: by channel config, then by camera config within it
internal val VaConfigPrimaryOrder: (VAConfigData) -> Comparable<*>? = { it.configId }
internal val VaConfigSecondaryOrder: (VAConfigData) -> Comparable<*>? = { it.cameraConfigId }
