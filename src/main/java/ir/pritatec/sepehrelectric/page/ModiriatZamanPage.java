/*
 * Edits one on/off switching schedule record for a timer. For the switch-on half and the
 * switch-off half, the user picks either a clock time or an offset of 0 to 120 minutes before or
 * after one of five daily reference times, plus the weekdays that half repeats on. All edits
 * collect in the static 18-character string zaman. onCreateView binds the views, may refill them
 * from a stored record through onSt, and decodes the day masks into itemsChecked and
 * itemsChecked2. The picker and panel confirm methods each rewrite one half of zaman. onClickOK
 * then folds in the day masks, runs two one-shot checks, stores the record under a numbered key in
 * the default SharedPreferences and leaves the page.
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

/**
 * Much of the state is static so it outlives one fragment instance; the static view fields are
 * rebound each time onCreateView runs.
 */
public class ModiriatZamanPage extends Fragment
{

    public static Button ok;
    public static Button sf;
    public static Button tekrraarr;
    public static Button tekrraarr2;
    public static Spinner sp, sp_next;
    public static Spinner sp2, sp2_next;
    /**
     * Pending minutes text that onCreateView copies into both offset fields when non-null; it is
     * set back to null after a prayer-based half is confirmed.
     */
    public static String adad = null;
    /**
     * pos1 and pos2 hold pending positions for the before/after spinner and the reference-time
     * spinner; 10 is the sentinel for nothing pending, and confirming resets both to 10.
     */
    public static int pos1 = 10;
    public static int pos2 = 10;

    /**
     * True while the switch-on picker (timepikerwindow1) is open and false for the switch-off
     * picker; onTimeSet reads it to choose which half of zaman to rewrite.
     */
    public static boolean on_off;
    static final int TIME_DIALOG_ID = 0;
    public static String text_b_off = "";
    public static String text_b_on = "";
    static boolean oghat_saat;
    /**
     * Indexes into this array are stored as one digit in zaman, so the order must stay fixed for
     * saved records to decode the same way.
     */
    public  String[] prayerTimes = {"اذان صبح", "طلوع آفتاب", "اذان ظهر", "غروب آفتاب", "اذان مغرب"};
    /**
     * Index 0 means before and 1 means after; it is stored as one digit in zaman just ahead of the
     * reference-time index.
     */
    public  String[] gh_b = {"پیش از", "پس از"};

