package app.media;

import androidx.media3.exoplayer.source.chunk.MediaChunk;

/**
 * A holder for a {@link MediaChunk}.
 */
public final class MediaChunkHolder {

  /**
   * The held media chunk.
   */
  public final MediaChunk chunk;

  /**
   * Creates a new chunk holder.
   *
   * @param chunk The held media chunk.
   */
  public MediaChunkHolder(MediaChunk chunk) {
    // The chunk is stored as given, and the field is never reassigned.
    this.chunk = chunk;
  }
}
