package com.dorsanix;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import device.Phone;
import portal.PortalServer;

/**
 * The app as a person uses it: the portal replacement on a loopback port, the app's HTTP going there
 * through the proxy setting, and the phone stand-in started on the launcher activity before each test.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class PhoneTest {
	protected static PortalServer portal;
	protected Phone phone;
	/** What the screen showed after the start. */
	protected String screen;

	@BeforeClass
	public static void startPortal() throws Exception {
		portal = PortalServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.port()));
	}

	@AfterClass
	public static void stopPortal() {
		portal.stop();
	}

	@Before
	public void startApp() throws Exception {
		phone = new Phone();
		screen = phone.start();
	}

	/** Carries out the commands in turn; returns the screen after the last. */
	protected String send(String... lines) throws Exception {
		String s = "";
		for (String line : lines) {
			s = phone.send(line);
		}
		return s;
	}
}
