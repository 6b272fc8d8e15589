/*
 * Robolectric tests for the launcher screen. They cover the first-start database copy, first when
 * it fails and then when it succeeds, and later starts that open the copied database. They also
 * cover the four buttons: Read, Continue, the store search and the other-stories list. Most tests
 * begin with Screens.launch, so the copy has already run inline. The copy test instead holds the
 * background work in a paused executor, so it can observe the screen while the copy is still
 * pending.
 */
package lorrirel.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The launcher screen, its four buttons and the list of stories. */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Throws ClassCastException if the view with that id is not a TextView, and
	 * NullPointerException if it is absent.
	 */
	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void firstStartCopiesTheDatabaseBehindTheDialogThenLaterStartsOpenIt() {
		// A paused executor keeps the AsyncTask's background step queued until runAll, so the
		// dialog and the empty intro can be checked mid-copy.
		PausedExecutorService bg = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(bg);
		main failed = Robolectric.buildActivity(main.class).setup().get();
		File db = new File(failed.getFilesDir(), "truyen.db");
		// A directory at the target path makes the copy unable to write its file. The test then
		// expects the path removed, a toast naming the file and an intro left empty.
		assertTrue(db.mkdir()); // the copy cannot write its file
		bg.runAll();
		// Idling the main looper delivers the task's result to the UI thread, where the dialog,
		// toast and text changes happen.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(db.exists());
		assertTrue(ShadowToast.getTextOfLatestToast().contains("truyen.db"));
		assertEquals("", text(failed, R.id.txtTenTruyen));

		// The second start queues a new copy on the same paused executor, so its dialog is showing
		// and the intro is still empty until the next runAll.
		main m = Robolectric.buildActivity(main.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("", text(m, R.id.txtTenTruyen));

		bg.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertTrue(new File(m.getFilesDir(), "truyen.db").length() > 0);
		assertEquals("Cây đèn bên sông", text(m, R.id.txtTenTruyen));
		assertEquals("Tác giả : Lê Minh An", text(m, R.id.txtTacGia));
		assertEquals("Thể loại : Cổ tích", text(m, R.id.txtTheLoai));
		assertEquals("Tình trạng : Hoàn thành", text(m, R.id.txtTinhTrang));
		assertEquals("Số chương : 6", text(m, R.id.txtSoChuong));
		assertTrue(text(m, R.id.txtMoTa).startsWith("Mô tả : Chuyện một cô bé"));
		// The screen background is the opaque colour 0xFFFFCA7A once the intro is filled.
		assertEquals(0xFFFFCA7A, ((ColorDrawable) m.findViewById(R.id.main).getBackground()).getColor());

		// "maTruyen" in "my_data" selects the story the intro shows. With 2 stored, a later start
		// shows the second story and opens no new dialog, so the latest dialog is still the first
		// one.
		m.getSharedPreferences("my_data", 0).edit().putInt("maTruyen", 2).commit();
		main later = Robolectric.buildActivity(main.class).setup().get();
		assertEquals("Chiếc lá mùa thu", text(later, R.id.txtTenTruyen));
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	@Test
	public void readOpensTheChapterList() {
		main m = Screens.launch();
		m.findViewById(R.id.doctruyen).performClick();
		assertEquals(vdlistView.class.getName(),
				shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void continueOpensTheStoredChapterAndStoryOrNothing() {
		// With no "dangdoc" preferences stored, Continue starts nothing at all.
		main m = Screens.launch();
		m.findViewById(R.id.chuongdangdoc).performClick();
		assertNull(shadowOf(m).getNextStartedActivity());

		m.getSharedPreferences("dangdoc", 0).edit().putInt("chuongdd", 1)
				.putInt("matruyendd", 2).commit();
		m.findViewById(R.id.chuongdangdoc).performClick();
		Intent intent = shadowOf(m).peekNextStartedActivity();
		Bundle bundle = intent.getBundleExtra("MyPackage");
		assertEquals(chuong.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, bundle.getInt("iChuong"));
		assertEquals(3, bundle.getInt("iChuongMax"));
		chuong reader = (chuong) Screens.next(m);
		// Screens.next starts the reader from the intent, and the test checks the HTML it loaded
		// for that chapter's text.
		assertTrue(shadowOf(reader.webView).getLastLoadDataWithBaseURL().data.contains("con đường đồi"));
	}

	@Test
	public void storeSearchSendsTheMarketIntent() {
		main m = Screens.launch();
		m.findViewById(R.id.truyentuyenchon).performClick();
		Intent intent = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:sample.publisher", intent.getDataString());
	}

	@Test
	public void otherStoriesListsEveryStoryAndTappingOneShowsIt() {
		main m = Screens.launch();
		m.findViewById(R.id.btntruyenkhac).performClick();
		Activity list = Screens.next(m);
		ListView lv = (ListView) list.findViewById(R.id.lsvDanhSachTruyen);
		// The copied database holds two stories, and row 1 is the second one.
		assertEquals(2, lv.getCount());
		android.view.View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("2", ((TextView) row.findViewById(R.id.txtSTT)).getText().toString());
		assertEquals("Chiếc lá mùa thu", ((TextView) row.findViewById(R.id.txtTenTruyen)).getText().toString());
		assertEquals("Trần Hạ Vy", ((TextView) row.findViewById(R.id.txtTacGia)).getText().toString());
		assertEquals("Đang ra", ((TextView) row.findViewById(R.id.txtTinhTrang)).getText().toString());
		assertEquals("3", ((TextView) row.findViewById(R.id.txtSoChuong)).getText().toString());

		// A tap stores the story id in the app-wide "my_data" preferences, which default to 1 when
		// unset, and starts the intro for that story.
		lv.performItemClick(row, 1, 1);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(2, app.getSharedPreferences("my_data", 0).getInt("maTruyen", 1));
		Activity shown = Screens.next(list);
		assertEquals("Chiếc lá mùa thu", text(shown, R.id.txtTenTruyen));

		// Flags 0 is OPEN_READWRITE. Dropping GioiThieu makes the next list start fail its query;
		// the test expects the SQLite error in a toast and an empty list.
		SQLiteDatabase.openDatabase(app.getFilesDir() + "/truyen.db", null, 0)
				.execSQL("DROP TABLE GioiThieu");
		list = Robolectric.buildActivity(danhsachtruyenactivity.class).setup().get();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("no such table"));
		assertEquals(0, ((ListView) list.findViewById(R.id.lsvDanhSachTruyen)).getCount());
	}
}
