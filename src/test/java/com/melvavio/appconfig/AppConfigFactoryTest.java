/*
 * The tests load configs into the static AppConfigFactory from a temporary file, classpath
 * resources and in-memory streams, then check lookups and typed reads on the AppConfig objects it
 * returns. Loads add to the configs from earlier loads rather than replacing them, so a later
 * stream load returns the same factory.
 */
package com.melvavio.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each test uses config names of its own, as the factory keeps them in static fields.
 */
public class AppConfigFactoryTest {

	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Wraps class elements in the root and classes elements the factory reads, e.g. xml("<class
	 * name=\"x\"/>") gives <app-config><classes><class name="x"/></classes></app-config>.
	 */
	private static String xml(String classes) {
		return "<app-config><classes>" + classes + "</classes></app-config>";
	}

	private static InputStream stream(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void loadsEachClassOfAFileUnderItsOwnName() throws Exception {
		File file = folder.newFile("app-config.xml");
		Files.write(file.toPath(), xml("<class name=\"file-db\"><set-property name=\"host\" value=\"localhost\"/></class>"
				+ "<class name=\"file-mail\"><set-property name=\"host\" value=\"smtp\"/></class>"
				+ "<class name=\"file-db\"><set-property name=\"port\" value=\"5432\"/></class>")
				.getBytes(StandardCharsets.UTF_8));
		AppConfigFactory factory = AppConfigFactory.getInstance(file.getPath());
		AppConfig db = factory.getConfig("file-db");
		assertEquals("file-db", db.getName());
		// the later class of the same name replaces the earlier
		assertEquals("5432", db.get("port"));
		// The host key appeared only in the first file-db class, so its absence shows the second
		// class replaced the whole config rather than merging keys into it.
		assertFalse(db.containsKey("host"));
		assertEquals("smtp", factory.getConfig("file-mail").get("host"));
	}

	@Test
	public void loadsFromTheClasspathBesideThePackageOrFromItsRoot() throws Exception {
		// A bare name resolves beside this test's package; the absolute path below names the same
		// resource, and since clear() emptied res-a, host reappearing shows the reload replaced
		// it.
		AppConfigFactory factory = AppConfigFactory.getInstance("app-config.xml");
		assertEquals("a.local", factory.getConfig("res-a").get("host"));
		factory.getConfig("res-a").clear();
		AppConfigFactory.getInstance("/com/melvavio/appconfig/app-config.xml");
		assertEquals("a.local", factory.getConfig("res-a").get("host"));
	}

	@Test
	public void streamsAddToTheLoadedConfigsAndNullOrBrokenOnesChangeNothing() throws Exception {
		AppConfigFactory factory = AppConfigFactory.getInstance(stream(xml("<class name=\"s-one\"><set-property name=\"k\" value=\"1\"/></class>")));
		assertSame(factory, AppConfigFactory.getInstance(stream(xml("<class name=\"s-two\"><set-property name=\"k\" value=\"2\"/></class>"))));
		// Neither the null stream nor the truncated document throws, and the asserts after them
		// show s-one and s-two still hold their values.
		AppConfigFactory.getInstance((InputStream) null);
		AppConfigFactory.getInstance(stream("<app-config><classes><class name=\"s-one\">"));
		assertEquals("1", factory.getConfig("s-one").get("k"));
		assertEquals("2", factory.getConfig("s-two").get("k"));
	}

	@Test
	public void readsValuesOrTheirDefaults() throws Exception {
		AppConfig config = AppConfigFactory.getInstance(stream(xml("<class name=\"values\">"
				+ "<set-property name=\"timeout\" value=\"30\"/><set-property name=\"debug\" value=\"true\"/>"
				+ "<set-property name=\"host\" value=\"localhost\"/></class>"))).getConfig("values");
		assertEquals(30, config.getInt("timeout", 5));
		assertEquals(5, config.getInt("absent", 5));
		assertTrue(config.getBoolean("debug", false));
		assertTrue(config.getBoolean("absent", true));
		assertEquals("localhost", config.getString("host", null));
		// An absent key gives an empty string from getString even when the default passed is null.
		assertEquals("", config.getString("absent", null));
		assertEquals("localhost", config.get("host", "x"));
		assertEquals("x", config.get("absent", "x"));
		try {
			// The host key holds "localhost", so getInt throws NumberFormatException instead of
			// falling back to 5.
			config.getInt("host", 5);
			fail("getInt on a non-number");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void registersConfigsAndGivesAnEmptyOneForAnUnknownName() throws Exception {
		// A null stream still yields the factory, the same one that getInstance() with no
		// arguments returns.
		AppConfigFactory factory = AppConfigFactory.getInstance((InputStream) null);
		assertSame(factory, AppConfigFactory.getInstance());
		AppConfig config = new AppConfig();
		config.setName("code");
		config.put("k", "v");
		factory.addConfig(config);
		assertSame(config, factory.getConfig("code"));
		// An unknown name gives an empty config that is not registered, so putting into it leaves
		// a later lookup empty.
		AppConfig unknown = factory.getConfig("unknown");
		assertTrue(unknown.isEmpty());
		unknown.put("k", "v");
		assertTrue(factory.getConfig("unknown").isEmpty());
	}

	@Test
	public void rejectsABlankPathAndOneThatIsNeitherFileNorResource() {
		// Null, a blank string and a name matching no file or classpath resource must each raise
		// AppConfigException.
		for (String path : new String[] { null, " ", "no-such-config.xml" }) {
			try {
				AppConfigFactory.getInstance(path);
				fail("accepted " + path);
			} catch (AppConfigException expected) {
			}
		}
	}

}
