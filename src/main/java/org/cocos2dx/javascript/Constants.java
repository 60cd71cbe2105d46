/*
 * Static settings the bridge code reads: agent id, STS address, OSS endpoints, bucket and package
 * name. All but gamepackage are mutable so startup code or tests can replace them; the test helper
 * Play points both endpoints at its local server.
 */
package org.cocos2dx.javascript;

public class Constants {

    // The agent id, read from res/raw/agent when AppActivity starts.
    public static String tuiguangid = "";
    // The STS server that gives the OSS client its credentials; set by initOosService.
    public static String stsserver = "";
    public static String OSS_ENDPOINT = "https://oss.example";
    /**
     * Stored objects sit under this bucket; the tests match stored names against BUCKET_NAME + "/"
     * + object.
     */
    public static String BUCKET_NAME = "head-images";
    // Where uploaded images are read from: the address the game gets is OSS_ENDPOINT2 + "/" + object.
    public static String OSS_ENDPOINT2 = "https://head-images.oss.example";
    // The manifest's package, which names the FileProvider's authority.
    public static final String gamepackage = "org.cocos2d.rummygame.ziying";
}
