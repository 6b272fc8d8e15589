/*
 * Robolectric tests for the chapter reader. Before each test, the reader is opened at chapter
 * index 4 of the six-chapter first story. The tests cover paging between chapters at both ends,
 * font zoom and the light toggle with their stored preferences, the navigation buttons and menu,
 * the remember-page dialog, and the ad banner. page() returns the last HTML loaded into the
 * WebView, and tap() clicks a view by id.
 */
package lorrirel.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader opened from the chapter list, its menu and its ads. */
@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

	/**
	 * Set anew before each test by openChapterFourFromTheList.
	 */
	chuong reader;

	@Before
	public void openChapterFourFromTheList() {
		main m = Screens.launch();
		m.findViewById(R.id.doctruyen).performClick();
		vdlistView list = (vdlistView) Screens.next(m);
		ListView lv = (ListView) list.findViewById(R.id.listView1);
		// Position 4 is the fifth row, so one tap of next reaches the last chapter (index 5) and
		// five taps of back reach index 0.
		lv.performItemClick(null, 4, 4);
		reader = (chuong) Screens.next(list);
	}

	String page() {
		// Reads only what was loaded through loadDataWithBaseURL, the call the reader uses to show
		// a chapter.
		return shadowOf(reader.webView).getLastLoadDataWithBaseURL().data;
	}

	void tap(int id) {
		reader.findViewById(id).performClick();
	}

	@Test
	public void showsTheChapterAndPagesWithinTheStory() {
		assertTrue(page().contains("ngọn đèn của Na"));
		// 22 is the font size when nothing is stored under "foneSize".
		assertEquals(22, reader.webView.getSettings().getDefaultFontSize());

		tap(R.id.imgnext);
		assertEquals("<font color='black'><p>Sáng mai, cả làng cùng dựng một cột đèn mới ở bến."
				+ " Na cười, vì từ nay không ai phải về trong bóng tối.</p></font>", page());
		// At index 5, next only shows a toast and leaves the same page; back at index 0 does the
		// same with the first-chapter message.
		tap(R.id.imgnext);
		assertEquals("Bạn đang ở chương cuối", ShadowToast.getTextOfLatestToast());
		assertTrue(page().contains("Sáng mai"));

		for (int i = 0; i < 5; i++)
			tap(R.id.imgback);
		assertTrue(page().contains("Làng nhỏ"));
		tap(R.id.imgback);
		assertEquals("Bạn đang ở chương đầu", ShadowToast.getTextOfLatestToast());
		assertTrue(page().contains("Làng nhỏ"));
	}

	@Test
	public void zoomAndLightChangeTheStoredSettings() {
		tap(R.id.zoomin);
		tap(R.id.zoomin);
		tap(R.id.zoomout);
		// Each zoom tap moves the size by one: 22 + 1 + 1 − 1 = 23. The value is stored under
		// "size" in "foneSize".
		assertEquals(23, reader.webView.getSettings().getDefaultFontSize());
		assertEquals(23, reader.getSharedPreferences("foneSize", 0).getInt("size", 0));

		// The first tap stores BatDien 0, writes the page in white, paints the bars black and
		// swaps the icon to turnoff. The setting carries over to the next chapter until a second
		// tap restores BatDien 1 and black text.
		tap(R.id.turnon);
		assertEquals(0, reader.getSharedPreferences("DocBD", 0).getInt("BatDien", 1));
		assertTrue(page().startsWith("<font color='white'>"));
		assertEquals(R.drawable.turnoff, shadowOf(((ImageButton) reader
				.findViewById(R.id.turnon)).getDrawable()).getCreatedFromResId());
		for (int id : new int[] { R.id.tieuDe, R.id.tieuDe2, R.id.linearLayout })
			assertEquals(0xFF000000, ((ColorDrawable) reader.findViewById(id).getBackground()).getColor());
		tap(R.id.imgnext);
		assertTrue(page().startsWith("<font color='white'>"));

		tap(R.id.turnon);
		assertEquals(1, reader.getSharedPreferences("DocBD", 0).getInt("BatDien", 0));
		assertTrue(page().startsWith("<font color='black'>"));
		assertEquals(0xFFFFFFFF, ((ColorDrawable) reader.findViewById(R.id.tieuDe).getBackground()).getColor());
	}

	@Test
	public void buttonsAndMenuLeadToTheOtherScreens() {
		// imgnext3 leads back to the intro, while imgnext2 and the mucLuc menu item both lead to
		// the chapter list.
		tap(R.id.imgnext3);
		assertEquals("Cây đèn bên sông", MainTest.text(Screens.next(reader), R.id.txtTenTruyen));
		tap(R.id.imgnext2);
		assertEquals(vdlistView.class, Screens.next(reader).getClass());
		reader.onContextItemSelected(new RoboMenuItem(R.id.mucLuc));
		assertEquals(vdlistView.class, Screens.next(reader).getClass());
	}

	@Test
	public void rememberPageStoresTheChapterOnYesOnly() {
		reader.onContextItemSelected(new RoboMenuItem(R.id.luuTrang));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs any work the dialog button posted before the preferences are read.
		Screens.idle(reader);
		// The negative button leaves "chuongdd" unset, so the default −1 comes back.
		assertEquals(-1, reader.getSharedPreferences("dangdoc", 0).getInt("chuongdd", -1));

		reader.onContextItemSelected(new RoboMenuItem(R.id.luuTrang));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Bạn có muốn nhớ trang này ?", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(reader);
		// Yes stores the zero-based chapter index 4 and the story id 1 under "dangdoc", the values
		// Continue reads on the launcher.
		assertEquals(4, reader.getSharedPreferences("dangdoc", 0).getInt("chuongdd", -1));
		assertEquals(1, reader.getSharedPreferences("dangdoc", 0).getInt("matruyendd", -1));
	}

	@Test
	public void failedBannerIsHiddenAndTheToastListenerTellsWhy() {
		// The banner's container is GONE because the stub banner's load always fails.
		assertEquals(View.GONE, reader.findViewById(R.id.linearLayout).getVisibility());

		AdView ad = new AdView(reader);
		ad.setAdListener(new ToastAdListener(RuntimeEnvironment.getApplication()));
		ad.loadAd(new AdRequest.Builder().build());
		// The stub reports error code 3 at once, and ToastAdListener turns it into the text "No
		// fill".
		assertEquals("onAdFailedToLoad(No fill)", ShadowToast.getTextOfLatestToast());
	}
}
