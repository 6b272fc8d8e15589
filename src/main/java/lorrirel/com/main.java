/*
 * Shows one story's introduction from the SQLite file truyen.db in the app's files directory,
 * copying it out of the assets with a progress dialog when neither the file, a data folder nor the
 * caller's flag is present. The story shown is the id stored under maTruyen in the "my_data"
 * preferences, default 1. Every path that fills the screen runs the same steps in this order:
 * doCreateDb opens the database, getMaTruyen reads the id, loadGioiThieu fills the text views, the
 * background is set and setEvents wires the buttons. The inner CopyDataBase task shares DB_PATH,
 * database and pDialog with the activity.
 */
package lorrirel.com;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class main extends Activity {

	TextView txtTenTruyen, txtTacGia, txtTheLoai, txtTinhTrang, txtMoTa,
			txtSoChuong;
	Button btnDocTruyen, btnChuongDangDoc, btnTruyenTuyenChon, btntruyenkhac;

	// progress bar type
	public static final int progress_bar_type = 0;

	/**
	 * Set to the files directory at the start of onCreate; CopyDataBase reads it on its background
	 * thread, so it must be set before the task starts.
	 */
	String DB_PATH = "";
	String sAssets = "truyen.db";
	private ProgressDialog pDialog;

	/**
	 * Stays null until doCreateDb runs; loadGioiThieu, loadMucLuc and the reading-position button
	 * all query it.
	 */
	SQLiteDatabase database = null;
	int maTruyen = 1;

	/**
	 * The screen fills only once truyen.db is open. That happens when the file or a "data" folder
	 * is already in the files directory, when the caller sends LoadDataBase true, or after the
	 * asset copy succeeds. A caller bundle with the flag false leaves the screen unfilled and the
	 * buttons without listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		// Ẩn tiêu đề app
		ActionBar actionBar = getActionBar();
		actionBar.hide();

		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		// The same directory vdlistView.doCreateDb opens, so both screens read one truyen.db.
		DB_PATH = cw.getFilesDir().getAbsolutePath();
		File dbFile = new File(DB_PATH + "/" + sAssets);

		if (dbFile.exists()) {

			doCreateDb(DB_PATH);

			getMaTruyen();

			loadGioiThieu("" + maTruyen);

			LinearLayout ll = (LinearLayout) findViewById(R.id.main);
			ll.setBackgroundColor(Color.parseColor("#FFCA7A"));

			setEvents();

		} else {
			// Only the folder is checked here; doCreateDb uses openOrCreateDatabase, which creates
			// an empty truyen.db when the file is absent.
			File dataDir = new File(DB_PATH + "/data");
			if (dataDir.exists()) {

				doCreateDb(DB_PATH);

				getMaTruyen();

				loadGioiThieu("" + maTruyen);

				LinearLayout ll = (LinearLayout) findViewById(R.id.main);
				ll.setBackgroundColor(Color.parseColor("#FFCA7A"));

				setEvents();

			} else {
				// vdlistView's next button sends this bundle with LoadDataBase true; a start
				// without it goes to the asset copy.
				Bundle packageFromCaller = getIntent().getBundleExtra(
						"DataBase");

				if (packageFromCaller != null) {

					// Vì là true nên load database
					boolean loadDataBase = packageFromCaller.getBoolean(
							"LoadDataBase", false);

					if (loadDataBase) {

						doCreateDb(DB_PATH);

						getMaTruyen();

						loadGioiThieu("" + maTruyen);

						LinearLayout ll = (LinearLayout) findViewById(R.id.main);
						ll.setBackgroundColor(Color.parseColor("#FFCA7A"));

						setEvents();
					}
				} else {
					// File truyen.db nằm trong thư mục assets nên cần copy
					// ra thư mục files của ứng dụng để mở ra
					new CopyDataBase().execute("");
				}
			}
		}
	}

	/**
	 * Runs only once the database is open, since the reading-position button queries MucLuc
	 * through loadMucLuc.
	 */
	void setEvents() {

		// Đọc truyện sẽ mở ra chức năng của vdlistView.class
		btnDocTruyen = (Button) findViewById(R.id.doctruyen);
		btnDocTruyen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				doOpenChildActivity();
			}
		});

		// Đọc chương đang đọc
		btnChuongDangDoc = (Button) findViewById(R.id.chuongdangdoc);
		btnChuongDangDoc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The reading position comes from "dangdoc": chuongdd is a chapter index, -1 when
				// absent, and matruyendd is its story id, default 1.
				SharedPreferences pre = getSharedPreferences("dangdoc",
						MODE_PRIVATE);
				int chuong = pre.getInt("chuongdd", -1);

				maTruyen = pre.getInt("matruyendd", 1);

				// The id is written to "my_data" with commit, which finishes before startActivity,
				// so screens calling getMaTruyen, such as vdlistView, see the same story.
				SharedPreferences pre2 = getSharedPreferences("my_data",
						MODE_PRIVATE);
				SharedPreferences.Editor edit2 = pre2.edit();
				edit2.putInt("maTruyen", maTruyen);
				edit2.commit();

				// With no stored position chuong is -1 and the click does nothing.
				if (chuong >= 0) {

					// The table of contents gives the chapter count: a story with 30 MucLuc rows
					// sends iChuongMax 30, with chapter indices 0 to 29.
					String[] arrMucLuc = loadMucLuc("" + maTruyen);

					Intent myIntent = new Intent(main.this, chuong.class);
					Bundle bundle = new Bundle();

					bundle.putInt("iChuong", chuong);
					bundle.putInt("iChuongMax", arrMucLuc.length);

					myIntent.putExtra("MyPackage", bundle);

					startActivity(myIntent);

				}

			}
		});

		// Mở cửa hàng ứng dụng để tìm truyện
		btnTruyenTuyenChon = (Button) findViewById(R.id.truyentuyenchon);
		btnTruyenTuyenChon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse("market://search?q=pub:sample.publisher"));
				startActivity(i);
			}
		});

		btntruyenkhac = (Button) findViewById(R.id.btntruyenkhac);
		btntruyenkhac.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Any exception from starting the story list is caught and dropped, so the user
				// stays here with no message.
				try {
					Intent myIntent = new Intent(main.this,
							danhsachtruyenactivity.class);
					startActivity(myIntent);

				} catch (Exception ex) {

				}
			}
		});
	}

	/**
	 * Built when onPreExecute calls showDialog(progress_bar_type) and kept in pDialog for
	 * onProgressUpdate; its maximum of 100 matches the published percentages, and it cannot be
	 * cancelled, so it stays until onPostExecute dismisses it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case progress_bar_type:
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("Copying database. Please wait...");
			pDialog.setIndeterminate(false);
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(false);
			pDialog.show();
			return pDialog;
		default:
			return null;
		}
	}

	/**
	 * Reads the current story id from "my_data"; with nothing stored it is story 1.
	 */
	private void getMaTruyen() {
		SharedPreferences getPre = getSharedPreferences("my_data", MODE_PRIVATE);
		maTruyen = getPre.getInt("maTruyen", 1);
	}

	/**
	 * Fills the views from GioiThieu rows whose MaTruyen matches, by column position: 0 name, 1
	 * author, 2 genre, 3 status, 4 description, 5 chapter count; with a null projection these
	 * follow the table's column order. Several matches overwrite each other, so the last shows;
	 * none leaves the layout text. Exceptions are printed.
	 */
	public void loadGioiThieu(String maTruyen) {
		txtTenTruyen = (TextView) findViewById(R.id.txtTenTruyen);
		txtTacGia = (TextView) findViewById(R.id.txtTacGia);
		txtTheLoai = (TextView) findViewById(R.id.txtTheLoai);
		txtTinhTrang = (TextView) findViewById(R.id.txtTinhTrang);
		txtMoTa = (TextView) findViewById(R.id.txtMoTa);
		txtSoChuong = (TextView) findViewById(R.id.txtSoChuong);

		try {
			Cursor c = database.query("GioiThieu", null, "MaTruyen=?",
					new String[] { maTruyen }, null, null, null);

			c.moveToFirst();

			if (c.getCount() != 0) {

				while (c.isAfterLast() == false) {

					txtTenTruyen.setText(c.getString(0));
					txtTenTruyen.setTextColor(Color.parseColor("#FF3366"));
					txtTenTruyen.setTextSize(29);

					txtTacGia.setText("Tác giả : " + c.getString(1));
					txtTacGia.setTextColor(Color.parseColor("#002EB8"));
					txtTacGia.setTextSize(18);

					txtTheLoai.setText("Thể loại : " + c.getString(2));
					txtTheLoai.setTextColor(Color.parseColor("#002EB8"));
					txtTheLoai.setTextSize(18);

					txtTinhTrang.setText("Tình trạng : " + c.getString(3));
					txtTinhTrang.setTextColor(Color.parseColor("#002EB8"));
					txtTinhTrang.setTextSize(18);

					txtSoChuong.setText("Số chương : " + c.getString(5));
					txtSoChuong.setTextColor(Color.parseColor("#002EB8"));
					txtSoChuong.setTextSize(18);

					String moTa = "";

					// The description is a blob decoded as UTF-8; if decoding throws, moTa stays
					// empty.
					byte[] arrbyte = c.getBlob(4);

					try {
						moTa = new String(arrbyte, "UTF-8");
					} catch (UnsupportedEncodingException e) {
					}

					txtMoTa.setText("Mô tả : " + moTa);
					txtMoTa.setTextSize(20);

					c.moveToNext();
				}
			}
			c.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same filling with no filter: every GioiThieu row is read and the last one shows; an empty
	 * table changes nothing.
	 */
	public void loadGioiThieu() {
		txtTenTruyen = (TextView) findViewById(R.id.txtTenTruyen);
		txtTacGia = (TextView) findViewById(R.id.txtTacGia);
		txtTheLoai = (TextView) findViewById(R.id.txtTheLoai);
		txtTinhTrang = (TextView) findViewById(R.id.txtTinhTrang);
		txtMoTa = (TextView) findViewById(R.id.txtMoTa);
		txtSoChuong = (TextView) findViewById(R.id.txtSoChuong);

		try {
			Cursor c = database.query("GioiThieu", null, null, null, null,
					null, null);

			c.moveToFirst();

			while (c.isAfterLast() == false) {

				txtTenTruyen.setText(c.getString(0));
				txtTenTruyen.setTextColor(Color.parseColor("#FF3366"));
				txtTenTruyen.setTextSize(29);

				txtTacGia.setText("Tác giả : " + c.getString(1));
				txtTacGia.setTextColor(Color.parseColor("#002EB8"));
				txtTacGia.setTextSize(18);

				txtTheLoai.setText("Thể loại : " + c.getString(2));
				txtTheLoai.setTextColor(Color.parseColor("#002EB8"));
				txtTheLoai.setTextSize(18);

				txtTinhTrang.setText("Tình trạng : " + c.getString(3));
				txtTinhTrang.setTextColor(Color.parseColor("#002EB8"));
				txtTinhTrang.setTextSize(18);

				txtSoChuong.setText("Số chương : " + c.getString(5));
				txtSoChuong.setTextColor(Color.parseColor("#002EB8"));
				txtSoChuong.setTextSize(18);

				String moTa = "";

				byte[] arrbyte = c.getBlob(4);

				try {
					moTa = new String(arrbyte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
				}

				txtMoTa.setText("Mô tả : " + moTa);
				txtMoTa.setTextSize(20);

				c.moveToNext();
			}

			c.close();
			return;

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

	}

	public void doOpenChildActivity() {
		Intent myIntent = new Intent(main.this, vdlistView.class);
		startActivity(myIntent);
	}

	/**
	 * Opens truyen.db under the given folder; every query here needs this called first.
	 */
	public void doCreateDb(String Path) {

		database = this.openOrCreateDatabase(Path + "/" + sAssets,
				MODE_PRIVATE, null);

	}

	@Override
	protected void onDestroy() {
		// Closes the database, which stays unopened when the screen was left unfilled.
		if (database != null)
			database.close();
		super.onDestroy();
	}

	public String[] loadMucLuc() {
		Cursor c = database.query("MucLuc", null, null, null, null, null, null);

		c.moveToFirst();

		String[] arr = new String[c.getCount()];

		int i = 0;
		while (c.isAfterLast() == false) {

			arr[i] = c.getString(1);

			i++;
			c.moveToNext();
		}

		c.close();
		return arr;
	}

	/**
	 * Returns column 1 of each MucLuc row for one story, sized from getCount; index i is the
	 * chapter index sent as iChuong, so three rows give indices 0 to 2 in cursor order.
	 */
	public String[] loadMucLuc(String maTruyen) {
		Cursor c = database.query("MucLuc", null, "MaTruyen=?",
				new String[] { maTruyen }, null, null, null);

		c.moveToFirst();

		String[] arr = new String[c.getCount()];

		int i = 0;
		while (c.isAfterLast() == false) {

			arr[i] = c.getString(1);

			i++;
			c.moveToNext();
		}

		c.close();
		return arr;
	}

	/**
	 * Copies assets/data/truyen.db into the files directory: the dialog shows on the UI thread,
	 * doInBackground copies and opens the database, and onPostExecute shows the error or fills the
	 * screen. doInBackground returns null on success and the exception text on failure.
	 */
	class CopyDataBase extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Bar Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showDialog(progress_bar_type);
		}

		/**
		 * Copying the database from assets in background thread
		 * */
		@Override
		protected String doInBackground(String... params) {
			int count;
			// Copied 1024 bytes at a time; only count bytes of each read are written.
			byte[] buffer = new byte[1024];

			try {

				InputStream myInput = getAssets().open("data/" + sAssets);
				// available() is taken as the full size for the percentage.
				long lengthOfFile = myInput.available();

				long total = 0;

				// Path of the db to create
				String outFileName = DB_PATH + "/" + sAssets;

				// Open the db file as the output stream
				OutputStream myOutput = new FileOutputStream(outFileName);

				// transfer bytes from the inputfile to the outputfile
				while ((count = myInput.read(buffer)) > 0) {
					// Percent uses long arithmetic: with a 4,096-byte file, after 2,048 bytes
					// total*100/lengthOfFile is 50.
					total += count;
					// publishing the progress....
					// After this onProgressUpdate will be called
					publishProgress("" + (int) ((total * 100) / lengthOfFile));

					// writing data to file
					myOutput.write(buffer, 0, count);
				}

				// Close the streams
				myOutput.close();
				myOutput.flush();
				myInput.close();

			} catch (IOException e) {
				// A partial copy is removed, so the next start copies again.
				new File(DB_PATH + "/" + sAssets).delete();
				// The text becomes onPostExecute's argument.
				return e.toString();
			}

			// Opened off the UI thread so it is ready before onPostExecute queries it.
			doCreateDb(DB_PATH);

			return null;
		}

		/**
		 * Updating progress bar
		 * */
		@Override
		protected void onProgressUpdate(String... progress) {
			// setting progress percentage
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		@Override
		protected void onPostExecute(String error) {
			// dismiss the dialog after the database was copied
			dismissDialog(progress_bar_type);
			// A failed copy shows its error and leaves the screen unfilled.
			if (error != null) {
				Toast.makeText(main.this, error, Toast.LENGTH_LONG).show();
				return;
			}

			// Same steps, in the same order, as the filled branches of onCreate.
			getMaTruyen();

			loadGioiThieu("" + maTruyen);

			LinearLayout ll = (LinearLayout) findViewById(R.id.main);
			ll.setBackgroundColor(Color.parseColor("#FFCA7A"));

			setEvents();

		}

	}

}
