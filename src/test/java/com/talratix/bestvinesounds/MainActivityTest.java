/*
 * Checks, through the real launcher entry, what a user of MainActivity sees: the grid of sound
 * cells, playback on tap, the long-press popup that saves a sound and sets it as ringtone,
 * notification or alarm, the file names it writes, and the Instagram menu item. Each test launches
 * a fresh activity with Launcher.launch() and reads its soundFiles, mSounds and mPlayer fields
 * directly, so those fields must stay visible to this package. Robolectric shadows take the place
 * of the media player, popup, toast and package manager. MediaTable replaces the media store in
 * one test.
 */
package com.talratix.bestvinesounds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Builds a new view for the position with no convert view, so each call gives an independent
	 * cell.
	 */
	private static View cell(GridView grid, int position) {
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void launcherOpensGridWithACellPerSound() throws Exception {
		MainActivity activity = Launcher.launch();
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// Only the first and last cells are checked by label, so reordering the ends of the sound
		// list breaks this test.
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
		// Registers a 250 ms clip with no prepare delay for every sound's android.resource URI.
		// The shadow player then knows whichever source the activity sets.
		for (int resId : activity.soundFiles) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + resId),
					new ShadowMediaPlayer.MediaInfo(250, 0));
		}
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		// The id argument equals the position, just as an adapter with position-based ids would
		// report it.
		grid.performItemClick(cell(grid, 3), 3, 3);
		MediaPlayer first = activity.mPlayer;
		grid.performItemClick(cell(grid, 7), 7, 7);
		MediaPlayer second = activity.mPlayer;

		// The second tap must release the first player, which leaves it in END, and must start a
		// new one.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(second).getState());
		// Position 7 must map to this raw resource. The source is compared as the android.resource
		// URI of its id.
		assertEquals(DataSource.toDataSource("android.resource://" + context.getPackageName() + "/" + R.raw.look_like_mf_ahhh),
				shadowOf(second).getDataSource());
	}

	/** Long-presses the cell and picks the popup item, as a person does. */
	private static void longPressAndChoose(MainActivity activity, int position, int itemId) {
		// Calls the grid's long-click listener directly and then takes the newest popup. The long
		// press must therefore show a popup before the item is picked. If the menu has no item
		// with itemId, findItem gives null.
		GridView grid = (GridView) activity.findViewById(R.id.grid);
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
	}

	private Uri defaultOf(int type) {
		// Reads the system default that the activity writes. It is null until something sets it.
		return RingtoneManager.getActualDefaultRingtoneUri(context, type);
	}

	@Test
	public void eachChoiceSavesTheSoundAndSetsOnlyItsOwnDefault() throws Exception {
		MainActivity activity = Launcher.launch();
		// The three arrays are parallel: index i ties a menu item to its ringtone type and to the
		// word the toast must contain.
		int[] items = {R.id.saveRingtone, R.id.saveNotification, R.id.alarm};
		int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
		String[] words = {"ringtone", "notification", "Alarm"};
		Uri[] set = new Uri[3];
		for (int i = 0; i < 3; i++) {
			// Positions 20, 21 and 22 hold different sounds, so each choice writes its own file.
			int position = 20 + i;
			longPressAndChoose(activity, position, items[i]);
			set[i] = defaultOf(types[i]);
			assertNotNull(words[i], set[i]);
			// After each choice, all three types are checked again. Earlier defaults must be
			// unchanged, and later ones, still null in set, must remain unset.
			for (int j = 0; j < 3; j++) {
				assertEquals(set[j], defaultOf(types[j]));
			}
			assertEquals(activity.mSounds[position] + " set as " + words[i], ShadowToast.getTextOfLatestToast());

			// The copy must be byte-for-byte the raw resource, saved as
			// Sampleapp/Audio/<label>.mp3 under external storage.
			File saved = new File(Environment.getExternalStorageDirectory(), "Sampleapp/Audio/" + activity.mSounds[position] + ".mp3");
			try (InputStream raw = context.getResources().openRawResource(activity.soundFiles[position])) {
				assertArrayEquals(raw.readAllBytes(), Files.readAllBytes(saved.toPath()));
			}
		}
	}

	@Test
	public void aSaveThatFailsShowsNoToastAndSetsNoDefault() throws Exception {
		MainActivity activity = Launcher.launch();
		// a file where the folder belongs, so the folder can't be made and the sound can't be written
		new File(Environment.getExternalStorageDirectory(), "Sampleapp").createNewFile();
		longPressAndChoose(activity, 20, R.id.saveRingtone);
		// A failed save must show no toast at all, not even an error message.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertNull(defaultOf(RingtoneManager.TYPE_RINGTONE));
	}

	/** A media table that, as Android's does, inserts no second row for a path that it holds. */
	public static class MediaTable extends ContentProvider {
		/**
		 * A row's id is its index plus one, so the first path inserted gets id 1.
		 */
		private final List<String> paths = new ArrayList<>();

		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "audio/mp3"; }
		@Override public int delete(Uri uri, String where, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			String path = values.getAsString(MediaStore.MediaColumns.DATA);
			// A repeated path gets no new row. The test below passes only if the second save then
			// finds the existing row through query.
			if (paths.contains(path))
				return null;
			paths.add(path);
			// The id equals the list size after the add, so it matches indexOf + 1 in query: the
			// second path gets id 2.
			return ContentUris.withAppendedId(uri, paths.size());
		}

		@Override
		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(columns);
			// Only a DATA=? selection for a known path yields a row, and any other query gets an
			// empty cursor. The row has a single value, so the caller must project exactly one
			// column.
			if (where.equals(MediaStore.MediaColumns.DATA + "=?") && paths.contains(args[0]))
				rows.addRow(new Object[]{paths.indexOf(args[0]) + 1});
			return rows;
		}
	}

	@Test
	public void savingTheSameSoundAgainSetsTheRowThatTheTableHolds() throws Exception {
		// Registered before launch, so the activity's resolver reaches this table for the media
		// store authority.
		Robolectric.setupContentProvider(MediaTable.class, MediaStore.AUTHORITY);
		MainActivity activity = Launcher.launch();
		longPressAndChoose(activity, 20, R.id.saveRingtone);
		longPressAndChoose(activity, 20, R.id.alarm);
		assertNotNull(defaultOf(RingtoneManager.TYPE_ALARM));
		// Both saves use position 20 and so the same path. Equal defaults show that the second
		// save reused the row from the first.
		assertEquals(defaultOf(RingtoneManager.TYPE_RINGTONE), defaultOf(RingtoneManager.TYPE_ALARM));
	}

	@Test
	public void slashQuestionMarkAndAsteriskBecomeUnderscoresInTheFileName() throws Exception {
		MainActivity activity = Launcher.launch();
		// If a label is no longer in mSounds, indexOf gives -1.
		for (String label : new String[]{"Selfie w/ T", "Why you Mad?", "Who got no B***"}) {
			longPressAndChoose(activity, java.util.Arrays.asList(activity.mSounds).indexOf(label), R.id.saveRingtone);
		}
		File audio = new File(Environment.getExternalStorageDirectory(), "Sampleapp/Audio");
		String[] names = audio.list();
		java.util.Arrays.sort(names);
		// Each slash, question mark and asterisk becomes an underscore, so "B***" becomes "B___".
		// The list is sorted because File.list() has no fixed order, and exactly three names means
		// nothing else was written.
		assertArrayEquals(new String[]{"Selfie w_ T.mp3", "Who got no B___.mp3", "Why you Mad_.mp3"}, names);
	}

	@Test
	public void instagramOpensInTheApp() throws Exception {
		// Registers an Instagram activity so that an intent aimed at that package resolves.
		shadowOf(context.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.instagram.android", "com.instagram.android.Main"));
		MainActivity activity = Launcher.launch();
		shadowOf(activity).clickMenuItem(R.id.action_insta);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.instagram.android", started.getPackage());
		// The in-app link uses the /_u/ path form, while the web fallback below has no /_u/.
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
		// With checkActivities on, starting an intent that no activity resolves throws. The
		// registered browser's http filter is what lets the web intent start.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		shadowOf(activity).clickMenuItem(R.id.action_insta);
		Intent started = shadowOf(activity).getNextStartedActivity();
		// A null package means the web intent is not pinned to any app.
		assertNull(started.getPackage());
		assertEquals("http://instagram.com/example.account", started.getDataString());
	}
}
