package su.garrotec

import su.garrotec.network.GarrotecAPI

/** Loads sticker packs from the app's server. */
interface StickerPackLoader {
    val api: GarrotecAPI
}

/** The sticker pack loader of the Android app, over [GarrotecAPI]. */
class AndroidStickerPackLoader(override val api: GarrotecAPI) : StickerPackLoader

/** Loads the chat effect catalog from the app's server. */
class AndroidEffectCatalogLoader(val api: GarrotecAPI)

/** The live emoji library, served by the app's server. */
class AndroidLiveEmojiLibrary(val api: GarrotecAPI)

/** The semantic live emoji library, served by the app's server. */
class AndroidSemanticLiveEmojiLibrary(val api: GarrotecAPI)

/** Loads the music effect catalog from the app's server. */
class AndroidMusicEffectCatalogLoader(val api: GarrotecAPI)
