package app.attachment;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Константы формата вложений и вспомогательные функции чтения заголовка.
 */
public abstract class AttachmentFormat {
	/** ASCII "KATT" — магические байты заголовка файла. */
	public static final byte[] MAGIC_BYTES = new byte[] {'K', 'A', 'T', 'T'};
	
	/**
	 * Первая метка, декодированная из Base64.
	 */
	public static final byte[] PRIMARY_LABEL = Base64.decode(
		"a2FybWEtYXR0YWNobWVudC1zYWx0LXYx", Base64.NO_WRAP);
	
	/**
	 * Вторая метка, декодированная из Base64.
	 */
	public static final byte[] SECONDARY_LABEL = Base64.decode(
		"a2FybWEtYXR0YWNobWVudC1hZXMtZ2NtLXYx", Base64.NO_WRAP);

	/**
	 * Проверяет, что данные начинаются с {@link #MAGIC_BYTES}
	 * по индексам {@code [0..3]} и версии формата 1 по индексу {@code [4]}.
	 * @param bytes данные для проверки
	 * @return true, если заголовок совпадает
	 */
	public static boolean hasMagicHeader(byte[] bytes) {
		// At least 5 bytes are required: the 4 magic bytes, then a version byte equal to 1.
		// Shorter arrays are rejected before any index is read.
		return bytes.length >= 5
				&& bytes[0] == MAGIC_BYTES[0]
				&& bytes[1] == MAGIC_BYTES[1]
				&& bytes[2] == MAGIC_BYTES[2]
				&& bytes[3] == MAGIC_BYTES[3]
				&& bytes[4] == 1;
	}
	
	/**
	 * Читает в {@code buffer} ровно {@code buffer.length} байтов из потока.
	 * @param stream входной поток для чтения
	 * @param buffer целевой буфер
	 * @return {@code false}, если поток закончился раньше, чем буфер заполнен
	 * @throws IOException при ошибке ввода-вывода
	 */
	public static boolean readFully(FileInputStream stream, byte[] buffer) throws IOException {
		// A partial read leaves the buffer only partly filled, so the caller must treat false as
		// failure.
		int offset = 0;
		
		while (offset < buffer.length) {
			// Short reads are allowed; the loop continues from the offset reached so far. A
			// zero-length buffer returns true at once.
			int read = stream.read(buffer, offset, buffer.length - offset);
			
			if (read < 0) {
				return false;
			}
			
			offset += read;
		}
		
		return true;
	}
	
}
