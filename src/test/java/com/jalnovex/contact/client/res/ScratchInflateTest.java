package com.jalnovex.contact.client.res;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import org.robolectric.RuntimeEnvironment;

import com.jalnovex.contact.client.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ScratchInflateTest {
	@Test
	public void inflateAll() throws Exception {
		ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppNoSplashTheme);
		StringBuilder bad = new StringBuilder();
		for (Field f : R.layout.class.getFields()) {
			if (f.getName().startsWith("abc_") || f.getName().startsWith("design_") || f.getName().startsWith("mtrl_") || f.getName().startsWith("material_")
					|| f.getName().startsWith("notification") || f.getName().startsWith("support_") || f.getName().startsWith("select_dialog") || f.getName().startsWith("custom_dialog")
					|| f.getName().startsWith("test_") || f.getName().startsWith("amu_") || f.getName().startsWith("zxing") || f.getName().startsWith("browser_") || f.getName().startsWith("text_view_") || f.getName().startsWith("common_"))
				continue;
			if (!new java.io.File("/work/main/src/main/res/layout/" + f.getName() + ".xml").exists() || !f.getName().matches(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("/tmp/res-work/only.txt"))).trim())) continue;
			System.out.println("L " + f.getName());
			try {
				RelativeLayout parent = new RelativeLayout(ctx);
				LayoutInflater.from(ctx).inflate(f.getInt(null), parent, f.getName().equals("loading_layout"));
			} catch (Throwable t) {
				Throwable c = t; while (c.getCause() != null) c = c.getCause();
				bad.append(f.getName()).append(": ").append(c).append('\n');
			}
		}
		System.out.println("INFLATE RESULT\n" + bad);
	}
}
