/*
 * Opens streams for reading bundled assets or files and for writing files; each may throw
 * IOException.
 */
package su.im.octoberapps.framework;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface FileIO {
    public InputStream readAsset(String fileName) throws IOException;

    public InputStream readFile(String fileName) throws IOException;

    public OutputStream writeFile(String fileName) throws IOException;

}
