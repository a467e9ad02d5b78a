package com.melvavio.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Runs in a JVM of its own (surefire's reuseForks=false), where nothing has loaded yet.
 */
public class AppConfigFactoryNotLoadedTest {

	@Test
	public void getInstanceBeforeAnyLoadThrows() {
		try {
			// This passes only as the first factory call in the JVM, since any earlier load makes
			// it return normally.
			AppConfigFactory.getInstance();
			fail("no config was loaded");
		} catch (RuntimeException expected) {
			assertEquals("app config not init.", expected.getMessage());
		}
	}

}
