package org.fenmevex.moml.framework.pub.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MOMLColorTest {
	@Test
	public void parsesRgbAsOpaqueAndArgbAsGiven() {
		assertEquals(0xFF3674DA, MOMLColor.parseColor("#3674DA"));
		assertEquals(0x80000000, MOMLColor.parseColor("#80000000"));
		assertEquals(0x00000000, MOMLColor.parseColor("#00000000"));
		assertEquals(0xFFFFFFFF, MOMLColor.parseColor(" #ffffff "));
	}

	@Test
	public void pathsAndMalformedValuesAreNoColor() {
		// ViewImageLoader and TextViewStyler compare parseColor with 12246017 to tell paths from colours.
		String[] notColors = { "img/bg.png", "embed:/a/b.png", "#12345", "#1234567", "#GGGGGG", "", null };
		for (String s : notColors) {
			assertFalse(s, MOMLColor.isColor(s));
			assertEquals(s, 12246017, MOMLColor.parseColor(s));
		}
		assertTrue(MOMLColor.isColor("#aa787878"));
	}
}
