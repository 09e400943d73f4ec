/*
 * Applies in-place transforms to a 4x4 OpenGL matrix about the centre of the unit texture square
 * by translating to (0.5, 0.5), transforming, then translating back.
 */
package app.vision;

public abstract class TextureMatrixUtils {
  public static void rotateAroundCenter(float[] matrix, float angleDegrees) {
    android.opengl.Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f);
    android.opengl.Matrix.rotateM(matrix, 0, angleDegrees, 0.0f, 0.0f, 1.0f);
    android.opengl.Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f);
  }

  /**
   * Maps y to 1 - y, leaving x unchanged: y = 0.2 becomes 0.8.
   */
  public static void flipVertically(float[] matrix) {
    android.opengl.Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f);
    android.opengl.Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f);
    android.opengl.Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f);
  }

}
