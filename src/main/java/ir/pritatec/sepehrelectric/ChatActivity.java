/*
 * Chat-style screen that fills a RecyclerView from the shared G.getCategories list, turning each
 * caption into a chat bubble. onCreate binds the send field and button, then seeds the list. Typed
 * text is appended to the same CategoryProductListItems list that ChatOnlineAdapter holds, and the
 * list is redrawn with notifyDataSetChanged, so the send handler and the adapter share that list.
 * Nothing is sent over the network here; messages live only in this activity's memory.
 */
package ir.pritatec.sepehrelectric;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.clans.fab.FloatingActionButton;

import ir.pritatec.sepehrelectric.Model.GetCategories;
import ir.pritatec.sepehrelectric.Model.GetSupportItems;
import ir.pritatec.sepehrelectric.arrayAdapter.ChatOnlineAdapter;

import java.util.ArrayList;

public class ChatActivity extends AppCompatActivity {

    /**
     * Points to the most recently created chat screen; the back button finishes through it.
     */
    public static ChatActivity Instance;
    private ArrayList<GetSupportItems> CategoryProductListItems=new ArrayList<>();
    public RecyclerView CategoryProductRecycler;
    public ChatOnlineAdapter adapter;
    public int number;
    public FloatingActionButton Send;
    public EditText SendText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_chat_online);
        Instance=this;
        Send=findViewById(R.id.send);
        SendText=findViewById(R.id.text_send);
        // Sent text becomes an item with only Answer set, so it renders like the seeded items at
        // even positions. The try covers an adapter left null when seeding failed.
        Send.setOnClickListener((View v) -> {
            if(SendText.getText().toString().length()>0){
                GetSupportItems item = new GetSupportItems();
                item.Answer = SendText.getText().toString();
                CategoryProductListItems.add(item);
                try {
                    adapter.notifyDataSetChanged();
                }catch (Exception e){

                }
                SendText.setText("");
            }
            else{
                SendText.setError("لطفا متنی وارد کنید");
            }
        });
        ImageView back=findViewById(R.id.back);
        CategoryProductRecycler=(RecyclerView)findViewById(R.id.item_category_product);

        back.setOnClickListener(v -> {
            Instance.finish();
        });

        // Any exception during seeding is dropped, so the screen still opens, though the adapter
        // may then be missing.
        try {
            CategoryProductProcess();
        }catch (Exception e){

        }

    }

    private void CategoryProductProcess() {
        int i=1;
        // A null G.getCategories is treated as empty. i starts at 1 and is bumped before the test,
        // so captions A, B and C become Answer, question and Answer.
        for(GetCategories row:G.getCategories == null ? new ArrayList<GetCategories>() : G.getCategories) {
            i++;
            GetSupportItems item = new GetSupportItems();
            // Alternate captions between answer and question bubbles
            if(i%2==0){
                item.Answer=row.caption;
            }
            else{
                item.question=row.caption;
            }

            CategoryProductListItems.add(item);
        }
        CategoryProductRecycler.setHasFixedSize(true);
        LinearLayoutManager LinearLayoutCategoryProduct=new LinearLayoutManager(this);
        LinearLayoutCategoryProduct.setOrientation(LinearLayoutManager.VERTICAL);
        boolean fullfill_recycler=CategoryProductRecycler!= null;

        // The adapter is made even for an empty list, so that sent text shows.
        if(fullfill_recycler){

            adapter=new ChatOnlineAdapter(CategoryProductListItems);
            CategoryProductRecycler.setAdapter(adapter);
        }
        CategoryProductRecycler.setLayoutManager(LinearLayoutCategoryProduct);
    }

}
