package su.garrotec.viewmodel

/**
 * Discussion group media ready to upload (see GarrotecViewModel.sealRoomMedia): [upload] is what
 * goes to the server, [plain] the media itself; [version] is the channel key version it is sealed
 * with (0 = not sealed) and [format] the group media format (1 = unpadded, 2 = padded, 0 = none).
 */
class SealedRoomMedia(
    val upload: ByteArray,
    val plain: ByteArray,
    val version: Int,
    val format: Int,
)
