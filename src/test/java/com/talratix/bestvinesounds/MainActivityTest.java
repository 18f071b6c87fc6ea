package com.talratix.bestvinesounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void launcherOpensGridWithACellPerSound() throws Exception {
		MainActivity activity = Launcher.launch();
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		assertEquals(144, grid.getCount());
		String[] labels = {"Deez Nuts", "Baby Lip"};
		int[] positions = {0, 143};
		for (int i = 0; i < 2; i++) {
			View cell = cell(grid, positions[i]);
			assertNotNull(((ImageView) cell.findViewById(R.id.image)).getDrawable());
			assertEquals(labels[i], ((TextView) cell.findViewById(R.id.text)).getText().toString());
		}
	}

	@Test
	public void tapPlaysTheCellsSoundAndReleasesThePreviousPlayer() throws Exception {
		MainActivity activity = Launcher.launch();
		for (int resId : activity.soundFiles) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId),
					new ShadowMediaPlayer.MediaInfo(250, 0));
		}
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		grid.performItemClick(cell(grid, 3), 3, 3);
		MediaPlayer first = activity.mPlayer;
		grid.performItemClick(cell(grid, 7), 7, 7);
		MediaPlayer second = activity.mPlayer;

		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
		assertEquals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.look_like_mf_ahhh),
				shadowOf(second).getDataSource());
	}

	/** Long-presses the cell and picks the popup item, as a person does. */
	private static void longPressAndChoose(MainActivity activity, int position, int itemId) {
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	private Uri defaultOf(int type) {
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}

	@Test
	public void eachChoiceSavesTheSoundAndSetsOnlyItsOwnDefault() throws Exception {
		MainActivity activity = Launcher.launch();
		int[] items = {R.id.saveRingtone, R.id.saveNotification, R.id.alarm};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] words = {"ringtone", "notification", "Alarm"};
		Uri[] set = new Uri[3];
		for (int i = 0; i < 3; i++) {
			int position = 20 + i;
			longPressAndChoose(activity, position, items[i]);
			set[i] = defaultOf(types[i]);
			assertNotNull(words[i], set[i]);
			for (int j = 0; j < 3; j++) {
				assertEquals(set[j], defaultOf(types[j]));
			}
			assertEquals(activity.mSounds[position] + " set as " + words[i], ShadowToast.getTextOfLatestToast());

			File saved = new File(Environment.getExternalStorageDirectory(), "Sampleapp/Audio/" + activity.mSounds[position] + ".mp3");
			try (InputStream raw = context.getResources().openRawResource(activity.soundFiles[position])) {
				assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
			}
		}
	}

	@Test
	public void slashInTheLabelBecomesAnUnderscoreInTheFileName() throws Exception {
		MainActivity activity = Launcher.launch();
		int position = java.util.Arrays.asList(activity.mSounds).indexOf("Selfie w/ T");
		longPressAndChoose(activity, position, R.id.saveRingtone);
		File audio = new File(Environment.getExternalStorageDirectory(), "Sampleapp/Audio");
		assertEquals("Selfie w_ T.mp3", String.join(",", audio.list()));
	}

	@Test
	public void instagramOpensInTheApp() throws Exception {
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.instagram.android", "com.instagram.android.Main"));
		MainActivity activity = Launcher.launch();
		shadowOf(activity).clickMenuItem(R.id.action_insta);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", started.getPackage());
		assertEquals("http://instagram.com/_u/example.account", started.getDataString());
	}

	@Test
	public void instagramFallsBackToTheWebWithoutTheApp() throws Exception {
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
		shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, web);
		MainActivity activity = Launcher.launch();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_insta);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertNull(started.getPackage());
		assertEquals("http://instagram.com/example.account", started.getDataString());
	}
}
