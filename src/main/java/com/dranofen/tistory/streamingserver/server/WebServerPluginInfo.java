package com.dranofen.tistory.streamingserver.server;

/**
 * Describes a plugin: its mime types, their index file names and the plugin that serves them.
 */
public interface WebServerPluginInfo
{
    /**
     * Return all mime types supported.
     *
     * @return a array of all supported mime types.
     */
    public String[] getMimeTypes();

    /**
     * If the plugin serve for a given mime type a set of specific index files return
     * an array which contains all possible index file names. If no index file is defined return null
     * or a empty array.
     */
    public String[] getIndexFilesForMimeType(String mime);

    /**
     * Return the {@link WebServerPlugin} which should serve files for the supplied mime type.
     * If no suitable {@link WebServerPlugin}s could be identified, should return
     * null;
     */
    public WebServerPlugin getWebServerPlugin(String mime);
}
