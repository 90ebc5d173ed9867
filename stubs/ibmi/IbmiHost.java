package ibmi;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * STAND-IN for an IBM i host, for development and tests only: not a real system.
 *
 * It speaks enough of the jt400 host-server protocol, on loopback only, for the unchanged jt400
 * client to sign on and call programs: the port mapper (TCP 449), the sign-on server (as-signon,
 * port 8476) and the remote command server (as-rmtcmd, port 8475), one thread per connection.
 * Any user and password are accepted and the host reports CCSID 37.
 *
 * A program call sends every parameter back as it came: input/output parameters return their
 * input bytes, output-only parameters come back as blanks. Only the programs named at start
 * (LIBRARY/PROGRAM) exist; a call to any other fails with the escape message CPF9811.
 * The system property ibmi.stub.delay (milliseconds) delays every call reply.
 *
 * Run: java stubs/ibmi/IbmiHost.java MYLIB/ECHO [LIB/PGM ...]
 */
public class IbmiHost {
    static final int PORT_MAPPER = 449, SIGNON = 8476, RMTCMD = 8475;
    static final Charset EBCDIC = Charset.forName("IBM037");
    static final AtomicInteger jobNumber = new AtomicInteger(100000);

    final Set<String> programs = new HashSet<>();

    public static void main(String[] args) throws Exception {
        start(Arrays.asList(args));
        System.out.println("IBM i stand-in listening on localhost: port mapper " + PORT_MAPPER
            + ", sign-on " + SIGNON + ", remote command " + RMTCMD + "; programs " + Arrays.asList(args));
        Thread.currentThread().join();
    }

    /** Starts the three servers on loopback, holding the given LIBRARY/PROGRAM names. */
    public static IbmiHost start(Collection<String> programs) throws IOException {
        IbmiHost host = new IbmiHost();
        for (String p : programs) host.programs.add(p.toUpperCase());
        host.listen(PORT_MAPPER, s -> host.portMapper(s));
        host.listen(SIGNON, s -> host.serve(s, true));
        host.listen(RMTCMD, s -> host.serve(s, false));
        return host;
    }

    interface Handler { void handle(Socket s) throws IOException; }

