/*
 * Shows one chapter of a story as HTML in a WebView, read from the SQLite file truyen.db, with
 * buttons to step between chapters, resize text, switch between black-on-white and white-on-black,
 * and open other screens. onCreate opens the database first, applies the stored font size, takes
 * the chapter and its bound from the MyPackage bundle and the story id from preferences, then
 * loads the page. The click listeners share iChuong, data, BatDien and KichThuocChu, and each
 * chapter load uses the two-argument loadNoiDung. A banner and an interstitial ad are also loaded.
 */
package lorrirel.com;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.UnsupportedEncodingException;

public class chuong extends Activity {

	WebView webView = null;

	/**
	 * Current chapter, passed as the Chuong query argument; changed by the next and back buttons
	 * and stored by the context menu.
	 */
	int iChuong = 1;
	/**
	 * Bound from the caller: next stops once the incremented chapter reaches it. With iMaxChuong
	 * 10, going next from 9 gives 10, which is reverted, so 9 is the last chapter reachable.
	 */
	int iMaxChuong = 0;
	/**
	 * Default font size for the WebView; 22 is also what loadKichThuocChu stores when no size is
	 * saved yet.
	 */
	int KichThuocChu = 22;
	String sAssets = "truyen.db";
	SQLiteDatabase database = null;
	/**
	 * Color mode for the text: 1 wraps the chapter in black font on white, 0 in white font on
	 * black.
	 */
	int BatDien = 1;
	/**
	 * Last loaded chapter HTML, kept without the font wrapper so the color toggle can rewrap it
	 * without a new query.
	 */
	String data = "";
	int maTruyen = 1;

	WebSettings settings;

	private InterstitialAd mInterstitial;

	/* quang cao */
	private AdView mAdView;

