/*
 * Starts and stops the multiscreen XMPP server for the tests and the start command: Debian's prosody
 * (not a stand-in written here) with the repo's stubs/xmpp/prosody.cfg.lua, in the foreground as the
 * current user on 127.0.0.1:<port>, with a fresh data folder under target/ (no accounts yet).
 */
package standin.xmpp;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.concurrent.TimeUnit;

public final class XmppServer {

    /**
     * The client port, the content stand-in's TM_XMPP_CONFIG: a port of its own, not XMPP's 5222,
     * where a prosody that the package's install started as a system service may listen.
     */
    public static final int PORT = 15222;

    private static Process sProcess;

    private XmppServer() {
    }

    /** Starts prosody on the port unless it runs, and waits until it takes connections. */
    public static synchronized void start(int port) throws IOException, InterruptedException {
        if (sProcess != null) {
            return;
        }
        File data = new File("target/xmpp-" + port).getAbsoluteFile();
        deleteAll(data);
        data.mkdirs();
        ProcessBuilder builder = new ProcessBuilder("prosody", "-F", "--config",
                new File("stubs/xmpp/prosody.cfg.lua").getAbsolutePath());
        builder.environment().put("XMPP_PORT", String.valueOf(port));
        builder.environment().put("XMPP_DATA", data.getPath());
        builder.redirectErrorStream(true).redirectOutput(new File(data, "console.log"));
        sProcess = builder.start();
        for (int i = 0; i < 100; i++) {
            try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), port)) {
                return;
            } catch (IOException notYet) {
                if (!sProcess.isAlive()) {
                    sProcess = null;
                    throw new IOException("prosody stopped: see " + data + "/console.log");
                }
                Thread.sleep(100);
            }
        }
        stop();
        throw new IOException("prosody did not open port " + port);
    }

    public static synchronized void stop() throws InterruptedException {
        if (sProcess != null) {
            sProcess.destroy();
            if (!sProcess.waitFor(5, TimeUnit.SECONDS)) {
                sProcess.destroyForcibly().waitFor();
            }
            sProcess = null;
        }
    }

    private static void deleteAll(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