    void listen(int port, Handler handler) throws IOException {
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            while (true) {
                Socket s = server.accept();
                daemon(() -> {
                    try (Socket socket = s) {
                        handler.handle(socket);
                    }
                    return null;
                });
            }
        });
    }

    static void daemon(java.util.concurrent.Callable<Object> body) {
        Thread t = new Thread(() -> {
            try {
                body.call();
            } catch (Exception e) {
                // the client went away
            }
        });
        t.setDaemon(true);
        t.start();
    }

    void portMapper(Socket s) throws IOException {
        byte[] name = new byte[64];
        int n = s.getInputStream().read(name);
        String service = n > 0 ? new String(name, 0, n, "US-ASCII") : "";
        int port = service.equals("as-signon") ? SIGNON : service.equals("as-rmtcmd") ? RMTCMD : 0;
        ByteBuffer reply = ByteBuffer.allocate(5).put((byte) (port == 0 ? '-' : '+')).putInt(port);
        s.getOutputStream().write(reply.array());
    }

    /** Reads frames until end job or end of stream. */
    void serve(Socket s, boolean signon) throws IOException {
        DataInputStream in = new DataInputStream(s.getInputStream());
        OutputStream out = s.getOutputStream();
        String job = jobNumber.incrementAndGet() + "/QUSER/" + (signon ? "QZSOSIGN" : "QZRCSRVS");
        while (true) {
            int len = in.readInt();
            byte[] frame = new byte[len];
            ByteBuffer.wrap(frame).putInt(len);
            in.readFully(frame, 4, len - 4);
            ByteBuffer req = ByteBuffer.wrap(frame);
            int id = req.getShort(18) & 0xFFFF;
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            int replyId;
            switch (id) {
            case 0x7003: // exchange attributes: version, level, seed, password level 2
                replyId = 0xF003;
                put(body, 4, 0);
                cp(body, 0x1101, ByteBuffer.allocate(4).putInt(0x00070500).array());
                cp(body, 0x1102, new byte[] {0, 10});
                cp(body, 0x1103, seed());
                cp(body, 0x1119, new byte[] {2});
                break;
            case 0x7004: // sign-on info: dates and CCSID 37
                replyId = 0xF004;
                put(body, 4, 0);
                byte[] date = {0x07, (byte) 0xEA, 12, 17, 12, 0, 0};
                cp(body, 0x1106, date);
                cp(body, 0x1107, date);
                cp(body, 0x1114, ByteBuffer.allocate(4).putInt(37).array());
                break;
            case 0x7001: // exchange seeds
                replyId = 0xF001;
                put(body, 4, 0);
                body.write(seed());
                break;
            case 0x7002: // start server: the server job's name
                replyId = 0xF002;
                put(body, 4, 0);
                cp(body, 0x111F, concat(ByteBuffer.allocate(4).putInt(37).array(), job.getBytes(EBCDIC)));
                break;
            case 0x1001: // exchange attributes: job CCSID 37, datastream level 10
                replyId = 0x8001;
                put(body, 2, 0);
                put(body, 4, 37);
                body.write("2924".getBytes(EBCDIC));
                put(body, 4, 1);
                put(body, 2, 10);
                break;
            case 0x1003:
                replyId = call(req, body);
                break;
            default: // 7006, 1004 end job, or anything this stand-in does not serve
                return;
            }
            byte[] b = body.toByteArray();
            ByteBuffer reply = ByteBuffer.allocate(20 + b.length);
            reply.putInt(20 + b.length).put((byte) 0).put((byte) (replyId == 0xF001 ? 2 : 0))
                .putShort(req.getShort(6)).putInt(0).putInt(req.getInt(12)).putShort((short) 0)
                .putShort((short) replyId).put(b);
            out.write(reply.array());
            out.flush();
        }
    }

    /** A program call: the parameters come back as they were sent, or CPF9811 for an unknown program. */
    int call(ByteBuffer req, ByteArrayOutputStream body) throws IOException {
        String pgm = text(req, 20, 10), lib = text(req, 30, 10);
        if (!programs.contains(lib + "/" + pgm)) {
            put(body, 2, 0x0500);
            put(body, 2, 1);
            message(body, "CPF9811", "Program " + pgm + " in library " + lib + " not found.",
                Arrays.copyOfRange(req.array(), 20, 40));
            return 0x9003;
        }
        ByteArrayOutputStream parms = new ByteArrayOutputStream();
        int count = req.getShort(41), pos = 43;
        for (int i = 0; i < count; i++) {
            int ll = req.getInt(pos), max = req.getInt(pos + 6), usage = req.getShort(pos + 10) & 0xFFFF;
            byte[] data = Arrays.copyOfRange(req.array(), pos + 12, pos + ll);
            pos += ll;
            if (usage == 255 || usage % 10 == 1) continue; // null or input only
            byte[] value = new byte[max];
            if (usage % 10 == 2) {
                Arrays.fill(value, (byte) 0x40);
            } else {
                byte[] raw = usage / 10 == 2 ? unpack(data) : data;
                System.arraycopy(raw, 0, value, 0, Math.min(max, raw.length));
            }
            put(parms, 4, 12 + max);
            put(parms, 2, 0x1103);
            put(parms, 4, max);
            put(parms, 2, 12);
            parms.write(value);
        }
        try {
            Thread.sleep(Long.getLong("ibmi.stub.delay", 0));
        } catch (InterruptedException e) {
        }
        put(body, 2, 0);
        put(body, 2, 0);
        parms.writeTo(body);
        return 0x8003;
    }

    /** An escape message in the full (CP 1106) layout. */
    static void message(ByteArrayOutputStream body, String id, String text, byte[] substitution) throws IOException {
        ByteArrayOutputStream m = new ByteArrayOutputStream();
        put(m, 4, 37);
        put(m, 4, 37);
        put(m, 2, 40);
        for (byte[] field : new byte[][] {"15".getBytes(EBCDIC), id.getBytes(EBCDIC), "QCPFMSG".getBytes(EBCDIC),
                "QSYS".getBytes(EBCDIC), text.getBytes(EBCDIC), substitution, new byte[0]}) {
            put(m, 4, field.length);
            m.write(field);
        }
        cp(body, 0x1106, m.toByteArray());
    }

    /** Run-length decoding: 1B 1B is a literal 1B; 1B b1 b2 cc cc repeats the pair cccc times. */
    static byte[] unpack(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            if (data[i] != 0x1B) {
                out.write(data[i]);
            } else if (data[i + 1] == 0x1B) {
                out.write(0x1B);
                i++;
            } else {
                int times = ((data[i + 3] & 0xFF) << 8) | (data[i + 4] & 0xFF);
                for (int t = 0; t < times; t++) out.write(data, i + 1, 2);
                i += 4;
            }
        }
        return out.toByteArray();
    }

    static String text(ByteBuffer b, int offset, int length) {
        return new String(b.array(), offset, length, EBCDIC).trim();
    }

    static void cp(ByteArrayOutputStream out, int codePoint, byte[] data) throws IOException {
        put(out, 4, 6 + data.length);
        put(out, 2, codePoint);
        out.write(data);
    }

    static void put(ByteArrayOutputStream out, int bytes, int value) {
        for (int i = bytes - 1; i >= 0; i--) out.write(value >>> (8 * i));
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] c = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }

    static byte[] seed() {
        return ByteBuffer.allocate(8).putLong(System.nanoTime()).array();
    }
}
