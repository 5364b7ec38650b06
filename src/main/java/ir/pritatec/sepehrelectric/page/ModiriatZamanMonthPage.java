/*
 * Edits one schedule entry: a start and an end time, each either 0-120 minutes before or after one
 * of five prayer times or a 24-hour clock time, plus the month days on which each repeats. Both
 * halves live in the static 32-character string zaman, characters 0-15 for the start and 16-31 for
 * the end, each a mode digit, five detail characters and a ten-digit day mask. onCreateView wires
 * the widgets and decodes the masks, and onSt may refill them from a stored entry. Pickers and
 * onClickB splice pieces into zaman, and onClickOK adds the masks and stores it under
 * "zzaman"+index in the default preferences.
 */
package ir.pritatec.sepehrelectric.page;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.mateware.snacky.Snacky;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class ModiriatZamanMonthPage extends Fragment {
	/**
	 * Offset text carried between instances; when non-null it prefills both offset fields in
	 * onCreateView, and onClickB and onClickOK clear it back to null.
	 */
	public static String adad ;
	/**
	 * 10 is the sentinel for "no remembered choice": only other values are applied to the
	 * spinners, and both are reset to 10 after a confirmed prayer-time save.
	 */
	public static int pos1 = 10 , pos2 = 10;
	/**
	 * Shared by every instance. Per half: char 0 is the mode (0 prayer-based, 1 clock), chars 1-5
	 * are either a three-digit offset, a before/after index and a prayer index, or "HH:MM", and
	 * chars 6-15 are the day mask. The default's masks 2147483647 decode to all 31 days checked.
	 */
	public static String zaman="00000021474836470000002147483647";
	/**
	 * Tells the time-picker callbacks which half to write: true for the start block, false for the
	 * end block.
	 */
	static public boolean on_off ;
	/**
	 * True while the start (saving) or end (saving2) is in clock mode; choosing the prayer-time
	 * radio sets it false, and the OK listener picks its validation from the pair.
	 */
	boolean saving=true , saving2=true;
	public int number;
	public String[] gh_b ={"پیش از","پس از"} ;
	public String[]  prayerTimes = {"اذان صبح","طلوع آفتاب","اذان ظهر","غروب آفتاب","اذان مغرب"} ;

	//weak reference to the shared instance
	private static WeakReference<ModiriatZamanMonthPage> weakInstance = null;
	/**
	 * Points to the fragment whose view was created last; GetInstance may hand out a different
	 * object.
	 */
	public static ModiriatZamanMonthPage Instance;
	//method to get instance of this class (thread-safe)
	public static synchronized ModiriatZamanMonthPage GetInstance() {
		// Reuses the weakly held instance while it is alive; once it has been collected, a fresh
		// one is created and remembered.
		ModiriatZamanMonthPage result = weakInstance != null ? weakInstance.get() : null;
		if (result == null) {
			 result = new ModiriatZamanMonthPage();
			 weakInstance = new WeakReference<ModiriatZamanMonthPage>(result);
		}
		return result;
	}
	public FragmentActivity myContext;
	LinearLayout layoutGhable , LayoutNext;
	RadioButton radioOghatButton , radioTimeButton;
	public  RadioButton radioS1 , radioS2 , radiot1 ,radiot2 ;
	static boolean oghat_saat ;
	public static Spinner sp , sp_next , sp2 , sp2_next ;
	public static Button ok , sf , tekrraarr , tekrraarr2;
	EditText ed1 , ed1_next ;
	int hour;
	int minute;
	LinearLayout startTime , endTime ;
	Button buton , buttf , ok_btn , cancel_btn ;
	CharSequence []items = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16",
			"17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	CharSequence [] items2 = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16",
			"17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
	/**
	 * Index i stands for day i+1. itemsChecked is the start mask, itemsChecked2 the end mask, and
	 * itemsCheckedlaghv receives a copy of one of them before its dialog opens.
	 */
	boolean []itemsChecked = new boolean[items.length];
	boolean []itemsChecked2 = new boolean[items.length];
	boolean []itemsCheckedlaghv = new boolean[items.length];
	static final int TIME_DIALOG_ID = 0;
    public TimePickerDialog tpd;
    View V;
    SharedPreferences setting ;
	public static String text_b_on = "" ;
	public static String text_b_off = "";
	/**
	 * Lets the first start-day choice on a new entry be copied to the end days once.
	 */
	boolean copyDaysToOff = true;
    public String text_on_off = null;

	public ModiriatZamanMonthPage() {
		CharSequence [] xxx = {"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16",
				"17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};
		items = xxx;

		CharSequence[] xx = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16",
				"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"};
		items2 = xx;
	}

	Boolean yekbar = false;

	Locale locale1 = new Locale("fa");
	String[]  noe_zaman = {"انتخاب کنید","بر اساس اوقات شرعی","بر اساس ساعت"} ;
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState)
	{
		V = inflater.inflate(R.layout.activity_tanzim_zaman_jadid_new, container, false) ;
		Instance = this;

		RadioGroup rgp=(RadioGroup) V.findViewById(R.id.radioGroup11);
		layoutGhable = (LinearLayout) V.findViewById(R.id.layout_ghabl);
		layoutGhable.setVisibility(View.GONE);
		LayoutNext = (LinearLayout) V.findViewById(R.id.layout_next);
		radioS1 = (RadioButton) V.findViewById(R.id.radio00) ;
		radioS2 = (RadioButton) V.findViewById(R.id.radio0) ;
		radiot1 = (RadioButton) V.findViewById(R.id.radio11) ;
		radiot2 = (RadioButton) V.findViewById(R.id.radio1) ;
		LayoutNext.setVisibility(View.GONE);
		sp = (Spinner) V.findViewById(R.id.spinner1);
		sp.setSelection(1);
		ArrayAdapter<String> adapter = new ArrayAdapter<String> (MainTask.Instance,android.R.layout.simple_dropdown_item_1line,gh_b);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp.setAdapter(adapter);
		sp_next = (Spinner) V.findViewById(R.id.spinner1_next);
		sp_next.setSelection(1);
		ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(MainTask.Instance,android.R.layout.simple_dropdown_item_1line,gh_b);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_next.setAdapter(adapter2);
		sp2 = (Spinner) V.findViewById(R.id.spinner2);
		ArrayAdapter<String> adapter5 = new ArrayAdapter<String> (MainTask.Instance,android.R.layout.simple_dropdown_item_1line,prayerTimes);
		adapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2.setAdapter(adapter5);
		ed1 = (EditText) V.findViewById(R.id.editText02);
		ed1.setText("0");
		// Restores remembered values; with adad null and both positions at 10, the defaults set
		// above stay.
		if (adad != null) {
			ed1.setText(adad);
		}
		if (pos1 != 10) {
			sp.setSelection(pos1);
		}
		if (pos2 != 10) {
			sp2.setSelection(pos2);
		}
		sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
									   int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		sp2_next = (Spinner) V.findViewById(R.id.spinner2_next);
		ArrayAdapter<String> adapter6 = new ArrayAdapter<String> (MainTask.Instance,android.R.layout.simple_dropdown_item_1line,prayerTimes);
		adapter6.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp2_next.setAdapter(adapter6);
		ed1_next = (EditText) V.findViewById(R.id.editText02_next);
		ed1_next.setText("");
		if (adad != null) {
			ed1_next.setText(adad);
		}
		if (pos1 != 10) {
			sp_next.setSelection(pos1);
		}
		if (pos2 != 10) {
			sp2_next.setSelection(pos2);
		}
		sp_next.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		((Button) V.findViewById(R.id.ok_btn_id)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickB(v);
			}
		});
		((Button) V.findViewById(R.id.ok_btn_id_next)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickB(v);
			}
		});

		RadioGroup rgp2 = (RadioGroup) V.findViewById(R.id.radioGroup1);
		rgp.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						// The radio label decides the mode: a label containing the prayer-time
						// word shows the offset panel and hides the clock button, any other label
						// does the reverse.
						int radioId = group.getCheckedRadioButtonId();
						radioTimeButton = (RadioButton) V.findViewById(radioId);
						if (radioTimeButton.getText().toString().contains("شرعی")){
							saving = false;
							layoutGhable.setVisibility(View.VISIBLE);
							buton.setVisibility(View.GONE);
						}
						else{
							saving = true;
							layoutGhable.setVisibility(View.GONE);
							buton.setVisibility(View.VISIBLE);
						}
					}
				});
		rgp2.setOnCheckedChangeListener(
				new RadioGroup.OnCheckedChangeListener()
				{
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId)
					{
						int radioId = group.getCheckedRadioButtonId();
						radioOghatButton = (RadioButton) V.findViewById(radioId);
						if (radioOghatButton.getText().toString().contains("شرعی")){
							saving2 = false;
							LayoutNext.setVisibility(View.VISIBLE);
							buttf.setVisibility(View.GONE);
						}
						else{
							saving2 = true;
							LayoutNext.setVisibility(View.GONE);
							buttf.setVisibility(View.VISIBLE);
						}
					}
				});
		startTime = (LinearLayout) V.findViewById(R.id.start_time);
		endTime = (LinearLayout) V.findViewById(R.id.end_time);
		buttf = (Button) V.findViewById(R.id.t_off);
		buttf.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				timepikerwindow();
			}
		});
		buton = (Button) V.findViewById(R.id.t_on);
		buton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				timepikerwindow1();
			}
		});
		tekrraarr = (Button) V.findViewById(R.id.add_butt);
		tekrraarr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clicktekrar(view);
			}
		});
		tekrraarr2 = (Button) V.findViewById(R.id.add_butt2);
		tekrraarr2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				clicktekrar2(view);
			}
		});

		ok = (Button) V.findViewById(R.id.button07);
		ok.setEnabled(true);
		ok.setOnClickListener(new View.OnClickListener() {
							  @Override
							  public void onClick(View v) {
								  // Both halves prayer-based: both offsets must lie in 0-120. An
								  // out-of-range end value flags the end field, otherwise the
								  // start field. Empty or non-numeric text makes parseInt throw,
								  // caught here to show a message.
								  if (saving == false && saving2 == false) {
									  try {
										  int x2 = Integer.parseInt(ed1.getText().toString().trim());
										  int x3 = Integer.parseInt(ed1_next.getText().toString().trim());
										  if ((x2 <= 120 && x2 >= 0) && (x3 <= 120 && x3 >= 0)) {
											  onClickOK(v);
										  }
										  else if (x2 <= 120 && x2 >= 0) {
											  ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
										  }

										  else {
											  ed1.setError("عددی را بین 0 تا 120 وارد کنید");
										  }
									  }catch (Exception e){
										  Snacky.builder()
												  .setActivity(MainTask.Instance)
												  .setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید")
												  .build()
												  .show();

									  }
								  }

								  else if (saving == false && saving2 == true) {
									  try {
										  int x2 = Integer.parseInt(ed1.getText().toString().trim());
										  if (x2 <= 120 && x2 >= 0) {
											  onClickOK(v);
										  } else
											  ed1.setError("عددی را بین 0 تا 120 وارد کنید");
									  }catch (Exception e){
										  Snacky.builder().setActivity(MainTask.Instance).setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید").build().show();
									  }
								  }


								  else if (saving == true && saving2 == false) {
									  try {
										  int x2 = Integer.parseInt(ed1_next.getText().toString().trim());
										  if (x2 <= 120 && x2 >= 0) {
											  onClickOK(v);
										  } else
											  ed1_next.setError("عددی را بین 0 تا 120 وارد کنید");
									  }catch (Exception e){
										  Snacky.builder().setActivity(MainTask.Instance).setText("لطفا گزینه شرعی یا ساعت را درست انتخاب کنید").build().show();
									  }
								  }
								  else{
									  // Both halves in clock mode need no offset check.
									  onClickOK(v);
								  }
							  }
						  }

		);



		boolean key2=MainTask.key2;
		// 0 in currentsetting3 marks a new entry, so the start button is blanked and on_off
		// cleared.
		int ttedade_zamanha = LoadRunI("currentsetting3");
		if (ttedade_zamanha == 0 ){
			text_on_off = "زمان قطع شدن کلید";
			savesetting("currentsetting1","0");
			on_off=false;
			buton = (Button) V.findViewById(R.id.t_on);
			buton.setText("--:--");
		}
		// Unless an existing entry is being edited (flag 1), zaman is reset to the all-days
		// default before the masks are decoded.
		if (LoadRunI("currentsetting3") != 1)
			this.zaman = "00000021474836470000002147483647";
		// Decodes the start mask least significant bit first: 5 checks days 1 and 3 and clears the
		// rest. A 31-bit mask always fits in an int.
		int F = Integer.parseInt(this.zaman.substring(6,16));
		int i = 0 ;
		while (i<31){
			if (F%2 == 1)
				itemsChecked[i] = true ;
			else
				itemsChecked[i] = false;
			F = F/2;
			i++;
		}
		// The end mask at chars 22-31 is decoded the same way.
		int E = Integer.parseInt(this.zaman.substring(22, 32));
		i = 0 ;
		while (i<31){
			if (E%2 == 1)
				itemsChecked2[i] = true ;
			else
				itemsChecked2[i] = false;
			E = E/2;
			i++;
		}
		// fill the form from the saved setting
		if(MainTask.creatZaman != 0)
			onSt();
		return this.V ;
	}


	public void onClickB(View vv){

		// ok_btn_id confirms the start panel, ok_btn_id_next the end panel.
		final boolean next = vv.getId() == R.id.ok_btn_id_next;
		if(vv.getId() == R.id.ok_btn_id || next) {
			// Both panels share this method; next selects which offset field is read.
			EditText editSaat = (EditText) V.findViewById(next ? R.id.editText02_next : R.id.editText02);
			if (editSaat.getText().toString().trim().equalsIgnoreCase(""))
				editSaat.setError("عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)");
			else {
				int x2 = Integer.parseInt(editSaat.getText().toString());
				if (x2 <= 120 && x2 >= 0) {
					// Builds the six-character prayer block: offset 15 with spinner positions 1
					// and 2 gives "001512". savesetting stores it in its own preferences file, not
					// the default preferences that onSt reads.
					savesetting("zzaman0", "0"
							+ String.format(Locale.US, "%03d", x2)
							+ sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
					savesetting("currentsetting3", "1");
					// The start block replaces chars 0-5; the end block replaces chars 16-21,
					// keeping the start block and both masks. zaman is static, so
					// GetInstance().zaman is the same field.
					if (!next) {
						GetInstance().zaman = "0" + String.format(Locale.US, "%03d", x2)
								+ sp.getSelectedItemPosition() + sp2.getSelectedItemPosition() + GetInstance().zaman.substring(6, 32);
						} else {
						GetInstance().zaman = GetInstance().zaman.substring(0, 16) + "0" + String.format(Locale.US, "%03d", x2)
								+ sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() + GetInstance().zaman.substring(22, 32);
						GetInstance().ok.setEnabled(true);
						GetInstance().tekrraarr.setEnabled(true);
						}
					adad = null;
					pos1 = 10;
					pos2 = 10;
				} else{
					editSaat.setError("عددی را بین 0 تا 120 وارد کنید");

			}

		}
	   }
	}
	/**
	 * Hour and minute are shown unpadded, so 9:05 appears as 9:5.
	 */
	public void  showPickedTime(){
		Snacky.builder()
				.setActivity(MainTask.Instance)
				.setText(text_on_off+" = "+hour+":"+minute)
				.build()
				.show();
	}
	public void timepikerwindow(){
		// Seeds the picker from the end time already in zaman when the button shows one, otherwise
		// from the current time.
		final Calendar c = Calendar.getInstance();
		on_off=false;
		if (buttf.getText()!="--:--" && buttf.getText().length()<=5) {
			int k = 0;
			// on_off was set to false just above, so k is always 16 (the end block) here.
			if (on_off ==false)
				k = 16;
			// The end block "1HH:MM" sits at 16-21, so the hour is chars 17-18 and the minute
			// 20-21; a block "107:30" yields 7 and 30.
			hour = Integer.parseInt(zaman.substring(k + 1, k + 3).toString());
			minute = Integer.parseInt(zaman.substring(k + 4, k + 6).toString());
		}
		else {
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
			// Set the time picker dialog listener
			TimePickerDialog timePickerDialog = new TimePickerDialog(MainTask.Instance,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker timePicker,
											  int selectedHour, int selectedMinute) {
							// The label uses Persian digits via locale1, while zaman always gets
							// ASCII digits via Locale.US so that it can be parsed back later.
							buttf.setText(String.format(locale1, "%02d", selectedHour) + ":" + String.format(locale1, "%02d", selectedMinute));
							hour = selectedHour;
							minute = selectedMinute;
							showPickedTime();
							// The branch follows on_off when the callback fires; this picker set
							// it false, so the end block is rewritten as "1HH:MM" and both masks
							// are kept.
							if (on_off == true){
								zaman = "1" + String.format(Locale.US, "%02d", hour) + ":"
										+ String.format(Locale.US, "%02d", minute) + zaman.substring(6, 32);
								sp2.setEnabled(true);
							}
							else{
								zaman = zaman.substring(0, 16) + "1" + String.format(Locale.US, "%02d", hour) + ":"
										+ String.format(Locale.US, "%02d", minute) + zaman.substring(22, 32);
								tekrraarr.setEnabled(true);
								ok.setEnabled(true);
							}
						}
					}, hour, minute, true);
			timePickerDialog.setTitle(text_on_off);
			timePickerDialog.show();
	}
	/**
	 * Start-time counterpart of timepikerwindow: on_off is set true, so k stays 0 and chars 1-2
	 * and 4-5 seed the picker.
	 */
	public void timepikerwindow1(){
		final Calendar c = Calendar.getInstance();
		on_off=true;
		if (buton.getText()!="--:--" && buton.getText().length()<=5) {
			int k = 0;
			if (on_off ==false)k = 9;
			hour = Integer.parseInt(zaman.substring(k + 1, k + 3).toString());
			minute = Integer.parseInt(zaman.substring(k + 4, k + 6).toString());
		}
		else {
			hour = c.get(Calendar.HOUR_OF_DAY);
			minute = c.get(Calendar.MINUTE);
		}
		// Set the time picker dialog listener
		TimePickerDialog timePickerDialog1 = new TimePickerDialog(MainTask.Instance,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker timePicker,
										  int selectedHour, int selectedMinute) {
						buton.setText(String.format(locale1, "%02d", selectedHour) + ":" + String.format(locale1, "%02d", selectedMinute));
						hour = selectedHour;
						minute = selectedMinute;
						showPickedTime();
						if (on_off == true){
							// Replaces the start block, chars 0-5, with "1HH:MM"; 6:05 becomes
							// "106:05".
							zaman = "1" + String.format(Locale.US, "%02d", hour) + ":"
									+ String.format(Locale.US, "%02d", minute) + zaman.substring(6, 32);
							sp2.setEnabled(true);
							buton.setEnabled(true);
						}
						else{
							zaman = zaman.substring(0, 15) + "11" + String.format(Locale.US, "%02d", hour) + ":"
									+ String.format(Locale.US, "%02d", minute) + zaman.substring(22, 32);
							tekrraarr.setEnabled(true);
							buton.setEnabled(true);
							ok.setEnabled(true);

						}
					}
				}, hour, minute, true);
		timePickerDialog1.setTitle("زمان شروع");
		timePickerDialog1.show();
	}
	public  void  clicktekrar(View v){
		// copyboolean copies its second argument into its first, so this snapshots the start mask
		// before the dialog edits itemsChecked.
		copyboolean(itemsCheckedlaghv,itemsChecked);
		onCreatDialoge(0).show();
	}
	public  void  clicktekrar2(View v){
		copyboolean(itemsCheckedlaghv,itemsChecked2);
		onCreatDialoge(1).show();
	}
	/**
	 * Sets the title used by the end picker and by showPickedTime.
	 */
	public void onclick_t_off(View v){
		text_on_off = "زمان قطع شدن کلید";
	}
	/**
	 * x 0 edits the start days and 1 the end days; any other value returns null. The multi-choice
	 * list writes each toggle straight into itemsChecked or itemsChecked2, so the arrays change
	 * even when the dialog is dismissed without confirming.
	 */
	public Dialog onCreatDialoge(int x){
		if (x == 0){
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("تکرار  در روزهای...");
			builder.setPositiveButton("تایید",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Snacky.builder()
							.setActivity(MainTask.Instance)
							.setText("تایید شد")
							.build()
							.show();
					int h = 0;
					String s="تکرار در: ";
					// Joins checked days with a comma and space and breaks the line before the
					// fourth: days 2, 5, 9 and 20 give "2، 5، 9، \n20" after the prefix.
					for(int i=0;i<items.length;i++)
					{

						if (itemsChecked[i] == true){
							h++;
							if (h!=1)s = s+"، ";
							if (h==4)s = s+"\n";
							s = s+items[i] ;
						}
					}
					// No day means one time only, and all 31 mean every day. Otherwise, on a new
					// entry and only the first time, the start days are copied to the end days and
					// their label, and hlp is set to 1.
					if (h==0)s="فقط برای یک بار";
					else if (h==31)s="تکرار : هر روز";
					else if (h!=31 && copyDaysToOff && LoadRunI("currentsetting3") == 0) {
						// for a new entry the first choice is also used for the second repetition
						copyboolean(itemsChecked2, itemsChecked);
						tekrraarr2.setText(s);
						copyDaysToOff = false;
						SaveRunI("hlp", 1);
					}
					tekrraarr.setText(s);
				}
			});
			builder.setMultiChoiceItems(items, itemsChecked,new DialogInterface.OnMultiChoiceClickListener() {

				public void onClick(DialogInterface dialog, int which, boolean isChecked) {

				}}
			);
			AlertDialog dialog = builder.create();
			return dialog;
		}else  if ( x == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
			builder.setTitle("تکرار  قطع کلید در روزهای...");
			builder.setPositiveButton("تایید",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Snacky.builder()
							.setActivity(MainTask.Instance)
							.setText("تایید شد")
							.build()
							.show();
					int h = 0;
					String s="تکرار در: ";
					for(int i=0;i<items2.length;i++)
					{
						if (itemsChecked2[i] == true){
							h++;
							// Unlike the start dialog, days here are joined without a space.
							if (h!=1)s = s+"،";
							if (h==4)s = s+"\n";
							s = s+items2[i] ;
						}
					}
					if (h==0)s="فقط برای یک بار";
					else if (h==31)s="تکرار : هر روز";
					tekrraarr2.setText(s);
				}
			});
			builder.setMultiChoiceItems(items2, itemsChecked2,new DialogInterface.OnMultiChoiceClickListener() {
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				}
			});
			AlertDialog dialog = builder.create();  // Create the alert dialog
			return dialog;
		}
		return null;
	}
	public void onClickOK(View v){
		// Writes each prayer-based half from its fields; the OK listener has already checked that
		// the offsets are numbers in range.
		if (saving == false) {
			int x2 = Integer.parseInt(ed1.getText().toString().trim());
			savesetting("zzaman0", "0"
					+ String.format(Locale.US, "%03d", x2)
					+ sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
			savesetting("currentsetting3", "1");

			GetInstance().zaman = "0" + String.format(Locale.US, "%03d", x2)
					+ sp.getSelectedItemPosition() + sp2.getSelectedItemPosition() + GetInstance().zaman.substring(6, 32);
			adad = null;
			pos1 = 10;
			pos2 = 10;
		}

		if (saving2 == false){
			savesetting("currentsetting3" , "1");
			int x3 = Integer.parseInt(ed1_next.getText().toString().trim());
			savesetting("zzaman0", "0"
					+ String.format(Locale.US, "%03d", x3)
					+ sp.getSelectedItemPosition() + sp2.getSelectedItemPosition());
			// The end block takes its spinner positions from sp_next and sp2_next.
			GetInstance().zaman = GetInstance().zaman.substring(0, 16) +"0"+ String.format(Locale.US, "%03d", x3)
					+ sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() + GetInstance().zaman.substring(22, 32);
		}
			// The masks are spliced in last, so they overwrite chars 6-15 and 22-31 whatever the
			// blocks above left there.
			String d = boolean2str(itemsChecked);
			String s = boolean2str(itemsChecked2);
			zaman = zaman.substring(0,6)+d+zaman.substring(16,22)+s;
			// Flag 0 means a new entry: a counter of 2 becomes 3 and the entry is stored under
			// zzaman3. Otherwise the index in currentsetting0 is overwritten, and it must hold a
			// number or parseInt throws.
			if (LoadRunI("currentsetting3") == 0) {
				int temp =   LoadRunI("ttedade_zamanha");
				temp++;
				SaveRunS("zzaman"+Integer.toString(temp), zaman);
				SaveRunI("ttedade_zamanha",temp);
			}
			else{
				int temp =   Integer.parseInt(LoadRunS("currentsetting0"));
				SaveRunS("zzaman"+Integer.toString(temp), zaman);
			}
			// Clears the edit flag, signals MainTask and the list page, and leaves this page.
			SaveRunI("currentsetting3" , 0);
			MainTask.creatZaman1=1;

		MainTask.Instance.onBackPressed();
		ModiriatZamangMonthMainPage.backSave = true;
	}
	@Override
	public void onResume()
	{
		// After a pause OR at startup
		SharedPreferences sh=getActivity().getSharedPreferences("currentsetting3",Context.MODE_PRIVATE);
		// Reads the entry index from the currentsetting3 preferences file and opens the file named
		// "zaman"+index; both are separate from the default preferences that onClickOK writes.
		String zaman="zaman"+sh.getString("currentsetting0","");
		SharedPreferences sharedFile = getActivity().getSharedPreferences(zaman,Context.MODE_PRIVATE);
		char t[]=sharedFile.getString(zaman,"").toCharArray();
		String nn = sh.getString("currentsetting3","");
		try {
			// Only when the flag is "1". An offset of zero in chars 1-3 shows "simultaneous with"
			// the prayer from char 5 on the start button; otherwise the end button shows the
			// offset, before/after from char 4 and the prayer. The local on_off shadows the static
			// field, and any failure leaves the buttons unchanged.
			if (nn.equals("1")) {
				int on_off = Integer.parseInt(sharedFile.getString(zaman, "").substring(1, 4));
				if (on_off == 0) {
					buton.setText("همزمان با \n" + prayerTimes[Integer.parseInt(String.valueOf(t[5]))]);
				} else {
					buttf.setText(String.format(locale1, "%d", Integer.parseInt(sharedFile.getString(zaman, "").substring(1, 4))) + " دقیقه " + gh_b[Integer.parseInt(String.valueOf(t[4]))] + "\n" + " از " + prayerTimes[Integer.parseInt(String.valueOf(t[5]))]);
				}
			}
		}catch (Exception e){

		}
		super.onResume();

	}

	/**
	 * Each key goes into its own private preferences file named after the key; commit writes
	 * synchronously.
	 */
	void savesetting(String name,String value){
		SharedPreferences sh = getActivity().getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor0 = sh.edit();
		editor0.putString(name, value);
		editor0.commit();
	}
	/**
	 * Copies the first 31 entries of x2 into x1, so both arrays need at least 31 elements.
	 */
	void copyboolean(boolean []x1,boolean []x2){
		int i = 0 ;
		while (i<31){
			if (x2[i] == false)
				x1[i] = false ;
			else
				x1[i] = true;
			i++;
		}
	}

	/**
	 * Inverse of the decode loops: walking from day 31 down to day 1 doubles m and adds each set
	 * bit, so day 1 is the least significant bit. Days 1 and 3 give 5, formatted as "0000000005";
	 * all 31 days still fit in ten digits.
	 */
	String boolean2str(boolean []B){
		int m=0 ;
		int i = 30 ;
		while (i>=0){
			if (B[i] == false)
				m = m*2;
			else
				m = m*2+1;
			i-- ;
		}
		return String.format(Locale.US,"%010d",m);
	}
	/**
	 * Fills the form from the stored zzaman0 entry. Character 0 chooses prayer-time (0) or clock
	 * mode for the start and character 16 for the end. Characters 6-15 and 22-31 hold the day
	 * masks.
	 */
	void	onSt(){
		Locale locale1 = new Locale("fa");
		// Expects a full 32-character record in the default preferences; an empty or shorter one
		// throws.
		String record = LoadRunS("zzaman0");
		char []digits =record.toCharArray();
		if (Integer.parseInt(String.valueOf(digits[0]))==0){
			radioS1.setChecked(true);
			// Shows the offset in Persian digits; digits 4 and 5 restore the before/after and
			// prayer spinners.
			ed1.setText(String.format(locale1, "%d", Integer.parseInt(record.substring(1,4))));
			sp.setSelection(Integer.parseInt(String.valueOf(digits[4])));
			sp2.setSelection(Integer.parseInt(String.valueOf(digits[5])));
		}
		else {
			radiot1.setChecked(true);
			// In clock mode chars 1-2 and 4-5 give the hour and minute.
			buton.setText(String.format(locale1, "%02d", Integer.parseInt(record.substring(1,3))) + ":" + String.format(locale1, "%02d", Integer.parseInt(record.substring(4,6))));
		}
		int a = Integer.parseInt(record.substring(6,16));
		String s="تکرار در: ";
		int i2,i=0;
		// Rebuilds the repeat label bit by bit from day 1; unlike the dialog, no line break is
		// added.
		for(i2=0;i2<31;i2++){
			if (a%2 == 1){
				if (i!=0) s=s+"،";
				s=s+items[i2];
				i=i+1;
			}
			a/=2;
		}
		String s2 = "تکرار : هر روز";
		if (i==0)s2="فقط برای یک بار";
		else if (i==31)s2="تکرار : هر روز";
		else
			s2=s;
		tekrraarr.setText(s2);
		if (Integer.parseInt(String.valueOf(digits[16])) == 0){
			radioS2.setChecked(true);
			ed1_next.setText(String.format(locale1, "%d", Integer.parseInt(record.substring(17,20))));
			sp2_next.setSelection(Integer.parseInt(String.valueOf(digits[21])));
			sp_next.setSelection(Integer.parseInt(String.valueOf(digits[20])));
		}
		else {
			radiot2.setChecked(true);
			buttf.setText(String.format(locale1, "%02d", Integer.parseInt(record.substring(17,19))) + ":" + String.format(locale1, "%02d", Integer.parseInt(record.substring(20,22))));
		}
		// Makes the loaded record the working zaman, so later picker and dialog edits splice into
		// it.
		zaman = LoadRunS("zzaman0");
		int b = Integer.parseInt(zaman.substring(22,32));
		String s1="تکرار در: ";
		int i1=0;
		for(i2=0;i2<31;i2++){
			if(b%2 ==1){
				if (i1!=0) s1=s1+ "،";
				s1 = s1 + items[i2];
				i1++;
			}
			b/=2;
		}
		String s5 = "تکرار : هر روز";
		if (i1==0)s5="فقط برای یک بار";
		else if (i1==31)s5="تکرار : هر روز";
		else
		s5=s1;
		tekrraarr2.setText(s5);
	}
	/**
	 * Default preferences, written synchronously with commit.
	 */
	public  void SaveRunS(String stringName , String stringValue){
		setting = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(stringName , stringValue);
		editor.commit();
	}
	/**
	 * A missing key reads as an empty string.
	 */
	String LoadRunS(String stringName){
		setting = PreferenceManager.getDefaultSharedPreferences(getContext());
		return setting.getString(stringName, "");
	}
	public  void SaveRunI(String stringName , int  intValue){
		setting = PreferenceManager.getDefaultSharedPreferences(getContext());
		SharedPreferences.Editor editor = setting.edit();
		editor.putInt(stringName,intValue );
		editor.commit();
	}
	/**
	 * A missing key reads as 0, which callers treat as the new-entry state for currentsetting3.
	 */
	int LoadRunI(String stringName){
		setting = PreferenceManager.getDefaultSharedPreferences(getContext());
		return setting.getInt(stringName, 0);
	}

	/**
	 * Relies on myContext, which is set only in onAttach.
	 */
	private void hideSystemUI() {
		// immersive full screen without navigation bar
		myContext.getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_IMMERSIVE
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN);
	}

	public void onClickCANCEL(View view) {

	}
	@Override
	public void onAttach(Context context) {
		// The host must be a FragmentActivity or this cast throws ClassCastException.
		myContext=(FragmentActivity) context;
		super.onAttach(context);
	}
	ImageView back;
	public RecyclerView CategoryProductRecycler;
	private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
	SupportAdapter adapter;
	public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

	private void InitializeComponentUI(View view) {
		CategoryProductRecycler = (RecyclerView) view.findViewById(R.id.item_category_product);


		back = (ImageView) view.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				MainTask.Instance.onBackPressed();

			}
		});
	}
	private void CategoryProductProcess() {
		int i = 1;
		// i starts at 1 and is raised before the test, so the 1st, 3rd, 5th captions fill Answer
		// and the 2nd, 4th fill question; each item gets only one of the two fields.
		for (GetCategories t : G.getCategories) {
			i++;
			GetSupportItems getSupportItems = new GetSupportItems();
			if (i % 2 == 0) {
				getSupportItems.Answer = t.caption;
			} else {
				getSupportItems.question = t.caption;
			}
			CategoryProductListItems.add(getSupportItems);
		}
		CategoryProductRecycler.setHasFixedSize(true);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

		Boolean Item = CategoryProductListItems.size() > 0;
		Boolean View = CategoryProductRecycler != null;
		// The adapter is attached only when at least one item was built; the layout manager is set
		// either way.
		if (Item & View) {
			adapter = new SupportAdapter(CategoryProductListItems);
			CategoryProductRecycler.setAdapter(adapter);
		}

		CategoryProductRecycler.setLayoutManager(layoutManager);

	}


}
