package app.text;

import android.graphics.PointF;

/**
 * Управляющие точки кривой Безье для связи вершин.
 */
public final class CubicCurve {

	/**
	 * Первая контрольная точка.
	 */
	public final PointF control1;
	
	/**
	 * Вторая контрольная точка.
	 */
	public final PointF control2;
	
	/**
	 * Целевая вершина является конечной точкой кривой.
	 */
	public final PointF end;

	/**
	 * Создаёт новый экземпляр {@code CubicCurve} с нулевыми точками.
	 */
	public CubicCurve() {
		// Each point is a separate mutable instance, so changing one curve's points never affects
		// another curve.
		control1 = new PointF();
		control2 = new PointF();
		end = new PointF();
	}
	
	/**
	 * Создаёт новый экземпляр {@code CubicCurve} с указанными точками.
	 * @param p1 первая контрольная точка
	 * @param p2 вторая контрольная точка
	 * @param p3 целевая вершина (конечная точка)
	 */
	public CubicCurve(PointF p1, PointF p2, PointF p3) {
		// The given points are stored by reference; later changes to them by the caller show
		// through this curve.
		control1 = p1;
		control2 = p2;
		end = p3;
	}

	/**
	 * Сериализует точки кривой в строковом виде.
	 * @return строковое представление с тремя парами координат
	 */
	@Override
	public final String toString() {
		// The end point is printed first, before both control points, and every coordinate has two
		// decimals.
		return String.format(
				"v=%.2f,%.2f cp1=%.2f,%.2f cp2=%.2f,%.2f",
				end.x, end.y,
				control1.x, control1.y,
				control2.x, control2.y
			);
	}
}
