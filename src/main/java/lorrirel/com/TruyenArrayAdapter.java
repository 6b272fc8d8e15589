/*
 * Builds one list row per truyen: getView inflates the given layout, finds five TextViews by id
 * and copies five getter values of the item into them.
 */
package lorrirel.com;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class TruyenArrayAdapter extends ArrayAdapter<truyen> {
	Activity context = null;
	ArrayList<truyen> myArray = null;
	int layoutId;

	/**
	 * The list is shared with ArrayAdapter and kept in myArray, so getView reads the same items
	 * the adapter counts.
	 */
	public TruyenArrayAdapter(Activity ct, int idLayout, ArrayList<truyen> arr) {
		super(ct, idLayout, arr);
		this.context = ct;
		this.layoutId = idLayout;
		this.myArray = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();
		View view = inflater.inflate(layoutId, null);
		TextView txtTenTruyen = (TextView) view.findViewById(R.id.txtTenTruyen);
		TextView txtTacGia = (TextView) view.findViewById(R.id.txtTacGia);
		TextView txtTinhTrang = (TextView) view.findViewById(R.id.txtTinhTrang);		
		TextView txtSoChuong = (TextView) view.findViewById(R.id.txtSoChuong);
		TextView txtSTT = (TextView) view.findViewById(R.id.txtSTT);
		truyen tr = myArray.get(position);
		txtTenTruyen.setText(tr.getTenTruyen());
		txtTacGia.setText(tr.getTacGia());
		txtTinhTrang.setText(tr.getTinhTrang());		
		// getSoChuong and getSTT are filled from strings in loadDanhSachTruyen, so setText shows
		// them as text.
		txtSoChuong.setText(tr.getSoChuong());
		txtSTT.setText(tr.getSTT());

		return view;
	}
}
