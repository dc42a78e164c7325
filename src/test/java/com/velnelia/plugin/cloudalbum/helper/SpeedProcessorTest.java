/*
 * Checks that a SpeedProcessor bound to task 7 applies a progress event for that task to its bar
 * and texts, and leaves them unchanged for an event of task 8.
 */
package com.velnelia.plugin.cloudalbum.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velnelia.plugin.cloudalbum.util.FileSizeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpeedProcessorTest
{
	@Test
	public void aRowShowsItsTasksProgressSpeedAndExtraSpeedOnly()
	{
		Context context = RuntimeEnvironment.getApplication();
		ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		TextView size = new TextView(context);
		TextView speed = new TextView(context);
		SpeedProcessor processor = new SpeedProcessor();
		processor.setProgressBar(bar);
		processor.setSizeText(size);
		processor.setSpeedText(speed);
		processor.setTaskId(7);

		// done, total, extra speed, speed, task
		processor.onProgress(new SpeedProcessor.ProgressEvent(300, 1200, 2048, 4096, 7));
		// Runs what onProgress queued on the main looper before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		// 300 of 1200 is a quarter, which is 25 on the bar's default maximum of 100.
		assertEquals(25, bar.getProgress());
		assertEquals(FileSizeFormatter.format(4096) + "/s", speed.getText().toString());
		assertEquals("+" + FileSizeFormatter.format(2048) + "/s", size.getText().toString());

		processor.onProgress(new SpeedProcessor.ProgressEvent(900, 1200, 0, 8192, 8));
		shadowOf(Looper.getMainLooper()).idle();
		// Task 8's 900 of 1200 would give 75, so 25 shows that the event was ignored.
		assertEquals(25, bar.getProgress());
		assertEquals("+" + FileSizeFormatter.format(2048) + "/s", size.getText().toString());
	}
}
