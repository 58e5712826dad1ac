/*
 * Runs stubs/server.py with python3, resolved from the working directory, on port 0 so the server
 * picks a free port. It reads the server's first output line to build the base URL and publishes
 * that URL in the backend system property. close kills the process and clears the property, so use
 * this class in try-with-resources.
 */
package com.lanvefen;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Starts stubs/server.py on a free port of 127.0.0.1 and points the backend setting at it. */
public final class StubServer implements AutoCloseable {
    public final Process process;
    public final String url;

    public StubServer() throws Exception {
        process = new ProcessBuilder("python3", new File("stubs/server.py").getAbsolutePath(), "--port", "0").redirectErrorStream(true).start();
        BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String line = out.readLine();
        if (line == null || !line.startsWith("PORT ")) {
            process.destroy();
            throw new IllegalStateException("stub server did not start: " + line);
        }
        // substring(5) skips "PORT ", and the resulting URL always ends with a slash.
        url = "http://127.0.0.1:" + line.substring(5).trim() + "/";
        System.setProperty(SecurityUtils.BACKEND_URL_PROPERTY, url);
        // A daemon thread keeps reading the merged output so the child never stalls on a full
        // pipe.
        Thread drain = new Thread(() -> {
            try {
                while (out.readLine() != null) {
                }
            } catch (Exception ignored) {
            }
        });
        drain.setDaemon(true);
        drain.start();
    }

    @Override
    public void close() {
        process.destroy();
        System.clearProperty(SecurityUtils.BACKEND_URL_PROPERTY);
    }
}
