/*
 * Builds list rows for BuyData items, choosing one of two layouts by RemainingDays. Items with
 * more than one remaining day get a countdown row. getView inflates it, initUI points the time
 * fields at its views, and countDownStart starts a handler tick that redraws the time left every
 * second. Ticks are kept per position in a SparseArray, so rebuilding the row at the same position
 * cancels the earlier row's tick first. The constructor publishes both the item list and the
 * adapter itself through static fields, so the newest adapter replaces both.
 */
package ir.pritatec.sepehrelectric.arrayAdapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.db.BuyData;
import ir.pritatec.sepehrelectric.utilites.CircleCountDownView;
import ir.pritatec.sepehrelectric.utilites.ColorGenerator;
import ir.pritatec.sepehrelectric.utilites.TextDrawable;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;

public class ArrayAdapterBuy extends ArrayAdapter<BuyData> {
	private final Context context;
	/**
	 * Static and shared by every instance: each constructor overwrites it, and getCount, getItem
	 * and getView all read this list.
	 */
	public static ArrayList<BuyData> values;
	public View rowView;
	public TextView textView;
	public TextView textView_phone;
	public TextView Share;
	public Long numberalarm = Long.valueOf(0);
	public static ArrayList<BuyData> temporarylist;
	/**
	 * Holds the most recently constructed adapter.
	 */
	public static ArrayAdapterBuy instant;
	CountDownTimer countDownTimer;
	int endTime;
	int progress;
	protected CircleCountDownView countDownView;

	private TextView tv_days, tv_hour, tv_minute, tv_second;
	private LinearLayout linear_layout_1, linear_layout_2;
	private String DATE_FORMAT_ = "yyyyMMddHHmmss";
	private String EVENT_DATE_TIME = "2018-12-31 10:30:00";
	private String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";


	/**
	 * Created without a looper argument, so it uses the looper of the thread that builds the
	 * adapter, and every tick runs there.
	 */
	private Handler handler = new Handler();
	private Runnable runnable;
	/**
	 * Maps a list position to the tick last started for it, so getView can cancel that tick before
	 * it builds a new row for the same position.
	 */
	private SparseArray<Runnable> ticks = new SparseArray<>();
	public ArrayAdapterBuy(Context context,int textViewResourceId, ArrayList<BuyData> values) {
		super(context,textViewResourceId, values);
		this.context = context;
		ArrayAdapterBuy.values =values;
		ArrayAdapterBuy.instant=this;

	}

	@Override
	public int getCount() {
		return values.size();
	}

	@Override
	public BuyData getItem(int position) {
		return values.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {


		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		try {
			BuyData iBuyData = values.get(position);
			handler.removeCallbacks(ticks.get(position));
			// Only RemainingDays of 2 or more gets the countdown layout; 1, 0 and negative values
			// take the plain row in the else branch.
			if (iBuyData.RemainingDays > 1){
				rowView = inflater.inflate(R.layout.raw_layout_count_down, parent, false);
				// initUI must run after this inflate, so that the time fields point at this row's
				// views before countDownStart copies them.
				initUI();

				Calendar cal = Calendar.getInstance();
				// The target is now plus RemainingDays calendar days, recomputed each time this
				// row is built; for example, RemainingDays 3 gives a moment three days after this
				// call.
				cal.add(Calendar.DATE, iBuyData.RemainingDays);

				countDownStart(iBuyData , cal);
				// countDownStart leaves its new tick in the runnable field; storing it here is
				// what lets the next getView for this position remove it.
				ticks.put(position, runnable);
				textView = (TextView) rowView.findViewById(R.id.contacts_listview_row_name);
				textView_phone = (TextView) rowView.findViewById(R.id.contacts_listview_row_number);
				Share = (TextView) rowView.findViewById(R.id.contacts_listview_row_share_main);
				ImageView imageView = (ImageView) rowView.findViewById(R.id.contacts_listview_row_numbs);
				textView.setText(values.get(position).name.toString());
				NumberFormat numFormat = NumberFormat.getCurrencyInstance();
				numFormat.setCurrency(Currency.getInstance("IRR"));
				textView_phone.setText(values.get(position).Description);
				Share.setText("بیشتر");
				// The badge text is the first one or two characters of the name: "A" stays "A" and
				// "Ahmad" gives "Ah".
				String text =values.get(position).name;
				if(text.length()==1)
					text = text.substring(0, 1);
				else
					text = text.substring(0, 2);
				ColorGenerator generator = ColorGenerator.MATERIAL;
				int color1 = generator.getColor(text);


				// Draws a round 30x30 px badge showing the short text in the colour the generator
				// returned for it.
				TextDrawable drawable = TextDrawable.builder()
						.beginConfig()
						.width(30) // width in px
						.height(30) // height in px
						.endConfig()
						.buildRound(text, color1);

				imageView.setImageDrawable(drawable);


			}
			else {

				// The plain row shows the same name, description and badge as the countdown row,
				// but starts no tick.
				rowView = inflater.inflate(R.layout.contacts, parent, false);

				textView = (TextView) rowView.findViewById(R.id.contacts_listview_row_name);
				textView_phone = (TextView) rowView.findViewById(R.id.contacts_listview_row_number);
				Share = (TextView) rowView.findViewById(R.id.contacts_listview_row_share_main);
				ImageView imageView = (ImageView) rowView.findViewById(R.id.contacts_listview_row_numbs);
				textView.setText(values.get(position).name.toString());
				NumberFormat numFormat = NumberFormat.getCurrencyInstance();
				numFormat.setCurrency(Currency.getInstance("IRR"));
				textView_phone.setText(values.get(position).Description);
				Share.setText("بیشتر");
				String text =values.get(position).name;
				if(text.length()==1)
					text = text.substring(0, 1);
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

				imageView.setImageDrawable(drawable);

			}
		}catch (Exception e){
			Log.d("","");
		}
		return rowView;
	}


	/**
	 * Hides the given view, shows countDownView and runs a timer for endTime seconds; each tick
	 * advances progress by one toward endTime, and onFinish shows the hidden view again.
	 * countDownView must already be assigned.
	 */
	protected void startCountDown(final View view) {
		if (!TextUtils.isEmpty("20")) {
			view.setVisibility(View.GONE);
			countDownView.setVisibility(View.VISIBLE);
			progress = 1;
			endTime = Integer.parseInt("20");
			// endTime 20 gives a 20000 ms timer with 1000 ms ticks, so progress climbs from 1 by
			// about one step per second.
			countDownTimer = new CountDownTimer(endTime * 1000, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					countDownView.setProgress(progress, endTime);
					progress++;
				}

				@Override
				public void onFinish() {
					countDownView.setProgress(progress, endTime);
					view.setVisibility(View.VISIBLE);
				}
			};
			countDownTimer.start();
		}
	}

