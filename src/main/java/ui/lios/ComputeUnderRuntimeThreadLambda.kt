package ui.lios

import store.StoreEntry

/** [entry]'s package as the store delivers it (ComputeResultLambda); a failed download throws. */
internal suspend fun ComputeUnderRuntimeThreadLambda(entry: StoreEntry): ByteArray = ComputeResultLambda(entry).compute().getOrThrow()
