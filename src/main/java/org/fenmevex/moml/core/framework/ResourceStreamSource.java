/*
 * Defers a download: it keeps a folder, file name and suffix, and each provideResult or openStream
 * call asks the manager's downloadToCache for an InputStream.
 */
package org.fenmevex.moml.core.framework;

import java.io.InputStream;

class ResourceStreamSource implements ResultProvider {
    final BaseResourceManager manager;

    private final String folderPath;
    private final String fileName;
    private final String fileSuffix;

    ResourceStreamSource(BaseResourceManager manager, String folderPath, String fileName, String fileSuffix) {
        this.manager = manager;
        this.folderPath = folderPath;
        this.fileName = fileName;
        this.fileSuffix = fileSuffix;
    }

    public InputStream openStream() {
        return manager.downloadToCache(folderPath, fileName, fileSuffix);
    }

    @Override
    public Object provideResult() {
        return openStream();
    }
}
