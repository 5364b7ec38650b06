/*
 * Renders Klid entries as rows for both a list and a spinner drop-down, because getView and
 * getDropDownView both go through initView. Each call inflates a row and fills in the name and
 * mobile number. It then colours the mobile field and the row container with a colour keyed on the
 * first characters of Description. The constructor exposes the list and the newest adapter through
 * static fields.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.Klid;
import ir.pritatec.sepehrelectric.utilites.ColorGenerator;
import ir.pritatec.sepehrelectric.utilites.TextDrawable;

import java.util.ArrayList;

public class ArrayAdapterPhoneBook extends ArrayAdapter<Klid> {
	private final Context context;
	public static ArrayList<Klid> values;
	public View rowView;
	public TextView textView;
	public TextView textView_phone;
	public TextView Share;
	public Long numberalarm = Long.valueOf(0);
	public static ArrayList<Klid> temporarylist;
	public static ArrayAdapterPhoneBook instant;


	public ArrayAdapterPhoneBook(Context context,int textViewResourceId, ArrayList<Klid> values) {
		super(context,textViewResourceId, values);
		this.context = context;
		ArrayAdapterPhoneBook.values =values;
		ArrayAdapterPhoneBook.instant=this;

	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public Klid getItem(int position) {
		return values.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	/**
	 * Spinner drop-down entries reuse the same row layout as the closed view.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	private View initView(int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			rowView = inflater.inflate(R.layout.adapter_klid_spiner, parent, false);
			Klid klid = values.get(position);
			textView = (TextView) rowView.findViewById(R.id.name);
			textView_phone = rowView.findViewById(R.id.mobile);

			textView.setText(klid.name.toString());
			textView_phone.setText(klid.mobile);
			// A null Description falls back to "omid", and the text is cut to at most two
			// characters: "Tehran" becomes "Te" and "X" stays "X". An empty string becomes "0", so
			// the colour key always has at least one character.
			String text =klid.Description!=null?klid.Description:"omid";
			if(text.length()==1)
				text = text.substring(0, 1);
			else if(text.length()==0)
				text = "0";
			else
				text = text.substring(0, 2);
			ColorGenerator generator = ColorGenerator.MATERIAL;
			int color1 = generator.getColor(text);


			TextDrawable drawable = TextDrawable.builder()
					.beginConfig()
					.width(30) // width in px
					.height(30) // height in px
					.endConfig()
					.buildRound(text, color1);
			// The colour picked for the short text goes on both the mobile field's background and
			// the row's container.
			textView_phone.setBackgroundColor(color1);
			LinearLayout linerLayout = rowView.findViewById(R.id.linear);
			linerLayout.setBackgroundColor(color1);

		}catch (Exception e){
			Log.d("","");
		}
		return rowView;
	}
}
