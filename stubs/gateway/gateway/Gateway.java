/*
 * Home-gateway stand-in: a small server that plays the part of the house's gateway (the server that commands the
 * devices) for the client in src/main/java/.../smartserver. It is a test tool, not part of the app. Plain Java 17, JDK
 * only, one file, with its own codec of the client's PDU protocol (see smartserver/protocol/UserPortPdu):
 *   frame = FA ver id(2) len(2) data, or FA 02 id(2) len(4) data when ver is 2; big-endian; data ends with AB except
 *   for file PDUs (0x50). It answers with a 2-byte length, and with a 4-byte one only for data over 65535 bytes, or
 *   always when the field version is set to 2: a version-2 frame makes the client speak version 2 (and ask for each
 *   door picture on demand) until it reconnects.
 *
 * Start (from the project's root, since the default paths are relative to the working directory):
 *   java stubs/gateway/gateway/Gateway.java [port] [project.xml] [httpPort] [password]
 * Defaults: 8080, src/main/assets/demo.xml, 8083, no password. Everything listens on 127.0.0.1 only. The images it
 * serves are stubs/gateway/frame1.jpg .. frame3.jpg. With a password set, a Login whose part after ':' differs gets
 * InvalidLogin and that connection is then ignored. The project file is read again on every request. The value table
 * starts empty and lives as long as the process.
 *
 * TCP (the client's protocol):
 *   on connect and every 5 s: KeepAlive. A connection silent for 30 s is closed.
 *   MainConfigFileAsk 0x40  -> MainConfigFile 0x41 = gzip(project, line breaks made spaces) + AB
 *   RequestFullState 0x06   -> SetInteger32 0x48 / SetStringResource 0x49 for every value held, then the stored
 *                              CamerasXMLFile and VideoDoorsXMLFile (if any) and MainEventLogFile
 *   SetInteger 0x42, SetInteger32 0x48, SetStringResource 0x49 -> stored, echoed as 0x48 / 0x49 to every client
 *   GetImage 0x46           -> ImageNotification 0x45 with the stored snapshot of that name, else a frame
 *   ImageNotification 0x45 named VideoDoorAccepted:<door> / VideoDoorNotAccepted:<door> -> kept as
 *                              VideoDoor_dd_MM_yyyy_HH_mm_ss.jpg and logged as an event of that type
 *   StringCommand 0x44: Login (checked), SetCamerasXMLFile / SetVideoDoorsXMLFile (kept, sent back as
 *   CamerasXMLFile / VideoDoorsXMLFile), CleanupLogEvents (log emptied), Ask::DeviceId::<id>::GetDirectoryContent::<n>
 *   (Answer::<n> = "<path>,<entry>,..."), RequestService / RequestServiceOnDemand / UnrequestService of
 *   VideoDoorUndecodedImage[OnDemand]#<door> (frames as file PDUs 0x50 VideoDoorUndecodedImage#<door>, every 300 ms
 *   or one per request); any other command is printed and ignored.
 *   AudioMedia 0x53 (a call's Speex frames) -> sent back unchanged to the same client, as the door's voice.
 *   Pushes (echoes, stdin lines, events) go only to clients that have sent RequestFullState since their last project.
 *
 * Standard input, one line each:
 *   set <id> <int>          store an integer value and push it (0x48), e.g. "set 201 1" turns the ceiling light on
 *   str <id> <text>         store a string value and push it (0x49), e.g. "str 4606 Song::Album::Artist::0"
 *   event <type> [resid]    add an event log line dated now and push it (StringCommand EventLog),
 *                           e.g. "event DetectorAlert HallMotion"
 *   drop                    close every client connection (the gateway going away); clients may connect again
 *   project <file>          serve this project file from now on (a missing file serves the empty project)
 *   <Name> [data]           any other line: push a raw StringCommand, e.g. "StartCall 0,Front", "HangupCall",
 *                           "InvalidLogin", "ServerVersion Gateway:1.0" (never "ConnectionState": the client casts it)
 *
 * HTTP on 127.0.0.1:httpPort: /mjpeg (or any *.mjpg, or /?action=stream) is a multipart/x-mixed-replace MJPEG stream
 * of the frames, /jpeg (or /?action=snapshot) one JPEG, /cgi-bin/... a door relay that answers OK. The default port
 * 8083 is the one VideoDoorUni, VideoDoorMulti and FENVOTRAVideoDoor use on their ip; cameras can take url
 * http://127.0.0.1:8083/mjpeg.
 */
