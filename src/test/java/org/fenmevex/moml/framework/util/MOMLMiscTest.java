package org.fenmevex.moml.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MOMLMiscTest {
	@Test
	public void encodeForFileNameGivesOneSafeDistinctNamePerPath() {
		// The resource and image caches store each URL under this name in one folder.
		String[] paths = { "http://host/a/b.png?x=1&y=2", "http://host/a_b.png?x=1&y=2", "http://host/a%2Fb.png?x=1&y=2",
				"http://host/사진.png" };
		for (int i = 0; i < paths.length; i++) {
			String name = MOMLMisc.encodeForFileName(paths[i]);
			assertTrue(name, name.matches("[A-Za-z0-9._%-]+"));
			for (int j = 0; j < i; j++)
				assertNotEquals(MOMLMisc.encodeForFileName(paths[j]), name);
		}
		assertEquals("logo.png", MOMLMisc.encodeForFileName("logo.png"));
		assertFalse(MOMLMisc.encodeForFileName("../etc/x").contains("/"));
	}
}
