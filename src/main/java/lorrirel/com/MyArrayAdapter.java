/*
 * Turns each nhoChuong in the list into one row: getView inflates the given layout, shows the
 * item's getTxtTenChuong text in a fixed color at size 17, and sets the row's image from
 * getiTrangThaiNho.
 */
package lorrirel.com;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class MyArrayAdapter extends ArrayAdapter<nhoChuong> {
	Activity context = null;
	ArrayList<nhoChuong> myArray = null;
	int layoutId;

	/**
	 * The same list goes to ArrayAdapter and into myArray, so the positions getView receives index
	 * the same items the adapter counts.
	 */
	public MyArrayAdapter(Activity ct, int idLayout, ArrayList<nhoChuong> arr) {
		super(ct, idLayout,arr);	
		this.context = ct;
		this.layoutId =idLayout;
		this.myArray = arr;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = context.getLayoutInflater();		
		View view = inflater.inflate(layoutId, null);	
		
		TextView tv = (TextView) view.findViewById(R.id.txtitem);
		
		nhoChuong nc = myArray.get(position);
		tv.setText(nc.getTxtTenChuong());
		tv.setTextColor(Color.parseColor("#FF00CC"));
		tv.setTextSize(17);
		
		ImageView imgitem = (ImageView) view.findViewById(R.id.imgitem);
		// Only the values 0, 1 and 2 set a drawable; any other value keeps the image the layout
		// already has.
		if (nc.getiTrangThaiNho() == 0) imgitem.setImageResource(R.drawable.book_dos);
		if (nc.getiTrangThaiNho() == 1) imgitem.setImageResource(R.drawable.book_mark);
		if (nc.getiTrangThaiNho() == 2) imgitem.setImageResource(R.drawable.book_reading);
		
		return view;
	}
}
