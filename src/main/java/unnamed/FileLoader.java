package unnamed;

import java.io.File;

/**
 *  Ce trait doit être utilisé par tous les loaders de fichiers.
 */
public interface FileLoader {
        /**
         * Implementations handle their own errors; nothing is thrown back to the caller.
         */
        public void load(File file);
}
