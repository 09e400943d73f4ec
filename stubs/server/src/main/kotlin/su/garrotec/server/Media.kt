// Stands in for the app's own server (none can be had): the voice and audio uploads (uploadAudioMultipart). Photos,
// videos, signed URLs and downloads with ranges are the Files area's; an audio file is one more file of it.
package su.garrotec.server

object Media : Area {
    override fun register(server: Server) {
        // uploadAudioMultipart sends the file as the "audio" part and reads audio_id.
        server.javalin.post("/api/audio/upload") { ctx ->
            val me = Files.caller(server, ctx)
            val upload = ctx.uploadedFile("audio") ?: fail("missing_audio")
            val row = Files.save(server.store, me, "audio", upload, ctx.formParam("filename") ?: upload.filename())
            ctx.contentType("application/json").result(ok("audio_id" to row.getString("id"), "media_id" to row.getString("id"), "size" to row.getLong("size")).toString())
        }
    }
}