	/**
	 * Fills the circle by setting progress to endTime, then cancels the timer. countDownTimer is
	 * assigned only in startCountDown, so that method must have run first.
	 */
	public void stopCountDown(final View view) {
		countDownView.setProgress(endTime, endTime);
		countDownTimer.cancel();
	}
	/**
	 * Must run right after rowView is inflated from the countdown layout. These fields then point
	 * at the newest countdown row, whose tick keeps them in its own locals.
	 */
	private void initUI() {

		linear_layout_1 = (LinearLayout) rowView.findViewById(R.id.linear_layout_1);
		linear_layout_2 = (LinearLayout) rowView.findViewById(R.id.linear_layout_2);

		tv_days = (TextView) rowView.findViewById(R.id.tv_days);
		tv_hour = (TextView) rowView.findViewById(R.id.tv_hour);
		tv_minute = (TextView) rowView.findViewById(R.id.tv_minute);
		tv_second = (TextView) rowView.findViewById(R.id.tv_second);
	}
	/**
	 * Starts a self-rescheduling one-second tick on the handler for the newest row's views. getView
	 * first removes the tick that an earlier row of the same position left.
	 */
	private void countDownStart(BuyData item  , Calendar cal) {
		final TextView tv_days = this.tv_days, tv_hour = this.tv_hour, tv_minute = this.tv_minute, tv_second = this.tv_second;
		final LinearLayout linear_layout_1 = this.linear_layout_1, linear_layout_2 = this.linear_layout_2;

		runnable = new Runnable() {
			@Override
			public void run() {
				try {
					// The next tick is queued before any work, so an exception further down is
					// caught and the tick still repeats; only the else branch removes it.
					handler.postDelayed(this, 1000);

					SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

					Date event_date = cal.getTime();
					Date current_date = new Date();

					// The item is shared, so the else branch runs only if its RemainingDays
					// becomes 0 while this tick is live. It then shows linear_layout_1, hides
					// linear_layout_2 and stops the tick.
					if (item.RemainingDays != 0) {
						// diff is the milliseconds left. For example, 90061000 ms (1 day, 1 h, 1
						// min, 1 s) yields Days 1, Hours 1, Minutes 1 and Seconds 1, each shown as
						// "01".
						long diff = event_date.getTime() - current_date.getTime();
						long Days = diff / (24 * 60 * 60 * 1000);
						long Hours = diff / (60 * 60 * 1000) % 24;
						long Minutes = diff / (60 * 1000) % 60;
						long Seconds = diff / 1000 % 60;

						tv_days.setText(String.format("%02d", Days));
						tv_hour.setText(String.format("%02d", Hours));
						tv_minute.setText(String.format("%02d", Minutes));
						tv_second.setText(String.format("%02d", Seconds));
					} else {
						linear_layout_1.setVisibility(View.VISIBLE);
						linear_layout_2.setVisibility(View.GONE);
						handler.removeCallbacks(this);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		// A delay of 0 runs the first tick on the handler's next pass, so the fields are filled
		// without waiting a second.
		handler.postDelayed(runnable, 0);
	}

}
