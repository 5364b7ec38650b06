/*
 * Shows a fragment whose vertical RecyclerView lists one support item for each element of
 * G.getCategories, and every item carries the same fixed Answer text. The back button hands
 * control to MainTask.Instance.onBackPressed. GetInstance gives out a weakly held shared instance.
 * onCreateView separately stores the fragment that last built its view in the static Instance.
 * onAttach must run before hideSystemUI, because that method reads the stored activity.
 */
package ir.pritatec.sepehrelectric.page;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ir.pritatec.sepehrelectric.G;
import ir.pritatec.sepehrelectric.MainTask;
import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.R;
import ir.pritatec.sepehrelectric.arrayAdapter.SupportAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChatPage extends Fragment {

    public static ChatPage Instance;
    public FragmentActivity myContext;
    private static WeakReference<ChatPage> weakInstance;
    public int number;
    public RecyclerView CategoryProductRecycler;
    private ArrayList<GetSupportItems> CategoryProductListItems = new ArrayList<>();
    public ImageView back;
    SupportAdapter adapter;
    public Handler mainHandlerCategory = new Handler(Looper.getMainLooper());

    /**
     * Returns the cached fragment while something else still holds it strongly; once the garbage
     * collector clears the weak reference, a new fragment is created and cached. Synchronized so
     * two threads cannot each create one.
     */
    public static synchronized ChatPage GetInstance() {
        ChatPage result = null;
        if (weakInstance != null) {
            result = weakInstance.get();
        }
        if (result == null) {
            result = new ChatPage();
            weakInstance = new WeakReference<>(result);
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_online, container, false);
        // Set here rather than in GetInstance, so it holds the fragment that most recently built a
        // view, even if that is not the cached one.
        ChatPage.Instance = this;
        InitializeComponentUI(view);
        // Any exception while building the list is caught and dropped, so the inflated view is
        // still returned.
        try {
            CategoryProductProcess();
        } catch (Exception ex) {
        }
        return view;
    }


    @Override
    public void onAttach(Context context) {
        // The cast throws ClassCastException when the host activity is not a FragmentActivity.
        myContext = (FragmentActivity) context;
        super.onAttach(context);
    }

    /**
     * Hides the status and navigation bars and lays content out behind them by setting immersive
     * flags on the window's decor view.
     */
    private void hideSystemUI() {
        View decorView = myContext.getWindow().getDecorView();
        int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);


    }

    private void InitializeComponentUI(View view) {
        CategoryProductRecycler = view.findViewById(R.id.item_category_product);

        back = view.findViewById(R.id.back);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainTask.Instance.onBackPressed();
            }
        });
    }

    /**
     * Clears the list first, so a second onCreateView does not append to the old rows; with three
     * categories the list ends with exactly three rows. The adapter is attached only for a
     * non-empty list, while the layout manager is set either way.
     */
    private void CategoryProductProcess() {
        CategoryProductListItems.clear();

        {
            for (GetCategories item : G.getCategories) {
                GetSupportItems ins = new GetSupportItems();
                ins.Answer = "پیغام ";
                CategoryProductListItems.add(ins);
            }


        }
        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        if (CategoryProductListItems.size() > 0 & CategoryProductRecycler != null) {

            adapter = new SupportAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }

        CategoryProductRecycler.setLayoutManager(layoutManager);
    }


}
