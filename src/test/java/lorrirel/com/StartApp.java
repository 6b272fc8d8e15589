/*
 * Runs its own single test through JUnitCore as a console program. The test launches the app as on
 * a first start and prints the text of the intro fields and the four buttons, one per line. Any
 * failure traces are printed, and the exit code reports the result.
 */
package lorrirel.com;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, as a first start does (the database copied
 * from the assets), and prints what the launcher screen shows. Run it with the command in
 * README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	public static void main(String[] args) {
		// Set before runClasses, because Robolectric reads the property when the runner starts.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures())
			System.out.println(failure.getTrace());
		// Exit code 0 means the test passed, and 1 means it failed or threw.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() {
		main screen = Screens.launch();
		int[] ids = { R.id.txtTenTruyen, R.id.txtTacGia, R.id.txtTheLoai,
				R.id.txtTinhTrang, R.id.txtSoChuong, R.id.txtMoTa,
				R.id.doctruyen, R.id.chuongdangdoc, R.id.truyentuyenchon,
				R.id.btntruyenkhac };
		for (int id : ids)
			System.out.println(MainTest.text(screen, id));
	}
}
