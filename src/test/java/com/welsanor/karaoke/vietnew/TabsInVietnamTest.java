package com.welsanor.karaoke.vietnew;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** In a JVM of its own (surefire forks one per class), as MainActivity's labels are static. */
public class TabsInVietnamTest extends AppTestBase {

	@Test
	@Config(qualifiers = "vi-rVN")
	public void tabsAreLabelledInVietnameseInVietnam() {
		assertEquals(Arrays.asList("T.Chủ", "T.Kiếm", "Nhạc Thu", "Thêm"),
				StartHomeTest.labels(startApp(new Intent())));
	}
}