	@SuppressWarnings("deprecation")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chuong);

		ActionBar actionBar = getActionBar();
		actionBar.hide();

		// Must run before any loadNoiDung call, since it assigns the database those queries use.
		doCreateDb();

		webView = (WebView) findViewById(R.id.webView1);
		loadKichThuocChu();		
		registerForContextMenu(webView);
		settings = webView.getSettings();
		// Changing this setting later also resizes the page already shown, which the zoom buttons
		// rely on.
		settings.setDefaultFontSize(KichThuocChu);	
		
		// The caller must put a MyPackage bundle with iChuong and iChuongMax; Bundle.getInt gives
		// 0 for a missing key.
		Bundle packageFromCaller = getIntent().getBundleExtra("MyPackage");
		iChuong = packageFromCaller.getInt("iChuong");
		iMaxChuong = packageFromCaller.getInt("iChuongMax");
		
		getMaTruyen();
		data = loadNoiDung(iChuong, "" + maTruyen);		
		webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
	        
		ImageButton imgnext = (ImageButton) findViewById(R.id.imgnext);
		imgnext.setBackgroundColor(Color.TRANSPARENT);
		imgnext.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {

				// Increments first and reverts on overshoot, so the field is unchanged when the
				// last chapter is reached.
				iChuong++;
				if (iChuong >= iMaxChuong) {
					iChuong--;
					Toast toast = Toast.makeText(chuong.this,
							"Bạn đang ở chương cuối", Toast.LENGTH_SHORT);
					toast.show();
				} else {					
					data = loadNoiDung(iChuong, "" + maTruyen);					
					if (BatDien == 0) {
						String htmlData = "<font color='white'>" + data
								+ "</font>";
						webView.loadDataWithBaseURL(null, htmlData, "text/html",
								"UTF-8", null);
					} else if (BatDien == 1) {
						String htmlData = "<font color='black'>" + data
								+ "</font>";
						webView.loadDataWithBaseURL(null, htmlData, "text/html",
								"UTF-8", null);
					}
					// Requests an interstitial on every chapter divisible by five, such as 5 and
					// 10; its listener shows it once it loads.
					if (iChuong % 5 == 0)
						mInterstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});

		ImageButton imgback = (ImageButton) findViewById(R.id.imgback);
		imgback.setBackgroundColor(Color.TRANSPARENT);
		imgback.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				iChuong--;
				// Decrements and reverts below 0, so chapter 0 is the lowest reachable.
				if (iChuong < 0) {					
					iChuong++;
					Toast toast = Toast.makeText(chuong.this,
							"Bạn đang ở chương đầu", Toast.LENGTH_SHORT);
					toast.show();
				} else {					
					data = loadNoiDung(iChuong, "" + maTruyen);					
					if (BatDien == 0) {
						String htmlData = "<font color='white'>" + data
								+ "</font>";						
						webView.loadDataWithBaseURL(null, htmlData, "text/html",
								"UTF-8", null);
					} else if (BatDien == 1) {
						String htmlData = "<font color='black'>" + data
								+ "</font>";
						webView.loadDataWithBaseURL(null, htmlData, "text/html",
								"UTF-8", null);
					}
					if (iChuong % 5 == 0)
						mInterstitial.loadAd(new AdRequest.Builder().build());
				}
			}
		});
		
		ImageButton zoomin = (ImageButton) findViewById(R.id.zoomin);
		zoomin.setBackgroundColor(Color.TRANSPARENT);
		zoomin.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Reads the stored size rather than the field, adds one and commits it, so the
				// preference and the WebView setting stay equal.
				SharedPreferences pre = getSharedPreferences("foneSize", MODE_PRIVATE);
				KichThuocChu = pre.getInt("size", 0);
				KichThuocChu++;
				SharedPreferences.Editor edit = pre.edit();
				edit.putInt("size", KichThuocChu);
				edit.commit();
				settings.setDefaultFontSize(KichThuocChu);
			}
		});
		
		ImageButton trangchu = (ImageButton) findViewById(R.id.imgnext3);
		trangchu.setBackgroundColor(Color.TRANSPARENT);
		trangchu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// Opens main with a DataBase bundle whose LoadDataBase flag is true.
				Intent myIntent = new Intent(chuong.this, main.class);
				Bundle bundle = new Bundle();
				bundle.putBoolean("LoadDataBase", true);
				myIntent.putExtra("DataBase", bundle);
				startActivity(myIntent);
			}
		});
		
		ImageButton zoomout = (ImageButton) findViewById(R.id.zoomout);
		zoomout.setBackgroundColor(Color.TRANSPARENT);
		zoomout.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				SharedPreferences pre = getSharedPreferences("foneSize", MODE_PRIVATE);
				KichThuocChu = pre.getInt("size", 0);
				// Mirrors the zoom-in button, subtracting one from the stored size.
				KichThuocChu--;
				SharedPreferences.Editor edit = pre.edit();
				edit.putInt("size", KichThuocChu);
				edit.commit();
				settings.setDefaultFontSize(KichThuocChu);
			}
		});
		
		final ImageButton turnon = (ImageButton) findViewById(R.id.turnon);
		turnon.setBackgroundColor(Color.TRANSPARENT);
		turnon.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				// Reads the stored mode (default 1) before flipping it, then saves the new mode,
				// swaps the icon, repaints the WebView and three layouts, and rewraps data without
				// querying again; any value other than 0 or 1 changes nothing.
				SharedPreferences pre = getSharedPreferences("DocBD", MODE_PRIVATE);
				BatDien = pre.getInt("BatDien", 1);		
				if (BatDien == 0) {
					BatDien = 1;
					SharedPreferences.Editor edit = pre.edit();
					edit.putInt("BatDien", BatDien);

					edit.commit();
					turnon.setImageResource(R.drawable.turnon);
					webView.setBackgroundColor(Color.parseColor("#FFFFFF"));
					String htmlData = "<font color='black'>" + data
							+ "</font>";
					webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8",
							null);
					LinearLayout tieuDe = (LinearLayout) findViewById(R.id.tieuDe);
					tieuDe.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LinearLayout tieuDe2 = (LinearLayout) findViewById(R.id.tieuDe2);
					tieuDe2.setBackgroundColor(Color.parseColor("#FFFFFF"));
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
					linearLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else if (BatDien == 1) {
					BatDien = 0;
					SharedPreferences.Editor edit = pre.edit();
					edit.putInt("BatDien", BatDien);

					edit.commit();
					turnon.setImageResource(R.drawable.turnoff);
					webView.setBackgroundColor(Color.parseColor("#000000"));
					String htmlData = "<font color='white'>" + data
							+ "</font>";
					webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8",
							null);
					LinearLayout tieuDe = (LinearLayout) findViewById(R.id.tieuDe);
					tieuDe.setBackgroundColor(Color.parseColor("#000000"));
					LinearLayout tieuDe2 = (LinearLayout) findViewById(R.id.tieuDe2);
					tieuDe2.setBackgroundColor(Color.parseColor("#000000"));
					LinearLayout linearLayout = (LinearLayout) findViewById(R.id.linearLayout);
					linearLayout.setBackgroundColor(Color.parseColor("#000000"));
				}
			}
		});

		mAdView = (AdView) findViewById(R.id.adView);
		// The banner listener shows linearLayout when an ad loads and hides it when loading fails.
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				((LinearLayout) findViewById(R.id.linearLayout))
						.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorcode) {
				((LinearLayout) findViewById(R.id.linearLayout))
						.setVisibility(View.GONE);
			}

		});
		mAdView.loadAd(new AdRequest.Builder().build());

		// The ad unit id comes from the ad_interstitial string resource.
		mInterstitial = new InterstitialAd(this);
		mInterstitial.setAdUnitId(getResources()
				.getString(R.string.ad_interstitial));

		mInterstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Shows the interstitial right after each successful load, so every loadAd call
				// here that succeeds puts an ad on screen.
				if (mInterstitial.isLoaded()) {
					mInterstitial.show();
				}
			}			
			@Override
			public void onAdFailedToLoad(int errorcode) {
		
			}
		});

		ImageButton mucluc = (ImageButton) findViewById(R.id.imgnext2);
		mucluc.setBackgroundColor(Color.TRANSPARENT);
		mucluc.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Opens vdlistView with the current story id under MaTruyen in a DataBase bundle.
				Intent myIntent = new Intent(chuong.this, vdlistView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("MaTruyen", maTruyen);
				myIntent.putExtra("DataBase", bundle);
				startActivity(myIntent);
			}
		});

		// Requested only after its listener is set, so the first interstitial shows as soon as it
		// loads on opening.
		mInterstitial.loadAd(new AdRequest.Builder().build());
	}
	
	/**
	 * Reads the story id that danhsachtruyenactivity writes under maTruyen in my_data; 1 when none
	 * is stored.
	 */
	private void getMaTruyen() {
		SharedPreferences pre = getSharedPreferences("my_data",MODE_PRIVATE);
		maTruyen = pre.getInt("maTruyen",1);
	}

	/**
	 * Filters by chapter only. Each matching row's blob is decoded as UTF-8 into noiDung, so with
	 * several matches the last row wins; with none the result is the empty string.
	 */
	public String loadNoiDung(int chuong) {
		String queryString = "SELECT NoiDung.NoiDungChuong from NoiDung WHERE Chuong = ?";
		String[] whereArgs = { "" + chuong };

		Cursor c = database.rawQuery(queryString, whereArgs);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		c.moveToFirst(); // Move the cursor to first position (Point to first
							// row)
		String noiDung = "";
		while (!c.isAfterLast()) {

			try {
				// A read or decode failure is swallowed and keeps the text of the previous row, or
				// the empty string.
				byte[] arrbyte = c.getBlob(0);
				try {
					noiDung = new String(arrbyte, "UTF-8");
				} catch (UnsupportedEncodingException e) {

				}
			} catch (Exception ex) {

			}
			c.moveToNext();
		}
		c.close();

		return noiDung;
	}
	
	/**
	 * Same as the one-argument version but also filters by MaTruyen, given as a string.
	 */
	public String loadNoiDung(int chuong, String maTruyen) {
		String queryString = "SELECT NoiDung.NoiDungChuong from NoiDung WHERE Chuong = ? and MaTruyen = ?";
		String[] whereArgs = { "" + chuong, maTruyen };

		Cursor c = database.rawQuery(queryString, whereArgs);
		c.moveToFirst(); // Move the cursor to first position (Point to first
							// row)
		String noiDung = "";
		while (!c.isAfterLast()) {

			try {
				byte[] arrbyte = c.getBlob(0);
				try {
					noiDung = new String(arrbyte, "UTF-8");
				} catch (UnsupportedEncodingException e) {

				}
			} catch (Exception ex) {

			}
			c.moveToNext();
		}
		c.close();

		return noiDung;
	}

	/**
	 * Opens truyen.db in the app's files directory, creating an empty file if none exists; the
	 * queries here expect a NoiDung table in it.
	 */
	public void doCreateDb() {

		ContextWrapper cw = new ContextWrapper(getApplicationContext());
		String DB_PATH = cw.getFilesDir().getAbsolutePath();
		database = openOrCreateDatabase(DB_PATH + "/" + sAssets, MODE_PRIVATE, null);
	}

	/**
	 * A stored size of 0 counts as unset: it is replaced by 22 and written back.
	 */
	void loadKichThuocChu() {
		SharedPreferences pre = getSharedPreferences("foneSize", MODE_PRIVATE);
		KichThuocChu = pre.getInt("size", 0);
		if (KichThuocChu == 0) {
			KichThuocChu = 22;
			SharedPreferences.Editor edit = pre.edit();
			edit.putInt("size", KichThuocChu);
			edit.commit();
		}
	}

	/**
	 * Called on a long press of the WebView, which onCreate registers for this menu.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.contextmenu, menu);
	}

	/**
	 * luuTrang asks for confirmation and then stores iChuong and maTruyen under chuongdd and
	 * matruyendd in dangdoc; mucLuc opens vdlistView.
	 */
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.luuTrang:
			new AlertDialog.Builder(this)
					.setTitle("Nhớ trang")
					.setMessage("Bạn có muốn nhớ trang này ?")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									SharedPreferences pre = getSharedPreferences(
											"dangdoc", MODE_PRIVATE);
									SharedPreferences.Editor edit = pre.edit();
									edit.putInt("chuongdd", iChuong);
									edit.putInt("matruyendd", maTruyen);
									edit.commit();
								}
							})
					.setNegativeButton(android.R.string.no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).setIcon(android.R.drawable.ic_dialog_alert)
					.show();
			break;
		case R.id.mucLuc:
			Intent myIntent = new Intent(chuong.this, vdlistView.class);
			startActivity(myIntent);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onPause() {
		// The banner is paused before the activity pauses and resumed after it resumes.
		mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mAdView.resume();
	}

	@Override
	protected void onDestroy() {
		// Releases the banner and the database before the activity is torn down.
		mAdView.destroy();
		database.close();
		super.onDestroy();
	}
}
