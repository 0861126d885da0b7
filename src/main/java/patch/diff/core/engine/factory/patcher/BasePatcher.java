package patch.diff.core.engine.factory.patcher;

import java.io.File;
import java.io.IOException;

/**
 * Builds a new file from an old file and a diff made by one diff algorithm.
 */
public abstract class BasePatcher {

    /**
     * @param oldFile   the file the diff was made against
     * @param patchFile the diff
     * @param newFile   where the rebuilt file is written
     */
    public abstract void patch(File oldFile, File patchFile, File newFile) throws IOException;
}
