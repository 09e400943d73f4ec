package messenger

/** What the server answers to an upload: the file's [url]. */
class UploadResult(val url: String)