package gateway;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.zip.GZIPOutputStream;

public class Gateway
{
	static final int KEEPALIVE = 0x00, FULL_STATE = 0x06, CONFIG_ASK = 0x40, CONFIG = 0x41, SET_INT16 = 0x42,
			STRING_CMD = 0x44, IMAGE = 0x45, GET_IMAGE = 0x46, SET_INT32 = 0x48, SET_STRING = 0x49, USER_FILE = 0x50,
			AUDIO_MEDIA = 0x53;
	static final byte AB = (byte) 0xAB;

	static Path project;
	/** The HTTP port (MJPEG stream, JPEG snapshot) that start() opened */
	public static int httpPort;
	static String password;
	static byte[][] frames;
	static final Map<Long, Integer> ints = new ConcurrentSkipListMap<>();
	static final Map<String, String> strings = new ConcurrentSkipListMap<>();
	static final Map<String, byte[]> images = new ConcurrentHashMap<>();
	static final List<String> eventLog = Collections.synchronizedList(new ArrayList<>());
	static volatile String camerasXml = "", videoDoorsXml = "";
	static final List<Conn> conns = new CopyOnWriteArrayList<>();
	/** The protocol version of the frames sent (see the top): 1, or 2 to play a gateway of version 2 */
	public static volatile int version = 1;
	/** Every string command received, as "Name data", and door relay asked, as "GET path?query" (for the tests) */
	public static final List<String> received = new CopyOnWriteArrayList<>();

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		start(port, Paths.get(args.length > 1 ? args[1] : "src/main/assets/demo.xml"),
				args.length > 2 ? Integer.parseInt(args[2]) : 8083, args.length > 3 ? args[3] : null);
		readStdin();
	}

	/**
	 * Starts the PDU and HTTP servers on 127.0.0.1 (port 0: a free one) and returns the PDU port at once; the app's
	 * tests and its runner start it this way, in their own JVM.
	 */
	public static int start(int port, Path projectFile, int httpPort, String pass) throws IOException
	{
		project = projectFile;
		password = pass;
		frames = new byte[3][];
		for (int i = 0; i < 3; i++)
			frames[i] = Files.readAllBytes(Paths.get("stubs/gateway/frame" + (i + 1) + ".jpg"));

		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		http.createContext("/", Gateway::serveHttp);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		Gateway.httpPort = http.getAddress().getPort();

		ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
			Thread t = new Thread(r);
			t.setDaemon(true);
			return t;
		});
		timer.scheduleAtFixedRate(() -> { for (Conn c : conns) c.send(KEEPALIVE, new byte[] { AB }); }, 5, 5, TimeUnit.SECONDS);
		timer.scheduleAtFixedRate(() -> {
			for (Conn c : conns)
				for (String service : c.streams)
					c.send(USER_FILE, filePdu(service, frame()));
		}, 300, 300, TimeUnit.MILLISECONDS);

		ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		System.out.println("gateway: PDUs on 127.0.0.1:" + server.getLocalPort() + ", HTTP on 127.0.0.1:"
				+ http.getAddress().getPort() + ", project " + project);
		Thread accept = new Thread(() -> {
			while (true)
			{
				try
				{
					Socket s = server.accept();
					try
					{
						new Conn(s).start();
					}
					catch (IOException e)
					{
						s.close();
					}
				}
				catch (IOException e)
				{
					return;
				}
			}
		}, "gateway");
		accept.setDaemon(true);
		accept.start();
		return server.getLocalPort();
	}

	/** One client connection: reads frames on its own thread; send() may be called from any thread. */
	static class Conn extends Thread
	{
		final Socket socket;
		final DataInputStream in;
		final OutputStream out;
		final Set<String> streams = ConcurrentHashMap.newKeySet();
		boolean loggedIn = password == null;
		volatile boolean ready = false;

		Conn(Socket s) throws IOException
		{
			socket = s;
			s.setSoTimeout(30000);
			in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			out = s.getOutputStream();
		}

		public void run()
		{
			conns.add(this);
			log("connected");
			send(KEEPALIVE, new byte[] { AB });
			try
			{
				while (true)
				{
					int flag = in.read();
					if (flag < 0)
						break;
					if (flag != 0xFA)
						continue;
					int frameVersion = in.readUnsignedByte();
					int id = in.readUnsignedShort();
					int len = frameVersion == 2 ? in.readInt() : in.readUnsignedShort();
					if (len <= 0 || len > 100000000)
						throw new IOException("bad length " + len);
					byte[] pdu = new byte[len];
					in.readFully(pdu);
					try
					{
						handle(id, pdu);
					}
					catch (RuntimeException e)
					{
						log("bad PDU 0x" + Integer.toHexString(id) + ": " + e);
					}
				}
			}
			catch (IOException e)
			{
				log("closing: " + e);
			}
			close();
		}

		void handle(int id, byte[] pdu)
		{
			if (id == KEEPALIVE)
				return;
			if (id == STRING_CMD)
			{
				String name = str(pdu, 0), data = str(pdu, 4 + utf8(name).length);
				log("<- " + name + " = " + (data.length() > 120 ? data.substring(0, 120) + "..." : data));
				received.add(name + " " + data);
				if (name.equals("Login"))
				{
					loggedIn = password == null || data.substring(data.indexOf(':') + 1).equals(password);
					if (!loggedIn)
						send(STRING_CMD, stringPdu("InvalidLogin", "1"));
				}
				else if (loggedIn)
					command(name, data);
				return;
			}
			if (!loggedIn)
				return;
			if (id == CONFIG_ASK)
			{
				ready = false;
				send(CONFIG, concat(gzip(readProject()), new byte[] { AB }));
				log("<- MainConfigFileAsk, project sent");
			}
			else if (id == FULL_STATE)
			{
				log("<- RequestFullState, " + ints.size() + " ints, " + strings.size() + " strings");
				ints.forEach((k, v) -> send(SET_INT32, intPdu(k, v)));
				strings.forEach((k, v) -> send(SET_STRING, stringPdu(k, v)));
				if (!camerasXml.isEmpty())
					send(STRING_CMD, stringPdu("CamerasXMLFile", camerasXml));
				if (!videoDoorsXml.isEmpty())
					send(STRING_CMD, stringPdu("VideoDoorsXMLFile", videoDoorsXml));
				send(STRING_CMD, stringPdu("MainEventLogFile", eventLogFile()));
				ready = true;
			}
			else if (id == SET_INT16 || id == SET_INT32)
			{
				long resourceId = readInt(pdu, 0) & 0xFFFFFFFFL;
				int value = id == SET_INT16 ? (pdu[4] & 0xFF) << 8 | pdu[5] & 0xFF : readInt(pdu, 4);
				log("<- set " + resourceId + " " + value);
				setInt(resourceId, value);
			}
			else if (id == SET_STRING)
			{
				String resourceId = str(pdu, 0), value = str(pdu, 4 + utf8(resourceId).length);
				log("<- str " + resourceId + " " + value);
				setString(resourceId, value);
			}
			else if (id == GET_IMAGE)
			{
				String name = str(pdu, 0);
				log("<- GetImage " + name);
				send(IMAGE, imagePdu(name, images.getOrDefault(name, frame())));
			}
			else if (id == IMAGE)
			{
				String name = str(pdu, 0);
				int nameLen = utf8(name).length;
				byte[] image = Arrays.copyOfRange(pdu, 8 + nameLen, 8 + nameLen + readInt(pdu, 4 + nameLen));
				log("<- image " + name + " (" + image.length + " bytes)");
				if (name.startsWith("VideoDoorAccepted:") || name.startsWith("VideoDoorNotAccepted:"))
				{
					Date now = new Date();
					images.put("VideoDoor_" + new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss").format(now) + ".jpg", image);
					addEvent(now, name, "");
				}
			}
			else if (id == AUDIO_MEDIA)
				send(AUDIO_MEDIA, pdu); // the door's voice: the caller's own Speex frames, echoed
			else
				log("<- PDU 0x" + Integer.toHexString(id) + " ignored");
		}

		void command(String name, String data)
		{
			if (name.equals("SetCamerasXMLFile"))
				broadcast(STRING_CMD, stringPdu("CamerasXMLFile", camerasXml = data));
			else if (name.equals("SetVideoDoorsXMLFile"))
				broadcast(STRING_CMD, stringPdu("VideoDoorsXMLFile", videoDoorsXml = data));
			else if (name.equals("CleanupLogEvents"))
			{
				eventLog.clear();
				broadcast(STRING_CMD, stringPdu("MainEventLogFile", eventLogFile()));
			}
			else if (name.startsWith("Ask::") && name.contains("::GetDirectoryContent::"))
				send(STRING_CMD, stringPdu("Answer::" + name.substring(name.lastIndexOf("::") + 2), listing(data)));
			else if (name.equals("RequestService") && data.startsWith("VideoDoorUndecodedImage"))
				streams.add(data);
			else if (name.equals("UnrequestService"))
				streams.remove(data);
			else if (name.equals("RequestServiceOnDemand") && data.startsWith("VideoDoorUndecodedImage"))
				send(USER_FILE, filePdu(data.replace("OnDemand", ""), frame()));
		}

		/** Writes one frame; a write error closes the connection. */
		synchronized void send(int id, byte[] data)
		{
			try
			{
				int n = data.length;
				byte[] header = n <= 65535 && version == 1
						? new byte[] { (byte) 0xFA, 1, 0, (byte) id, (byte) (n >> 8), (byte) n }
						: new byte[] { (byte) 0xFA, 2, 0, (byte) id, (byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n };
				out.write(concat(header, data));
				out.flush();
			}
			catch (IOException e)
			{
				close();
			}
		}

		void close()
		{
			if (conns.remove(this))
				log("disconnected");
			try
			{
				socket.close();
			}
			catch (IOException e)
			{
			}
		}

		void log(String s)
		{
			System.out.println("[" + socket.getPort() + "] " + s);
		}
	}

	/** Closes every client connection, as a gateway that goes away would; new connections are accepted as before. */
	public static void drop()
	{
		for (Conn c : conns)
			c.close();
	}

	static void broadcast(int id, byte[] data)
	{
		for (Conn c : conns)
			if (c.ready)
				c.send(id, data);
	}

	static void setInt(long id, int value)
	{
		ints.put(id, value);
		broadcast(SET_INT32, intPdu(id, value));
	}

	static void setString(String id, String value)
	{
		strings.put(id, value);
		broadcast(SET_STRING, stringPdu(id, value));
	}

	static void addEvent(Date date, String type, String resourceId)
	{
		String line = "<eventlog date=\"" + esc(new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date)) + "\" type=\""
				+ esc(type) + "\" resourceid=\"" + esc(resourceId) + "\"/>";
		eventLog.add(line);
		broadcast(STRING_CMD, stringPdu("EventLog", line));
	}

	/** The whole log, newest first (the client keeps that order). */
	static String eventLogFile()
	{
		StringBuilder sb = new StringBuilder("<fenvotra>");
		synchronized (eventLog)
		{
			for (int i = eventLog.size() - 1; i >= 0; i--)
				sb.append(eventLog.get(i));
		}
		return sb.append("</fenvotra>").toString();
	}

	/** A small media library: entry 0 is the path itself (the browser skips it), then folders, files, radios. */
	static String listing(String path)
	{
		if (path.startsWith("RADIOS::"))
			return path + "," + path + "::Radio One::radio1," + path + "::Radio Two::radio2";
		if (path.equals("/"))
			return "/,Rock,Jazz,Welcome.mp3,Goodbye.mp3";
		return path + ",Track 1.mp3,Track 2.mp3";
	}

	static void readStdin()
	{
		try (BufferedReader r = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)))
		{
			String line;
			while ((line = r.readLine()) != null)
				line(line);
		}
		catch (IOException e)
		{
			System.out.println("stdin: " + e);
		}
	}

	/** One line as typed on standard input (syntax at the top). */
	public static void line(String line)
	{
		String[] words = line.trim().split("\\s+", 3);
		try
		{
			if (words[0].isEmpty())
				return;
			if (words[0].equals("set"))
				setInt(Long.parseLong(words[1]), Integer.parseInt(words[2]));
			else if (words[0].equals("str"))
				setString(words[1], words.length > 2 ? words[2] : "");
			else if (words[0].equals("event"))
				addEvent(new Date(), words[1], words.length > 2 ? words[2] : "");
			else if (words[0].equals("drop"))
				drop();
			else if (words[0].equals("project"))
				project = Paths.get(words[1]);
			else
			{
				String[] nameAndData = line.trim().split("\\s+", 2);
				broadcast(STRING_CMD, stringPdu(nameAndData[0], nameAndData.length > 1 ? nameAndData[1] : ""));
			}
			System.out.println("ok: " + line.trim());
		}
		catch (RuntimeException e)
		{
			System.out.println("bad line (" + e + "): " + line);
		}
	}

	static void serveHttp(HttpExchange ex) throws IOException
	{
		String path = ex.getRequestURI().getPath(), query = String.valueOf(ex.getRequestURI().getQuery());
		try (OutputStream os = ex.getResponseBody())
		{
			if (path.equals("/jpeg") || query.contains("action=snapshot"))
			{
				byte[] jpeg = frame();
				ex.getResponseHeaders().set("Content-Type", "image/jpeg");
				ex.sendResponseHeaders(200, jpeg.length);
				os.write(jpeg);
			}
			else if (path.equals("/mjpeg") || path.endsWith(".mjpg") || query.contains("action=stream"))
			{
				ex.getResponseHeaders().set("Content-Type", "multipart/x-mixed-replace; boundary=frame");
				ex.sendResponseHeaders(200, 0);
				while (true)
				{
					byte[] jpeg = frame();
					os.write(("--frame\r\nContent-Type: image/jpeg\r\nContent-Length: " + jpeg.length + "\r\n\r\n")
							.getBytes(StandardCharsets.US_ASCII));
					os.write(jpeg);
					os.write("\r\n".getBytes(StandardCharsets.US_ASCII));
					os.flush();
					Thread.sleep(200);
				}
			}
			else if (path.startsWith("/cgi-bin/"))
			{
				System.out.println("http: door relay " + path + "?" + query);
				received.add("GET " + path + "?" + query);
				ex.sendResponseHeaders(200, 2);
				os.write("OK".getBytes(StandardCharsets.US_ASCII));
			}
			else
				ex.sendResponseHeaders(404, -1);
		}
		catch (IOException | InterruptedException e)
		{
			// the viewer went away
		}
	}

	/** The frame for the current 300 ms slot, so successive snapshots move. */
	static byte[] frame()
	{
		return frames[(int) (System.currentTimeMillis() / 300 % frames.length)];
	}

	static String readProject()
	{
		try
		{
			// The client joins the gunzipped lines with nothing between them.
			return Files.readString(project).replaceAll("\\R", " ");
		}
		catch (IOException e)
		{
			System.out.println("cannot read project " + project + ": " + e + " (sending an empty project)");
			return "";
		}
	}

	static byte[] gzip(String s)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try (GZIPOutputStream gz = new GZIPOutputStream(bos))
		{
			gz.write(utf8(s));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		return bos.toByteArray();
	}

	static byte[] intPdu(long id, int value)
	{
		return concat(int32((int) id), int32(value), new byte[] { AB });
	}

	/** StringCommand (0x44) and SetStringResource (0x49) share this layout. */
	static byte[] stringPdu(String name, String data)
	{
		byte[] n = utf8(name), v = utf8(data);
		return concat(int32(n.length), n, int32(v.length), v, new byte[] { AB });
	}

	static byte[] imagePdu(String name, byte[] image)
	{
		byte[] n = utf8(name);
		return concat(int32(n.length), n, int32(image.length), image, new byte[] { AB });
	}

	static byte[] filePdu(String name, byte[] file)
	{
		byte[] n = utf8(name);
		return concat(int32(n.length), int32(file.length), new byte[] { 1 }, n, file);
	}

	/** A length-prefixed UTF-8 string at offset; "" when it does not fit. */
	static String str(byte[] d, int off)
	{
		if (off + 4 > d.length)
			return "";
		int len = readInt(d, off);
		if (len < 0 || off + 4 + len > d.length)
			return "";
		return new String(d, off + 4, len, StandardCharsets.UTF_8);
	}

	static int readInt(byte[] d, int off)
	{
		return (d[off] & 0xFF) << 24 | (d[off + 1] & 0xFF) << 16 | (d[off + 2] & 0xFF) << 8 | d[off + 3] & 0xFF;
	}

	static byte[] int32(int v)
	{
		return new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v };
	}

	static byte[] utf8(String s)
	{
		return s.getBytes(StandardCharsets.UTF_8);
	}

	static byte[] concat(byte[]... parts)
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		for (byte[] p : parts)
			bos.write(p, 0, p.length);
		return bos.toByteArray();
	}

	static String esc(String s)
	{
		return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
