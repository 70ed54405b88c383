package com.dranofen.tistory.streamingserver.server;

import java.io.File;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * Plugin that serves files of the mime types it was registered for.
 */
public interface WebServerPlugin
{

    /**
     * @param wwwroot points to the www root directory (e.g. used for index file lookups)
     * @param uri points to the file to serve. Is always a file. Directory index files are resolved by the caller.
     * @return true, if the plugin is able to serve the file.
     */
    public boolean canServeUri(String uri, File wwwroot);

    /**
     * Serve the uri to the file.
     */
    public NanoHTTPD.Response serveFile(String uri, Map<String, String> header, NanoHTTPD.IHTTPSession session, File file, String mime);

    /**
     * Called once after a plugin is loaded.
     * @param commonParameter a list of common parameters provided by the {@link NanoHTTPD} core.
     */
    public void initialize(Map<String, String> commonParameter);
}
