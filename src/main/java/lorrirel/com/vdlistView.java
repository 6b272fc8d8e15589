/*
 * Lists the chapters of the story whose id is under maTruyen in "my_data", from the MucLuc table
 * of truyen.db, with the story name from GioiThieu above. Each entry is a nhoChuong whose mark is
 * 1 for the chapter saved under "luutrang"/chuong and 2 for the one under "dangdoc"/chuongdd. A
 * tap or the context-menu item opens chuong with a chapter index and count, onResume re-reads both
 * preferences and moves the marks, and the next button returns to main. The database opened in
 * onCreate stays open until onDestroy.
 */
package lorrirel.com;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class vdlistView extends Activity {

	TextView txtTenTruyen;

	/**
	 * Entry i is chapter i: the list position, the MucLuc array index and the iChuong sent to
	 * chuong all match.
	 */
	ArrayList<nhoChuong> arrChuong = new ArrayList<nhoChuong>();
	ListView lv = null;
	ArrayAdapter<nhoChuong> adapter = null;

	/**
	 * Indices of the entries carrying mark 1 and mark 2, kept so onResume can clear the old marks
	 * before setting new ones.
	 */
	int ChuongDangNho = 0;
	int iChuongDangDoc = 0;

	String sAssets = "truyen.db";

	SQLiteDatabase database = null;

	int maTruyen = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vd_listview);

		// Must come before loadMucLuc and loadCuonTruyen, which query the database.
		doCreateDb();

		// Ẩn tiêu đề app
		ActionBar actionBar = getActionBar();
		actionBar.hide();
		
		getMaTruyen();

		lv = (ListView) findViewById(R.id.listView1);
		registerForContextMenu(lv);

		SharedPreferences pre = getSharedPreferences("luutrang", MODE_PRIVATE);
		int chuong = pre.getInt("chuong", 0);

		ChuongDangNho = chuong;

		txtTenTruyen = (TextView) findViewById(R.id.txtTenTruyen);

		// Final so the click listener can read its length as iChuongMax.
		final String[] arr = loadMucLuc("" + maTruyen);
		String[] arrTruyen = loadCuonTruyen("" + maTruyen);

		// The heading is set only when the story has a GioiThieu row.
		if (arrTruyen.length > 0) {
			txtTenTruyen.setText(arrTruyen[0]);
		}

		pre = getSharedPreferences("dangdoc", MODE_PRIVATE);
		int chuongdangdoc = pre.getInt("chuongdd", 0);

		iChuongDangDoc = chuongdangdoc;

		for (int i = 0; i < arr.length; i++) {

			nhoChuong nc = new nhoChuong();
			nc.setTxtTenChuong(arr[i]);

			if (chuong == i) {
				nc.setiTrangThaiNho(1);
			} else {
				nc.setiTrangThaiNho(0);
			}

			if (i == chuongdangdoc) {
				nc.setiTrangThaiNho(2);
			} else {
				nc.setiTrangThaiNho(0);
			}

			arrChuong.add(nc);
		}

		adapter = new MyArrayAdapter(this, R.layout.mylistview, arrChuong);

		// Assign adapter to ListView
		lv.setAdapter(adapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent myIntent = new Intent(vdlistView.this, chuong.class);
				Bundle bundle = new Bundle();

				// The row position is the chapter index: tapping the third row sends iChuong 2.
				bundle.putInt("iChuong", position);
				bundle.putInt("iChuongMax", arr.length);

				myIntent.putExtra("MyPackage", bundle);

				startActivity(myIntent);

			}

		});

		ImageButton ib = (ImageButton) findViewById(R.id.imgnext);
		ib.setBackgroundColor(Color.TRANSPARENT);
		ib.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent myIntent = new Intent(vdlistView.this, main.class);
				Bundle bundle = new Bundle();
				// LoadDataBase true makes main open truyen.db directly when neither the file nor a
				// data folder exists, instead of copying from the assets.
				bundle.putBoolean("LoadDataBase", true);
				myIntent.putExtra("DataBase", bundle);
				startActivity(myIntent);
			}

		});

	}

	private void getMaTruyen() {
		SharedPreferences getPre = getSharedPreferences("my_data", MODE_PRIVATE);
		maTruyen = getPre.getInt("maTruyen", 1);
	}

	/**
	 * Returns column 0, the story name, of each GioiThieu row for the story.
	 */
	public String[] loadCuonTruyen(String maTruyen) {
		Cursor c = database.query("GioiThieu", null, "MaTruyen = ?",
				new String[] { maTruyen }, null, null, null);

		c.moveToFirst();

		String[] arr = new String[c.getCount()];

		int i = 0;
		while (c.isAfterLast() == false) {

			arr[i] = c.getString(0);

			i++;
			c.moveToNext();
		}

		c.close();
		return arr;
	}

	public String[] loadMucLuc(String maTruyen) {
		Cursor c = database.query("MucLuc", null, "MaTruyen = ?",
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

	public void doCreateDb() {

		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		String DB_PATH = cw.getFilesDir().getAbsolutePath();

		database = this.openOrCreateDatabase(DB_PATH + "/" + sAssets,
				MODE_PRIVATE, null);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu1, menu);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case R.id.toiTrangLuu:

			SharedPreferences pre = getSharedPreferences("luutrang",
					MODE_PRIVATE);
			int chuong = pre.getInt("chuong", 0);

			// The default of 0 opens the first chapter when nothing is saved.
			if (chuong >= 0) {

				String[] arrMucLuc = loadMucLuc("" + maTruyen);

				Intent myIntent = new Intent(this, chuong.class);
				Bundle bundle = new Bundle();

				bundle.putInt("iChuong", chuong);
				bundle.putInt("iChuongMax", arrMucLuc.length);

				myIntent.putExtra("MyPackage", bundle);

				startActivity(myIntent);

			}

			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// chuongDangNho runs first, so when both preferences name the same chapter mark 2 is set
		// last and wins. A stored index outside the list throws from arrChuong.get and the catch
		// ends the update quietly.
		try {

			// Nhớ chương đang nhớ
			chuongDangNho();

			// Nhớ chương đang đọc
			chuongDangDoc();

		} catch (Exception ex) {

		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate.
		database.close();
		super.onDestroy();
	}

	/**
	 * Moves mark 1: with ChuongDangNho 3 and a saved chuong of 5, entry 3 goes to 0, entry 5 to 1,
	 * and ChuongDangNho becomes 5.
	 */
	private void chuongDangNho() {
		SharedPreferences pre = getSharedPreferences("luutrang", MODE_PRIVATE);
		int chuong = pre.getInt("chuong", 0);

		// khoi phuc lai
		nhoChuong nc = arrChuong.get(ChuongDangNho);
		nc.setiTrangThaiNho(0);
		arrChuong.set(ChuongDangNho, nc);

		if (chuong >= 0) {
			nc = arrChuong.get(chuong);
			nc.setiTrangThaiNho(1);
			arrChuong.set(chuong, nc);
		}

		// Luu lai. Phuc vu cho onResume
		ChuongDangNho = chuong;

		adapter.notifyDataSetChanged();
	}

	/**
	 * Moves mark 2: the old reading entry gets 1 back if it is the saved chapter, else 0; with
	 * iChuongDangDoc 4, ChuongDangNho 4 and chuongdd 7, entry 4 returns to 1 and entry 7 gets 2.
	 */
	private void chuongDangDoc() {
		SharedPreferences pre = getSharedPreferences("dangdoc", MODE_PRIVATE);
		int chuong = pre.getInt("chuongdd", 0);

		// khoi phuc lai: the saved chapter gets its mark 1 back
		nhoChuong nc = arrChuong.get(iChuongDangDoc);
		nc.setiTrangThaiNho(iChuongDangDoc == ChuongDangNho ? 1 : 0);
		arrChuong.set(iChuongDangDoc, nc);

		if (chuong >= 0) {
			nc = arrChuong.get(chuong);
			nc.setiTrangThaiNho(2);
			arrChuong.set(chuong, nc);
		}

		// Luu lai. Phuc vu cho onResume
		iChuongDangDoc = chuong;

		// Redraws the list with the new marks.
		adapter.notifyDataSetChanged();
	}

}