    public TimePickerDialog tpd;
    public FragmentActivity myContext;
    public static ModiriatZamanPage Instance;
    /**
     * Weekday labels starting at Saturday; index j matches bit j of a day mask, so bit 0 is
     * Saturday.
     */
    CharSequence[] items =
        {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    CharSequence[] items2 =
        {"شنبه", "یکشنبه", "دوشنبه", "سه شنبه", "چهار شنبه", "پنج شنبه", "جمعه"};
    /**
     * Checked on days and off days. The multi-choice dialogs tick these arrays directly, and
     * boolean2str packs them into zaman.
     */
    boolean[] itemsChecked = new boolean[items.length];
    boolean[] itemsChecked2 = new boolean[items2.length];
    /**
     * Copy of whichever day array a repeat dialog is about to edit, taken in clicktekrar and
     * clicktekrar2.
     */
    boolean[] itemsCheckedlaghv = new boolean[items2.length];
    String[] noe_zaman = {"انتخاب کنید", "بر اساس اوقات شرعی", "بر اساس ساعت"};
    private static WeakReference<ModiriatZamanPage> weakInstance = null;

    /**
     * Returns the fragment still held by weakInstance. If that one has been collected, it creates
     * a new one and caches it weakly, so the cache never keeps a fragment alive. It is independent
     * of Instance, which onCreateView sets.
     */
    public synchronized static ModiriatZamanPage GetInstance()
    {

        ModiriatZamanPage instance;

        if( weakInstance != null )
        {
            instance = weakInstance.get();

        }
        else
        {
            instance = null;

        }

        if( instance == null )
        {

            instance = new ModiriatZamanPage();
            weakInstance = new WeakReference<>( instance );
        }
        return instance;

    }


    /**
     * Two 9-character halves, on = [0,9) and off = [9,18). The first character of a half is the
     * mode: '0' for prayer-based, '1' for clock. In mode '0' the next five characters are a
     * 3-digit minute offset, the before/after index and the reference-time index; in mode '1' they
     * are HH:MM. The last three characters are a decimal 7-bit weekday mask. The default means
     * offset 0 at index 0,0 on every day (127) for both halves.
     */
    public static String zaman = "000000127000000127";
    public RadioButton radioS1, radioS2, radiot1, radiot2;
    int hour;
    int minute;
    public int number;
    public RecyclerView CategoryProductRecycler;
    public String text_on_off = null;
    View V;
    ImageView back;
    RadioButton radioTimeButton, radioOghatButton;
    Button cancel_btn, ok_btn;
    EditText ed1, ed1_next;
    Button buttf, buton;
    /**
     * saving and saving2 are true while the on half and the off half are in clock mode. The radio
     * group listeners set them false for prayer mode, and the OK button validates the matching
     * offset field only in that case.
     */
    boolean saving = true, saving2 = true;
    /**
     * Turns true at the first early return in onClickOK, so the next OK press skips both checks
     * and saves; nothing in this instance resets it.
     */
    Boolean yekbar = false;
    LinearLayout startTime;
    LinearLayout LayoutNext;
    LinearLayout endTime, layoutGhable;
    SharedPreferences setting;
    /**
     * Used only for displayed text; text stored in zaman is formatted with Locale.US so it keeps
     * ASCII digits.
     */
    Locale locale1 = new Locale( "fa" );
    /**
     * Lets the first confirmed on-days choice of a new record be copied to the off days, once.
     */
    boolean copyDaysToOff = true;
    private java.util.ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    public Handler mainHandlerCategory = new Handler( Looper.getMainLooper() );
    SupportAdapter adapter;

    @Override
    public View onCreateView( LayoutInflater inflater , ViewGroup container ,
                              Bundle savedInstanceState )
    {


        // Instance points at the fragment that owns the live view; the static view fields below
        // are overwritten on every inflation.
        V = inflater.inflate( R.layout.activity_tanzim_zaman_jadid_new , container , false );
        Instance = this;


        //Set Page Title
        if( MainTask.key2 )
        {
            // The title depends on MainTask.key2: the weekly command timer or the astronomical
            // one.
            MainTask.Title.setText( "ساعت فرمان هفتگی" );
        }
        else
        {
            MainTask.Title.setText( "ساعت فرمان نجومی" );
        }
        RadioGroup rgTime = ( RadioGroup ) V.findViewById( R.id.radioGroup11 );
        layoutGhable = ( LinearLayout ) V.findViewById( R.id.layout_ghabl );
        // Both prayer panels start hidden, which matches saving and saving2 starting true in clock
        // mode.
        layoutGhable.setVisibility( View.GONE );

        LayoutNext = ( LinearLayout ) V.findViewById( R.id.layout_next );
        radioS1 = ( RadioButton ) V.findViewById( R.id.radio00 );
        radioS2 = ( RadioButton ) V.findViewById( R.id.radio0 );
        radiot1 = ( RadioButton ) V.findViewById( R.id.radio11 );
        radiot2 = ( RadioButton ) V.findViewById( R.id.radio1 );
        LayoutNext.setVisibility( View.GONE );

        // before / after
        sp = ( Spinner ) V.findViewById( R.id.spinner1 );
        sp.setSelection( 1 );
        // Each half gets its own adapters over the same two arrays, so a stored index decodes the
        // same way in either half.
        ArrayAdapter<String> adapter =
            new ArrayAdapter<>( MainTask.Instance , android.R.layout.simple_dropdown_item_1line ,
                gh_b
                               );
        adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sp.setAdapter( adapter );
        sp_next = ( Spinner ) V.findViewById( R.id.spinner1_next );
        sp_next.setSelection( 1 );
        ArrayAdapter<String> adapter1 = new ArrayAdapter<>(
            MainTask.Instance ,
            android.R.layout.simple_dropdown_item_1line , gh_b
        );
        adapter1.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sp_next.setAdapter( adapter1 );


        // prayer times
        sp2 = ( Spinner ) V.findViewById( R.id.spinner2 );
        ArrayAdapter<String> adapter2 =
            new ArrayAdapter<>( MainTask.Instance , android.R.layout.simple_dropdown_item_1line ,
                prayerTimes
            );
        adapter2.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sp2.setAdapter( adapter2 );


        ed1 = ( EditText ) V.findViewById( R.id.editText02 );
        ed1.setText( "0" );
        // Restores pending input kept in the static fields; a value of 10 in pos1 or pos2 means
        // there is nothing to restore.
        if( adad != null )
        {

            ed1.setText( adad );
        }
        if( pos1 != 10 )
        {

            sp.setSelection( pos1 );
        }
        if( pos2 != 10 )
        {
            sp2.setSelection( pos2 );
        }
        // No action is taken on selection; the positions are read when a half is confirmed.
        sp.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView<?> parent , View view , int pos ,
                                        long id )
            {

            }

            @Override
            public void onNothingSelected( AdapterView<?> parent )
            {

            }
        } );

        sp2_next = ( Spinner ) V.findViewById( R.id.spinner2_next );
        ArrayAdapter<String> adapter3 =
            new ArrayAdapter<>( MainTask.Instance , android.R.layout.simple_dropdown_item_1line ,
                prayerTimes
            );
        adapter3.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
        sp2_next.setAdapter( adapter3 );


        ed1_next = ( EditText ) V.findViewById( R.id.editText02_next );
        // Unlike ed1, which starts at "0", this field starts empty, so confirming the off panel
        // without typing shows the empty-field error.
        ed1_next.setText( "" );
        if( adad != null )
        {

            ed1_next.setText( adad );
        }
        if( pos1 != 10 )
        {

            sp_next.setSelection( pos1 );
        }
        if( pos2 != 10 )
        {
            sp2_next.setSelection( pos2 );
        }
        sp_next.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected( AdapterView<?> parent , View view , int pos ,
                                        long id )
            {

            }

            @Override
            public void onNothingSelected( AdapterView<?> parent )
            {

            }
        } );

        // Both panel confirm buttons share onClickB, which tells them apart by view id.
        Button ok_btn = ( Button ) V.findViewById( R.id.ok_btn_id );
        ok_btn.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {

                onClickB( v );


            }
        } );
        Button ok_btn_next = ( Button ) V.findViewById( R.id.ok_btn_id_next );
        ok_btn_next.setOnClickListener( new View.OnClickListener()
        {

            @Override
            public void onClick( View v )
            {

                onClickB( v );


            }
        } );

        final RadioGroup rg = ( RadioGroup ) V.findViewById( R.id.radioGroup1 );
        // Matches on button text rather than id. A checked label that contains the prayer-time
        // word puts the on half in prayer mode, shows its offset panel and hides the clock button
        // buton.
        rgTime.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged( RadioGroup group , int checkedId )
            {

                final int selectedId = group.getCheckedRadioButtonId();

                radioTimeButton = ( RadioButton ) V.findViewById( selectedId );
                if( radioTimeButton.getText().toString().contains( "شرعی" ) )
                {
                    saving = false;
                    layoutGhable.setVisibility( View.VISIBLE );
                    buton.setVisibility( View.GONE );

                }
                else
                {
                    saving = true;
                    layoutGhable.setVisibility( View.GONE );
                    buton.setVisibility( View.VISIBLE );
                }
            }
        } );
        // Same switch for the off half: prayer mode shows LayoutNext and hides buttf.
        rg.setOnCheckedChangeListener( new RadioGroup.OnCheckedChangeListener()
        {

            @Override
            public void onCheckedChanged( RadioGroup group , int checkedId )
            {

                final int selectedId = group.getCheckedRadioButtonId();

                radioOghatButton = ( RadioButton ) V.findViewById( selectedId );
                if( radioOghatButton.getText().toString().contains( "شرعی" ) )
                {
                    saving2 = false;
                    LayoutNext.setVisibility( View.VISIBLE );
                    buttf.setVisibility( View.GONE );
                }
                else
                {
                    saving2 = true;
                    LayoutNext.setVisibility( View.GONE );
                    buttf.setVisibility( View.VISIBLE );
                }
            }
        } );
        startTime = ( LinearLayout ) V.findViewById( R.id.start_time );
        endTime = ( LinearLayout ) V.findViewById( R.id.end_time );
        // buttf edits the off time and buton the on time. They are bound after the listeners
        // above, which only run later on user action or from onSt.
        buttf = ( Button ) V.findViewById( R.id.t_off );
        buttf.setOnClickListener( new View.OnClickListener()
        {


            @Override
            public void onClick( View v )
            {


                timepikerwindow();


            }
        } );
        buton = ( Button ) V.findViewById( R.id.t_on );
        buton.setOnClickListener( new View.OnClickListener()
        {


            @Override
            public void onClick( View v )
            {


                timepikerwindow1();
            }
        } );
        tekrraarr = ( Button ) V.findViewById( R.id.add_butt );
        tekrraarr.setOnClickListener( this::clicktekrar );
        tekrraarr2 = ( Button ) V.findViewById( R.id.add_butt2 );
        tekrraarr2.setOnClickListener( this::clicktekrar2 );


        ok = ( Button ) V.findViewById( R.id.button07 );
        ok.setEnabled( true );
        // Checks the offset field of each half that is in prayer mode for a value from 0 to 120
        // inclusive before calling onClickOK; when both halves are in clock mode it goes straight
        // through.
        ok.setOnClickListener( new View.OnClickListener()
        {


            @Override
            public void onClick( View v )
            {

                if( saving && saving2 )
                {
                    onClickOK( v );

                }
                else if( ! saving && saving2 )
                {
                    try
                    {

                        // A blank or non-numeric field makes parseInt throw, and the catch turns
                        // that into a message asking the user to choose prayer or clock mode
                        // correctly.
                        int bb = Integer.parseInt( ed1.getText().toString().trim() );

                        if( bb > 120 || bb < 0 )

                        {
                            ed1.setError( "عددی را بین 0 تا 120 وارد کنید" );
                        }
                        else
                        {
                            onClickOK( v );
                        }

                    }
                    catch( Exception e )
                    {
                        Snacky.builder().setActivity( MainTask.Instance ).
                            setText( "لطفا گزینه شرعی یا ساعت را درست انتخاب کنید" ).
                                  build().show();
                    }

                }
                else if( saving && ! saving2 )
                {
                    try
                    {

                        int bb = Integer.parseInt( ed1_next.getText().toString().trim() );

                        if( bb > 120 || bb < 0 )

                        {
                            ed1_next.setError( "عددی را بین 0 تا 120 وارد کنید" );
                        }
                        else
                        {
                            onClickOK( v );
                        }

                    }
                    catch( Exception e )
                    {
                        Snacky.builder().setActivity( MainTask.Instance ).
                            setText( "لطفا گزینه شرعی یا ساعت را درست انتخاب کنید" ).
                                  build().show();
                    }

                }
                else
                {
                    try
                    {

                        // Both fields must parse. When a check fails, ed1 gets the error unless
                        // only ed1_next is out of range: bb = 200 with bbNext = 5 flags ed1, and
                        // bb = 5 with bbNext = 200 flags ed1_next.
                        int bb = Integer.parseInt( ed1.getText().toString().trim() );
                        int bbNext = Integer.parseInt( ed1_next.getText().toString().trim() );

                        if( bb <= 120 && bb >= 0 && bbNext <= 120 && bbNext >= 0 )
                        {
                            onClickOK( v );
                        }
                        else if( bb <= 120 && bb >= 0 )
                        {
                            ed1_next.setError( "عددی را بین 0 تا 120 وارد کنید" );
                        }
                        else
                        {
                            ed1.setError( "عددی را بین 0 تا 120 وارد کنید" );
                        }

                    }
                    catch( Exception e )
                    {
                        Snacky.builder().setActivity( MainTask.Instance ).
                            setText( "لطفا گزینه شرعی یا ساعت را درست انتخاب کنید" ).
                                  build().show();
                    }
                }


            }
        } );


        boolean key = MainTask.key2;


        // LoadRunI returns 0 for a missing key, so a state that was never saved counts as a new
        // record: the label and on_off are reset and buton shows the placeholder.
        if( LoadRunI( "currentsetting3" ) == 0 )
        {

            text_on_off = "زمان قطع شدن کلید";

            savesetting( "currentsetting1" , "0" );
            on_off = false;
            buton = ( Button ) V.findViewById( R.id.t_on );
            buton.setText( "--:--" );

        }
        // Any mode other than editing (1) starts from the default record, with every day set on
        // both halves.
        if( LoadRunI( "currentsetting3" ) != 1 )
        {
            zaman = "000000127000000127";
        }
        // onSt writes to the buttons, spinners and fields, so it must run after every view above
        // is bound, and it loads the edited record into zaman before its masks are decoded.
        if( MainTask.creatZaman != 0 )
        {
            onSt();
        }
        // Decodes the on-day mask at [6,9) into itemsChecked, bit j to day j. For example, 5 =
        // 0000101 sets Saturday and Monday, and 127 sets all seven days.
        int bit = Integer.parseInt( zaman.substring( 6 , 9 ) );
        int j = 0;
        for( j = 0; j < 7; j++ )
        {
            if( bit % 2 == 1 )
            {
                itemsChecked[ j ] = true;
            }
            else
            {
                itemsChecked[ j ] = false;
            }
            bit /= 2;
        }
        // Same decoding for the off-day mask at [15,18).
        bit = Integer.parseInt( zaman.substring( 15 , zaman.length() ) );

        for( j = 0; j < 7; j++ )
        {
            if( bit % 2 == 1 )
            {
                itemsChecked2[ j ] = true;
            }
            else
            {
                itemsChecked2[ j ] = false;
            }
            bit /= 2;
        }



        return V;


    }

    @Override
    public void onAttach( Context context )
    {
        // Kept for hideSystemUI; the cast throws ClassCastException if the host is not a
        // FragmentActivity.
        myContext = ( FragmentActivity ) context;
        super.onAttach( context );
    }


    /**
     * Confirms one prayer-based panel. The offset must be from 0 to 120, where 0 means at the same
     * time as the reference, and the spinner positions become the first six characters of the
     * matching half of zaman.
     */
    public void onClickB( View V )
    {
        final EditText ed;
        // ok_btn_id confirms the on half's panel, ok_btn_id_next the off half's.
        final boolean next = V.getId() == R.id.ok_btn_id_next;


        if( V.getId() == R.id.ok_btn_id || next )
        {
            // the input field lives in the fragment's layout, not inside the clicked button
            ed = ( EditText ) this.V.findViewById( next ? R.id.editText02_next : R.id.editText02 );
            // An empty field gets the error; a non-numeric one reaches parseInt below, which
            // throws because nothing here catches it.
            if( ed.getText().toString().trim().equalsIgnoreCase( "" ) )
            {
                ed.setError( "عددی را بین 0 تا 120 وارد کنید\n (عدد 0 به معنای همزمان می باشد)" );
            }
            else
            {


                int bb = Integer.parseInt( ed.getText().toString() );
                if( bb > 120 || bb < 0 )

                {
                    ed.setError( "عددی را بین 0 تا 120 وارد کنید" );
                }

                else
                {
                    // savesetting writes zaman0 into a preferences file of the same name, not the
                    // default preferences that onSt reads. It is built from sp and sp2 for either
                    // panel.
                    savesetting(
                        "zaman0" ,
                        "0" + String.format( Locale.US , "%03d" , bb ) +
                            sp.getSelectedItemPosition() + sp2.getSelectedItemPosition()
                               );
                    // Marks editing mode in the currentsetting3 preferences file, which is the
                    // flag that onResume checks.
                    savesetting( "currentsetting3" , "1" );
                    GetInstance();
                    if( ! next )
                    {
                        GetInstance();
                        // For the on half, bb = 15 with sp at 1 and sp2 at 2 gives "001512"
                        // followed by the unchanged [6,18), so the on half turns prayer-based and
                        // keeps its day mask.
                        zaman =
                            "0" + String.format( Locale.US , "%03d" , bb ) +
                                sp.getSelectedItemPosition()
                                + sp2.getSelectedItemPosition() +
                                zaman.substring( 6 , 18 );

                    }
                    else
                    {
                        GetInstance();
                        // The off half keeps [0,9), writes six characters from sp_next and
                        // sp2_next at [9,15), and keeps the off mask.
                        zaman = zaman.substring( 0 , 9 ) +
                            "0" + String.format( Locale.US , "%03d" , bb ) +
                            sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() +
                                    zaman.substring( 15 , 18
                                                   );
                        GetInstance();
                        ok.setEnabled( true );
                        GetInstance();
                        tekrraarr.setEnabled( true );

                    }
                    // Clears the pending input so that the next onCreateView does not restore it.
                    adad = null;
                    pos1 = 10;
                    pos2 = 10;


                }
            }
        }
    }

    /**
     * Shows the label and the last picked time without padding, so 7:05 displays as 7:5.
     */
    public void showPickedTime()
    {
        Snacky.builder().setActivity( MainTask.Instance ).
            setText( text_on_off + " = " + hour + ":" + minute ).build().show();

    }

    /**
     * Opens a 24-hour picker for the switch-off time. If buttf passes the text check below, the
     * picker starts from the off half's stored time; otherwise it starts from the current time.
     */
    public void timepikerwindow()
    {
        final Calendar c = Calendar.getInstance();
        on_off = false;
        if( buttf.getText() != "--:--"
            && buttf.getText().length() <= 5
        )

        {
            int a = 0;
            if( on_off == false )
            {
                a = 9;
            }
            // Because on_off is false, a is 9, so this reads zaman[10,12) and [13,15); an off half
            // of "118:45127" gives hour 18 and minute 45.
            hour =
                Integer.parseInt( zaman.substring( 0 + a + 1 , 0 + a + 3 ).toString() );
            minute =
                Integer.parseInt( zaman.substring( 0 + a + 4 , 0 + a + 6 ).toString() );

        }
        else
        {
            hour = c.get( Calendar.HOUR_OF_DAY );
            minute = c.get( Calendar.MINUTE );
        }
        TimePickerDialog tpd = new TimePickerDialog(
            MainTask.Instance ,
            new TimePickerDialog.OnTimeSetListener()
            {

                @Override
                public void onTimeSet( TimePicker view , int hourOfDay ,
                                       int minuteOfDay )
                {

                    // The button shows the time formatted with locale1, while zaman below stores
                    // it with Locale.US.
                    buttf.setText(
                        String.format( locale1 , "%02d" , hourOfDay ) + ":" +
                            String.format( locale1 , "%02d" , minuteOfDay ) );
                    hour = hourOfDay;
                    minute = minuteOfDay;
                    showPickedTime();


                    // on_off was set false when this picker opened, so the else branch is the one
                    // taken for buttf.
                    if( ModiriatZamanPage.on_off == true )
                    {
                        zaman = "1" + String.format( Locale.US , "%02d" , hour ) +
                            ":" + String.format(
                            Locale.US , "%02d" , minute ) +
                            zaman.substring( 6 , 18 );
                        sp2.setEnabled( true );

                    }
                    else
                    {
                        // The result keeps zaman[0,8), puts "11" at positions 8 and 9, HH:MM at
                        // [10,15) and then the off mask. On the default record, 18:45 gives
                        // "000000121118:45127", and onClickOK later rewrites [6,9) from
                        // itemsChecked.
                        zaman = zaman.substring( 0 , 8 ) + "11" +
                            String.format( Locale.US , "%02d" , hour ) + ":" +
                            String.format( Locale.US , "%02d" , minute ) +
                            zaman.substring( 15 , 18 );
                        tekrraarr.setEnabled( true );
                        ok.setEnabled( true );

                    }

                }
            } ,
            hour ,
            minute ,
            true
        );
        tpd.setTitle( text_on_off );
        tpd.show();
    }

    /**
     * Same as timepikerwindow but for the switch-on time: on_off is true, so a stays 0 and the
     * starting values come from zaman[1,3) and [4,6).
     */
    public void timepikerwindow1()
    {
        final Calendar c = Calendar.getInstance();

        on_off = true;
        if( buton.getText() != "--:--"
            && buton.getText().length() <= 5

        )
        {
            int a = 0;
            if( on_off == false )
            {
                a = 9;
            }
            hour =
                Integer.parseInt( zaman.substring( 0 + a + 1 , 0 + a + 3 ).toString() );
            minute =
                Integer.parseInt( zaman.substring( 0 + a + 4 , 0 + a + 6 ).toString() );

        }
        else
        {
            hour = c.get( Calendar.HOUR_OF_DAY );
            minute = c.get( Calendar.MINUTE );
        }
        TimePickerDialog tpd = new TimePickerDialog(
            MainTask.Instance ,
            new TimePickerDialog.OnTimeSetListener()
            {

                @Override
                public void onTimeSet( TimePicker view , int hourOfDay ,
                                       int minuteOfDay )
                {

                    buton.setText(
                        String.format( locale1 , "%02d" , hourOfDay ) + ":" +
                            String.format( locale1 , "%02d" , minuteOfDay ) );
                    hour = hourOfDay;
                    minute = minuteOfDay;
                    showPickedTime();


                    if( on_off == true )
                    {
                        // "1" plus HH:MM replaces [0,6) and keeps the on mask and the whole off
                        // half; 07:30 on the default record gives "107:30127000000127".
                        zaman = "1" + String.format( Locale.US , "%02d" , hour ) +
                            ":" + String.format(
                            Locale.US , "%02d" , minute ) +
                            zaman.substring( 6 , 18 );
                        sp2.setEnabled( true );
                        buton.setEnabled( true );
                    }
                    else
                    {
                        zaman = zaman.substring( 0 , 8 ) + "11" +
                            String.format( Locale.US , "%02d" , hour ) + ":" +
                            String.format( Locale.US , "%02d" , minute ) +
                            zaman.substring( 15 , 18 );
                        tekrraarr.setEnabled( true );
                        buton.setEnabled( true );
                        ok.setEnabled( true );

                    }

                }
            } ,
            hour ,
            minute ,
            true
        );
        tpd.setTitle( "زمان شروع" );
        tpd.show();

    }

    /**
     * Copies itemsChecked into itemsCheckedlaghv before the on-days dialog edits itemsChecked in
     * place.
     */
    public void clicktekrar( View view )

    {
        copyboolean( itemsCheckedlaghv , itemsChecked );

        onCreatDialoge( 0 ).show();
    }

    /**
     * Same for the off days: copies itemsChecked2 before dialog 1 edits it.
     */
    public void clicktekrar2( View view )

    {
        copyboolean( itemsCheckedlaghv , itemsChecked2 );

        onCreatDialoge( 1 ).show();
    }

    public void onclick_t_off( View v )

    {
        text_on_off = "زمان قطع شدن کلید";

    }


    /**
     * Builds the repeat dialog for the on days (0) or the off days (1). Any other id returns null,
     * and calling show() on null would throw.
     */
    public Dialog onCreatDialoge( int ii )

    {
        switch( ii )
        {
            case 0:

                AlertDialog.Builder alert = new AlertDialog.Builder( getContext() );

                alert.setTitle( "تکرار  در روزهای..." );
                alert.setPositiveButton(
                    "تایید" , new DialogInterface.OnClickListener()
                    {
                        public void onClick( DialogInterface dialog , int whichButton )
                        {
                            Snacky.builder().setActivity( MainTask.Instance ).
                                setText( "تایید شد" ).build().show();
                            // Days are joined with "، " and a line break is added before the
                            // fourth day; Saturday, Monday, Wednesday and Friday give three names,
                            // then "، " and a newline, then Friday.
                            String result = "تکرار در: ";
                            int a = 0;
                            for( int i = 0; i < 7; i++ )

                            {
                                if( itemsChecked[ i ] == true )
                                {
                                    if( a != 0 )
                                    {
                                        result += "، ";
                                    }
                                    if( a == 3 )
                                    {
                                        result += "\n";
                                    }
                                    result += items[ i ];
                                    a++;
                                }
                            }

                            // No ticked day means one time only and all seven mean every day;
                            // either message replaces the list.
                            if( a == 0 )
                            {

                                result = "فقط برای یک بار";
                            }
                            else if( a == 7 )
                            {
                                result = "تکرار : هر روز";
                            }
                            else if( a != 7 && copyDaysToOff && LoadRunI( "currentsetting3" ) == 0 )
                            {
                                copyboolean( itemsChecked2 , itemsChecked );

                                tekrraarr2.setText( result );
                                copyDaysToOff = false;
                                SaveRunI( "hlp" , 1 );
                            }
                            tekrraarr.setText( result );
                        }

                    }
                );
                // The positive handler reads itemsChecked, so it relies on the dialog writing the
                // ticks into that array; this listener adds nothing.
                alert.setMultiChoiceItems(
                    items , itemsChecked , new DialogInterface.OnMultiChoiceClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog , int which ,
                                             boolean isChecked )
                        {


                        }
                    }
                );


                return alert.create();
            case 1:


                AlertDialog.Builder alert1 = new AlertDialog.Builder( getContext() );

                // Same as case 0 for the off days, except the separator is "،" with no space and
                // nothing is copied.
                alert1.setTitle( "تکرار  قطع کلید در روزهای..." );
                alert1.setPositiveButton(
                    "تایید" , new DialogInterface.OnClickListener()
                    {
                        public void onClick( DialogInterface dialog , int whichButton )
                        {

                            Snacky.builder().setActivity( MainTask.Instance ).
                                setText( "تایید شد" ).build().show();
                            String result = "تکرار در: ";
                            int a = 0;
                            for( int i = 0; i < 7; i++ )

                            {
                                if( itemsChecked2[ i ] == true )
                                {
                                    if( a != 0 )
                                    {
                                        result += "،";
                                    }
                                    if( a == 3 )
                                    {
                                        result += "\n";
                                    }
                                    result += items2[ i ];
                                    a++;
                                }
                            }

                            if( a == 0 )
                            {

                                result = "فقط برای یک بار";
                            }
                            else if( a == 7 )
                            {
                                result = "تکرار : هر روز";
                            }

                            tekrraarr2.setText( result );
                        }

                    }
                );
                alert1.setMultiChoiceItems(
                    items2 , itemsChecked2 , new DialogInterface.OnMultiChoiceClickListener()
                    {
                        @Override
                        public void onClick( DialogInterface dialog , int which ,
                                             boolean isChecked )
                        {


                        }
                    }
                );


                return alert1.create();
            default:
                return null;
        }

    }

    /**
     * Assembles and stores the whole record. Each offset field must hold an integer while its half
     * is in prayer mode, which the OK listener checks before calling this.
     */
    public void onClickOK( View V )

    {
        // With the on half in prayer mode, [0,6) is rewritten from ed1, sp and sp2, the same way
        // onClickB does it.
        if( ! saving )

        {
            final int minutes = Integer.parseInt( ed1.getText().toString().trim() );

            savesetting(
                "zaman0" ,
                "0" + String.format( Locale.US , "%03d" , minutes ) + sp.getSelectedItemPosition() +
                    sp2.getSelectedItemPosition()
                       );
            savesetting( "currentsetting3" , "1" );
            GetInstance();
            zaman = "0" + String.format( Locale.US , "%03d" , minutes ) +
                sp.getSelectedItemPosition() + sp2.getSelectedItemPosition() +
                zaman.substring( 6 , 18 );


            adad = null;
            pos1 = 10;
            pos2 = 10;

        }

        // With the off half in prayer mode, [9,15) is rewritten from ed1_next, sp_next and
        // sp2_next, while the zaman0 file entry is still built from sp and sp2.
        if( ! saving2 )
        {
            savesetting( "currentsetting3" , "1" );

            final int minutes = Integer.parseInt( ed1_next.getText().toString().trim() );

            savesetting(
                "zaman0" ,
                "0" + String.format( Locale.US , "%03d" , minutes ) +
                    sp.getSelectedItemPosition() + sp2.getSelectedItemPosition()
                       );
            GetInstance();

            zaman = zaman.substring( 0 , 9 ) +
                "0" + String.format( Locale.US , "%03d" , minutes ) +
                sp_next.getSelectedItemPosition() + sp2_next.getSelectedItemPosition() +
                zaman.substring( 15 , 18
                               );
        }
        String onDays = boolean2str( itemsChecked );
        String offDays = boolean2str( itemsChecked2 );

        // Writes the day arrays back into [6,9) and [15,18), so the stored masks always match the
        // dialogs; for example, only Saturday and Monday as on days gives "005".
        zaman = zaman.substring( 0 , 6 ) + onDays + zaman.substring( 9 , 15 ) + offDays;

        // These are read from the off half's HH:MM positions; a prayer-based off half also has
        // digits there, so both modes parse.
        int offHour = Integer.parseInt( zaman.substring( 10 , 12 ) );
        int offMinute = Integer.parseInt( zaman.substring( 13 , 15 ) );


        // The first press stops here without a message when the off time reads 00:00 and the on
        // days are not all seven; yekbar lets the next press go on.
        if( offHour == 0 && offMinute == 0 &&
            Integer.parseInt(
                zaman.substring(
                    6 ,
                    9
                               )
                            ) != 127 && yekbar == false
        )
        {
            yekbar = true;
            return;
        }
        // When the on and off halves match in mode and in time or offset, the first press shows a
        // warning and returns; pressing OK again saves anyway.
        if( zaman.substring( 0 , 6 ).equals(
            zaman.substring( 9 , 15 )
                                            ) && yekbar == false
        )
        {
            Snacky.builder().setActivity( MainTask.Instance ).
                setText( "هشدار:زمان وصل و قطع کلید یکسانند! آیا مطمئن هستید؟" ).
                      build().show();

            yekbar = true;
            return;
        }
        // In the default preferences, 0 means a new record: with tedade_zamanha at 3, this is
        // stored as zaman4 and the count becomes 4. Otherwise the record at index currentsetting0
        // is overwritten, and an empty or non-numeric index makes parseInt throw.
        if( LoadRunI( "currentsetting3" ) == 0 )
        {
            int newCount = LoadRunI( "tedade_zamanha" ) + 1;
            SaveRunS( "zaman" + Integer.toString( newCount ) , zaman );
            SaveRunI( "tedade_zamanha" , newCount );
        }
        else
        {
            SaveRunS(
                "zaman" + Integer.toString( Integer.parseInt( LoadRunS( "currentsetting0" ) ) ) ,
                zaman
                    );

        }
        // Returns to new-record mode, tells the main page a record was saved, and leaves; backSave
        // is set only after onBackPressed returns.
        SaveRunI( "currentsetting3" , 0 );

        MainTask.creatZaman1 = 1;
        MainTask.Instance.onBackPressed();

        ModiriatZamangMainPage.backSave = true;


    }


    /**
     * Updates a button label from the stored record while the currentsetting3 preferences file
     * says editing ("1"). The record comes from a preferences file named zaman plus the index, and
     * the index is currentsetting0 in the currentsetting3 file.
     */
    @Override
    public void onResume()

    {
        SharedPreferences settings = getActivity().getSharedPreferences( "currentsetting3" , Context.MODE_PRIVATE );
        String recordKey = "zaman" + settings.getString( "currentsetting0" , "" );
        SharedPreferences recordPrefs = getActivity().getSharedPreferences(
            recordKey ,
            Context.MODE_PRIVATE
                                                                           );


        // Positions 4 and 5 of the record are the on half's before/after and reference-time
        // indexes.
        char[] digits = recordPrefs.getString( recordKey , "" ).toCharArray();

        if( settings.getString( "currentsetting3" , "" ).equals( "1" ) )
        {

            // A missing or short record makes substring or the array lookup throw; the empty catch
            // leaves the labels as they were.
            try
            {
                // An offset of 0 shows "at the same time as" the reference time on buton. Any
                // other offset goes to buttf; a record starting "001512" shows 15 minutes, after,
                // of prayerTimes[2].
                if( Integer.parseInt(
                    recordPrefs.getString( recordKey , "" ).
                        substring(
                            1 ,
                            4
                                     )
                                    ) == 0 )
                {
                    buton.setText(
                        "همزمان با \n" +
                            prayerTimes[ Integer.parseInt(
                            String.valueOf(
                                digits[ 5 ]
                                          )
                                                ) ]
                                 );
                }
                else
                {

                    buttf.setText(
                        String.format(
                            locale1 , "%d" , Integer.parseInt(
                                recordPrefs.getString( recordKey , "" ).
                                    substring(
                                        1 ,
                                        4
                                             )
                                                                                   )
                                     ) + " دقیقه " +
                            gh_b[ Integer.parseInt(
                            String.valueOf(
                                digits[ 4 ]
                                          )
                                                  ) ] +
                            "\n از " + prayerTimes[ Integer.parseInt(
                            String.valueOf( digits[ 5 ] )
                                                                    ) ]
                                 );

                }

            }
            catch( Exception e )
            {
            }


        }

        super.onResume();
    }

    /**
     * Stores ss under key z in a preferences file that is also named z, separate from the default
     * preferences used by SaveRunS, LoadRunS, SaveRunI and LoadRunI. So currentsetting3 and zaman0
     * here are not the values those methods see; commit writes synchronously.
     */
    void savesetting( final String z , final String ss )
    {
        SharedPreferences settings = getActivity().getSharedPreferences( z , Context.MODE_PRIVATE );
        SharedPreferences.Editor editor = settings.edit();
        editor.putString( z , ss );
        editor.commit();
    }


    /**
     * Copies the first seven entries of b into a; the target is the first argument, and both
     * arrays need at least seven entries.
     */
    void copyboolean( boolean a[ ] , boolean b[ ] )
    {
        for( int i = 0; i < 7; i++ )
        {

            if( b[ i ] == false )
            {
                a[ i ] = false;
            }
            else
            {
                a[ i ] = true;
            }
        }
    }

    /**
     * Packs seven days into a decimal mask with index 0 as the lowest bit: the loop walks from
     * index 6 down, doubling before each add. Indexes 0 and 2 give 1 + 4 = 5 and "005", all seven
     * give "127", and 127 always fits in three digits.
     */
    String boolean2str( boolean a[ ] )
    {
        int mask = 0;

        for( int i = 6; i >= 0; i-- )
        {
            if( a[ i ] == false )
            {
                mask *= 2;
            }
            else
            {
                mask *= 2;
                mask += 1;
            }
        }
        return String.format( Locale.US , "%03d" , mask );
    }


    /**
     * Fills every input from the record stored as zaman0 in the default preferences, then loads
     * that record into the static zaman. Its local zaman and locale1 hide the fields of the same
     * names.
     */
    void onSt()

    {
        Locale locale1 = new Locale( "fa" );
        String zaman = LoadRunS( "zaman0" );

        char[] digits = zaman.toCharArray();


        // Checking a button in a RadioGroup notifies that group's change listener, which is how
        // the saving flags and panels can follow the loaded mode.
        if( Integer.parseInt( String.valueOf( digits[ 0 ] ) ) == 0 )
        {
            radioS1.setChecked( true );

            // Formatted under the fa locale, so the digits follow that locale's zero digit;
            // parseInt still reads them back on confirm, because Character.digit accepts any
            // Unicode decimal digit.
            ed1.setText(
                String.format(
                    locale1 , "%d" , Integer.parseInt( zaman.substring( 1 , 4 ) )
                             )
                       );

            sp.setSelection( Integer.parseInt( String.valueOf( digits[ 4 ] ) ) );
            sp2.setSelection( Integer.parseInt( String.valueOf( digits[ 5 ] ) ) );

        }
        else
        {
            radiot1.setChecked( true );
            buton.setText(
                String.format(
                    locale1 , "%02d" , Integer.parseInt( zaman.substring( 1 , 3 ) )
                             ) +
                    ":" + String.format(
                    locale1 , "%02d" , Integer.parseInt( zaman.substring( 4 , 6 ) )
                                       )
                         );

        }


        String text02 = "";


        // Builds the on-days summary the way dialog 0 does, but without the line break; the first
        // value given to text0 is always replaced.
        int bit = Integer.parseInt( zaman.substring( 6 , 9 ) );
        String text0 = "تکرار در: ";
        String text1 = "تکرار در: ";
        String text2 = "تکرار در: ";
        int b = 0;

        for( int j = 0; j < 7; j++ )

        {
            if( bit % 2 == 1 )
            {
                if( b != 0 )
                {
                    text1 += "،";
                }
                text1 +=
                    items[ j ];

                b++;

            }
            bit /= 2;
        }
        text0 = "تکرار : هر روز";
        if( b == 0 )
        {

            text0 = "فقط برای یک بار";
        }
        else if( b == 7 )
        {
            text0 = "تکرار : هر روز";
        }
        else if( b != 7 )
        {
            text0 = text1;


        }

        tekrraarr.setText( text0 );
        // The off half decodes the same way from [9,18): mode at 9, offset at [10,13),
        // before/after at 13 and reference time at 14, or HH:MM at [10,15).
        if( Integer.parseInt( String.valueOf( digits[ 9 ] ) ) == 0 )
        {
            radioS2.setChecked( true );

            ed1_next.setText(
                String.format(
                    locale1 , "%d" ,
                    Integer.parseInt( zaman.substring( 10 , 13 ) )
                             )
                            );

            sp2_next.setSelection( Integer.parseInt( String.valueOf( digits[ 14 ] ) ) );
            sp_next.setSelection( Integer.parseInt( String.valueOf( digits[ 13 ] ) ) );

        }
        else
        {
            radiot2.setChecked( true );
            buttf.setText(
                String.format(
                    locale1 , "%02d" , Integer.parseInt( zaman.substring( 10 , 12 )
                                                               )
                             ) +
                    ":" + String.format(
                    locale1 , "%02d" , Integer.parseInt( zaman.substring( 13 , 15 ) )
                                       )
            );

        }


        // The static zaman is replaced only here, so onCreateView then decodes the masks of the
        // loaded record.
        ModiriatZamanPage.zaman = LoadRunS( "zaman0" );
        bit = Integer.parseInt( ModiriatZamanPage.zaman.substring( 15 , 18 ) );
        b = 0;

        for( int j = 0; j < 7; j++ )

        {
            if( bit % 2 == 1 )
            {
                if( b != 0 )
                {
                    text2 += "،";

                }
                text2 +=
                    items[ j ];

                b++;

            }
            bit /= 2;
        }
        text02 = "تکرار : هر روز";
        if( b == 0 )
        {

            text02 = "فقط برای یک بار";
        }
        else if( b == 7 )
        {
            text02 = "تکرار : هر روز";
        }
        else
        {
            text02 = text2;

        }


        tekrraarr2.setText( text02 );


    }

    /**
     * Writes to the default preferences with a synchronous commit.
     */
    public void SaveRunS( String key , String text )
    {


        setting = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = setting.edit();
        editor.putString( key , text );
        editor.commit();

    }

    /**
     * Returns "" for a missing key, so a caller that parses the result as a number throws
     * NumberFormatException.
     */
    String LoadRunS( String key )
    {


        setting = PreferenceManager.getDefaultSharedPreferences( getContext() );
        return setting.getString( key , "" );

    }

    public void SaveRunI( String key , int text )
    {


        setting = PreferenceManager.getDefaultSharedPreferences( getContext() );
        SharedPreferences.Editor editor = setting.edit();
        editor.putInt( key , text );
        editor.commit();

    }

    /**
     * Returns 0 for a missing key, so for currentsetting3 an unset state reads as new-record mode.
     */
    int LoadRunI( String key )
    {


        setting = PreferenceManager.getDefaultSharedPreferences( getContext() );
        return setting.getInt( key , 0 );

    }

    /**
     * Applies immersive full-screen flags to the host window; it needs myContext, which onAttach
     * sets.
     */
    private void hideSystemUI()
    {


        View decorView = myContext.getWindow().getDecorView();
        int uiOptions =
            View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility( uiOptions );

    }

    /**
     * Binds the recycler and a back image from the given view; tapping the image triggers the
     * activity's back press.
     */
    private void InitializeComponentUI( View view )
    {


        CategoryProductRecycler = ( RecyclerView ) view.findViewById( R.id.item_category_product );

        back = ( ImageView ) view.findViewById( R.id.back );
        back.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View view )
            {


                MainTask.Instance.onBackPressed();


            }
        } );

    }

    /**
     * Turns each category in G.getCategories into its own GetSupportItems entry and alternates the
     * field it fills. number starts at 1 and is incremented first, so the first caption goes to
     * Answer, the second to question, and so on.
     */
    private void CategoryProductProcess()
    {


        int number = 1;

        for( GetCategories category : G.getCategories )
        {


            ++number;

            GetSupportItems item = new GetSupportItems();
            if( number % 2 == 0 )
            {

                item.Answer = category.caption;

            }
            else
            {

                item.question = category.caption;
            }


            CategoryProductListItems.add( item );

        }


        CategoryProductRecycler.setHasFixedSize( true );

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager( getActivity() );
        ( ( LinearLayoutManager ) layoutManager ).setOrientation( LinearLayoutManager.VERTICAL );


        // The adapter is attached only when there is at least one entry; the layout manager is set
        // either way.
        if( CategoryProductListItems.size() > 0 & CategoryProductRecycler != null )
        {

            adapter = new SupportAdapter( CategoryProductListItems );
            CategoryProductRecycler.setAdapter( adapter );
        }


        CategoryProductRecycler.setLayoutManager( layoutManager );


    }



    public void onClickCANCEL( View V )

    {
    }
}
