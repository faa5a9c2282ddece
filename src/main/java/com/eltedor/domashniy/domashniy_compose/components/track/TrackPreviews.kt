package com.eltedor.domashniy.domashniy_compose.components.track

import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview

/** Previews a component on a phone. */
@Preview(name = "phone", device = Devices.PHONE, showBackground = true)
annotation class ComponentPreviews

/** Previews a component on a tablet. */
@Preview(name = "tablet", device = Devices.TABLET, showBackground = true)
annotation class PreviewsTablet
