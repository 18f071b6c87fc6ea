/*
 * Shows a grid of sound tiles, plays a clip on tap, and on long press copies the clip to shared
 * storage and makes it the device's default ringtone, notification or alarm sound. mSounds and
 * soundFiles are parallel by index: the adapter sizes the grid from soundFiles and labels each
 * cell from mSounds, and the tap, popup and save code look up both arrays with the same position.
 * A tap releases the shared player and replaces it with one for the chosen resource. A long press
 * stores the position in p before the popup opens, and saveasRing later reads p for the file name
 * and title, so p must match the resource it is given. The options menu opens a profile page, in
 * one app if installed or else through any web handler.
 */
package com.talratix.bestvinesounds;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MainActivity extends ActionBarActivity implements AdapterView.OnItemClickListener {
	/**
	 * Position of the last long-pressed cell; set before the popup opens and read by the popup
	 * handler and by saveasRing.
	 */
	public int p;
	/**
	 * Display labels, one per entry of soundFiles at the same index; they also become the saved
	 * file names and media titles, so both arrays must stay in the same order and mSounds must be
	 * at least as long as soundFiles.
	 */
	public String[] mSounds = {

"Deez Nuts","Deez Nuts ...","Gas Money","Lebron James1","Lebron James2","PATRICIA!!","Tuna fish ","Like MF ahhh",
			"Hello camera ","Hello MF","Not My Dad","Cant pay bills","Who got no B***","Parrot WTF","Baby Goat","Baliegde","Barely",
	"Be famous","Boy If u dont ","Broom Broom","Bruhh","Chipotle Life","Crack Kid","Dayuum","Dessert ♫","Dnt Need Frnds",
	"HB Flavio","Getout me car","Going 2 Disney","Gratata","Heart Snap ♫","Hell Naw♫","Hershys Bar","Heyyy","HoldIt Down♫","Huah",
	"Legally Blind","Like Turtles","Love Chipotle","Name Is Jeff","No I'm Not","Ebrows on fleek","Or Nah","P.O.P","Pears",
	"Potato","Potato Fly ♫","Smack Cam","Stop It","Sweet Potato","Turn Up","Walawawala","Week Ago ♫","Where's Pizza",
			"Why you Mad?","Woo","Yeet","You better stop","You , Gotta Bae","Yous Right","Zayum",

"Aint Nobody..","21","9 + 10","Allahuakbar","Nice vahina","Backflip","Banana","Bitch guess ♫","Bt nked nasty♫","B*tch huhhah",
			"Cat nonono","Change please","Cool cool","Cowboy Boots","Damn","Dance ♫","The F****","Dog love","Dont do it ♫",
	"Dont say","Do for Vine ♫","Got a bae","Eat a burger ♫","Eat a fry ♫","F* her right..","F* chicken s","F* u ravioli","F* vine",
	"Get out","Give me a $","Go your room","Hey owl","Hodor","How bout nooo","How you doin","Idgaf","In mums car","Bashing time",
	"Its Watermelon","I'm delivered","I gotta ??","I hope u do","ILU B*","Jesus Christ","Just Doit","Lasagna","Legitness",
	"Like I care ♫ ","Look chickens","Mama love u ♫","Most beautiful","Nailed it","Not ready","No nigga","Nothanks satan",
	"No thank you","October 3rd","Oh hell naw ♫","Oh noooo","Omg","Out ofmy face","Pimp squad","Really nigga","Selfie w/ T",
	"Shes stealin","Shoutout 2 pear","Sock girl","Spell bmw","Squirrel","Stoopid","Suck my","Sup nigga B*","Sup main","Surprise MF",
	"TF wrong wit u","Tickle tickle","You're Stupid","U guessin ♫","Wt R Those","Wt ds a dog♫","Where they at",
			"Goat Scream","Baby Lip"

	};
	/**
	 * Shared by every tap; it starts as an unprepared player so the first tap has something to
	 * release, and it is freed again in onDestroy.
	 */
	MediaPlayer mPlayer = new MediaPlayer();

	/**
	 * Raw audio resources in grid order; the length of this array sets the number of cells.
	 */
	int[] soundFiles = {
	    R.raw.deez_nutz,R.raw.deez_nutz_gotem,R.raw.gas_money,R.raw.lebron_james_1,R.raw.lebron_james_2,R.raw.patricia,R.raw.tunafish_sweety,R.raw.look_like_mf_ahhh,
			R.raw.say_hello_to_camera,R.raw.hello_mf,R.raw.ur_not_my_dad,R.raw.when_u_cant_pay_bills,R.raw.who_dont_got_no_bitches,R.raw.parrot_wtf,R.raw.baby_goat,R.raw.baliegde,
			R.raw.barely,R.raw.be_famous,R.raw.boy_if_you_dont_get,R.raw.broom_broom,R.raw.bruh,R.raw.chipotle_life,R.raw.crack_kid,R.raw.dayum,R.raw.dessert,R.raw.dont_need_friends,
			R.raw.flavios_birthday,R.raw.getout_me_car,R.raw.going_to_disneyworld,R.raw.gratata,R.raw.heart_snap,R.raw.hell_naw,R.raw.hersehys_bar,R.raw.heyyy,R.raw.hold_it_down,
			R.raw.huah,R.raw.legally_blind,R.raw.like_turtles,R.raw.love_chipotle,R.raw.my_name_is_jeff,R.raw.no_im_not,R.raw.on_fleek,R.raw.or_nah,R.raw.p_o_p,R.raw.pears,R.raw.potato,
			R.raw.potatofly,R.raw.smack_cam,R.raw.stop_it,R.raw.sweet_potato,R.raw.turn_up,R.raw.walawawala,R.raw.week_ago,R.raw.whered_da_pizza,R.raw.why_you_mad,R.raw.woo,R.raw.yeet,
			R.raw.you_better_stop,R.raw.you_gotta_bae,R.raw.yous_right,R.raw.zayum,R.raw.aint_nobody_got_time_for_dat,R.raw.twentyone,R.raw.n_plus_t,R.raw.allahuakbar,
			R.raw.a_nice_vahina,R.raw.backflip,R.raw.banana,R.raw.bitch_u_guess,R.raw.butt_naked_nasty,R.raw.b_tch_huhhah,
			R.raw.cat_funny,R.raw.change_please,R.raw.cool_cool,R.raw.cowboy_boots,R.raw.damn,R.raw.dance,R.raw.de_fuck,R.raw.dog_love,R.raw.dont_do_it_omg,R.raw.dont_say,
			R.raw.do_it_for_the_vine,R.raw.do_u_got_a_bae,R.raw.eat_a_burger,R.raw.eat_a_fry,R.raw.fhritp,R.raw.f_chicken_strips,R.raw.f_u_ravioli,R.raw.f_vine,R.raw.get_out,
			R.raw.give_me_a_dollar_man,R.raw.go_your_room,R.raw.hey_owl,R.raw.hodor,R.raw.how_bout_nooo,R.raw.how_you_doin,R.raw.idgaf,R.raw.in_me_mums_car,R.raw.its_bashing_time,
	        R.raw.its_water_melone,R.raw.i_am_delivered,R.raw.i_gotta_a_question,R.raw.i_hope_u_do,R.raw.i_love_u_b,R.raw.jc,R.raw.jst_do_it,R.raw.lasagna,R.raw.legitnesst,
			R.raw.looklikeicare,R.raw.look_chickens,R.raw.mama_love,R.raw.most_beautiful,R.raw.nailed_it,R.raw.not_ready,R.raw.no_n_gga,R.raw.no_thanks_satan,R.raw.no_thank_you,
			R.raw.october_3rd,R.raw.oh_hell_naw,R.raw.oh_noooo,R.raw.omg,R.raw.out_of_my_face,R.raw.pimp_squad,R.raw.really_nigga,R.raw.selfies_with_teacher,R.raw.shes_stealin,
			R.raw.shoutout_to_all_the_pear,R.raw.sock_girl,R.raw.spell_bmw,R.raw.squirrel,R.raw.stoopid,R.raw.suck_my,R.raw.supnigga,R.raw.sup_main,R.raw.surprise_m_f,
			R.raw.tf_wrong_wit_u,R.raw.tickle_tickle,R.raw.urstupid,R.raw.u_guessin,R.raw.wat_are_those,R.raw.what_does_a_dog_say,R.raw.where_they_at,R.raw.goat_scream,R.raw.baby_lip

	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		GridView gridView = (GridView) findViewById(R.id.grid);
		MyAdapter adapter = new MyAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(this);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> av, View v, int position, long id)
			{
				try
				{

					// Freeing the previous player first stops any clip still playing and returns
					// its resources; a released player cannot be used again, which is why the
					// field is reassigned right after.
					mPlayer.release();
					// create returns a new, prepared player, which then replaces the field.
					mPlayer = MediaPlayer.create(MainActivity.this, soundFiles[position]);
					mPlayer.start();
				}
				catch(IllegalStateException e)
				{
					// A player in a bad state only logs the trace, and the tap then plays nothing.
					e.printStackTrace();
				}
			}
		});
		gridView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				p=pos;
				showPopupMenu(view);
				// Returning true consumes the long press, so the click listener does not also fire
				// and play the clip.
				return true;
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_activity_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the profile action is handled here; every other item goes to the superclass.
		switch (item.getItemId()) {
			case R.id.action_insta:
				openinsta();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public void openinsta()
	{

	 Uri uri = Uri.parse("http://instagram.com/_u/example.account");
		Intent likeIng = new Intent(Intent.ACTION_VIEW, uri);
		// Restricting the intent to one package means only that app may open the link.
		likeIng.setPackage("com.instagram.android");

		// If that package is not installed, startActivity throws ActivityNotFoundException and the
		// same profile is opened by whatever handles web links.
		try {
			startActivity(likeIng);
		} catch (ActivityNotFoundException e) {
			startActivity( new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://instagram.com/example.account")));
		}


	}
	@Override
	protected void onDestroy() {
		// Frees the player from the last tap, or the initial one if nothing was tapped.
		mPlayer.release();
		super.onDestroy();
	}
	/**
	 * Required by the interface the class implements; taps are handled by the listener set in
	 * onCreate.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
	}

	/**
	 * Supplies grid cells: one icon bitmap and one label per sound, indexed by position.
	 */
	public class MyAdapter extends BaseAdapter {
		final int NumberOfItem = soundFiles.length; //number of icons
		private LayoutInflater layoutInflater;
		private Bitmap[] bitmap = new Bitmap[NumberOfItem];
		private Context context;
		MyAdapter(Context c) {
			context = c;
		    layoutInflater = LayoutInflater.from(context);
            for(int i=0;i<NumberOfItem;i++)
			{
	     		// Every cell gets its own decode of the same drawable, so the array holds one
	     		// bitmap per sound.
	     		bitmap[i] = BitmapFactory.decodeResource(context.getResources(),R.drawable.log_w);
			}

		}
		@Override
		public int getCount() {
			// Equals soundFiles.length, since the array was sized from it.
			return bitmap.length;

		}
		@Override
		public Object getItem(int index) {
			return bitmap[index];
		}

	    @Override
		public long getItemId(int index) {
			return index;
	}
	   @Override
		public View getView(int position, View convertView, ViewGroup parent) {
		  View v = convertView;
			// A recycled view is reused as is; only a new cell is inflated, with no parent because
			// the view is returned rather than attached here.
			if (v == null) {
				v = layoutInflater.inflate(R.layout.grid_layout, null);}
			  // Image and text are set on every call because a recycled view still shows the
			  // content of its previous position.
			  ImageView imageView = (ImageView) v.findViewById(R.id.image);
			imageView.setImageBitmap(bitmap[position]);
			TextView textView = (TextView) v.findViewById(R.id.text);
			textView.setText(mSounds[position]);

			return v;
		}
	}
	private void showPopupMenu(View v)
	{
		// The menu handler runs later and reads p, which onItemLongClick set just before this
		// call.
		PopupMenu popupMenu = new PopupMenu(this,v);
		MenuInflater inflater = popupMenu.getMenuInflater();
		inflater.inflate(R.menu.popupmenu, popupMenu.getMenu());
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Each item passes saveasRing a type string that matches one of the three it
				// compares; a toast appears only when saving returns true.
				switch (item.getItemId()) {
					case R.id.saveRingtone:
						if (saveasRing(soundFiles[p], "ringtone"))
							Toast.makeText(MainActivity.this, mSounds[p]+ " set as ringtone", Toast.LENGTH_SHORT).show();
						break;
					case R.id.saveNotification:
						if (saveasRing(soundFiles[p],"notification"))
							Toast.makeText(MainActivity.this, mSounds[p]+ " set as notification", Toast.LENGTH_SHORT).show();
						break;
					case R.id.alarm:
					if (saveasRing(soundFiles[p], "alarm"))
						Toast.makeText(MainActivity.this, mSounds[p]+ " set as Alarm", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
				return false;
			}
		});
		popupMenu.show();
	}
	public boolean saveasRing(int ressound, String type)
	{
		// Returns false if reading, writing or finding the media row fails; the file name and
		// title come from mSounds[p], not from ressound.
		InputStream fIn = getBaseContext().getResources().openRawResource(ressound);
		byte[] buffer;
		try {
			// The buffer is sized from available() and filled by a single read, so the whole
			// resource is held in memory at once.
			buffer = new byte[fIn.available()];
			fIn.read(buffer);
			fIn.close();
			} catch (IOException e1) {
			return false;
		}
		// Files go in a folder under the external storage root; with naam below, the label "Selfie
		// w/ T" is written as Sampleapp/Audio/Selfie w_ T.mp3 there.
		String path = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+"Sampleapp/Audio/";
		// a slash in the sound name must not become a subdirectory, and shared storage rejects ? and *
		String naam = mSounds[p].replaceAll("[/?*]", "_")+".mp3";
		boolean exists = (new File(path)).exists();
		// mkdirs creates every missing parent folder in one call.
		if (!exists)
		{
			new File(path).mkdirs();
		}
		try
		{
	      // try-with-resources closes the stream even when write fails; an existing file of the
	      // same name is overwritten, so saving the same sound again reuses its file.
	      try (FileOutputStream save = new FileOutputStream(path+naam)) {
		  save.write(buffer);
		  save.flush();
		  }
		}
		catch (FileNotFoundException e)
		{
			return false;
		}
		catch (IOException e)
		{
			return false;

		}
		// Asks the media scanner to index the new file; the insert below does not wait for it, so
		// the scanner may already have added a row for this path.
		sendBroadcast(new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+ path+naam)));
		File k = new File(path, naam);

		ContentValues values = new ContentValues();
		// The absolute path stored as DATA is what the fallback query matches on.
		values.put(MediaStore.MediaColumns.DATA, k.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, mSounds[p]);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
		values.put(MediaStore.Audio.Media.ARTIST, "sampleapp ");
		// All three flags are set whatever type is, so the sound is listed as a ringtone,
		// notification and alarm alike.
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);

		// Picks the internal or external audio table from the path; both the insert and the
		// fallback query use this URI.
		Uri uri = MediaStore.Audio.Media.getContentUriForPath(k.getAbsolutePath());
		Uri newUri = this.getContentResolver().insert(uri, values);
		if (newUri == null) {
			// The table holds the path already, from an earlier save or the scanner: use that row.
			Cursor c = getContentResolver().query(uri, new String[]{MediaStore.MediaColumns._ID}, MediaStore.MediaColumns.DATA + "=?", new String[]{k.getAbsolutePath()}, null);
			// Takes the _ID of the first matching row and appends it to the table URI to rebuild
			// the item URI.
			if (c != null && c.moveToFirst())
				newUri = ContentUris.withAppendedId(uri, c.getLong(0));
			if (c != null)
				c.close();
			if (newUri == null)
				return false;
		}
		// For example, type "alarm" sets the alarm default to newUri; a string other than the
		// three leaves all defaults unchanged but still returns true.
		if(type.equals("ringtone"))
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
		else if(type.equals("notification"))
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_NOTIFICATION, newUri);
		else if(type.equals("alarm"))
			RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_ALARM, newUri);
		return true;
	}
}
