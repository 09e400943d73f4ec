package app.text;

import android.graphics.Typeface;

/**
 * Запись шрифта для рендеринга.
 */
public final class StyledFont {

	/**
	 * Название шрифта.
	 */
	public final String name;
	
	/**
	 * Путь шрифта.
	 */
	public final String path;

	/**
	 * Загруженный шрифт, задаётся извне.
	 */
	public Typeface typeface;

	/**
	 * Создаёт новый экземпляр {@code StyledFont} с указанным именем и путём.
	 * @param name название шрифта
	 * @param family не используется
	 * @param path путь шрифта
	 */
	public StyledFont(String name, String family, String path) {
		// The family argument is dropped, and typeface stays null until it is set from outside.
		this.name = name;
		this.path = path;
	}
}
