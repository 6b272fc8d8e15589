/*
 * Robolectric tests for the chapter list of the first story. Each test launches the launcher
 * first, so the database exists, then reaches the list either by clicking Read or by building it
 * directly. The tests check the rows, their icons, and the intents started by a row tap, by the
 * saved-page menu item and by the back button. The two helpers read a freshly built row's icon and
 * check the chapter intent the list started last.
 */
package lorrirel.com;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** The chapter list, its marks, its menu and its way back. */
@RunWith(RobolectricTestRunner.class)
public class ChapterListTest {

	/**
	 * Asks the adapter for a new row with a null convertView, so the row reflects the adapter's
	 * current data rather than a recycled view, then returns the resource id its drawable was made
	 * from.
	 */
	static int icon(ListView lv, int position) {
		ImageView img = (ImageView) lv.getAdapter().getView(position, null, lv)
				.findViewById(R.id.imgitem);
		return shadowOf(img.getDrawable()).getCreatedFromResId();
	}

	static void assertOpensChapter(Activity from, int chapter) {
		// getNextStartedActivity removes the intent it returns, so each call checks a different
		// start, and two checks in a row need two starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(chuong.class.getName(), intent.getComponent().getClassName());
		assertEquals(chapter, intent.getBundleExtra("MyPackage").getInt("iChuong"));
		// 6 is the chapter count of the first story, which the reader gets along with the chapter
		// index.
		assertEquals(6, intent.getBundleExtra("MyPackage").getInt("iChuongMax"));
	}

	@Test
	public void listShowsTheStoryAndOpensChapters() {
		main m = Screens.launch();
		m.findViewById(R.id.doctruyen).performClick();
		vdlistView list = (vdlistView) Screens.next(m);
		assertEquals("Cây đèn bên sông",
				((TextView) list.findViewById(R.id.txtTenTruyen)).getText().toString());
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		assertEquals(6, lv.getCount());
		assertEquals("Chương 4: Người lái đò", ((TextView) lv.getAdapter()
				.getView(3, null, lv).findViewById(R.id.txtitem)).getText().toString());

		// Position 3 is the fourth row, "Chương 4", and the intent carries 3, so iChuong is the
		// zero-based row index.
		lv.performItemClick(null, 3, 3);
		assertOpensChapter(list, 3);

		// The toiTrangLuu menu item reads the chapter to open from "chuong" in the "luutrang"
		// preferences, so storing 4 makes it open index 4.
		list.getSharedPreferences("luutrang", 0).edit().putInt("chuong", 4).commit();
		list.onContextItemSelected(new RoboMenuItem(R.id.toiTrangLuu));
		assertOpensChapter(list, 4);

		list.findViewById(R.id.imgnext).performClick();
		// Peek leaves the intent queued, so Screens.next can still start it and show the intro
		// screen again.
		Intent back = shadowOf(list).peekNextStartedActivity();
		assertEquals(true, back.getBundleExtra("DataBase").getBoolean("LoadDataBase"));
		assertEquals("Cây đèn bên sông",
				MainTest.text(Screens.next(list), R.id.txtTenTruyen));
	}

	@Test
	public void marksFollowTheSavedAndReadChaptersWhenTheListShowsAgain() {
		Screens.launch();
		// Built without an intent, straight after launch, so the database copied by the launcher
		// is already in place.
		ActivityController<vdlistView> c = Robolectric.buildActivity(vdlistView.class).setup();
		ListView lv = (ListView) c.get().findViewById(R.id.listView1);
		assertEquals(R.drawable.book_reading, icon(lv, 0));
		assertEquals(R.drawable.book_dos, icon(lv, 1));

		// A pause and resume makes the list redraw with the new "chuongdd" value. Before it, row 0
		// shows book_reading; after it, row 3 shows book_reading and row 0 shows book_mark.
		c.get().getSharedPreferences("dangdoc", 0).edit().putInt("chuongdd", 3).commit();
		c.pause().resume();
		assertEquals(R.drawable.book_mark, icon(lv, 0));
		assertEquals(R.drawable.book_reading, icon(lv, 3));
	}
}
