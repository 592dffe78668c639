package com.elleren.orframework.core;

import static org.junit.Assert.*;

import com.elleren.orframework.core.tool.third.XMPPUtils;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** XMPPUtils对本机的Prosody服务器 */
public class XmppTest {

	private static Process prosody;

	@BeforeClass
	public static void startProsody() throws Exception {
		File dir = new File("target/prosody").getAbsoluteFile();
		new File(dir, "data").mkdirs();
		File config = new File(dir, "prosody.cfg.lua");
		Files.write(config.toPath(), ("run_as_root = true\ndata_path = \"" + dir + "/data\"\npidfile = \"" + dir + "/prosody.pid\"\n"
				+ "interfaces = { \"127.0.0.1\" }\nc2s_ports = { 5222 }\ns2s_ports = { }\n"
				+ "modules_enabled = { \"roster\"; \"saslauth\"; \"disco\"; \"ping\"; \"register\"; \"legacyauth\"; }\n"
				+ "authentication = \"internal_plain\"\nallow_registration = true\nc2s_require_encryption = false\n"
				+ "allow_unencrypted_plain_auth = true\nVirtualHost \"localhost\"\n").getBytes("UTF-8"));
		// The prosody command must be on the path. Its merged output goes to prosody.out for
		// inspection when startup fails.
		prosody = new ProcessBuilder("prosody", "--config", config.getPath()).redirectErrorStream(true).redirectOutput(new File(dir, "prosody.out")).start();
		// Up to 100 tries, 100 ms apart, give the server about ten seconds. The test fails sooner
		// if the process exits.
		for (int i = 0; ; i++) {
			try {
				new Socket("127.0.0.1", 5222).close();
				break;
			} catch (java.io.IOException e) {
				assertTrue("Prosody did not start", i < 100 && prosody.isAlive());
				Thread.sleep(100);
			}
		}
		XMPPUtils.HOST = "localhost";
	}

	@AfterClass
	public static void stopProsody() throws Exception {
		// waitFor makes sure the process has ended before the JVM moves on.
		prosody.destroy();
		prosody.waitFor();
	}

	/**
	 * Each poll waits up to 5 seconds. Only presences whose sender ends in "/Smack" are kept,
	 * which skips others such as the watcher's own.
	 */
	private static Presence next(BlockingQueue<Presence> seen) throws InterruptedException {
		for (Presence presence; (presence = seen.poll(5, TimeUnit.SECONDS)) != null; ) {
			if (presence.getFrom().endsWith("/Smack")) {
				return presence;
			}
		}
		throw new AssertionError("no presence");
	}

	@Test
	public void registerLoginPresence() throws Exception {
		XMPPUtils xmpp = XMPPUtils.getInstance();
		// The timestamp makes the user name new on each run, since registered accounts stay in the
		// data directory.
		String user = "buyer" + System.currentTimeMillis();
		xmpp.openConnection();
		xmpp.register(user, "secret");
		xmpp.login(user, "secret");
		assertTrue(xmpp.getConnection().getSASLAuthentication().isAuthenticated());

		// 同一用户的另一个资源会收到出席状态
		ConnectionConfiguration configuration = new ConnectionConfiguration("localhost", 5222);
		configuration.setSASLAuthenticationEnabled(false);
		configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		XMPPConnection watcher = new XMPPConnection(configuration);
		watcher.connect();
		BlockingQueue<Presence> seen = new LinkedBlockingQueue<Presence>();
		watcher.addPacketListener(packet -> seen.add((Presence) packet), new PacketTypeFilter(Presence.class));
		// The watcher logs in as the same user under the resource "watch", so presence from the
		// other resource reaches it.
		watcher.login(user, "secret", "watch");
		xmpp.sendOnlineState(XMPPUtils.OnlineState.ONLINE);
		Presence online = next(seen);
		// Earlier presences from the same resource can arrive first, so they are skipped until one
		// in chat mode appears.
		while (online.getMode() != Presence.Mode.chat) {
			online = next(seen);
		}
		assertEquals("在线", online.getStatus());
		// OFFLINE is sent as the xa mode with its own status text.
		xmpp.sendOnlineState(XMPPUtils.OnlineState.OFFLINE);
		Presence away = next(seen);
		assertEquals(Presence.Mode.xa, away.getMode());
		assertEquals("离开", away.getStatus());
		watcher.disconnect();
		// closeConnection leaves getConnection returning null.
		xmpp.closeConnection();
		assertNull(xmpp.getConnection());

		xmpp.openConnection();
		// A wrong password does not throw. The connection is left open but not authenticated.
		xmpp.login(user, "wrong");
		assertFalse(xmpp.getConnection().isAuthenticated());
		xmpp.closeConnection();
	}
}
