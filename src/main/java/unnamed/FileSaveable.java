package unnamed;

import java.io.File;

/**
 * Something that can be written to a file chosen by FileSaver.
 */
public interface FileSaveable {
	/**
	 * Implementations handle their own errors; nothing is thrown back to the caller.
	 */
	public void writeTo(File file);
}
