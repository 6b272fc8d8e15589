/*
 * Lists every story in the GioiThieu table of truyen.db and lets the user pick one. onCreate opens
 * the database, copies each row into a truyen, and shows the list through TruyenArrayAdapter.
 * Tapping a row stores that story's id under maTruyen in my_data, which chuong later reads, and
 * opens main.
 */
package lorrirel.com;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

public class danhsachtruyenactivity extends Activity {

	/**
	 * Shared by the adapter and the click listener, so a list position indexes the same item in
	 * both.
	 */
	ArrayList<truyen> arrTruyen = new ArrayList<truyen>();
	ArrayAdapter<truyen> adapter = null;

	ListView lv = null;

	SQLiteDatabase database = null;
	String sAssets = "truyen.db";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.danhsachtruyen);

		lv = (ListView) findViewById(R.id.lsvDanhSachTruyen);
		// A failure while opening or reading shows its message in a Toast and leaves the list
		// without an adapter; setEvents still runs.
		try {
			doCreateDb();
			truyen[] arr = loadDanhSachTruyen();
			for (int i = 0; i < arr.length; i++) {
				arrTruyen.add(arr[i]);
			}
			adapter = new TruyenArrayAdapter(this, R.layout.listviewtruyen,arrTruyen);
			lv.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} catch (Exception ex) {
			Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		
		setEvents();
	}
	

	private void setEvents() {
		
		lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				// The position indexes arrTruyen directly, because the adapter shows the same
				// list.
				truyen tr = arrTruyen.get(position);
				
				SharedPreferences pre = getSharedPreferences("my_data", MODE_PRIVATE);
				SharedPreferences.Editor edit = pre.edit();
				edit.putInt("maTruyen", tr.getMaTruyen());
				edit.commit();
				
				Intent myIntent = new Intent(danhsachtruyenactivity.this, main.class);
				startActivity(myIntent);
			}
		});
		
	}

	/**
	 * Reads columns by position (0, 1, 3, 5 and 7), so they depend on the column order of
	 * GioiThieu. STT numbers rows from 1 in cursor order, so the third row gets "3".
	 */
	public truyen[] loadDanhSachTruyen() {

		Cursor c = database.query("GioiThieu", null, null, null, null, null,
				null);
		c.moveToFirst(); // Move the cursor to first position (Point to first
							// row)

		truyen[] arr = new truyen[c.getCount()];
		int i = 0;
		while (!c.isAfterLast()) {
			truyen tr = new truyen();
			tr.setTenTruyen(c.getString(0));
			tr.setTacGia(c.getString(1));
			tr.setTinhTrang(c.getString(3));
			tr.setSoChuong(c.getString(5));
			tr.setSTT("" + (i + 1));
			tr.setMaTruyen(c.getInt(7));
			arr[i++] = tr;
			c.moveToNext();
		}
		c.close();

		return arr;
	}

	public void doCreateDb() {
		// SAVE OR CREATE DATABASE

		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		// Same path and file name as chuong uses, so both screens read the same database.
		String DB_PATH = cw.getFilesDir().getAbsolutePath();
		database = openOrCreateDatabase(DB_PATH + "/" + sAssets,
				MODE_PRIVATE, null);
	}

	@Override
	protected void onDestroy() {
		// Closes the database opened in onCreate, if it opened.
		if (database != null)
			database.close();
		super.onDestroy();
	}

}
