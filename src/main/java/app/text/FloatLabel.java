package app.text;

/**
 * Метка со значением с плавающей точкой.
 */
public final class FloatLabel {

	/**
	 * A plain holder for a label and a float scale.
	 */
	public final String label;
	public final float scale;

	public FloatLabel(String label, float scale) {
		this.label = label;
		this.scale = scale;
	}
}
