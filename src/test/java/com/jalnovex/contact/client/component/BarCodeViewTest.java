package com.jalnovex.contact.client.component;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.jalnovex.contact.client.Pages;

import org.fenmevex.moml.framework.pub.core.MOMLContext;
import org.fenmevex.moml.framework.pub.core.MOMLPages;
import org.fenmevex.moml.framework.pub.ui.MOMLUILabel;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** BARCODE on a page shows its data as a barcode that a scanner reads back. */
@RunWith(RobolectricTestRunner.class)
public class BarCodeViewTest {

	/** The picture the view shows. */
	private static Bitmap shown(View code) {
		List<ImageView> images = MOMLPages.all(code, ImageView.class, new ArrayList<ImageView>());
		return ((BitmapDrawable) images.get(images.size() - 1).getDrawable()).getBitmap();
	}

	/** What a scanner reads from the picture the view shows. */
	private static String scan(View code) throws Exception {
		Bitmap bitmap = shown(code);
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
		return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
	}

	@Test
	public void barcodeShowsItsDataAndWhatTheScriptSets() throws Exception {
		MOMLContext page = Pages.open("<LABEL id=\"result\" layout=\"0,0,400,40\" text=\"-\"/>"
				+ "<BARCODE id=\"code\" layout=\"60,110,600,200\" data=\"8801234567890\"/>", "code");
		View code = page.findByMOMLViewForJni(null, "root.code");
		// the page's own barcode is as high as its frame, before any setData
		MOMLPages.waitUntil(() -> shown(code).getHeight() == code.getHeight());
		assertEquals("8801234567890", scan(code));

		((MOMLUILabel) page.findByMOMLViewForJni(null, "root.result")).runScript("code.setData('MEMBER-42')");
		assertEquals("MEMBER-42", scan(code));
	}
}
