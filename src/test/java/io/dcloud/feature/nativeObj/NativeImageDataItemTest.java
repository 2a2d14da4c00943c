/*
 * Checks how NativeImageDataItem turns width and height strings into pixels, and that it survives
 * a Parcel. roundTrip() writes the five strings in the order CREATOR reads them: src, horizontal
 * align, vertical align, width, height.
 */
package io.dcloud.feature.nativeObj;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeImageDataItemTest {

	private static NativeImageDataItem roundTrip(String src, String width, String height) {
		Parcel parcel = Parcel.obtain();
		parcel.writeString(src);
		parcel.writeString("left");
		parcel.writeString("top");
		parcel.writeString(width);
		parcel.writeString(height);
		// Rewinds so reading starts at the first string.
		parcel.setDataPosition(0);
		NativeImageDataItem item = NativeImageDataItem.CREATOR.createFromParcel(parcel);
		parcel.recycle();
		return item;
	}

	@Test
	public void convertsSizesAndAutoGivesMinus100() {
		NativeImageDataItem auto = new NativeImageDataItem();
		// A new item answers -100 for both sizes, the value the test calls auto.
		assertEquals(-100, auto.getWidth(400, 2f));
		assertEquals(-100, auto.getHeight(300, 2f));

		NativeImageDataItem sized = roundTrip("a.png", "50%", "120px");
		// 50% of 400 is 200; 120px times the scale 2 is 240.
		assertEquals(200, sized.getWidth(400, 2f));
		assertEquals(240, sized.getHeight(300, 2f));
		// A bare 30 counts as px, so times 2 it is 60; an unreadable x gives the full 300.
		assertEquals(60, roundTrip("a.png", "30", "x").getWidth(400, 2f));
		assertEquals(300, roundTrip("a.png", "30", "x").getHeight(300, 2f));
	}

	@Test
	public void survivesAParcelRoundTrip() {
		NativeImageDataItem item = roundTrip("img/logo.png", "25%", "80px");
		Parcel parcel = Parcel.obtain();
		item.writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		NativeImageDataItem copy = NativeImageDataItem.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertEquals(item.src, copy.src);
		assertEquals("left", copy.horizontalAlign);
		assertEquals("top", copy.verticalAlign);
		assertEquals(100, copy.getWidth(400, 1f));
		assertEquals(80, copy.getHeight(300, 1f));
	}
}
